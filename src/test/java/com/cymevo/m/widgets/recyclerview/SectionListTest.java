/*
 * Builds real list widgets inside a Robolectric activity and checks what they lay out. One test
 * wraps a two-item CommonAdapter in SwipeRefreshRecyclerView and turns pull-to-refresh on after
 * the first layout. It then drives a pull with synthetic touch events, reading the header's title
 * text and top padding at each stage. The other test fills a MultiSectionAdapter with two
 * sections, each with its own delegate, and checks the rows and the position mapping. The layout
 * and touch helpers stand in for the frame loop and real input: layout drains the main looper,
 * then measures and lays the list out at 480 by 800.
 */
package com.cymevo.m.widgets.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {

    /**
     * setup takes the activity through create, start and resume, so the setContentView calls below
     * attach the list to a live window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pullToRefreshListShowsItsHeaderItemsAndRefreshes() {
        final List<String> clicked = new ArrayList<String>();
        final int[] refreshes = new int[1];
        CommonAdapter<String> adapter = new CommonAdapter<String>(new ArrayList<String>(Arrays.asList("a", "b"))) {
            @Override
            protected BaseViewHolder createHolderView(ViewGroup parent) {
                // Every row is a TextView showing "item " plus its string, so a child's text
                // identifies its data item.
                return textHolder(parent, "item ");
            }
        };
        adapter.setOnItemClickListener(new Section.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, String data, int position) {
                // A click on "b", shown as the third child behind the header row, arrives with
                // position 1, so positions count within the data list and leave out the header.
                clicked.add(data + position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, String data, int position) {
                return false;
            }
        });
        SwipeRefreshRecyclerView list = new SwipeRefreshRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setAdapter(adapter);
        list.setOnRefreshListener(new SwipeRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        // The first layout shows only the two data rows.
        layout(list);
        // enabled after the list is shown: the header row is added to the adapter
        list.setRefreshEnabled(true);
        // The second layout picks up the header row, giving three children.
        layout(list);

        assertEquals(3, list.getChildCount());
        View header = list.getChildAt(0);
        TextView title = (TextView) header.findViewById(R.id.title_TextView);
        assertEquals("item a", ((TextView) list.getChildAt(1)).getText());
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("b1"), clicked);

        // The header hides itself with a negative top padding equal to its height, so the height
        // is read back by negating that padding.
        int height = -header.getPaddingTop();
        assertTrue(height > 0);
        // Every event uses x 10; the DOWN at y 10 lands on the first visible child.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // the list takes the gesture over from the item under the finger, then the pull starts
        touch(list, MotionEvent.ACTION_MOVE, 30);
        // After 30 px of travel the title still shows the first-stage text.
        touch(list, MotionEvent.ACTION_MOVE, 40);
        assertEquals("下拉刷新", title.getText());
        // The pull travels three header heights, yet the test expects the top padding to stop at
        // exactly one height while the title switches to the release text.
        touch(list, MotionEvent.ACTION_MOVE, 40 + height * 3);
        assertEquals("松开刷新", title.getText());
        assertEquals(height, header.getPaddingTop());
        touch(list, MotionEvent.ACTION_UP, 40 + height * 3);
        assertEquals("正在刷新", title.getText());
        // Lifting the finger past the threshold fires the refresh listener exactly once.
        assertEquals(1, refreshes[0]);
        // refreshComplete restores the first-stage title and hides the header again at minus its
        // height.
        list.refreshComplete();
        assertEquals("下拉刷新", title.getText());
        assertEquals(-height, header.getPaddingTop());
    }

    @Test
    public void eachSectionCreatesItsItemsWithItsOwnDelegate() {
        MultiSectionAdapter adapter = new MultiSectionAdapter();
        adapter.getSectionManager().addSection(section("games ", "g1", "g2"));
        adapter.getSectionManager().addSection(section("friends ", "f1"));
        CustomRecyclerView list = new CustomRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setAdapter(adapter);
        layout(list);

        // Three 40 px rows fit in 800 px: two from the first section and one from the second, each
        // bound by its own section's delegate.
        assertEquals(3, list.getChildCount());
        assertEquals("games g2", ((TextView) list.getChildAt(1)).getText());
        assertEquals("friends f1", ((TextView) list.getChildAt(2)).getText());

        // the sections cleared and the second added alone: its items count from the top
        Section friends = adapter.getSectionManager().getSection(1);
        adapter.getSectionManager().clearSectionList();
        adapter.getSectionManager().addSection(friends);
        // Once the list is cleared, the friends section sits alone at index 0, so its first item
        // maps to adapter position 0.
        assertEquals(0, adapter.getSectionManager().getPositionInAdapter(friends, 0));
    }

    /**
     * The section gets a mutable copy of the items, and its single delegate matches every item, so
     * every row in the section shows this prefix.
     */
    private static Section<String> section(final String prefix, String... items) {
        Section<String> section = new Section<String>(new ArrayList<String>(Arrays.asList(items)));
        section.getItemViewDelegateManager().addDelegate(new ItemViewDelegate<String>() {
            @Override
            public boolean isViewTypeMatch(String data, int position) {
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return textHolder(parent, prefix);
            }
        });
        return section;
    }

    private static BaseViewHolder textHolder(ViewGroup parent, final String prefix) {
        final TextView view = new TextView(parent.getContext());
        // A fixed 40 px row height makes the number of children laid out in 800 px predictable.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        return new BaseViewHolder<String>(view) {
            @Override
            public void onBindViewHolder(String model) {
                view.setText(prefix + model);
            }
        };
    }

    private static void layout(View list) {
        // Work queued on the main looper, such as adapter notifications, runs before measuring, so
        // the layout sees those changes.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // The current uptime serves as both down time and event time, with meta state 0;
        // dispatching through the list lets its own intercept logic see the events as it would see
        // real input.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}
