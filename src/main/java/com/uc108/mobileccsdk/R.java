package com.uc108.mobileccsdk;

public final class R {
}
