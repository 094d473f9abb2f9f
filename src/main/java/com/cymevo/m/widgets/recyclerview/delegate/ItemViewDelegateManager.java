package com.cymevo.m.widgets.recyclerview.delegate;

import android.support.v4.util.SparseArrayCompat;

/**
 * 管理一个Section的条目类型。viewType由全局计数分配，在所有Section和Adapter间唯一，
 * 且不会与刷新头(-1)及Section的头尾类型(100000、200000起)重复。
 */
public class ItemViewDelegateManager<T> {

    private static int sItemViewType = 0;

    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        delegates.put(sItemViewType++, delegate);
        return this;
    }

    /**
     * 按添加顺序返回第一个匹配该数据的类型
     */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isViewTypeMatch(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches position=" + position);
    }

    public ItemViewDelegate<T> getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public boolean isContainsViewType(int viewType) {
        return delegates.get(viewType) != null;
    }
}
