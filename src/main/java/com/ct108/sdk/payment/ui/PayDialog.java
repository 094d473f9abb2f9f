/*
 * A reusable two-button prompt with a title and text that reports show, back and each button press
 * to an OnHintDialogListener. The layout is inflated once in the constructor, and each show()
 * builds a new Dialog around it. An isShowing flag, cleared on dismiss, keeps show() from stacking
 * dialogs. Button clicks go through BaseDialog's onExcuteClick to the handlers tagged with the
 * matching names.
 */
package com.ct108.sdk.payment.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.ui.BaseDialog;

public class PayDialog extends BaseDialog implements View.OnClickListener{


    private Button prompt_left, prompt_right;
    private TextView prompt_content;
    private TextView mTvTitle;
    private OnHintDialogListener onHintDialogListener;
    private LinearLayout layout_prompt;
    private boolean isShowing = false;
    private Dialog dialog;

    private boolean needCloseWhenClicked = true;
    private boolean cancelable = true;

    public PayDialog(Context context, OnHintDialogListener onHintDialogListener){
        super(context,null);
        this.onHintDialogListener = onHintDialogListener;

        init();
    }

    /**
     * The minimum width is 80% of the shorter screen side, so it is the same in either
     * orientation. For example, 1080x1920 gives 864 pixels.
     */
    private void init(){
        /**加载布局*/
        layout_prompt = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ct108_layout_dialog,null);

        /**设置整个在当前布局中的水平大小*/
        double width = Math.min(context.getResources().getDisplayMetrics().widthPixels,context.getResources().getDisplayMetrics().heightPixels);
        layout_prompt.setMinimumWidth((int)(width*0.8));

        prompt_content = (TextView) layout_prompt.findViewById(R.id.tv_description);
        prompt_left = (Button)layout_prompt.findViewById(R.id.btn_negative);
        prompt_right = (Button)layout_prompt.findViewById(R.id.btn_positive);
        mTvTitle = (TextView)layout_prompt.findViewById(R.id.tv_title);

        setOnClickListener(layout_prompt,"btn_negative",this);
        setOnClickListener(layout_prompt, "btn_positive", this);
    }



    public void setTitle(String content){
        mTvTitle.setText(content);
    }

    public void setContent(String content){
        prompt_content.setText(content);
    }

    public void setLeftButtonString(String leftButtonString){
        prompt_left.setText(leftButtonString);
    }

    public void setLeftButtonVisibility(int visibility){
        prompt_left.setVisibility(visibility);
    }

    public void setRightButtonString(String rightButtonString){
        prompt_right.setText(rightButtonString);
    }

    public void setNeedCloseWhenClicked(boolean needCloseWhenClicked) {
        this.needCloseWhenClicked = needCloseWhenClicked;
    }

    /**
     * Only affects the back key through the key listener below; outside touches are always
     * ignored.
     */
    public void setCancelable(boolean cancelable){
        this.cancelable = cancelable;
    }

    public void show() {
        // The listener is told on every call, even when a dialog is already showing and nothing
        // new opens.
        onHintDialogListener.hintDialogToShow();

        if(!isShowing){
            isShowing = true;
            dialog = new Dialog(context,R.style.Ct108DialogTheme);
            // The layout is reused, so it leaves the window of a dialog closed before.
            if (layout_prompt.getParent() != null) {
                ((ViewGroup) layout_prompt.getParent()).removeView(layout_prompt);
            }
            dialog.setContentView(layout_prompt);
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowing = false;
                }
            });

            dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
                @Override
                public boolean onBackKeyClicked() {
                    // Returning true consumes the back key in both cases, so a non-cancelable
                    // dialog stays open.
                    if(cancelable){
                        onBack();
                    }
                    return true;
                }
            });
            dialog.show();
        }
    }

    @Override
    public void close() {
        // close() resets dialog to null. isShowing is cleared by the dismiss listener, which lets
        // the next show() build a new dialog.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 为关闭按钮注册事件处理方法
     */
    @InjectHandlerEvent(name="back")
    private void onBack(){
        close();
        onHintDialogListener.hintDialogBackButtonClicked();
    }

    @InjectHandlerEvent(name="btn_negative")
    private void onPromptLeft(){
        // When this is false, the listener is notified but the dialog stays open for the caller to
        // close.
        if(needCloseWhenClicked){
            close();
        }
        onHintDialogListener.hintDialogLeftButtonClicked();
    }

    @InjectHandlerEvent(name = "btn_positive")
    private void onPromptRight(){
        if(needCloseWhenClicked){
            close();
        }
        onHintDialogListener.hintDialogRightButtonClicked();
    }

    @Override
    public void onClick(View view) {
        // Passes this instance and the clicked id to BaseDialog's dispatcher. The ids match the
        // names on the tagged handlers above.
        onExcuteClick(this, view.getId());
    }


}
