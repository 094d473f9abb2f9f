package com.cymevo.m.widgets.recyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可禁止滚动的LinearLayoutManager（下拉刷新时禁止列表滚动）
 */
public class CtLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CtLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
