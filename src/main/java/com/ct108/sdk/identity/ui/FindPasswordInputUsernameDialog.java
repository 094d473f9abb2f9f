/*
 * Collects an account name as the first step of password recovery and hands off to the next
 * recovery dialog. A valid name is sent to AccountHelper.forgetPwd, which replies through the
 * ForgetPwdListener methods. Those replies open a phone-code dialog, a hardware-info dialog or a
 * customer-service dialog, or offer phone registration. OnGetUserInfoCompleted makes the same
 * choice from a user-info result map. A UserDownList gives a dropdown of names; a text watcher
 * keeps it and the clear button matched to the field. A static flag stops a second instance from
 * showing while one is visible.
 */
package com.ct108.sdk.identity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.identity.center.DialogHelper;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.Ct108TextChangedListener;
import com.ct108.sdk.identity.listener.OnAndroidBackKeyClickedListener;
import com.ct108.sdk.identity.listener.OnGetUserInfoListener;
import com.ct108.sdk.identity.listener.OnHintDialogListener;
import com.ct108.sdk.identity.listener.OnUserDownListListener;
import com.ct108.sdk.identity.logic.AccountHelper;
import com.ct108.sdk.identity.tools.InjectHandlerEvent;
import com.ct108.sdk.identity.tools.UserDownList;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import java.util.HashMap;

