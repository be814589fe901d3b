/*
 * Groups small static helpers for the SDK: reading int and string values from the app manifest's
 * meta-data, parsing a float position from it, building and caching a device id, filling the
 * static PhoneModel fields, character checks, click debouncing and soft keyboard helpers. The
 * device id path runs from getDeviceParams through getMSADeviceParams, with SPUtil storage between
 * them so an id is computed once and then read back. The three click checks each keep their own
 * timestamp in a static field, so they debounce independently of one another.
 */
package com.solsavio.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solsavio.sdk.bean.PhoneModel;
import com.solsavio.sdk.common.GrSDK;
import com.solsavio.sdk.plugin.SolsavioMSAID;

import java.util.UUID;

public class Util {
    /**
     * Window in milliseconds shared by the three click checks; a call within 1500 ms of the last
     * accepted one counts as repeated.
     */
    private static final long mIntervalTime = 1500; //点击间隔时间
    /**
     * Time of the last accepted call for isDoubleClick, isFastClick and isFastDoubleClick
     * respectively; starting at zero makes the first call of each return false.
     */
    private static long mLastTime;
    private static long mFastClickTime;
    private static long mLastClickTime;

    /**
     * Returns 0 when the key is missing, the meta-data bundle is absent or the lookup throws, so a
     * stored 0 can't be told apart from a failure.
     */
    public static int getIntFromMateData(Context context, String key) {
        int result=0;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                result = bundle.getInt(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("getIntFromMateData:" + e.toString());
        }
        return result;
    }

