/*
 * Shows short or long toasts for text or string resources on the SDK's current top context. The
 * no-repeat variants share one static Toast. They update its text and duration and show it again,
 * so a new message replaces the visible one instead of queuing behind it. The showToast variants
 * create a new toast on each call.
 */
package com.ct108.sdk.channelutils;

import android.content.Context;
import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;

public class ToastUtils {
    /**
     * Created lazily on the first no-repeat call and then kept, so it stays bound to the top
     * context that was current at that first call.
     */
    private static Toast mToast;

    /******************show  Toast****************/
    public static void showToastNoRepeat(String string){
        if(mToast!=null){
            mToast.setText(string);
            // Resets duration because the shared toast may still carry LENGTH_LONG from a long
            // variant.
            mToast.setDuration(Toast.LENGTH_SHORT);
        }else{
            mToast=Toast.makeText(CT108SDKManager.getInstance().getTopContext(), string, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    /**
     * 不重复的显示Toast
     * @param string
     * 展示时间长
     */
    public static void showLongToastNoRepeat(String string) {
        if (mToast != null) {
            mToast.setText(string);
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast = Toast.makeText(CT108SDKManager.getInstance().getTopContext(), string, Toast.LENGTH_LONG);
        }
        mToast.show();
    }


    /**
     * 不重复的显示Toast
     * @param resid
     * 展示时间长
     */
    public static void showLongToastNoRepeat(int resid) {
        if (mToast != null) {
            mToast.setText(resid);
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast = Toast.makeText(CT108SDKManager.getInstance().getTopContext(), resid, Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    /**
     * 不重复的显示Toast
     * @param resId
     */
    public static void showToastNoRepeat(int resId){
        if(mToast!=null){
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }else{
            mToast=Toast.makeText(CT108SDKManager.getInstance().getTopContext(), resId, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    public static void showToast(String str, int dur) {
        Toast.makeText(CT108SDKManager.getInstance().getTopContext(),
                str, dur).show();
    }

    public static void showToast(int resId, int dur){
        Context ctx = CT108SDKManager.getInstance().getTopContext();
        // Resolves the resource through the same top context that then shows the toast.
        showToast(ctx.getString(resId), dur);
    }

}
