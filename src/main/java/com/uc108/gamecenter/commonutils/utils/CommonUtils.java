/*
 * Static helpers for the app's UI and account screens: tap debouncing, short Chinese date and time
 * labels from epoch milliseconds, counts shortened with 万 and 亿, mobile-number checks and masking,
 * list shuffling, crash-log writing, login extra info and default avatar lookup. isFastDouleClick,
 * isFastDouleClick2 and isFastDouleClick(int) share the lastTime stamp, so a call to any of them
 * changes what the next one answers. isFastDouleClickLong keeps its own stamp. Calendar and
 * SimpleDateFormat are built per call with the device's default zone and locale, so labels follow
 * the device clock.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Stamp of the last recorded tap for isFastDouleClick, isFastDouleClick2 and
     * isFastDouleClick(int). It starts at 0, so the first call is treated as slow.
     */
    private static long lastTime = 0;
    /**
     * Separate stamp used only by isFastDouleClickLong, so its 1000 ms window does not disturb the
     * shared stamp.
     */
    private static long lastTimeLong = 0;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to slot 0.
     */
    private final static String WEEK_STR[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Moves the stamp only when the tap is slow, so a burst is measured from its first accepted
     * tap. Taps at 0, 300 and 600 ms give false, true, false here, while isFastDouleClick gives
     * false, true, true because it restarts the window on every call. Math.abs also treats a stamp
     * up to 500 ms ahead of the clock as fast.
     */
    public static boolean isFastDouleClick2() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        boolean ret = false;
        if (Math.abs(timeD) < 500) {
            ret = true;
        } else {
            lastTime = time;
        }
        return ret;
    }

    /**
     * Always stores the current time, so a steady tap rate under 500 ms keeps returning true.
     */
    public static boolean isFastDouleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        boolean ret = false;
        if (Math.abs(timeD) < 500) {
            lastTime = time;
            ret = true;
        } else {
            lastTime = time;
        }
        return ret;
    }

    /**
     * Same rule as isFastDouleClick, but with a 1000 ms window on its own stamp.
     */
    public static boolean isFastDouleClickLong() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTimeLong;
        boolean ret = false;
        if (Math.abs(timeD) < 1000) {
            lastTimeLong = time;
            ret = true;
        } else {
            lastTimeLong = time;
        }
        return ret;
    }

    /**
     * Uses a caller-chosen window in milliseconds on the shared stamp. A ms of 0 or less never
     * reports a fast tap.
     */
    public static boolean isFastDouleClick(int ms) {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        boolean ret = false;
        if (Math.abs(timeD) < ms) {
            lastTime = time;
            ret = true;
        } else {
            lastTime = time;
        }
        return ret;
    }


    /**
     * 获取显示日期
     *
     * @param time 动态的时间
     */
    public static String getShowDate(long time) {
        String month = "M月dd日";
        String year = "yyyy年M月dd日";
        Calendar temCal = Calendar.getInstance();
        temCal.setTimeInMillis(time);
        int temYear = temCal.get(Calendar.YEAR);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(System.currentTimeMillis());
        int nowYear = nowCal.get(Calendar.YEAR);

        SimpleDateFormat sdf;
        // Compares calendar years only, so a time from late last year keeps its year in the label
        // even if it was a day ago.
        if (temYear == nowYear) {
            sdf = new SimpleDateFormat(month);
        } else {
            sdf = new SimpleDateFormat(year);
        }
        return sdf.format(new Date(time));
    }

    /**
     * 获取显示时间
     *
     * @param time 动态的时间
     */
    public static String getShowTime(long time) {
        // Any exception from the two-argument version is printed and swallowed, leaving the empty
        // string.
        String returnTime = "";

        try {
            returnTime = getShowTime(time, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnTime;
    }

    /**
     * Chooses a label by comparing year, then month, then day of month of time against now. The
     * same day gives a clock time or an elapsed-time text; earlier days in range give 昨天 or a
     * weekday; everything else gives year/month/day without zero padding. type only matters on the
     * same day, and values other than 0 or 1 yield "" there.
     */
    public static String getShowTime(long time, int type) {
        String isLastDay = "昨天";
        // This local hides the static lastTime field. Here it holds the current time, not a tap
        // stamp.
        long lastTime = System.currentTimeMillis();

        String returnTime;

        Date tem_date = new Date(time);
        Date last_date = new Date(lastTime);
        Calendar tem_c = Calendar.getInstance();
        Calendar last_c = Calendar.getInstance();
        tem_c.setTime(tem_date);
        last_c.setTime(last_date);

        int tem_y = tem_c.get(Calendar.YEAR);
        int tem_m = tem_c.get(Calendar.MONTH) + 1;// java定义0为1月，1为2月，所以实际使用要+1
        int tem_d = tem_c.get(Calendar.DAY_OF_MONTH);
        // Shifted so Sunday is 0, matching WEEK_STR.
        int tem_w = tem_c.get(Calendar.DAY_OF_WEEK) - 1;

        int last_y = last_c.get(Calendar.YEAR);
        int last_m = last_c.get(Calendar.MONTH) + 1;
        int last_d = last_c.get(Calendar.DAY_OF_MONTH);

        if (tem_y == last_y) {// 相比较是第一级
            if (tem_m == last_m) {// 相比较是第二级
                if (tem_d == last_d) {// 相比较是第三级
                    int tem_h = tem_c.get(Calendar.HOUR_OF_DAY);
                    int tem_min = tem_c.get(Calendar.MINUTE);

                    int last_h = last_c.get(Calendar.HOUR_OF_DAY);
                    int last_min = last_c.get(Calendar.MINUTE);

                    // Pads hour and minute to two digits, so 9 and 5 become "09:05" for type 0.
                    String strTem_h = "00";
                    String strTem_min = "00";
                    if (tem_h == 0) {
                        strTem_h = "00";
                    } else {
                        if (tem_h < 10) {
                            strTem_h = "0" + tem_h;
                        } else {
                            strTem_h = String.valueOf(tem_h);
                        }
                    }

                    if (tem_min == 0) {
                        strTem_min = "00";
                    } else {
                        if (tem_min < 10) {
                            strTem_min = "0" + tem_min;
                        } else {
                            strTem_min = String.valueOf(tem_min);
                        }
                    }

                    switch (type) {
                        case 0:
                            returnTime = strTem_h + ":" + strTem_min;
                            break;
                        case 1:
                            returnTime = getReturnTimeCase1(last_h, tem_h, last_min, tem_min);
                            break;
                        default:
                            returnTime = "";
                            break;
                    }
                } else {
                    // Only times before now get relative labels. A later day in the same month
                    // falls to the year/month/day form.
                    if (lastTime - time > 0) {
                        // Day-of-month difference is valid here because month and year match. With
                        // today the 10th, the 9th gives 1 and 昨天, the 6th gives 4 and a weekday
                        // name, and the 3rd gives 7 and the full date.
                        int distanceDay = Math.abs(last_d - tem_d);
                        if (distanceDay < 2) {
                            returnTime = isLastDay;
                        } else if (distanceDay < 6) {
                            returnTime = WEEK_STR[tem_w];
                        } else {
                            returnTime = tem_y + "/" + tem_m + "/" + tem_d;
                        }
                    } else {
                        returnTime = tem_y + "/" + tem_m + "/" + tem_d;
                    }
                }
            } else {
                // Across a month boundary, day-of-month values can't be subtracted, so the gap is
                // measured in milliseconds instead.
                if (lastTime - time > 0) {
                    int tem_h = tem_c.get(Calendar.HOUR_OF_DAY);
                    int tem_min = tem_c.get(Calendar.MINUTE);

                    int last_h = last_c.get(Calendar.HOUR_OF_DAY);
                    int last_min = last_c.get(Calendar.MINUTE);

                    // Both values drop their hours and minutes to reach the start of their day but
                    // keep seconds and milliseconds. With hours at most 23, the int products stay
                    // within int range.
                    long b = lastTime - last_h * 1000 * 60 * 60 - last_min * 1000
                            * 60;
                    long a = time - tem_h * 1000 * 60 * 60 - tem_min * 1000 * 60;
                    long delta_time_long = Math.abs(b - a);

                    // The division truncates. Last day of a month at 22:00 against the 2nd at
                    // 10:00 is two days and gives a weekday name; it gives 1 and 昨天 when the older
                    // value's leftover seconds exceed now's.
                    long delta_day = delta_time_long / 1000 / 3600 / 24;

                    if (delta_day < 2) {
                        returnTime = isLastDay;
                    } else if (delta_day < 6) {
                        returnTime = WEEK_STR[tem_w];
                    } else {
                        returnTime = tem_y + "/" + tem_m + "/" + tem_d;
                    }
                } else {
                    returnTime = tem_y + "/" + tem_m + "/" + tem_d;
                }
            }
        } else {
            // A different year always gets the full date, even if time was only yesterday.
            returnTime = tem_y + "/" + tem_m + "/" + tem_d;
        }
        return returnTime;
    }

    /**
     * Only called for the same day. If the hour difference is under 1 (0 or negative), the minute
     * difference is clamped to 0 when negative. For example, 10:20 against 10:05 gives 15.
     */
    private static String getReturnTimeCase1(int last_h, int tem_h, int last_min, int tem_min) {
        int dValue_hour = last_h - tem_h;
        int dValue_minute = last_min - tem_min;

        if (dValue_hour >= 1) {// 一个小时以上（包括一个小时）
            return dValue_hour + "小时前";
        } else {
            // 分钟
            dValue_minute = Math.max(dValue_minute, 0);
            return dValue_minute + "分钟前";
        }
    }

    /**
     * 去除EditText空格输入
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects only a source that is exactly one space, so a paste or suggestion with
                // spaces inside other text still goes through. Returning null keeps the input
                // unchanged.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }

    public static String getSdkLoginExtInfo() {
        // Builds a JSON string with the channel and recommender values. An exception is ignored,
        // so the result holds only what was put before it, at worst "{}".
        JSONObject jo = new JSONObject();
        try {
            jo.put("ChannelID", ChannelUtils.getTcyChannel());
            jo.put("RecommenderID", ChannelUtils.getTcyRecommender());
        } catch (Exception e) {

        }
        return jo.toString();
    }

    public static HashMap<String, Object> getSdkLoginExtInfoMap() {
        // Holds the same two entries as a map. On failure the map may be partly filled or empty.
        HashMap<String, Object> params = new HashMap<>();

        try {
            params.put("ChannelID", ChannelUtils.getTcyChannel());
            params.put("RecommenderID", ChannelUtils.getTcyRecommender());
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * @param smsCodeType
     * @return 默认 -1：
     * 0 : 正常找回密码
     * 1 ：绑定手机号失败
     * 2 ：绑定手机号
     * 3 ：手机号注册
     * 4 ：更换手机号，验证旧手机号；
     * 5 ：更换手机号，验证新手机号；
     * 6 ：更换手机号，成功；
     */
    public static int paserSmsType(int smsCodeType) {
        // Maps incoming SMS code values to the screen types listed above; any other code keeps -1.
        int type = -1;
        switch (smsCodeType) {
            case 7:
                type = 0;// 正常找回密码
                break;
            case 13:
                type = 2;// 绑定手机号
                break;
            case 3:
                type = 3;// 手机号注册
                break;
            case 15: // 更换手机号，验证新手机号
                type = 5;
                break;
            case 16: // 更换手机号，验证老手机号
                type = 4;
                break;
            case 18: // 更换手机号，成功
                type = 6;
                break;
            case 4: // 绑定手机号失败
                type = 1;
                break;
        }
        return type;
    }

    public static boolean isMobileNum(String mobiles) {
        // Accepts exactly 11 digits starting with 13 to 19. After 15, the third digit may be any
        // digit except 4.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 隐藏手机号
     */
    public static String hidePhoneNum(String phone) {
        String needPhone = "";
        // Returns "" for null, empty or non-matching input. A match is known to be 11 characters,
        // so the substrings stay in range.
        if (phone != null && !"".equals(phone) && isMobileNum(phone)) {
            if (isMobileNum(phone)) {
                // Keeps the first three and last four digits, so 13812345678 becomes 138****5678.
                needPhone = phone.substring(0, 3) + "****" + phone.substring(7);
            }
        }
        return needPhone;
    }


    public static String getShowPlayNum(int startNum) {
        // Uses 人 as the default suffix.
        return getShowPlayNum(startNum ,"人");
    }

    /**
     * The thresholds are exclusive. For example, 99999 gives 9.9万 and 99999999 gives 9999万.
     * 12345 gives 1.2万, and 123456789 gives 1.2亿. Decimals are truncated, not rounded. Negative
     * values stay in the first branch.
     */
    public static String getShowPlayNum(int startNum, String appendStr) {
        String playNumStr;
        if (startNum < 10000) {
            playNumStr = String.valueOf(startNum + appendStr);
        } else if (startNum < 100000) {
            // For example, 45678 gives numFirst 4 and numSecond 5678/1000 = 5, so the label is
            // 4.5万人.
            int numFirst = startNum / 10000;
            int numSecond = (startNum - numFirst * 10000) / 1000;
            playNumStr = String.valueOf(numFirst + "." + numSecond + "万" + appendStr);
        } else if (startNum < 100000000) {
            int num = startNum / 10000;
            playNumStr = String.valueOf(num + "万" + appendStr);
        } else {
            // For example, 250000000 gives 2 and 50000000/10000000 = 5, so the label is 2.5亿.
            int numFirst = startNum / 100000000;
            int numSecond = (startNum - numFirst * 100000000) / 10000000;
            playNumStr = String.valueOf(numFirst + "." + numSecond + "亿" + appendStr);
        }

        return playNumStr;
    }


    /**
     * Returns a new list with the same elements in random order. randomCommon yields each value
     * from 1 to size once, and each is shifted down by one to an index. An empty input gives an
     * empty list.
     */
    public static List<? extends Serializable> getRandomList(List<? extends Serializable> backupList) {
        List<Serializable> tempList = new ArrayList<Serializable>();
        int[] sortNum = randomCommon(1, backupList.size() + 1, backupList.size()); //随机重排
        for (int i : sortNum) {
            tempList.add(backupList.get(i - 1));
        }
        return tempList;
    }

    /**
     * Draws from min up to max - 1, with max itself excluded, and retries any value already taken
     * until n distinct values are filled, so late draws may take many tries. Unfilled slots hold
     * 0, which never collides because getRandomList passes min 1. Returns null when n exceeds max
     * - min + 1 or max < min.
     */
    private static int[] randomCommon(int min, int max, int n) {
        if (n > (max - min + 1) || max < min) {
            return null;
        }
        int[] result = new int[n];
        int count = 0;
        while (count < n) {
            int num = (int) (Math.random() * (max - min)) + min;
            boolean flag = true;
            for (int j = 0; j < n; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    public static String saveCrashInfo2File(final String errorString) {
        // The header comes first: app version name and code, then device model, SDK level and
        // release, then the error text.
        StringBuffer sb = new StringBuffer();
        sb.append("versionName: " + PackageUtilsInCommon.getVersionName() + "\n");
        sb.append("versionCode: " + PackageUtilsInCommon.getVersionCode() + "\n");
        sb.append("SystemVersion: " + android.os.Build.MODEL + "," + android.os.Build.VERSION.SDK_INT + "," + android.os.Build.VERSION.RELEASE + "\n");
        sb.append(errorString);
        String fileName = null;
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = formatter.format(new Date());
            // Adding the raw milliseconds after the date-time separates crashes that happen within
            // the same second.
            fileName = "crash-" + time + "-" + timestamp + ".log";
            // Without mounted external storage nothing is written, yet the file name is still
            // returned. null comes back only when an exception occurs.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Logs go in a logs subfolder of a folder named after the package, under the
                // external storage root.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + "logs";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                fos = new FileOutputStream(path + File.separator + fileName);
                fos.write(sb.toString().getBytes());
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether the write worked or not.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取用户对应的性别头像
     */
    public static Uri getDefaultHeadUri() {
        return Uri.parse("res:///" + getHeadDefault());
    }

    public static Uri getDefaultHeadUri(int gender) {
        return Uri.parse("res:///" + getHeadDefault(gender));
    }

    public static int getHeadDefault() {
        // Reads the gender of the current profile from ProfileManager on each call.
        int gender = ProfileManager.getInstance().getUserProfile().getGender();
        return getHeadDefault(gender);
    }

    /**
     * Gender 0 picks the male drawable, and every other value picks the female one. The lookup is
     * by name against the top context from CT108SDKManager.
     */
    public static int getHeadDefault(int gender) {
        //头像
        if (gender == 0) {
            return PackageUtilsInCommon.getIdByName(CT108SDKManager.getInstance().getTopContext(), "drawable", "icon_default_male");
        } else {
            return PackageUtilsInCommon.getIdByName(CT108SDKManager.getInstance().getTopContext(), "drawable", "icon_default_female");
        }
    }
}
