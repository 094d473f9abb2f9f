/*
 * Checks SDK and library text helpers against fixed inputs. These include the stored-string
 * encoding round trip, the payment url signature, a string resource, JSON and map conversion, and
 * the non-repeating toast. It also covers the phone, name and password rules, MD5, UTF-8 detection
 * and JSON-to-map parsing. Each assertion pins one input to one expected output.
 */
package com.ct108.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Toast;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.JniHelper;
import com.ct108.sdk.channelutils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

    @Test
    public void stringJsonAndToastHelpersDoTheirWork() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised with a started activity before the helpers are used.
        CT108SDKManager.getInstance().initializeSDK(activity);

        // The encoded form is wrapped in "###" markers and decodes back to the original, Chinese
        // characters included.
        String stored = StringUtil.encodeString("密码abc");
        assertTrue(stored.startsWith("###") && stored.endsWith("###"));
        assertEquals("密码abc", StringUtil.decodeString(stored));
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("b", "%E9%87%91");
        params.put("c", "");
        params.put("a", "1");
        // The params were put in as b, c, a, with c empty and b percent-encoded. The signature is
        // expected to equal the one over "a=1&b=金", so keys are sorted, the empty value is dropped
        // and values are URL-decoded before signing.
        assertEquals(JniHelper.GetPaySign("a=1&b=金"), StringUtil.signedPaymentUrl(params));
        assertEquals("网络请求失败", StringUtil.getString(com.ct108.sdk.R.string.REQUEST_FAILED));

        JSONObject json = new JSONObject().put("name", "小明").put("age", 7);
        assertEquals("小明", com.ct108.sdk.channelutils.JsonUtil.optString(json, "name"));
        // converToMap stores values as strings, so the number 7 comes back as "7".
        assertEquals("7", com.ct108.sdk.util.JsonUtil.converToMap(json).get("age"));
        // jsonObjectToMap followed by mapToJson keeps 7 a number, so the output has no quotes
        // around it.
        assertEquals("{\"age\":7}", com.ct108.sdk.channelutils.JsonUtil.mapToJson(
                com.ct108.sdk.util.JsonUtil.jsonObjectToMap(new JSONObject().put("age", 7))).toString());

        // Two different texts in a row are both shown; the latest toast is "已保存" with the short
        // duration.
        ToastUtils.showToastNoRepeat("已复制");
        ToastUtils.showToastNoRepeat("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void accountTextRulesAcceptAndRefuse() {
        assertTrue(StringUtils.isPhoneNumber("13812345678"));
        // Ten digits are refused where eleven pass, and null returns false instead of throwing.
        assertFalse(StringUtils.isPhoneNumber("1381234567"));
        assertFalse(StringUtils.isPhoneNumber(null));
        // The middle four digits of the phone number are masked.
        assertEquals("138****5678", StringUtils.getHidePhone("13812345678"));
        assertTrue(StringUtils.isVaildName("玩家_01"));
        // A single character is refused, as is a name with a space; Chinese letters, an underscore
        // and digits are accepted.
        assertFalse(StringUtils.isVaildName("a"));
        assertFalse(StringUtils.isVaildName("bad name"));
        assertTrue(StringUtils.isVaildPassword("abc123!"));
        // A five-character password is refused, as is one with a space.
        assertFalse(StringUtils.isVaildPassword("12345"));
        assertFalse(StringUtils.isVaildPassword("has space1"));
        // MD5 is returned as lowercase hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.MD5("123456"));
        assertTrue(ByteUtil.isUTF8("中文".getBytes()));
        // 0xC3 starts a two-byte UTF-8 sequence, but 0x28 is not a continuation byte, so the array
        // is not valid UTF-8.
        assertFalse(ByteUtil.isUTF8(new byte[] {(byte) 0xC3, (byte) 0x28}));
        assertEquals("1", CollectionUtils.stringToMap("{\"RecommenderID\":\"1\"}").get("RecommenderID"));
        // Text that is not JSON gives null instead of an exception.
        assertNull(CollectionUtils.stringToMap("not json"));
    }
}
