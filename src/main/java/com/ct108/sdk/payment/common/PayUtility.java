/*
 * Static helpers for the payment screens and for signing payment requests, with no shared state.
 * The two dialog builders apply a theme, set the content view and turn off dismissal on outside
 * touch. setPayUIInfo fills a TextView that it finds by id name. The two sign methods flatten a
 * parameter map, pass it to a native key function, then upper-case the result, MD5 it and
 * upper-case again. getNonceStr gives a fresh MD5 of a random UUID on each call.
 */
package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ct108.sdk.JniHelper;
import com.ct108.sdk.R;
import com.ct108.sdk.util.StringUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.ctdataprocessing.MD5;

import java.util.Map;
import java.util.UUID;

public class PayUtility {

    public static Dialog createAlertDialog(Context context, View contentView) {
        // The theme is looked up by resource name in the running package at runtime, not through
        // the compiled R constant used by createNormalDialog.
        int theme = PackageUtilsInCommon.getIdByName(context, "style", "Ct108DialogTheme");
        Dialog dialog = new Dialog(context, theme);
        Window win = dialog.getWindow();
        // Zero decor padding lets the WRAP_CONTENT size below match the content view exactly.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        // Fullscreen is only requested on API 19 and above; older devices keep the status bar over
        // the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createNormalDialog(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.Ct108NotitleTheme);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns without doing anything when no TextView exists under that id name.
     */
    public static void setPayUIInfo(Context context, View parent, String res, final String text) {
        int tvResId = PackageUtilsInCommon.getIdByName(context, "id", res);
        final TextView tv = (TextView) parent.findViewById(tvResId);
        if (tv != null) {
            tv.setText(text);
        } else {
            return;
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();

        // The listener is never removed, so it runs before every draw of the view; returning true
        // lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // append a line break when the text wraps to more than one row
                int lineCount = tv.getLineCount();
                if (lineCount > 1) {
                    tv.setText(text + "\n");
                }
                return true;
            }
        });
    }

    /**
     * Expects an Activity; a null context is reported as fullscreen. For example, flags containing
     * 0x400 (FLAG_FULLSCREEN) give true.
     */
    public static boolean getIsFullScreen(Context _context) {
        if (_context != null) {
            Activity activity = (Activity) _context;
            int flag = activity.getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                return true;
            }
            return false;
        }

        return true;
    }

    /**
     * Pipeline: map to sign string, native key function, toUpperCase, MD5, toUpperCase.
     * getCouponListSign is identical except for the native call.
     */
    public static String getCancleOrderSign(Map<String, Object> params){
        String signParam = StringUtil.getSignParmStr(params);
        String secret = JniHelper.GetCancleOrederSignKey(signParam);
        String finalStr = MD5.md5(secret.toUpperCase());
        return finalStr.toUpperCase();
    }

    public static String getCouponListSign(Map<String, Object> params){
        String signParam = StringUtil.getSignParmStr(params);
        String secret = JniHelper.GetCouponListSignKey(signParam);
        String finalStr = MD5.md5(secret.toUpperCase());
        return finalStr.toUpperCase();
    }

    /**
     * Each call yields a new value, so callers must reuse one result wherever the signature and
     * the body have to agree.
     */
    public static String getNonceStr(){
        String random = UUID.randomUUID().toString();
        return StringUtils.MD5(random);
    }
}
