/*
 * Shows permission dialogs for one activity at a time: a reusable refusal dialog whose text and
 * button action depend on a DialogType, and a separate introductory dialog that reports back
 * through Callback. getInstance keeps one shared instance tied to the activity's hash code and
 * replaces it when a different activity asks, so the refusal dialog and its builder belong to that
 * activity. The activity is held weakly and is checked for reachability before the dialog actions.
 * The refusal dialog is built on the first showPermissionDialog call and only rewritten
 * afterwards.
 */
package com.uc108.mobile.ctpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.uc108.mobile.ctpermission.PermissionHelper.DialogType;

import java.lang.ref.WeakReference;

import static com.uc108.mobile.ctpermission.Orientation.horizontal;
import static com.uc108.mobile.ctpermission.Orientation.vertical;
import static com.uc108.mobile.ctpermission.PermissionHelper.DialogType.NECESSARY_FAIL;
import static com.uc108.mobile.ctpermission.PermissionHelper.DialogType.NECESSARY_RATIONALE;
import static com.uc108.mobile.ctpermission.PermissionHelper.DialogType.UNNECESSARY_FAIL;
import static com.uc108.mobile.ctpermission.PermissionHelper.DialogType.UNNECESSARY_RATIONALE;

public class PermissionDialogUtil {
    private AlertDialog dialog;
    private WeakReference<Activity> mActivity;
    private volatile static PermissionDialogUtil mInstance;
    private AlertDialog.Builder builder;
    /**
     * Fully qualified name of an activity class; when the current activity is that class or a
     * subclass, UNNECESSARY_RATIONALE does not open settings.
     */
    private String activityName = "com.uc108.mobile.runtime.AppActivity";
    /**
     * Hash code, as a string, of the activity the current instance was made for; static so
     * getInstance can compare it before any instance exists.
     */
    private static String currentActivityName;

    private PermissionDialogUtil(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (mActivity != null) {
            mActivity.clear();
            mActivity = null;
        }
        // Recorded here so the next getInstance call with the same activity reuses this instance.
        currentActivityName = "" + activity.hashCode();
        mActivity = new WeakReference<>(activity);
    }

    public static PermissionDialogUtil getInstance(Activity activity) {
        // A different activity discards the old instance and its dialog. currentActivityName is
        // null before the first construction, so the first call always builds.
        if (!TextUtils.equals("" + activity.hashCode(), currentActivityName)) {
            mInstance = null;
        }
        if (mInstance == null) {
            // Double-checked creation on the volatile field so concurrent callers end up with one
            // instance.
            synchronized (PermissionDialogUtil.class) {
                if (mInstance == null) {
                    mInstance = new PermissionDialogUtil(activity);
                }
            }
        }
        return mInstance;
    }

    public void showPermissionDialog(DialogType type, String permission) {
        if (mActivity.get() == null) {
            return;
        }
        // The first call builds the dialog; later calls on the same instance reuse it and replace
        // only the text and button action, so the latest type is what shows.
        if (dialog == null) {
            createPermissionDialog(type, permission);
        } else {
            updatePermissionDialog(type, permission);
        }
        dialog.show();
    }

