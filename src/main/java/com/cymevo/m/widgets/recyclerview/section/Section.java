/*
 * Holds one section of a RecyclerView list: its header holders, its data items and its footer
 * holders, laid out in that order. SectionManager hands each section a position already made
 * relative to it, and getItemViewType, onCreateViewHolder and onBindViewHolder split that position
 * into the header, item or footer range. Header and footer holders are built by the caller and
 * registered under view types drawn from static counters. Item holders come from the
 * ItemViewDelegateManager, which picks a view type for each data item. Item holders get click
 * listeners that report the data index written into the holder at bind time.
 */
package com.cymevo.m.widgets.recyclerview.section;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegateManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class Section<T>
{
    /** recyclerView的viewType的开始计数，用于标识ItemView的类型。 */
    private static int sHeaderViewType = 100000;

    /**
     * Footer counterpart, also shared by every Section; it starts 100000 above the header counter,
     * so the two ranges stay apart until 100000 headers have been added.
     */
    private static int sFooterViewType = 200000;
    /** 离自己最近的上一个Section */
    public Section lastSection;

    /**
     * Receives clicks and long clicks on item views only; it may be null, in which case clicks do
     * nothing and long clicks are not consumed.
     */
    private OnItemClickListener<T> onItemClickListener;

    private ItemViewDelegateManager itemViewDelegateManager;

    /** 该Section中的数据集合 */
    @NonNull
    private List<T> dataList;

    /**
     * Maps each header view type to the holder registered for it; keys grow with each add, so
     * index order follows add order.
     */
    private SparseArrayCompat<BaseViewHolder> headerViews;

    /**
     * Same scheme for footers, ordered by footer view type.
     */
    private SparseArrayCompat<BaseViewHolder> footViews;

    /**
     * A null list is replaced with a new empty list so dataList is never null; a given list is
     * kept by reference, so later changes to it show up in this section.
     */
    public Section(List<T> dataList)
    {
        if (dataList == null)
        {
            this.dataList = new ArrayList<>();
        }
        else
        {
            this.dataList = dataList;
        }

        itemViewDelegateManager = new ItemViewDelegateManager();
        headerViews = new SparseArrayCompat<>();
        footViews = new SparseArrayCompat<>();
    }

    /**
     * Position is relative to this section. With 2 headers, 3 items and 1 footer: 0 and 1 give the
     * header keys at index 0 and 1, 2 to 4 map to data indices 0 to 2 and ask the delegate
     * manager, and 5 gives footer index 5 - 2 - 3 = 0.
     */
    int getItemViewType(int position)
    {
        int itemViewType;

        if (isHeaderView(position))
        {
            itemViewType = headerViews.keyAt(position);
        }
        else if (isFootView(position))
        {
            itemViewType = footViews.keyAt(position - getHeadersCount() - getItemViewsCount());
        }
        else
        {
            int realPosition = getItemViewPosition(position);

            itemViewType = itemViewDelegateManager.getItemViewType(dataList.get(realPosition), realPosition);
        }

        return itemViewType;
    }

    /**
     * Header and footer types return the very holder passed to addHeaderViewHolder or
     * addFootViewHolder rather than a new one, and get no click listener; any other type is built
     * by its delegate and wired with setListener.
     */
    BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder holder;
        boolean isNeedToSetListener;

        if (headerViews.get(viewType) != null)
        {
            holder = headerViews.get(viewType);
            isNeedToSetListener = false;
        }
        else if (footViews.get(viewType) != null)
        {
            holder = footViews.get(viewType);
            isNeedToSetListener = false;
        }
        else
        {
            isNeedToSetListener = true;
            holder = itemViewDelegateManager.getDelegate(viewType).createHolderView(parent);
            Log.d("lwj_ChatActivity", "onCreateViewHolder");
        }
        if (isNeedToSetListener)
        {
            setListener(holder);
        }
        return holder;
    }

    /**
     * Header and footer holders are left as they are; item holders get their data index stored in
     * holder.position before binding, which the click listeners read later.
     */
    void onBindViewHolder(BaseViewHolder holder, int position)
    {
        if (isHeaderView(position) || isFootView(position))
        {
            return;
        }
        else
        {
            Log.d("lwj_ChatActivity", "onBindViewHolder");
            int realPosition = getItemViewPosition(position);
            holder.position = realPosition;
            holder.onBindViewHolder(dataList.get(realPosition));
        }
    }

    int getItemCount()
    {
        return getHeadersCount() + getItemViewsCount() + getFootsCount();
    }

    /**
     * True when this section registered the type as a header or footer, or its delegate manager
     * knows it; SectionManager uses this to pick which section creates a holder.
     */
    boolean isContainsViewType(int viewType)
    {
        return !(headerViews.get(viewType) == null && footViews.get(viewType) == null)
            || itemViewDelegateManager.isContainsViewType(viewType);
    }

    int getHeadersCount()
    {
        return headerViews.size();
    }

    /**
     * @return true if the position in adapter corresponds to header view
     */
    private boolean isHeaderView(int position)
    {
        return position < getHeadersCount();
    }

    /**
     * 根据position 判断是否是 FootView 的position
     *
     * @return true if the position in adapter corresponds to footer view
     */
    private boolean isFootView(int position)
    {
        // Any position past the last data item counts as a footer, so positions beyond
        // getItemCount also land here.
        return position >= getHeadersCount() + getItemViewsCount();
    }

    /**
     * 获取内部itemView条目的个数
     *
     * @return the number of data items in this section
     */
    private int getItemViewsCount()
    {
        return dataList.size();
    }

    private int getFootsCount()
    {
        return footViews.size();
    }

    /**
     * 根据position 获取到实际在itemView中的position
     */
    private int getItemViewPosition(int position)
    {
        return position - getHeadersCount();
    }

    /**
     * @param viewHolder holder of item view.
     */
    private void setListener(final BaseViewHolder viewHolder)
    {
        // The listeners read viewHolder.position when the click happens, not when attached, so a
        // recycled holder reports the index it was last bound to.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(v,
                        viewHolder,
                        dataList.get(viewHolder.position),
                        viewHolder.position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returns false without a listener, so the long click is not consumed and the view
                // handles it as usual.
                return onItemClickListener != null
                    && onItemClickListener.onItemLongClick(v,
                    viewHolder,
                    dataList.get(viewHolder.position),
                    viewHolder.position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getDataList()
    {
        return dataList;
    }

    /**
     * Null clears the current list in place; any other list replaces it by reference without
     * copying its items.
     */
    public void setDataList(List<T> dataList)
    {
        if (dataList == null)
        {
            this.dataList.clear();
        }
        else
        {
            this.dataList = dataList;
        }
    }

    public void addData(T data)
    {
        this.dataList.add(data);
    }

    public void addDataToPosition(int position, T data)
    {
        dataList.add(position, data);
    }

    public void addDataList(List<T> dataList)
    {
        if (dataList != null)
        {
            this.dataList.addAll(dataList);
        }
    }

    public void clearDataList()
    {
        this.dataList.clear();
    }

    public void removeData(T data)
    {
        dataList.remove(data);
    }

    public void removeDataInPosition(int position)
    {
        dataList.remove(position);
    }

    public ItemViewDelegateManager getItemViewDelegateManager()
    {
        return itemViewDelegateManager;
    }

    /**
     * 获取 HeaderViewHolder 的viewType，并让 sHeaderViewType++
     *
     * @param baseViewHolder headerViewHolder
     */
    public int addHeaderViewHolder(BaseViewHolder baseViewHolder)
    {
        // Post-increment: the first header added in the process gets 100000, the next 100001,
        // whichever section it belongs to.
        int headerViewType = sHeaderViewType++;
        headerViews.put(headerViewType, baseViewHolder);
        return headerViewType;
    }

    public void removeHeaderViewHolder(BaseViewHolder baseViewHolder)
    {
        // indexOfValue returns -1 when the holder was never registered here, and then nothing is
        // removed.
        int indexOfValue = headerViews.indexOfValue(baseViewHolder);
        if (-1 != indexOfValue)
        {
            headerViews.removeAt(indexOfValue);
        }
    }

    /**
     * 获取 FootViewHolder 的viewType，并让 sFooterViewType++
     *
     * @param baseViewHolder footViewHolder
     */
    public int addFootViewHolder(BaseViewHolder baseViewHolder)
    {
        int footViewType = sFooterViewType++;
        footViews.put(footViewType, baseViewHolder);
        return footViewType;
    }

    public void removeFootViewHolder(BaseViewHolder baseViewHolder)
    {
        int indexOfValue = footViews.indexOfValue(baseViewHolder);
        if (-1 != indexOfValue)
        {
            footViews.removeAt(indexOfValue);
        }
    }

    /**
     * Callbacks for item views only; position is the index into the section's data list, not the
     * adapter position.
     */
    public interface OnItemClickListener<T>
    {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T data, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T data, int position);
    }
}
