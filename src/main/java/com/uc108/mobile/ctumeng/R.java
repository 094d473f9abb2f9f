package com.uc108.mobile.ctumeng;

public final class R {

}
