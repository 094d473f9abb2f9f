/*
 * Serves a single view type. The constructor registers one delegate that matches every item, so
 * all data rows come from the subclass's createHolderView. Data storage and the header, footer and
 * refresh rows are handled by MultiItemTypeAdapter and MultiSectionAdapter.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(List<T> datas) {
        super(datas);
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<T>() {
            @Override
            public boolean isViewTypeMatch(T data, int position) {
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return CommonAdapter.this.createHolderView(parent);
            }
        });
    }

    protected abstract BaseViewHolder createHolderView(ViewGroup parent);
}
