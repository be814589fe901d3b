/*
 * Runs the SDK's splash-stage startup for a host activity and tells the host through a Callback
 * when it may continue. onCreate first checks the required config values and shows a blocking exit
 * dialog if any is missing. After 500 ms it either shows the privacy dialog fragment on first
 * launch or goes straight to init. init gathers permissions not yet granted, filters them by game
 * and channel rules, and requests them when the stored interval allows. The permission result, and
 * every path with nothing to request, ends in onSplashFinishCallback, which may first fetch an
 * OAID; state lives in static fields here and in ZgSdk.
 */
package com.talsaren.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.talsaren.sdk.fragment.PrivacyViewDailogFragment;
import com.talsaren.sdk.listener.CallBackListener;
import com.talsaren.sdk.listener.FcmListener;
import com.talsaren.sdk.oaid.ImeiOaidProviderHelper;

import java.util.ArrayList;
import java.util.List;

public final class ZgSplashActivity {

    /**
     * Set in onCreate and read when startup ends. A later onCreate replaces it, so only the most
     * recent host is notified.
     */
    private static Callback splashCallback;
    /**
     * Static list shared by init and onRequestPermissionsResult that persists across calls.
     * Entries leave it only when a permission result names them or when the filters in init drop
     * them.
     */
    private static final List<String> permissionList = new ArrayList<>();

