/*
 * Keeps a RecyclerView on a CtLinearLayoutManager. Each constructor installs one, and
 * setLayoutManager rejects any other type, so subclasses can cast getLayoutManager() to it. Fling
 * velocities are scaled by flingRatio before the normal fling runs.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;

public class CustomRecyclerView extends RecyclerView {
    /**
     * Multiplier applied to both fling velocities; 1.0 leaves them unchanged.
     */
    private double flingRatio = 1.0;

    public CustomRecyclerView(Context context) {
        super(context);
        setLayoutManager(new CtLinearLayoutManager(context));
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new CtLinearLayoutManager(context));
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new CtLinearLayoutManager(context));
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other manager, or null, fails the instanceof check and is rejected.
        if (layout instanceof CtLinearLayoutManager) {
            super.setLayoutManager(layout);
        } else {
            throw new IllegalArgumentException("Unsupported LayoutManager Type");
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The int cast truncates the product toward zero, e.g. 1001 * 0.5 gives 500.
        return super.fling((int) (velocityX * flingRatio), (int) (velocityY * flingRatio));
    }
}
