/*
 * Base class for the identity dialogs. It holds the context and dialogString, finds layouts, views
 * and strings by resource name through PackageUtilsInCommon, and forwards clicks to
 * ReflectionHelper. A lazily created ProgressBarDialog backs showLoading and hideLoading. close
 * does nothing here; subclasses that own a window override it.
 */
package com.ct108.sdk.identity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ct108.sdk.identity.center.ReflectionHelper;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

public abstract class BaseDialog {

    protected Context context;
    protected String dialogString;
    private static BroadcastReceiver broadcastReceiver;
    ProgressBarDialog loading;

    public BaseDialog(Context context, String dialogString) {
        this.context = context;
        this.dialogString = dialogString;

    }

    /**
     * Leaves context and dialogString null, so needBackButton returns false and the by-name
     * helpers have no context to resolve with.
     */
    public BaseDialog() {

    }

    protected void onExcuteClick(Object object, int viewId) {
        ReflectionHelper.onExecuteClick(object, viewId);
    }

    protected LinearLayout findLayoutByName(String layoutName) {
        // Inflated without a parent; the cast fails if the layout's root is not a LinearLayout.
        int layoutId = PackageUtilsInCommon.getIdByName(context, "layout", layoutName);
        return (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
    }

    protected FrameLayout findFrameLayoutByName(String layoutName) {
        int layoutId = PackageUtilsInCommon.getIdByName(context, "layout", layoutName);
        return (FrameLayout) LayoutInflater.from(context).inflate(layoutId, null);
    }

    protected View findViewByName(View layout, String viewName) {
        int viewId = PackageUtilsInCommon.getIdByName(context, "id", viewName);
        return layout.findViewById(viewId);
    }

    protected String findStringByName(String stringName) {
        return PackageUtilsInCommon.findStringByName(stringName);
    }

    /**
     * Returns the view, or null when no view has that name, in which case no listener is set.
     */
    protected View setOnClickListener(View layout, String viewName, View.OnClickListener listener) {
        View view = findViewByName(layout, viewName);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    public void showLoading() {

        // One ProgressBarDialog is created on first use and reused by later calls; hideLoading
        // does nothing if none exists yet.
        if (loading == null)
            loading = new ProgressBarDialog(context);

        loading.show();

    }

    public void hideLoading() {

        if (loading != null)
            loading.close();
    }

    public void close() {
    }

    public boolean needBackButton() {
        // True only when a dialogString was supplied.
        return dialogString != null;
    }
}
