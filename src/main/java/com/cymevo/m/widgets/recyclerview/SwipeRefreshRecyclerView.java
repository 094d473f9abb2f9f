/*
 * Adds pull-to-refresh to a list. A header view sits as row 0 of a MultiSectionAdapter and is
 * hidden by a negative top padding equal to its measured height. Touch events run a state machine
 * (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) through actionDown, actionMove and
 * actionUp, which move that padding. The scroll listener allows a pull only while the first
 * visible position is 0 or 1. Each status change reaches the status listener through
 * statusChanged. A release past the header height calls OnRefreshListener, and refreshComplete
 * must then hide the header and return to DONE.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

public class SwipeRefreshRecyclerView extends CustomRecyclerView {
    public static final int DONE = 1;
    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;

    /**
     * Holds one of the four constants above; it changes only through statusChanged, so listeners
     * see each transition once.
     */
    private int currentStatus;
    /**
     * Y of the touch where the current pull started, in view coordinates, set by actionDown.
     */
    private int downY;
    /**
     * Measured header height; the header is hidden at top padding -refreshViewHeight and fully
     * shown at 0.
     */
    private int refreshViewHeight;

    private OnRefreshListener onRefreshListener;
    private OnRefreshStatusChangeListener onRefreshStatusChangeListener;

    private View refreshView;

    private String pullLable = "下拉刷新";
    private String refreshingLable = "正在刷新";
    private String releaseLable = "松开刷新";

    /**
     * Off by default, in which case the touch listener ignores all events.
     */
    private boolean refreshEnabled = false;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Starts in DONE; the scroll and touch listeners are field initialisers, which run after
     * super() and before this body, so they are non-null here.
     */
    private void init() {
        currentStatus = DONE;
        setOnScrollListener(onScrollListener);
        setOnTouchListener(onTouchListener);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnRefreshStatusChangeListener(OnRefreshStatusChangeListener onRefreshStatusChangeListener) {
        this.onRefreshStatusChangeListener = onRefreshStatusChangeListener;
    }

    /**
     * Enabling inflates the default header only once and installs a listener that sets its label
     * per status; disabling only stops touch handling and keeps the header and listener.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        //初始化刷新View
        if (refreshEnabled) {
            if (refreshView == null) {
                // 把布局文件转换为View对象
                View refreshView = LayoutInflater.from(getContext()).inflate(R.layout.widgets_swiprefreshview_header, this, false);
                setRefreshView(refreshView);
                // This replaces any status listener set earlier, so a custom listener must be set
                // after enabling.
                setOnRefreshStatusChangeListener(new OnRefreshStatusChangeListener() {
                    @Override
                    public void onRefreshStatusChanged(View refreshView, int scrollStatus) {
                        TextView textInfo = (TextView) refreshView.findViewById(
                                R.id.title_TextView);
                        CtSimpleDraweView ctSimpleDraweView = (CtSimpleDraweView) refreshView.findViewById(R.id
                                .load_CtSimpleDraweView);
                        // The background is reassigned and its animation restarted on every status
                        // change, not only the first.
                        ctSimpleDraweView.setBackgroundResource(R.drawable.widgets_pull_to_refresh);
                        AnimationDrawable animationDrawable = (AnimationDrawable) ctSimpleDraweView.getBackground();
                        animationDrawable.start();

                        // DONE and PULL_TO_REFRESH share the pull label.
                        if (DONE == scrollStatus) {
                            textInfo.setText(pullLable);
                        } else if (PULL_TO_REFRESH == scrollStatus) {
                            textInfo.setText(pullLable);
                        } else if (RELEASE_TO_REFRESH == scrollStatus) {
                            textInfo.setText(releaseLable);
                        } else if (REFRESHING == scrollStatus) {
                            textInfo.setText(refreshingLable);
                        }
                    }
                });
            }
        }
    }


    /**
     * Null is ignored. The adapter is handed the view even when it is unchanged, because
     * MultiSectionAdapter adds its extra row only once it holds the view. measure(0, 0) uses
     * unspecified specs, giving the natural height used to hide the header.
     */
    public void setRefreshView(View refreshView) {
        if (refreshView != null) {
            if (getAdapter() != null && getAdapter() instanceof MultiSectionAdapter) {
                MultiSectionAdapter multiSectionAdapter = (MultiSectionAdapter) this.getAdapter();
                multiSectionAdapter.setRefreshView(refreshView);
            }
            if (this.refreshView != refreshView) {
                this.refreshView = refreshView;
                this.refreshView.measure(0, 0);
                refreshViewHeight = this.refreshView.getMeasuredHeight();
                this.refreshView.setPadding(0, -refreshViewHeight, 0, 0);
            }
        }
    }

    /**
     * Hides the header and returns to DONE; a refresh view must already be set, because
     * refreshView is dereferenced here.
     */
    public void refreshComplete() {
        refreshView.setPadding(0, -refreshViewHeight, 0, 0);
        statusChanged(DONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Re-sends the current header so that a newly set adapter gets the refresh row at position
        // 0.
        super.setAdapter(adapter);
        setRefreshView(refreshView);
    }

    /**
     * Ends a gesture. While pulling is not allowed or a refresh is running, a partial pull is
     * reset to DONE without touching padding or scrolling. Otherwise scrolling is re-enabled, and
     * the header either opens fully for a refresh or is hidden again.
     */
    private void actionUp() {
        // 下拉一点距离之后离开的情况
        if (!isRefreshable || currentStatus == REFRESHING) {
            if (currentStatus == PULL_TO_REFRESH) {
                statusChanged(DONE);
            }
            return;
        }

        // 开启RecyclerView滚动
        ((CtLinearLayoutManager) getLayoutManager()).setScrollEnabled(true);

        // 下拉距离超过Header的高度的情况
        if (currentStatus == RELEASE_TO_REFRESH && isRefreshable) {
            // 显示刷新View
            refreshView.setPadding(0, 0, 0, 0);
            // 正在刷新
            statusChanged(REFRESHING);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
        // 完成刷新
        else {
            // Covers PULL_TO_REFRESH and DONE: a release short of the header height cancels the
            // pull.
            refreshComplete();
        }
    }

    /**
     * Example with header height 100 and downY 200: moveY 250 gives (250-200-100)/2 = -25, which
     * is negative, so the padding becomes -50 and the header shows half, in PULL_TO_REFRESH. moveY
     * 500 gives 100 px of extra padding, RELEASE_TO_REFRESH, and list scrolling stops. A distance
     * of exactly 100 changes no status.
     */
    private void actionMove(MotionEvent ev) {
        // 不是在刷新的情况下才需要进行滚动操作
        if (isRefreshable && currentStatus != REFRESHING) {
            // 如果第一次滚动还没有，这里需要初始化第一次按下的坐标
            if (currentStatus == DONE) {
                // A move with no down recorded for this pull (status DONE) takes the current point
                // as the start.
                actionDown(ev);
            }
            // 获取当前的y坐标
            int moveY = (int) ev.getY();
            // header的padding值
            int paddingTop = (moveY - downY - refreshViewHeight) / 2;
            // 下拉距离未超过header高度时，不做减半处理
            if (paddingTop < 0) {
                // Below the header height the header follows the finger one to one; past it, the
                // extra distance is halved.
                paddingTop = moveY - downY - refreshViewHeight;
            }
            refreshView.setPadding(0, paddingTop, 0, 0);
            // 如果下滑距离大于refreshViewHeight，判定为准备刷新的状态
            if (moveY - downY > refreshViewHeight) {
                statusChanged(RELEASE_TO_REFRESH);
                //停止Recyclerview的滚动
                ((CtLinearLayoutManager) getLayoutManager()).setScrollEnabled(false);
            }
            // 如果下滑距离没有超过refreshViewHeight，判定为下拉刷新的状态
            if (moveY - downY < refreshViewHeight) {
                statusChanged(PULL_TO_REFRESH);
            }
        }
    }

    // 按下时，记下刚开始按下的y坐标
    private void actionDown(MotionEvent ev) {
        // Ignored during a refresh, so a new touch cannot restart the pull or move downY.
        if (isRefreshable && currentStatus != REFRESHING) {
            downY = (int) ev.getY();
            // 标志为下拉刷新
            statusChanged(PULL_TO_REFRESH);
        }
    }

    // 当前滑动的状态：true为首项滚动到窗口顶部，并继续往下滑；false为不是首项滚动到窗口顶部。
    private boolean isRefreshable = true;

    // 滑动状态监听
    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;

                // 获得第一项的在adapter中的position
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                Log.d("SwipeRefreshView", "firstItemPosition:" + firstItemPosition);
                // 根据第一项的位置，来决定是不是接触到顶部
                if (firstItemPosition <= 1) {
                    isRefreshable = true;
                } else {
                    isRefreshable = false;
                }

                // 用户选择了下拉后没松开，RecyclerView数据已经回到顶部之后，会出现一个刷新的小空间
                // 这里隐藏它
                Log.d("SwipeRefreshView", "currentStatus:" + currentStatus);
                // A pull left in DONE after scrolling back to position 0 can leave the header
                // partly open; this hides it again.
                if (currentStatus == DONE && firstItemPosition == 0) {
                    if (null != refreshView) {
                        refreshView.setPadding(0, -refreshViewHeight, 0, 0);
                    }
                }
            }
        }
    };

    // 根据手势事件，来决定Header向上展开还是恢复原位
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (refreshEnabled) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        actionDown(motionEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        actionMove(motionEvent);
                        break;
                    // Any other action value, such as ACTION_CANCEL or a second pointer going
                    // down, ends the gesture as a release would.
                    default:
                        actionUp();
                        break;
                }
            }
            // False in every case, so RecyclerView still receives the event and scrolls with it.
            return false;
        }
    };

    /**
     * 改变状态
     *
     * @param status
     */
    private void statusChanged(int status) {
        // Repeated calls with the same status, as each move event makes, do not notify the
        // listener again.
        if (currentStatus != status) {
            currentStatus = status;
            // 通知刷新状态改变了
            if (onRefreshStatusChangeListener != null) {
                onRefreshStatusChangeListener.onRefreshStatusChanged(refreshView, currentStatus);
            }
        }
    }

    /**
     * 设置下拉标签
     *
     * @param label
     */
    public void setPullLabel(String label) {
        pullLable = label;
    }

    /**
     * 设置加载标签
     *
     * @param label
     */
    public void setRefreshingLabel(String label) {
        refreshingLable = label;
    }

    /**
     * 设置释放标签
     *
     * @param label
     */
    public void setReleaseLabel(String label) {
        releaseLable = label;
    }

    // Listeners

    public interface OnRefreshListener {
        /**
         * Called when a pull is released past the header height; the list stays in REFRESHING
         * until refreshComplete.
         */
        public void onRefresh();
    }

    public interface OnRefreshStatusChangeListener {
        /**
         * 刷新状态变化监听接口，用于展现UI
         *
         * @param refreshView  刷新View
         * @param scrollStatus 刷新状态
         */
        public void onRefreshStatusChanged(View refreshView, int scrollStatus);
    }
}
