package com.uc108.ctimageloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片加载控件
 */
public class CtSimpleDraweView extends ImageView {

    public CtSimpleDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
