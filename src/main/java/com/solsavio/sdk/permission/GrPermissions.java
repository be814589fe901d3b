/*
 * Collects permissions through a fluent builder and checks each one against the current process.
 * It then reports at once, or adds a headless PermissionFragment that asks the system. Both paths
 * end in deliver, which re-checks every requested permission, splits granted from denied, and
 * sends both lists through the static interceptor. When none is set, the default
 * PermissionInterceptor singleton is used. That interceptor field is shared by every request in
 * the process.
 */
package com.solsavio.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.solsavio.sdk.common.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：
 * GrPermissions.with(activity).requestCode(code).permission(...).request(callback)
 * 已有的权限直接算授予，缺少的通过一个无界面的 Fragment 向系统申请（6.0 及以上），
 * 结果经 PermissionInterceptor 交给回调：先 onDenied（有拒绝时），再 onGranted（有授予时）。
 */
public final class GrPermissions {
    /**
     * Process-wide override; while it is null, PermissionInterceptor.getInstance() is used, and
     * setting it affects every later delivery.
     */
    private static PermissionInterceptor interceptor;

    private final Activity activity;
    /**
     * Stays 0 unless requestCode() is called; the fragment compares it with the code the system
     * returns.
     */
    private int requestCode;
    /**
     * Kept in insertion order and without duplicates, because permission() skips entries already
     * listed.
     */
    private final List<String> permissions = new ArrayList<>();

    private GrPermissions(Activity activity) {
        this.activity = activity;
    }

    public static GrPermissions with(Activity activity) {
        return new GrPermissions(activity);
    }

    /**
     * SDK 需要申请的权限，加入 Constants.SOLSAVIO_PERMISSIONS
     */
    public static void addPermission(String permission) {
        // The check keeps each permission in the shared list only once.
        if (!Constants.SOLSAVIO_PERMISSIONS.contains(permission)) {
            Constants.SOLSAVIO_PERMISSIONS.add(permission);
        }
    }

    public static void setInterceptor(PermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
    }

    public GrPermissions requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public GrPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public GrPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> lacking = new ArrayList<>();
        for (String permission : permissions) {
            // Grants are checked against this process's own pid and uid.
            if (!isGranted(activity, permission)) {
                lacking.add(permission);
            }
        }
        // 都已授予，或 6.0 以下无法在运行时申请：直接给结果
        if (lacking.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below 6.0 the report is still split by current state, so anything not already
            // granted comes back as denied with never set to true.
            deliver(activity, requestCode, permissions, callback);
            return;
        }
        // The fragment asks only for the lacking permissions but keeps the full list, so the final
        // report covers everything that was requested.
        PermissionFragment fragment = new PermissionFragment();
        fragment.requestCode = requestCode;
        fragment.permissions = new ArrayList<>(permissions);
        fragment.lacking = lacking.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
        // state; its onCreate starts the system request once the transaction runs.
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 按当前授权状态把结果分成授予 / 拒绝两组交给拦截器
     */
    private static void deliver(Activity activity, int requestCode, List<String> permissions, OnPermissionCallback callback) {
        // An empty request list reaches the first branch with an empty granted list and all set to
        // true.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        PermissionInterceptor target = interceptor != null ? interceptor : PermissionInterceptor.getInstance();
        if (denied.isEmpty()) {
            // all is true only on this branch, where nothing was denied.
            target.grantedPermissions(requestCode, granted, true, callback);
            return;
        }
        // 申请过仍被拒绝且系统不再给出说明，即为永久拒绝；6.0 以下同样无法再申请
        boolean never = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // A single denied permission with no rationale to show is enough to mark the whole denied
        // group as never.
        for (String permission : denied) {
            if (!never && !activity.shouldShowRequestPermissionRationale(permission)) {
                never = true;
            }
        }
        // Denied permissions are reported first; granted ones follow, with all set to false, and
        // only when at least one was granted.
        target.deniedPermissions(requestCode, denied, never, callback);
        if (!granted.isEmpty()) {
            target.grantedPermissions(requestCode, granted, false, callback);
        }
    }

    /**
     * 无界面 Fragment：发起系统权限申请并接收结果，结束后移除自己
     */
    public static class PermissionFragment extends Fragment {
        static final String TAG = "GrPermissionFragment";
        /**
         * These four fields are set directly by request() before the fragment is added and are not
         * saved to a Bundle, so a fragment the system recreates has them at defaults.
         */
        private int requestCode;
        private List<String> permissions;
        private String[] lacking;
        private OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the same fields and callback across a configuration
            // change while the system dialog is open.
            setRetainInstance(true);
            if (callback == null) {
                // 进程被回收后由系统重建，已没有回调可交付
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only the permissions that were lacking are requested.
            requestPermissions(lacking, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for any other request code are ignored, and the fragment stays attached.
            if (requestCode != this.requestCode) {
                return;
            }
            // The Activity is taken first, because deliver needs it for the grant checks and the
            // rationale lookups.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // deliver re-reads the live grant state instead of using grantResults, and it reports
            // on the full requested list, not only on the permissions that were asked for.
            deliver(activity, requestCode, this.permissions, callback);
        }
    }
}