    public static String getStringFromMateData(Context context, String key) {
        String result = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                // Appending to "" turns a missing key into the text "null" rather than an empty
                // string; getFloatPosition still falls back to 0,0 because that text has no '|'.
                result += bundle.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("getStringFromMateData:" + e.toString());
        }
        return result;
    }

    /**
     * Reads the position as "x|y" from the SOLSAVIO_FLOAT_POSITION meta-data. The x part is made
     * non-negative while y keeps its sign, so "-50|20" gives [50, 20] and "120|-30" gives [120,
     * -30].
     */
    public static int[] getFloatPosition(Context context) {
        int[] floatPositions = new int[2];
        String floatPosition = getStringFromMateData(context, "SOLSAVIO_FLOAT_POSITION");
        if (TextUtils.isEmpty(floatPosition) || !floatPosition.contains("|")) {
            floatPositions[0] = 0;
            floatPositions[1] = 0;
        } else {
            String[] str = floatPosition.split("\\|");
            // A value like "5|" splits into one part, so reading str[1] throws and the catch
            // resets both coordinates to 0; a part that is not a number does the same.
            try {
                floatPositions[0] = Math.abs(Integer.parseInt(str[0]));
                floatPositions[1] = Integer.parseInt(str[1]);
            } catch (Exception e) {
                floatPositions[0] = 0;
                floatPositions[1] = 0;
                e.printStackTrace();
            }
        }
        return floatPositions;
    }

    /**
     * Returns the id stored under SOLSAVIO_DEVICE_ID if there is one. Otherwise it derives an id,
     * appends "-null", stores it and returns it, so later calls return the same string even if the
     * device values change.
     */
    public static String getDeviceParams() {
        String res = "";
        String deviceId = SPUtil.getString("SOLSAVIO_DEVICE_ID");
        if (!TextUtils.isEmpty(deviceId)) {
            LogUtil.d("deviceId：" + deviceId);
            return deviceId;
        }
        try {
            res = Settings.System.getString(GrSDK.getInstance().getApplication().getContentResolver(), Settings.System.ANDROID_ID);
            // The system id is replaced when it is empty or contains the all-zero pattern or
            // "null"; the MSA id is tried next, then a random UUID.
            if (TextUtils.isEmpty(res) || res.contains("0000000000000000") || res.contains("null")) {
                String msaDeviceIds = getMSADeviceParams();
                // The MSA string must split on "_" into exactly three parts, and the first part is
                // the OAID. "abc_solsavio_x" gives "abc". "_solsavio_x" gives an empty OAID and falls
                // through to a UUID.
                if (!TextUtils.isEmpty(msaDeviceIds) && !msaDeviceIds.equals("null_solsavio_null") && msaDeviceIds.split("_").length == 3) {
                    String[] ids = msaDeviceIds.split("_");
                    String oaid = ids[0];
                    if (!TextUtils.isEmpty(oaid)) {
                        res = oaid;
                    } else {
                        res = UUID.randomUUID().toString();
                    }
                } else {
                    res = UUID.randomUUID().toString();
                }
            }
            // The suffix is added on every path, so a system id "a1b2" is saved as "a1b2-null".
            res += "-null";
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, res holds whatever was assigned before the exception, and the suffix is
            // still added before it is stored.
            res += "-null";
        }

        SPUtil.share("SOLSAVIO_DEVICE_ID", res);
        LogUtil.d("deviceId1：" + res);
        return res;
    }

    /**
     * A stored "null_solsavio_null" triggers a fresh query, whose result is not saved here. "",
     * "null" and "_solsavio_" all map back to "null_solsavio_null".
     */
    public static String getMSADeviceParams() {
        String data = SPUtil.getString("SOLSAVIO_OAID");
        String msa_data = "null_solsavio_null";
        if (data.equals("null_solsavio_null")) {
            data = SolsavioMSAID.getInstance().getAndroid_CN_OAID();
        }
        if (!data.equals("") && !data.equals("null") && !data.equals("_solsavio_")) {
            msa_data = data;
        }
        LogUtil.i("msa device id : " + msa_data);
        return msa_data;
    }

    /**
     * Below KitKat the dialog is left as it is; from KitKat on, its window gets the fullscreen
     * flag.
     */
    public static void applyDialogCompat(Dialog dialog) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 检测是否所有字符都是中文
     */
    public static boolean checkNameChese(String name) {
        // An empty name passes because the loop never runs.
        boolean res = true;
        char[] chars = name.toCharArray();
        for (int i = 0; i < name.length(); i++) {
            if (!isChinese(chars[i])) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Accepts the CJK ideograph blocks and also the punctuation and full-width form blocks, so
     * "中，文" counts as all Chinese.
     */
    public static boolean isChinese(char a) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(a);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Returns false and records the time when at least 1500 ms have passed since the last accepted
     * call; otherwise it returns true without updating. Calls at 1000, 2000 and 2600 ms give
     * false, true, false, because the window runs from the accepted call at 1000.
     */
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastTime;
        if (timeD >= mIntervalTime) {
            mLastTime = time;
            return false;
        }
        return true;
    }

    /**
     * 快速点击
     *
     * @return
     */
    public static boolean isFastClick() {
        // Same rule as isDoubleClick but with its own timestamp, so a click accepted there doesn't
        // block this check.
        long time = System.currentTimeMillis();
        long timeD = time - mFastClickTime;
        if (timeD >= mIntervalTime) {
            mFastClickTime = time;
            return false;
        }
        return true;
    }

    /**
     * Same rule again with a third timestamp; rejected calls are also written to the log.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (timeD >= mIntervalTime) {
            mLastClickTime = time;
            return false;
        }
        Log.e("GAO_RE", "isFastDoubleClick");
        return true;
    }

    /**
     * 返回内核版本
     *
     * @return
     */
    public static String getKernelVersion() {
        // Reads the os.version system property, which on Android holds the Linux kernel version
        // string.
        return System.getProperty("os.version");
    }

    /**
     * Hides the keyboard with HIDE_NOT_ALWAYS using the given view's window token, so the view
     * must be attached to a window.
     */
    public static void hideSoftInputForDialogFragment(View view, Activity activity) {

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Fills the static PhoneModel fields from PhoneUtil, Build and other helpers; the device_id
     * step may create and store a new id through getDeviceParams.
     */
    public static void setGrPhoneModel(Activity activity) {
        boolean isroot = PhoneUtil.isRoot();
        PhoneModel.processor_model = PhoneUtil.getCpuName(activity);
        PhoneModel.baseband = PhoneUtil.getBaseband_Ver();
        PhoneModel.cpu_max_frequency = PhoneUtil.getMaxCpuFreq();
        PhoneModel.cpu_count = PhoneUtil.getNumCpuCores() + "";
        PhoneModel.system = Build.VERSION.RELEASE;
        PhoneModel.device_model = Build.MODEL;
        PhoneModel.device_brand = Build.MANUFACTURER;
        PhoneModel.memory = PhoneUtil.getTotalMemory(activity) + "";
        PhoneModel.remain_memory = PhoneUtil.getAvailMemory(activity) + "";
        PhoneModel.disk_size = PhoneUtil.getTotalInternalMemorySize() + "";
        PhoneModel.remain_disk_size = PhoneUtil.getAvailableInternalMemorySize() + "";
        PhoneModel.isRoot = isroot;
        PhoneModel.network = NetWorkUtil.getNetworkStateName();
        PhoneModel.device_id = getDeviceParams();
        PhoneModel.screen_resolution = ScreenUtils.getScreenResolution(activity);
        PhoneModel.app_version = AppUtils.getSolsavioGameVersion(activity);
    }

    /**
     * Finds out by hiding: the keyboard is dismissed as a side effect, and the result is whatever
     * hideSoftInputFromWindow returns for the view's window.
     */
    public static boolean checkInputMethodVisible(Activity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
            return true;
        }
        return false;
    }
}
