package com.cymevo.m.widgets.recyclerview.delegate;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * 一种条目类型：判断数据是否属于该类型，并创建其ViewHolder
 */
public interface ItemViewDelegate<T> {

    boolean isViewTypeMatch(T data, int position);

    BaseViewHolder createHolderView(ViewGroup parent);
}