public class FindPasswordInputUsernameDialog extends BaseDialog implements View.OnClickListener,
                OnGetUserInfoListener,OnUserDownListListener,AccountHelper.ForgetPwdListener {
        /**
         * Shared by all instances; set in show and cleared by the dismiss listener.
         */
        private static boolean isShowing = false;
        private Dialog dialog;
        private FrameLayout layout_find_password;
        private EditText inputname;
        private ImageButton usernameclear;
        private TextView errorname;
        /**
         * Holds the text captured at the last next-step press; later handlers test it to decide
         * whether the user typed a phone number.
         */
        private String username;
        private UserDownList display_username;

    public FindPasswordInputUsernameDialog(Context context, String dialogString,String name) {
        super(context, dialogString);
        init(name);
    }

    private void init(String name) {
        layout_find_password = findFrameLayoutByName("ct108_findpassword_inputusername");

        setOnClickListener(layout_find_password, "find_register", this);
        setOnClickListener(layout_find_password, "back", this);
        setOnClickListener(layout_find_password, "shutdown_dialog", this);
        setOnClickListener(layout_find_password, "username_clear", this);

        inputname   = (EditText) findViewByName(layout_find_password, "findUser");
        usernameclear = (ImageButton) findViewByName(layout_find_password, "username_clear");
        errorname   = (TextView) findViewByName(layout_find_password, "errorhint");

        // The dropdown is created before the text watcher is added, so the watcher can update it
        // from the first change. The prefilled name is set after the watcher exists, so the
        // dropdown and the clear button react to it.
        displayName(name);

        inputname.addTextChangedListener(new Ct108TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if(display_username != null)
                {
                    display_username.setEditTextName(inputname.getText().toString());
                    display_username.refreshUpButton();
                }
                // The clear button is hidden only when the field is empty.
                if(inputname.getText().toString().equals(""))
                {
                    usernameclear.setVisibility(View.INVISIBLE);
                }
                else
                {
                    usernameclear.setVisibility(View.VISIBLE);
                }
            }
        });

        if(name != null && !name.equals("")) {
            inputname.setText(name);
        }

        // Returning false leaves the editor action to the default handling.
        inputname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // Tapping the field goes through onClick, so it also hides any error message shown.
        inputname.setOnClickListener(this);
    }

    public void show() {
        if (!isShowing) {
            isShowing = true;
            dialog = PayUtility.createAlertDialog(context, layout_find_password);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShowing=false;
                }
            });
            // Back opens the switch-account dialog rather than simply dismissing; returning true
            // consumes the key.
            dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
                @Override
                public boolean onBackKeyClicked() {
                    onBack();
                    return true;
                }
            });
        }
    }

    @InjectHandlerEvent(name = "shutdown_dialog")
    private void onClose() {
        close();
    }

    @InjectHandlerEvent(name = "username_clear")
    private void onClear() {
        inputname.setText("");
    }

    @InjectHandlerEvent(name = "back")
    private void onBack() {
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Passes the current field text, not the username field last set by onNextStep.
        String username = inputname.getText().toString();
        map.put("UserName", username);
        DialogHelper.showUserDialog("DIALOG_USER_SWITCHACCOUNT", map);
    }

    @InjectHandlerEvent(name = "find_register")
    private void onNextStep() {
        username = inputname.getText().toString();
        // An empty name and a non-UTF-8 name get the same message, and no request is made for
        // either.
        if (username.equals("")) {
            showErrorMsg("账号不符合规范");
        }
        else if (!ByteUtil.isUTF8(username.getBytes())) {
            showErrorMsg("账号不符合规范");
        }
        else
        {
            // A new helper is made on each press. Its result comes back to this dialog through
            // showErrorMsg(int, String), showChoosePhoneRegisterDialog, or one of the
            // showModifyPwd pages.
            AccountHelper accountHelper = new AccountHelper();
            accountHelper.forgetPwd(username,FindPasswordInputUsernameDialog.this);
        }
    }

    private void hideErrorMsg() {
        errorname.setText("");
        errorname.setVisibility(View.INVISIBLE);
    }

    public void showErrorMsg(String msg) {
        errorname.setText(msg);
        errorname.setVisibility(View.VISIBLE);
    }
    /**
     * The status code is ignored; only the message is shown.
     */
    @Override
    public void showErrorMsg(int statusCode, String msg) {
        errorname.setText(msg);
        errorname.setVisibility(View.VISIBLE);
    }
    @Override
    public void showChoosePhoneRegisterDialog(final String name){
        // Builds the same registration prompt as the failure branch of OnGetUserInfoCompleted.
        // Accepting it registers with the current field text.
        HintDialog hintDialog = new HintDialog(context, onHintDialogListener);
        hintDialog.setContent("您输入的手机号未注册，去手机注册？");
        hintDialog.setLeftButtonString("返回修改");
        hintDialog.setRightButtonString("去手机注册");
        hintDialog.show();
    }
    @Override
    public void showModifyPwdByPhonePage(String userid,String name,String mobilePhone){
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("UserName", name);
        // If the name last submitted is a phone number, that number is passed on as MobilePhone,
        // or else the server's mobile is used. The flag goes as the string "true" or "false", and
        // the phone dialog uses it to choose the login identifier.
        Boolean isFindByPhone=StringUtils.isPhoneNumber(username);
        if(isFindByPhone)
            map.put("MobilePhone",username);
        else
            map.put("MobilePhone",mobilePhone);
        map.put("IsFindPasswordByPhone",isFindByPhone.toString());
        map.put("UserID",userid);
        DialogHelper.showUserDialog("DIALOG_FIND_PASSWORD_BY_PHONE", map);
    }
    @Override
    public void showModifyPwdDirectPage(String userid,String name){
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("UserName", name);
        // DialogString carries the key of this step's dialog to the next dialog.
        map.put("DialogString", "DIALOG_INPUT_USERNAME");
        map.put("UserID",userid);
        DialogHelper.showUserDialog("DIALOG_USER_MODIFYPWDBYHARDINFO", map);
    }
    @Override
    public void showModifyPwdByThirdPage(String name){
        close();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DialogString", "DIALOG_INPUT_USERNAME");
        map.put("UserName", name);
        DialogHelper.showUserDialog("DIALOG_FIND_PASSWORD_BY_CUSTOMERSERVICE", map);
    }
    @Override
    public void onClick(View v) {
        hideErrorMsg();
        onExcuteClick(this, v.getId());
    }

    @Override
    public void OnGetUserInfoCompleted(int statusCode, String msg, HashMap<String, Object> data) {
        hideLoading();
        if (statusCode == 0)
        {
            close();
            boolean isbindmobile = (Boolean) data.get("IsBindMobile");
            boolean isonekeyreg = (Boolean) data.get("IsOneKeyRegHardInfo");
            boolean isBindEmail =(Boolean) data.get("IsBindEmail");
            boolean hasSecurePwd =(Boolean) data.get("HasSecurePwd");

            String mobilephone =(String)data.get("MobilePhone");
            String name=(String) data.get("UserName");
            String userID =data.get("UserID").toString();
            // Branches are tried in order: a bound mobile wins first. Next, a one-key registration
            // with no email and no secure password goes to the hardware-info reset. Anything else
            // goes to customer service.
            if(isbindmobile){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("UserName", name);
                Boolean isFindByPhone=StringUtils.isPhoneNumber(username);
                if(isFindByPhone)
                    map.put("MobilePhone",username);
                else
                    map.put("MobilePhone",mobilephone);
                map.put("IsFindPasswordByPhone",isFindByPhone.toString());
                map.put("UserID",userID);
                DialogHelper.showUserDialog("DIALOG_FIND_PASSWORD_BY_PHONE", map);
            }
            else if(isonekeyreg&&!isBindEmail&&!hasSecurePwd){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("UserName", name);
                map.put("DialogString", "DIALOG_INPUT_USERNAME");
                map.put("UserID",userID);
                DialogHelper.showUserDialog("DIALOG_USER_MODIFYPWDBYHARDINFO", map);
            }
            else{
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DialogString", "DIALOG_INPUT_USERNAME");
                map.put("UserName", name);
                DialogHelper.showUserDialog("DIALOG_FIND_PASSWORD_BY_CUSTOMERSERVICE", map);
            }
        }
        else
        {
            // A failed lookup on text that is a phone number made only of digits also offers
            // registration. The error message is shown either way.
            if(StringUtils.isPhoneNumber(inputname.getText().toString())&&StringUtils.isPureNumber(inputname.getText().toString())) {
                HintDialog hintDialog = new HintDialog(context, onHintDialogListener);
                hintDialog.setContent("您输入的手机号未注册，去手机注册？");
                hintDialog.setLeftButtonString("返回修改");
                hintDialog.setRightButtonString("去手机注册");
                hintDialog.show();
            }
            showErrorMsg( (msg==null||msg.equals(""))?"未知错误":msg);
        }
    }

    /**
     * Wires the dropdown so it calls OnInitDownList when it initializes and OnSelectedItem when a
     * name is picked.
     */
    private void displayName(String lastusername) {
        display_username = new UserDownList(context, layout_find_password,
                lastusername);
        display_username.setUserDownListCallback(this);
        display_username.onInit();
    }

    @Override
    public void OnInitDownList() {
        UserContext userinfo = new UserContext(context);
        // If a user is currently logged in, that user's name overwrites whatever name was
        // prefilled.
        MemberInfo islogin = userinfo.getUserUtilsCurrentuser();
        if (islogin != null)
        {
            inputname.setText(islogin.getName());
            if(display_username != null)
            {
                display_username.setEditTextName(inputname.getText().toString());
                display_username.refreshUpButton();
            }
        }
    }

    /**
     * Shared by every hint dialog this class opens. It hides this layout while a hint is up and
     * shows it again on back or the left button.
     */
    private OnHintDialogListener onHintDialogListener = new OnHintDialogListener() {

        @Override
        public void hintDialogToShow(){
            layout_find_password.setVisibility(View.INVISIBLE);
        }
        @Override
        public void hintDialogBackButtonClicked() {
            layout_find_password.setVisibility(View.VISIBLE);
        }
        public void hintDialogLeftButtonClicked() {
            layout_find_password.setVisibility(View.VISIBLE);
        }
        @Override
        public void hintDialogRightButtonClicked() {
            // Closes this dialog and opens normal registration with the typed text as Mobile.
            close();
            HashMap<String, Object> map = new HashMap<String, Object>();
            String mobile=inputname.getText().toString();
            map.put("Mobile", mobile);
            map.put("DialogString", "DIALOG_INPUT_USERNAME");
            DialogHelper.showUserDialog("DIALOG_USER_REGISTER_NORMAL", map);

        }
    };

    @Override
    public void OnSelectedItem(String name, String password) {
        // Setting the text fires the text watcher, which updates the dropdown and the clear
        // button.
        inputname.setText(name);
    }

    @Override
    public void close() {
        // Dismissing triggers the dismiss listener, which clears isShowing; the null check makes
        // repeated close calls harmless.
        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
