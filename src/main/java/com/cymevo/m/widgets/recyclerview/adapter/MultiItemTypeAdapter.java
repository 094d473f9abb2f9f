package com.cymevo.m.widgets.recyclerview.adapter;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegateManager;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Wraps exactly one Section, so every position given to these methods is relative to that
 * section's data, not to the adapter.
 */
public abstract class MultiItemTypeAdapter<T> extends MultiSectionAdapter {
    private Section section;

    public MultiItemTypeAdapter(List<T> datas) {
        super();
        // The section is created and registered in the constructor, before any subclass code runs,
        // so delegates can be added straight away.
        section = new Section<>(datas);
        getSectionManager().addSection(section);
    }

    /**
     * 子项点击事件
     *
     * @param itemClickListener 子项点击监听器
     */
    public void setOnItemClickListener(Section.OnItemClickListener<T> itemClickListener) {
        // Same listener type as the section's, so clicks report data of type T.
        section.setOnItemClickListener(itemClickListener);
    }

    /**
     * 获得数据集合
     *
     * @return 数据集合
     */
    public List<T> getDataList() {
        return section.getDataList();
    }

    /**
     * 设置新的数据集合
     *
     * @param datas 新的数据集合
     */
    public void setDataList(List<T> datas) {
        // All data and header changes are delegated to the section; refreshing the view follows
        // whatever rules the section applies.
        section.setDataList(datas);
    }

    /**
     * 添加数据项到数据集合末尾
     *
     * @param data 数据项
     */
    public void addData(T data) {
        section.addData(data);
    }

    /**
     * 添加数据项到指定位置
     *
     * @param position 指定位置
     * @param data    数据项
     */
    public void addDataToPosition(int position, T data) {
        section.addDataToPosition(position, data);
    }


    /**
     * 添加集合到数据集合末尾
     *
     * @param newDataList 新的集合
     */
    public void addDataList(List<T> newDataList) {
        section.addDataList(newDataList);
    }

    /**
     * 清除数据项
     */
    public void clearDataList() {
        section.clearDataList();
    }

    /**
     * 删除数据项
     *
     * @param data 数据项
     */
    public void removeData(T data) {
        section.removeData(data);
    }

    /**
     * 删除指定位置的数据项
     *
     * @param position 需要删除的数据项的位置
     */
    public void removeDataInPosition(int position) {
        section.removeDataInPosition(position);
    }

    /**
     * 获得数据项委托管理器
     *
     * @return 数据项委托管理器
     */
    public ItemViewDelegateManager getItemViewDelegateManager() {
        return section.getItemViewDelegateManager();
    }

    /**
     * 添加头视图
     *
     * @param headerHolder 头视图
     * @return 头视图的viewtype
     */
    public int addHeaderViewHolder(BaseViewHolder headerHolder) {
        // The returned view type identifies this header in later adapter calls.
        return section.addHeaderViewHolder(headerHolder);
    }

    /**
     * 移除指定的头视图
     *
     * @param headerHolder 需要移除的头视图
     */
    public void removeHeaderViewHolder(BaseViewHolder headerHolder) {
        section.removeHeaderViewHolder(headerHolder);
    }

    /**
     * 添加尾视图
     *
     * @param footerHolder 尾视图
     * @return 尾视图的viewtype
     */
    public int addFootViewHolder(BaseViewHolder footerHolder) {
        return section.addFootViewHolder(footerHolder);
    }

    /**
     * 移除指定的尾视图
     *
     * @param footerHolder 需要移除的尾视图
     */
    public void removeFootViewHolder(BaseViewHolder footerHolder) {
        section.removeFootViewHolder(footerHolder);
    }


    /**
     * 通知某一个数据项发生 update
     *
     * @param position update的 数据 在 列表 中的位置
     */
    public void ctNotifyItemChanged(int position) {
        // These notify methods turn a section-relative position into an adapter position, header
        // offset included, before calling RecyclerView's notify methods; calling the plain notify
        // methods with section positions would hit the wrong rows.
        super.ctNotifyItemChanged(section, position);
    }

    /**
     * 从 positionStart 开始 通知 itemCount 个数据项 发生 update
     *
     * @param positionStart update的 数据 在 列表 中的起始位置
     * @param itemCount     update的 数据 的数量
     */
    public void ctNotifyItemRangeChanged(int positionStart, int itemCount) {
        super.ctNotifyItemRangeChanged(section, positionStart, itemCount);
    }

    /**
     * 通知由某一个数据项 被 插入了
     *
     * @param position 被插入的 position
     */
    public void ctNotifyItemInserted(int position) {
        super.ctNotifyItemInserted(section, position);
    }

    /**
     * 通知从 positionStart 位置起的 itemCount 个数据，都 被 插入 了
     *
     * @param positionStart 被插入的 起始 数据的 pos
     * @param itemCount     插入的 数据 的数量
     */
    public void ctNotifyItemRangeInserted(int positionStart, int itemCount) {
        super.ctNotifyItemRangeInserted(section, positionStart, itemCount);
    }

    /**
     * 通知某一个数据项 已被移除
     *
     * @param position 被移除 的 位置
     */
    public void ctNotifyItemRemoved(int position) {
        super.ctNotifyItemRemoved(section, position);
    }

    /**
     * 通知从 positionStart 位置起的 itemCount 个 数据项 已被移除
     *
     * @param positionStart 被移除项 的 起始位置
     * @param itemCount     被移除的项数量
     */
    public void ctNotifyItemRangeRemoved(int positionStart, int itemCount) {
        super.ctNotifyItemRangeRemoved(section, positionStart, itemCount);
    }

    /**
     * 通知某一个数据项 在列表的位置 发生变化
     *
     * @param fromPosition 变化前 的 位置
     * @param toPosition   变化后 的 位置
     */
    public void ctNotifyItemMoved(int fromPosition, int toPosition) {
        // Both ends are converted the same way, so a move stays within the section.
        super.ctNotifyItemMoved(section, fromPosition, toPosition);
    }
}
