/*
 * Runs the SMS-code step of a password reset for one account, using a username, masked mobile
 * number and user ID supplied by the caller. Clicks go through onExcuteClick to the handler whose
 * InjectHandlerEvent name matches the clicked view. The first code request creates a
 * PasswordByMobile that is kept and reused, and committing depends on it already existing.
 * Progress and results come back through the listener callbacks, which drive the loading indicator
 * and error text. On success the dialog logs in with the new password, either by mobile or by
 * username.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.PasswordByMobile;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

public class FindPasswordByPhoneDialog extends BaseDialog implements View.OnClickListener, OnSetPasswordListener, OnSendSmsCodeListener {
    /**
     * Static, so it is shared by every instance: show sets it, and the dismiss listener clears it,
     * so a second show is ignored while one of these dialogs is on screen.
     */
    private static boolean isShowing = false;
    private Dialog dialog;
    private View view;
    private TextView acquireVerifyCode;
    private TextView inputverifycode;
    private TextView phoneNum;
    private EditText inputpassword;
    private TextView errorname;
    private ImageView showpasswordimg;
    /**
     * Stays null until a code is requested, and onCommit refuses to save while it is null.
     */
    private PasswordByMobile pwdByMobile = null;
    /**
     * Set to false on the first countdown tick and back to true when the countdown ends.
     */
    private boolean isbuttonclickable = true;
    private String username;
    private String mobile;
    private String userID;
    /**
     * Decides whether the login after a successful save uses the mobile number or the username.
     */
    private boolean isFindPasswordByPhone;

    public FindPasswordByPhoneDialog(Context context, String dialogString,String username,String mobile,boolean isFindPasswordByPhone,String userID) {
        super(context, dialogString);
        this.username=username;
        this.mobile=mobile;
        this.isFindPasswordByPhone=isFindPasswordByPhone;
        this.userID=userID;
        init();
    }

    private void init() {
        view = findFrameLayoutByName("ct108_findpassword_byphone");

        setOnClickListener(view, "commit_playGame", this);
        setOnClickListener(view, "back", this);
        setOnClickListener(view, "shutdown_dialog", this);
        setOnClickListener(view, "acuqire_verify_again", this);
        showpasswordimg = (ImageView) setOnClickListener(view, "show_password", this);

        inputpassword=(EditText) findViewByName(view, "password");
        inputverifycode = (TextView) findViewByName(view, "verifycode");
        errorname = (TextView) findViewByName(view, "errorRegisterText");
        acquireVerifyCode=(TextView) findViewByName(view, "acuqire_verify_again");
        phoneNum=(TextView) findViewByName(view, "phoneNumber");
        phoneNum.setText(StringUtils.getHidePhone(mobile));
    }

    public void show() {
        if (!isShowing) {
            isShowing = true;
            // A new Dialog is built on every show, and close nulls it, so repeated close calls do
            // nothing.
            dialog = PayUtility.createAlertDialog(context, view);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    isShowing=false;
                }
            });
            // Back is routed to onback, which reopens the username dialog instead of only
            // dismissing; returning true consumes the key.
            dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
                public boolean onBackKeyClicked() {
                    onback();
                    return true;
                }
            });
        }
    }
    @InjectHandlerEvent(name = "show_password")
    private void onShowPassword() {
        // The input type must match exactly; any other value falls to the else branch and makes
        // the field hidden again. Both branches move the cursor to the end of the text.
        if(inputpassword.getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
            inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            int drawableid= PackageUtilsInCommon.getIdByName(context, "drawable", "ct108_password_show");
            showpasswordimg.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
            inputpassword.setSelection(inputpassword.length());
        }
        else{
            inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            int drawableid= PackageUtilsInCommon.getIdByName(context, "drawable", "ct108_password_hide");
            showpasswordimg.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
            inputpassword.setSelection(inputpassword.length());
        }
    }
    @InjectHandlerEvent(name = "shutdown_dialog")
    private void onShutDown() {
        close();
    }
    @InjectHandlerEvent(name = "back")
    private void onback() {
        // Closes first, then opens DIALOG_INPUT_USERNAME with the same username prefilled.
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("UserName", username);
        DialogHelper.showUserDialog("DIALOG_INPUT_USERNAME", map);
    }
    private void hideErrorMsg() {
        errorname.setText("");
        errorname.setVisibility(View.INVISIBLE);
    }

    private void showErrorMsg(String msg) {
        errorname.setText(msg);
        errorname.setVisibility(View.VISIBLE);
    }

    @InjectHandlerEvent(name = "commit_playGame")
    private void onCommit() {
        // The checks run in order: an empty code, then an invalid or non-UTF-8 password, then no
        // code requested yet. So an empty code is reported even before any code has been
        // requested.
        hideErrorMsg();
        String password = inputpassword.getText().toString();
        String verifycode = inputverifycode.getText().toString();

        if (verifycode.equals("")) {
            showErrorMsg("验证码不符合规范");
            return;
        }

        if (!(StringUtils.isVaildPassword(password)&&ByteUtil.isUTF8(password.getBytes()))) {
            showErrorMsg("新密码不符合规范");
            return;
        }
        if(pwdByMobile!=null){
            pwdByMobile.setNewPassword(password);
            pwdByMobile.setCode(verifycode);
            // The outcome arrives through onRequestStartSavePwd and onSavePwdCompleted, since this
            // dialog was registered as the listener when the object was created.
            pwdByMobile.Save();
        }else{
            showErrorMsg("请先获取验证码");
        }
    }

    @InjectHandlerEvent(name = "acuqire_verify_again")
    private void onSendSmsCode() {
        // Reusing the object means the code typed later is saved through the same instance that
        // requested it. Each request still gets a fresh CountDownEvent.
        if( pwdByMobile== null) {
            pwdByMobile = new PasswordByMobile(context, username, null);
            pwdByMobile.setUserID(userID);
            pwdByMobile.setOnSetPasswordListener(this);
        }
        pwdByMobile.sendSmsCodeByName(username,this, new CountDownEvent());
    }

    @Override
    public void onClick(View v) {
        onExcuteClick(this, v.getId());
    }

    @Override
    public void onSavePwdCompleted(boolean successed, String msg) {
        // The password is read from the field after close; the field still holds the text that was
        // just saved.
        hideLoading();
        if (successed) {
            close();
            Ct108Toast.makeText(context, "登录密码修改成功", Toast.LENGTH_SHORT).show();
            if(isFindPasswordByPhone){
                DialogHelper.LoginByUserinfo(mobile,inputpassword.getText().toString());
            }else{
                DialogHelper.LoginByUserinfo(username,inputpassword.getText().toString());
            }
        } else {
            showErrorMsg(msg);
        }
    }

    @Override
    public void onRequestStartSavePwd() {
        showLoading();
    }

    @Override
    public void onSendSmsCodeCompleted(boolean successed, String msg, int statuscode) {
        hideLoading();
        // A null or empty failure message is replaced with a generic unknown-error text.
        if(!successed){
            showErrorMsg((msg==null||msg.equals(""))?"未知错误":msg);
        }else{
            hideErrorMsg();
        }
    }

    @Override
    public void onRequestStartSendSms() {
        showLoading();
    }

    @Override
    public void onBerforSendSms() {
        hideLoading();
    }
    /**
     * Shows each tick's message on the resend-code view and records that a countdown is running.
     */
    private final class CountDownEvent implements OnCountdownListener
    {
        public void onCount(int seconds, String msg)
        {
            acquireVerifyCode.setText(msg);
            if (isbuttonclickable) {
                setButtonClickable(false);
            }
        }

        public void onCountDownFinished()
        {
            setButtonClickable(true);
        }
    }
    private void setButtonClickable(boolean clickable) {
        isbuttonclickable = clickable;
    }

    @Override
    public void close() {
        // Dismissing fires the dismiss listener, which clears isShowing.
        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