    /**
     * The host must forward its onRequestPermissionsResult to this class, because startup only
     * finishes there after a permission request. Returns at once, without storing the callback,
     * when checkSdkParams fails.
     */
    public static void onCreate(Activity activity, Context context, Callback splashCb) {
        if (!checkSdkParams(activity)) {
            return;
        }
        splashCallback = splashCb;
        ZgSdk.fragmentManager = activity.getFragmentManager();
        ZgSdk.initScale(activity);
        ZgSdk.initOri(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // new Handler() binds to the calling thread's looper, so onCreate must be called on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value defaults to true when the key is absent, so a fresh install shows the
                // privacy dialog if ZgSdk.isPrivacy is set. The flag is only read here, never
                // written.
                ZgSdk.isFrist = ZgSdk.sharedPreferences.getBoolean("isFrist", true);
                if (activity == null || (activity != null && activity.isFinishing())) {
                    return;
                }
                if (ZgSdk.isFrist && ZgSdk.isPrivacy) {
                    final PrivacyViewDailogFragment dailogFragment = new PrivacyViewDailogFragment();
                    // The fragment is configured and added only when ZgSdk.checkFragmentsFromTag
                    // returns true for this tag. When it returns false, this run ends without
                    // calling init.
                    if (ZgSdk.checkFragmentsFromTag("zgsdk_privacy_fragment")) {
                        dailogFragment.setCallback(new FcmListener() {
                            @Override
                            public void callback(int statusCode) {
                                // Status 1 continues to init. Any other status shows a
                                // non-cancelable dialog whose positive button kills the process.
                                if (1 == statusCode) {
                                    init(activity, context);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle("\u6e29\u99a8\u63d0\u793a");
                                    builder.setMessage("\u4e0d\u6388\u6743\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u548c\u300a\u9690\u79c1\u653f\u7b56\u300b\u5c06\u65e0\u6cd5\u8fdb\u884c\u6e38\u620f\uff01\u662f\u5426\u786e\u8ba4\u53d6\u6d88\u6388\u6743\u5e76\u9000\u51fa\u6e38\u620f\uff1f");
                                    builder.setPositiveButton("\u9000\u51fa\u6e38\u620f", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    });
                                    builder.setNegativeButton("\u6211\u518d\u770b\u770b", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                }
                            }
                        });
                        // Arguments are set only for a non-null, non-empty list string; otherwise
                        // the fragment gets none.
                        if (ZgSdk.showPrivacyList != null && !"".equals(ZgSdk.showPrivacyList)) {
                            Bundle arguments = new Bundle();
                            arguments.putString("showList", ZgSdk.showPrivacyList);
                            dailogFragment.setArguments(arguments);
                        }
                        // commitAllowingStateLoss lets the add go through even if the activity
                        // saved its state during the 500 ms delay.
                        ZgSdk.fragmentManager.beginTransaction().add(dailogFragment, "zgsdk_privacy_fragment").commitAllowingStateLoss();
                    }
                } else {
                    init(activity, context);
                }
            }
        }, 500);
    }

    /**
     * Handles only request code 235, the code init uses. For READ_PHONE_STATE, a denial or a true
     * rationale flag clears ZgSdk.sdkPhonePermission. Every returned permission is removed from
     * the shared list, and startup finishes whatever the outcome.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 235) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ZgSdk.sdkPhonePermission = false;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                            ZgSdk.sdkPhonePermission = false;
                        }
                    }
                }
                // Removing answered entries keeps the static list from carrying them into a later
                // init.
                permissionList.remove(permissions[i]);
            }
            onSplashFinishCallback(activity);
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so startup finishes at once.
     */
    private static void init(Activity activity, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // READ_PHONE_STATE is collected only on API 23 through 28.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            // Manifest metadata can list extra permissions separated by @; for example, "a@b"
            // yields a and b. Each one is added once, and only if not yet granted.
            String requestPermissionStr = ZgSdk.getApplicationMataData(context).getString("requestPermissions", "");
            if (!TextUtils.isEmpty(requestPermissionStr)) {
                String[] split = requestPermissionStr.split("@");
                if (split.length > 0) {
                    for (String s : split) {
                        if (!permissionList.contains(s)) {
                            if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                                permissionList.add(s);
                            }
                        }
                    }
                }
            }
            // Permissions from ZgSdk.addPermissionList follow the same rules, and the contains
            // checks keep the list free of duplicates.
            if (ZgSdk.addPermissionList.length > 0) {
                for (String s : ZgSdk.addPermissionList) {
                    if (!permissionList.contains(s)) {
                        if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(s);
                        }
                    }
                }
            }

            if (permissionList.size() > 0) {
                Log.i("zgsdk", "permissionList1:" + permissionList.toString());
                if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                    // Games with topGameId 3 or higher never request READ_PHONE_STATE.
                    if (ZgSdk.topGameId >= 3) {
                        permissionList.remove(Manifest.permission.READ_PHONE_STATE);
                    }
                }

                String channelName = ZgSdk.channelName;
                // Three channel ids and one channel name also drop READ_PHONE_STATE.
                if ((ZgSdk.channelId == 18 || ZgSdk.channelId == 75 || ZgSdk.channelId == 9 || "huawei".equals(channelName))
                        && permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
                    permissionList.remove(Manifest.permission.READ_PHONE_STATE);
                }

                // For three channel names, storage read and write are dropped together, but only
                // when write is in the list.
                if (("xiaomi".equals(channelName) || "bytedance".equals(channelName) || "vivo".equals(channelName))
                        && permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionList.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionList.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                Log.i("zgsdk", "permissionList2:" + permissionList.toString());

                // The array can be empty here because the filters above may have removed every
                // entry.
                String[] requestPermissionArray = permissionList.toArray(new String[]{});
                long newTime = System.currentTimeMillis();
                // An absent timestamp defaults to 0, so the first request passes the time check.
                long oldTime = ZgSdk.sharedPreferences.getLong("request_permission_time", 0);
                // With an interval of 24, the limit is 24 * 3,600,000 = 86,400,000 ms. The default
                // of 0 allows a request on every launch. When isRequestPermission is false, the
                // request is skipped entirely.
                int requestPermissionIntervalHour = ZgSdk.getApplicationMataData(context).getInt("requestPermissionIntervalHour", 0);
                boolean isRequestPermission = ZgSdk.getApplicationMataData(context).getBoolean("isRequestPermission", true);
                // Ask again only once the configured interval (in hours) has passed since the last request
                if (newTime - oldTime > (requestPermissionIntervalHour * 60L * 60 * 1000)
                        && isRequestPermission) {
                    if (requestPermissionArray.length > 0) {
                        // The time is stored right after asking, so the interval is measured from
                        // the last request whatever the user answered.
                        activity.requestPermissions(requestPermissionArray, 235);
                        ZgSdk.sharedPreferences.edit().putLong("request_permission_time", newTime).apply();
                    } else {
                        onSplashFinishCallback(activity);
                    }
                } else {
                    onSplashFinishCallback(activity);
                }
            } else {
                onSplashFinishCallback(activity);
            }
        } else {
            onSplashFinishCallback(activity);
        }
    }

    /**
     * Checks ZgSdk.sharedPreferences, topGameId, gameId, channelId and channelName, in that order.
     * The first missing value shows its exit dialog, and the values after it are not checked.
     */
    private static boolean checkSdkParams(Activity activity) {
        if (ZgSdk.sharedPreferences == null) {
            String tips = "\u5bf9\u7167\u5bf9\u63a5\u6587\u6863\uff0c \u8bf7\u6b63\u786e\u8bbe\u7f6eapplication\u8282\u70b9!";
            showAlertDialog(activity, tips);
            return false;
        }

        if (ZgSdk.topGameId == 0) {
            String tips = "\u5bf9\u7167\u5bf9\u63a5\u6587\u6863\uff0c \u8bf7\u5728AndroidManifest\u4e2d\u8bbe\u7f6e<meta-data android:name=\"topGameId\" android:value=\"\u8bf7\u586b\u5199\u53d1\u884c\u65b9\u63d0\u4f9b\u7684topGameId\"";
            showAlertDialog(activity, tips);
            return false;
        }

        if (ZgSdk.gameId == 0) {
            String tips = "\u5bf9\u7167\u5bf9\u63a5\u6587\u6863\uff0c \u8bf7\u5728AndroidManifest\u4e2d\u8bbe\u7f6e<meta-data android:name=\"gameId\" android:value=\"\u8bf7\u586b\u5199\u53d1\u884c\u65b9\u63d0\u4f9b\u7684gameId\"";
            showAlertDialog(activity, tips);
            return false;
        }

        if (ZgSdk.channelId == 0) {
            String tips = "\u5bf9\u7167\u5bf9\u63a5\u6587\u6863\uff0c \u8bf7\u5728AndroidManifest\u4e2d\u8bbe\u7f6e<meta-data android:name=\"channelId\" android:value=\"\u8bf7\u586b\u5199\u53d1\u884c\u65b9\u63d0\u4f9b\u7684channelId\"";
            showAlertDialog(activity, tips);
            return false;
        }

        if (TextUtils.isEmpty(ZgSdk.channelName)) {
            String tips = "\u5bf9\u7167\u5bf9\u63a5\u6587\u6863\uff0c \u8bf7\u5728AndroidManifest\u4e2d\u8bbe\u7f6e<meta-data android:name=\"channelName\" android:value=\"\u8bf7\u586b\u5199\u53d1\u884c\u65b9\u63d0\u4f9b\u7684channelName\"";
            showAlertDialog(activity, tips);
            return false;
        }

        return true;
    }

    /**
     * Back or an outside touch cannot dismiss the dialog. Its only button ends the process with
     * System.exit(0).
     */
    public static void showAlertDialog(Activity activity, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u6e29\u99a8\u63d0\u793a");
        builder.setMessage(content);
        builder.setPositiveButton("\u9000\u51fa\u6e38\u620f", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * On API 29 and above, an OAID cached under my_oaid_data is reused. If none is cached,
     * ImeiOaidProviderHelper fetches one, and onFinish runs on the UI thread whether the fetch
     * succeeds or fails. Lower API levels finish at once.
     */
    private static void onSplashFinishCallback(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            ZgSdk.oaid = ZgSdk.sharedPreferences.getString("my_oaid_data", "");
            if (TextUtils.isEmpty(ZgSdk.oaid)) {
                ImeiOaidProviderHelper.getOaid(activity, new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splashCallback.onFinish();
                            }
                        });
                    }

                    @Override
                    public void onFaild(String error, String desc) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splashCallback.onFinish();
                            }
                        });
                    }
                });
                // Returning here makes onFinish wait for the fetch callback instead of also
                // running immediately.
                return;
            }
            splashCallback.onFinish();
        } else {
            splashCallback.onFinish();
        }
    }

    /**
     * Implemented by the host to continue once the splash work is done; onFinish is called at the
     * end of each completed startup path.
     */
    public interface Callback {
        void onFinish();
    }
}
