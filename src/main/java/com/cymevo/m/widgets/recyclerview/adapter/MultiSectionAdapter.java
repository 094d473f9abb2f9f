package com.cymevo.m.widgets.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.section.SectionManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * <b>Summary:</b>
 * <pre>
 * 多个Section的RecyclerView适配器({@link SectionManager})
 * 1、负责对不同 section 中的数据添加及移除通知
 * </pre>
 */
public class MultiSectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type of the refresh header row; section view types must not use -1 or they would be
     * mistaken for the header.
     */
    private static final int REFRESH_VIEW_TYPE = -1;

    private SectionManager sectionManager;

    private View refreshView;

    public MultiSectionAdapter() {
        super();
        sectionManager = new SectionManager();
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        // The header adds one row on top of all section rows; for example, sections with 5 rows
        // give a count of 6.
        if (refreshView != null) {
            itemCount += 1;
        }
        itemCount += sectionManager.getItemCount();
        Log.d("MultiSectionAdapter", "getItemCount:" + itemCount);
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Moving the position down by one makes header row 0 come out as -1, which matches
        // REFRESH_VIEW_TYPE; without a header, no position reaches -1.
        if (refreshView != null) {
            position -= 1;
        }

        if (REFRESH_VIEW_TYPE == position) {
            Log.d("MultiSectionAdapter", "getItemViewType:" + REFRESH_VIEW_TYPE);
            return REFRESH_VIEW_TYPE;
        } else {
            Log.d("MultiSectionAdapter", "getItemViewType:" + sectionManager.getItemViewType(position));
            return sectionManager.getItemViewType(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (REFRESH_VIEW_TYPE == viewType) {
            // Wraps the shared header view; it has no data, so binding does nothing.
            BaseViewHolder refreshViewHolder = new BaseViewHolder(refreshView) {
                @Override
                public void onBindViewHolder(Object model) {
                }
            };
            return refreshViewHolder;
        } else {
            return sectionManager.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Log.d("lwj_ChatActivity", "system onBindViewHolder");

        if (refreshView != null) {
            position -= 1;
        }
        if (REFRESH_VIEW_TYPE == position) {
            // 刷新View无需绑定数据
        } else {
            sectionManager.onBindViewHolder(holder, position);
        }
    }

    public SectionManager getSectionManager() {
        return sectionManager;
    }

    /**
     * Records the view and notifies the adapter, because the row count changes.
     */
    public void setRefreshView(View refreshView) {
        if (this.refreshView != refreshView) {
            this.refreshView = refreshView;
            notifyDataSetChanged();
        }
    }

    /**
     * 通知某一个数据项发生 update
     *
     * @param position update的 数据 在 列表 中的 位置
     */
    public void ctNotifyItemChanged(Section section, int position) {
        notifyItemChanged(getPositionContainsRefreshView(sectionManager.getPositionInAdapter(section, position)));
    }

    /**
     * 从 positionStart 开始 通知 itemCount 个数据项 发生 update
     *
     * @param positionStart update的 数据 在 列表 中的 起始位置
     * @param itemCount     update的 数据 的数量
     */
    public void ctNotifyItemRangeChanged(Section section, int positionStart, int itemCount) {
        notifyItemRangeChanged(getPositionContainsRefreshView(sectionManager.getPositionInAdapter(section, positionStart
                )),
                itemCount);
    }


    /**
     * 通知由某一个数据项 被 插入了
     *
     * @param position 被插入的 position
     */
    public void ctNotifyItemInserted(Section section, int position) {
        notifyItemInserted(getPositionContainsRefreshView(sectionManager.getPositionInAdapter(section, position)));
    }

    /**
     * 通知从 positionStart 位置起的 itemCount 个数据，都 被 插入 了
     *
     * @param positionStart 被插入的 起始 数据的 pos
     * @param itemCount     插入的 数据 的数量
     */
    public void ctNotifyItemRangeInserted(Section section, int positionStart, int itemCount) {
        notifyItemRangeInserted(getPositionContainsRefreshView(sectionManager.getPositionInAdapter(section,
                positionStart)), itemCount);
    }

    /**
     * 通知某一个数据项 已被移除
     *
     * @param position 被移除 的 位置
     */
    public void ctNotifyItemRemoved(Section section, int position) {
        notifyItemRemoved(getPositionContainsRefreshView(sectionManager.getPositionInAdapter(section, position)));
    }

    /**
     * 通知从 positionStart 位置起的 itemCount 个 数据项 已被移除
     *
     * @param positionStart 被移除项 的 起始位置
     * @param itemCount     被移除的项数量
     */
    public void ctNotifyItemRangeRemoved(Section section, int positionStart, int itemCount) {
        notifyItemRangeRemoved(getPositionContainsRefreshView(sectionManager.getPositionInAdapter(section,
                positionStart)), itemCount);
    }

    /**
     * 通知某一个数据项 在列表的位置 发生变化
     *
     * @param fromPosition 变化前 的 位置
     * @param toPosition   变化后 的 位置
     */
    public void ctNotifyItemMoved(Section section, int fromPosition, int toPosition) {
        int fromPositionInAdapter = sectionManager.getPositionInAdapter(section, fromPosition);
        int toPositionInAdapter = sectionManager.getPositionInAdapter(section, toPosition);

        notifyItemMoved(getPositionContainsRefreshView(fromPositionInAdapter),
                getPositionContainsRefreshView(toPositionInAdapter));
    }

    /**
     * 得到含有刷新view的 position（刷新 view 插在 position 靠前的位置）
     *
     * @param position section 在 列表 中的位置
     * @return 含有刷新 view 的 position
     */
    private int getPositionContainsRefreshView(int position) {
        // Adds back the header row, so section row 0 becomes adapter position 1 when a header
        // exists.
        if (refreshView != null) {
            position += 1;
        }
        return position;
    }

}
