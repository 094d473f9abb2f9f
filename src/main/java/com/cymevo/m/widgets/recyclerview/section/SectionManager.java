/*
 * Joins an ordered list of Sections into one adapter's range of positions and view types. An
 * adapter position is turned into a section and a position inside it by subtracting the item
 * counts of the sections in order, while view type lookups ask each section in turn. addSection
 * and removeSection keep each section's lastSection link pointing at the section before it, and
 * getPositionInAdapter walks those links to convert from a section position back to an adapter
 * position.
 */
package com.cymevo.m.widgets.recyclerview.section;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SectionManager
{
    private List<Section> sectionList;

    public SectionManager()
    {
        sectionList = new ArrayList<>();
    }

    public int getItemViewType(int position)
    {
        SectionAndSectionPosition sectionAndSectionPosition =
            getSectionAndSectionPosition(position);
        return sectionAndSectionPosition.section.getItemViewType(sectionAndSectionPosition.sectionPosition);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The first section that claims the type creates the holder, so if two sections' delegate
        // managers share an item view type, the earlier section wins.
        for (Section section : sectionList)
        {
            if (section.isContainsViewType(viewType))
            {
                return section.onCreateViewHolder(parent, viewType);
            }
        }
        throw new IllegalArgumentException("No section contains viewType=" + viewType);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        SectionAndSectionPosition sectionAndSectionPosition =
            getSectionAndSectionPosition(position);
        sectionAndSectionPosition.section.onBindViewHolder(holder,
            sectionAndSectionPosition.sectionPosition);
    }

    public int getItemCount()
    {
        int size = 0;
        for (Section section : sectionList)
        {
            size += section.getItemCount();
        }
        return size;
    }

    /**
     * 添加一个Section，adapter中每个section的序号和Section被添加的顺序一致。
     *
     * @param section 需要加入adapter中的Section
     */
    public void addSection(Section section)
    {
        // Links the new section to the current last one before appending, so the chain runs back
        // to the first section.
        if (!sectionList.isEmpty())
        {
            section.lastSection = sectionList.get(sectionList.size() - 1);
        }
        else
        {
            // The first section has none, even if it stood later in the list before.
            section.lastSection = null;
        }
        sectionList.add(section);
    }

    /**
     * 移除Section，并更新其后一个Section的lastSection。
     */
    public void removeSection(Section section)
    {
        // If the section is not in the list, indexOf gives -1: the first section's link is set to
        // null and nothing is removed.
        int indexOf = sectionList.indexOf(section);
        if (sectionList.size() > indexOf + 1)
        {
            Section removedSection = sectionList.get(indexOf + 1);
            // The section after the removed one is relinked to the one before it, or to null when
            // the removed section was first.
            Section lastSection = indexOf > 0 ? sectionList.get(indexOf - 1) : null;
            removedSection.lastSection = lastSection;
        }
        sectionList.remove(section);
    }

    public void clearSectionList()
    {
        sectionList.clear();
    }

    public Section getSection(int sectionPosition)
    {
        return sectionList.get(sectionPosition);
    }

    /**
     * 获取指定section中的某个item实际在adapter中的位置
     *
     * @param section 指定的section
     * @param position 该item相对于指定section的位置
     * @return item在adapter中的位置
     */
    public int getPositionInAdapter(Section section, int position)
    {
        if (section == null)
        {
            throw new IllegalArgumentException("section = null");
        }
        // Example: earlier sections with 4 and 3 items and a target with 2 headers; position 1
        // gives 4 + 3 + 1 + 2 = 10.
        int pre = 0;
        Section lastSection = section.lastSection;
        while (lastSection != null)
        {
            pre += lastSection.getItemCount();
            lastSection = lastSection.lastSection;
        }
        return pre + position + section.getHeadersCount();
    }

    private SectionAndSectionPosition getSectionAndSectionPosition(int position)
    {
        // Sections with 3 and 4 items: position 5 fails 5 < 3, drops to 2, and lands in the second
        // section at index 2. Empty sections never match and are skipped.
        for (Section section : sectionList)
        {
            if (position < section.getItemCount())
            {
                return new SectionAndSectionPosition(section, position);
            }
            position -= section.getItemCount();
        }
        // Reached when position is at or past the total count; the message shows what was left
        // after subtracting every section.
        throw new IllegalArgumentException("No section added that matches position="
            + position);
    }

    private class SectionAndSectionPosition
    {
        Section section;

        /** position调整到响应section的范围内的position */
        int sectionPosition;

        SectionAndSectionPosition(Section section, int sectionPosition)
        {
            this.section = section;
            this.sectionPosition = sectionPosition;
        }
    }
}
