/*
 * Runs a prepaid-card payment dialog: the user enters a card number, a password and a code read
 * from a verification image, and the dialog hands them to a payment flow and shows its result.
 * init inflates the layout by resource name and wires the buttons and clear icons. show builds the
 * dialog and fetches the first verification image, whose key is stored for the pay request. On
 * pay, checkPayInfo validates the input, the card data go to PaymentManager, and PayCenter starts
 * the fixed pay way with this object as PayResponse. onPayed closes the dialog on success or shows
 * the error and fetches a new image; close reports a cancel through TcyListenerWrapper.
 */
package com.ct108.sdk.payment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.payment.OldPayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogCardPay extends DialogBaseLogic implements
        View.OnClickListener, PayCenter.PayResponse {

    /**
     * Fixed pay way built by setCardPayWayInfo and passed to PayCenter on every pay click.
     */
    private PayWayInfo info;

    private LinearLayout paylayout;
    private EditText cardId;
    private EditText cardPassword;
    private EditText cardVerifyCode;
    private TextView errortext;
    private Activity payActivity;
    private Dialog dialog;
    private ImageView verifyImage;
    private ImageButton cardIDClear;
    private ImageButton cardPasswordClear;
    /**
     * Resource ids of the two clear buttons, kept so onClick can compare against them without
     * another name lookup.
     */
    private int id_cardIDclear;
    private int id_cardPasswordclear;
    /**
     * Key that came with the current verification image, null until the first fetch succeeds. It
     * is sent alongside the typed code in PayCardInfo.
     */
    private String verifyCodeKey = null;

    public DialogCardPay(Activity activity) {
        payActivity = activity;
        init();
    }

    public void init() {
        // The pay way is set up before the layout. Every view below is found through ids resolved
        // by resource name with PackageUtilsInCommon.
        setCardPayWayInfo();
        paylayout = (LinearLayout) LayoutInflater
                .from(payActivity)
                .inflate(PackageUtilsInCommon.getIdByName(payActivity, "layout",
                        "ctyct108_fragment"), null);
        // 开启支付
        paylayout.findViewById(
                PackageUtilsInCommon.getIdByName(payActivity, "id", "pay_now"))
                .setOnClickListener(this);
        // 关闭对话框
        paylayout.findViewById(
                PackageUtilsInCommon.getIdByName(payActivity, "id", "back"))
                .setOnClickListener(this);

        verifyImage = (ImageView) paylayout.findViewById(PackageUtilsInCommon
                .getIdByName(payActivity, "id", "acquire_verify_image"));
        verifyImage.setOnClickListener(this);

        cardId = (EditText) paylayout.findViewById(PackageUtilsInCommon
                .getIdByName(payActivity, "id", "cardId"));
        cardPassword = (EditText) paylayout.findViewById(PackageUtilsInCommon
                .getIdByName(payActivity, "id", "password"));
        cardVerifyCode = (EditText) paylayout.findViewById(PackageUtilsInCommon
                .getIdByName(payActivity, "id", "verify_code"));

        id_cardIDclear = PackageUtilsInCommon.getIdByName(payActivity, "id", "cardId_clear");
        cardIDClear = (ImageButton) paylayout.findViewById(id_cardIDclear);
        cardIDClear.setOnClickListener(this);

        id_cardPasswordclear = PackageUtilsInCommon.getIdByName(payActivity, "id", "cardPassword_clear");
        cardPasswordClear = (ImageButton) paylayout.findViewById(id_cardPasswordclear);
        cardPasswordClear.setOnClickListener(this);

        errortext = (TextView) paylayout.findViewById(PackageUtilsInCommon
                .getIdByName(payActivity, "id", "errorLogin"));
        // The focus listener shows the clear button only while the field is focused and not empty,
        // while the text watcher below shows it whenever the field is not empty, focused or not.
        cardId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (!cardId.getText().toString().equals(""))) {
                    cardIDClear.setVisibility(View.VISIBLE);
                } else
                    cardIDClear.setVisibility(View.GONE);
            }
        });

        cardId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cardId.getText().toString().equals("")) {
                    cardIDClear.setVisibility(View.GONE);
                } else
                    cardIDClear.setVisibility(View.VISIBLE);
            }
        });

        // Same rules for the password field and its clear button as for the card number.
        cardPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && (!cardPassword.getText().toString().equals(""))) {
                    cardPasswordClear.setVisibility(View.VISIBLE);
                } else
                    cardPasswordClear.setVisibility(View.GONE);
            }
        });

        cardPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cardPassword.getText().toString().equals("")) {
                    cardPasswordClear.setVisibility(View.GONE);
                } else
                    cardPasswordClear.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the pay way with the constant id 5, a display name and a pay method class name.
     */
    private void setCardPayWayInfo() {
        info = new PayWayInfo();
        info.setId(5);
        info.setName("畅唐一卡通");
        info.setPayMethod("com.ct108.sdk.payment.card.CardPayMethod");
    }

    @Override
    public void show() {
        dialog = PayUtility.createAlertDialog(payActivity, paylayout);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back calls close, and the listener returns false, so the key is not consumed and
                // the dialog's own handling still runs.
                if (KeyEvent.KEYCODE_BACK == i) {
                    close();
                }
                return false;
            }
        });
        dialog.show();
        // A fresh verification image is fetched every time the dialog opens.
        doGetVerifyImage();
    }

    /**
     * Returns true only when all three fields are non-empty and both the card number and the
     * password pass ByteUtil.isUTF8 on their default-charset bytes; the verification code gets
     * only the empty check. Each failure writes its own message into the error view, and success
     * hides it.
     */
    public boolean checkPayInfo() {
        boolean isFlag = false;

        String cardIdStr = cardId.getText().toString();
        String passWordStr = cardPassword.getText().toString();
        String verifyCodeStr = cardVerifyCode.getText().toString();

        if (cardIdStr.equals("") || passWordStr.equals("") || verifyCodeStr.equals("")) {
            showErrorMsg("卡号、密码、验证码均不能为空");
        } else if (!ByteUtil.isUTF8(cardIdStr.getBytes())) {
            showErrorMsg("卡号不合法，请重新输入！");
        } else if (!ByteUtil.isUTF8(passWordStr.getBytes())) {
            showErrorMsg("密码不合法，请重新输入！");
        } else {
            hideErrorMsg();
            isFlag = true;
        }

        return isFlag;

    }

    @Override
    public void onClick(View v) {
        int widgetId = v.getId();
        // Ids are resolved by name on each click and compared with the clicked view's id.
        if (PackageUtilsInCommon.getIdByName(payActivity, "id", "pay_now") == widgetId) {
            if (checkPayInfo()) {
                //隐藏输入键盘
                InputMethodManager imm = (InputMethodManager) payActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the verification field's window token, which
                // belongs to the dialog window.
                imm.hideSoftInputFromWindow(cardVerifyCode.getWindowToken(), 0);

                PayCardInfo cardInfo = new PayCardInfo();
                cardInfo.cardNumber = cardId.getText().toString();
                cardInfo.cardPwd = cardPassword.getText().toString();
                cardInfo.verifyCode = cardVerifyCode.getText().toString();
                // The key and the image are replaced in the same success path of doGetVerifyImage,
                // so this key belongs to the image on screen.
                cardInfo.verifyCodeKey = getVerifyCodeKey();

                // The card data are stored in PaymentManager before the pay way starts, not passed
                // to startPayWay.
                PaymentManager.getInstance().setPayCardInfo(cardInfo);

                // 开启支付
                PayCenter.getInstance().startPayWay(payActivity, info, this);

            }

        } else if (PackageUtilsInCommon.getIdByName(payActivity, "id", "acquire_verify_image") == widgetId) {
            // 验证码

            errortext.setText("");
            // The error text was just emptied but left visible, then a new image is requested.
            doGetVerifyImage();

        } else if (PackageUtilsInCommon.getIdByName(payActivity, "id", "back") == v.getId()) {
            // 返回
            close();

        } else if (id_cardIDclear == widgetId) {
            cardId.setText("");
        } else if (id_cardPasswordclear == widgetId) {
            cardPassword.setText("");
        }
    }

    public void showErrorMsg(String errorStr) {
        errortext.setText(errorStr);
        errortext.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the error line keeps its space and the layout does not
     * shift.
     */
    private void hideErrorMsg() {
        errortext.setText("");
        errortext.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the loading indicator, requests a new image and hides the indicator in both outcomes.
     * The image arrives in data.ext_info.verify_code_image as URL-encoded Base64 and is decoded at
     * inSampleSize 2, so a 200x80 image is shown as 100x40; the key is stored only once decoding
     * has finished. Missing JSON fields, an encoding error or a null value show the fetch-failed
     * message and keep the previous image and key.
     */
    private void doGetVerifyImage() {
        showLoading(payActivity);

        PaymentManager.getInstance().getPayVerifyImage(new OldPayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse extend) {
                hideLoading();

                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject ext_info = data.getJSONObject("ext_info");
                    String verifyCodeStr = ext_info.getString("verify_code_image");
                    String verifyKeyStr = ext_info.getString("verify_code_key");

                    verifyCodeStr = URLDecoder.decode(verifyCodeStr, "utf-8");
                    byte[] bytes = Base64.decode(verifyCodeStr, Base64.DEFAULT);

                    BitmapFactory.Options options = new BitmapFactory.Options();//采样率
                    options.inSampleSize = 2;
                    InputStream is = new ByteArrayInputStream(bytes);
                    SoftReference<Bitmap> sr = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null, options));
                    Bitmap verifyBitmap = sr.get();

                    setVerifyCodeKey(verifyKeyStr);

                    verifyImage.setImageBitmap(verifyBitmap);
                } catch (JSONException e) {
                    showErrorMsg("获取验证码失败");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showErrorMsg("获取验证码失败");
                } catch (NullPointerException e) {
                    showErrorMsg("获取验证码失败");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorDesc) {
                hideLoading();
                showErrorMsg("获取验证码失败");
            }
        });
    }

    public String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    public void setVerifyCodeKey(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }

    /**
     * Dismisses the dialog if it is open and reports callback 12 with a cancel message, even when
     * the dialog was already closed.
     */
    @Override
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        TcyListenerWrapper.getInstance().onCallback(12, "支付取消", null);
    }

    /**
     * Dismisses the dialog without the cancel callback; used after a successful payment.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onPayed(int resultCode, String resultDesc,
                        HashMap<String, Object> data) {
        hideLoading();
        // Code 0 closes the dialog and shows a success toast. Any other code shows the returned
        // description, loads a new image and empties the typed code, so the next try uses the new
        // image and its key.
        if (resultCode == 0) {
            closeDialog();
            Ct108Toast.makeText(payActivity, "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            showErrorMsg(resultDesc);
            doGetVerifyImage();
            cardVerifyCode.setText("");
        }
    }
}
