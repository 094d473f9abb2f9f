package com.cymevo.m.widgets.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目的ViewHolder，position为所绑定数据在其Section数据集合中的位置
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(T model);

    public View getConvertView() {
        return itemView;
    }
}