    private void updatePermissionDialog(final DialogType type, String permission) {
        Button btn = (Button) dialog.findViewById(R.id.btn_positive);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
        tvTitle.setText("权限获取失败");
        if (type == NECESSARY_FAIL || type == UNNECESSARY_FAIL) {
            tvDescription.setText(String.format("您拒绝了%s权限，无法正常使用", permission));
        } else {
            tvDescription.setText(String.format("您拒绝了%s权限，请到系统设置开启权限", permission));
        }
        // The listener is replaced so the button follows the new type, not the one captured when
        // the dialog was first built.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mActivity.get() != null) {
                    // NECESSARY_FAIL closes the activity; NECESSARY_RATIONALE opens this app's
                    // settings page, then closes the activity; UNNECESSARY_FAIL only dismisses.
                    if (type == NECESSARY_FAIL) {
                        dialog.dismiss();
                        mActivity.get().finish();
                    } else if (type == NECESSARY_RATIONALE) {
                        dialog.dismiss();
                        openSystemSettings();
                        mActivity.get().finish();
                    } else if (type == UNNECESSARY_FAIL) {
                        dialog.dismiss();
                    } else if (type == UNNECESSARY_RATIONALE) {
                        dialog.dismiss();
                        try {
                            // If the named class cannot be loaded, the exception is printed and
                            // settings are not opened.
                            Class<?> clazz = Class.forName(activityName);
                            if (!clazz.isAssignableFrom(mActivity.get().getClass())) {
                                openSystemSettings();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void createPermissionDialog(final DialogType type, String permission) {
        builder = new AlertDialog.Builder(mActivity.get(), R.style.DialogTheme);
        // The layout must contain btn_positive, tv_title and tv_description, which this method and
        // updatePermissionDialog both look up.
        final View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.tcy_layout_dialog, null);
        builder.setView(view);
        Button btn = (Button) view.findViewById(R.id.btn_positive);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvTitle.setText("权限获取失败");
        // Fail types say the feature cannot be used; rationale types send the user to system
        // settings. %s receives the label the caller built.
        if (type == NECESSARY_FAIL || type == UNNECESSARY_FAIL) {
            tvDescription.setText(String.format("您拒绝了%s权限，无法正常使用", permission));
        } else {
            tvDescription.setText(String.format("您拒绝了%s权限，请到系统设置开启权限", permission));
        }
        dialog = builder.create();
        // Neither back nor outside touches close it, so the button is the only way out and its
        // action always runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mActivity.get() != null) {
                    // Same per-type actions as the listener set in updatePermissionDialog.
                    if (type == NECESSARY_FAIL) {
                        dialog.dismiss();
                        mActivity.get().finish();
                    } else if (type == NECESSARY_RATIONALE) {
                        dialog.dismiss();
                        openSystemSettings();
                        mActivity.get().finish();
                    } else if (type == UNNECESSARY_FAIL) {
                        dialog.dismiss();
                    } else if (type == UNNECESSARY_RATIONALE) {
                        dialog.dismiss();
                        try {
                            Class<?> clazz = Class.forName(activityName);
                            if (!clazz.isAssignableFrom(mActivity.get().getClass())) {
                                openSystemSettings();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });
    }

    /**
     * Opens this package's app-details settings page in a new task. Callers must ensure the
     * activity is still reachable, since the weak reference is dereferenced here without a check.
     */
    public void openSystemSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.get().getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.get().startActivity(intent);
    }

    /**
     * Independent of the refusal dialog: builds a fresh Dialog on each call and touches none of
     * the instance's fields.
     */
    public void showFirstDialog(final Activity activity, Orientation orientation, final Callback callback) {
        if (activity == null) {
            throw new IllegalStateException("activity 不能为空");
        }

        // A null orientation follows the activity's current configuration: landscape picks the
        // horizontal layout, anything else the vertical one.
        if (orientation == null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = horizontal;
            } else {
                orientation = vertical;
            }
        }

        int layoutId = orientation == horizontal ? R.layout.dialog_permission_horizontal : R.layout.dialog_permission_vertical;
        View dialogView = LayoutInflater.from(activity).inflate(layoutId, null, false);
        final Dialog dialog = new Dialog(activity);
        // Looks up the framework's title and title-divider views by name and hides whichever
        // exist, so only the inflated layout shows.
        int titleDivider = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        int titleId = activity.getResources().getIdentifier("android:id/title", null, null);
        View personDividerView = dialog.findViewById(titleDivider);
        if (personDividerView != null) {
            personDividerView.setBackgroundColor(Color.TRANSPARENT);
            personDividerView.setVisibility(View.GONE);
        }
        View titleTextView = dialog.findViewById(titleId);
        if (titleTextView != null) {
            titleTextView.setVisibility(View.GONE);
        }
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // Transparent window background so the layout's own background defines the visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // tvOpen is the only way to close this dialog; it dismisses first, then calls the optional
        // callback.
        TextView tvOpen = (TextView) dialogView.findViewById(R.id.tvOpen);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback();
                }
            }
        });
    }

    public interface Callback {
        void onCallback();
    }
}
