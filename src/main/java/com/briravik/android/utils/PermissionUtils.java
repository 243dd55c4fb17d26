/*
 * Requests runtime permissions by starting PermissionsActivity for only the permissions still
 * missing. Before the launch, it registers a one-shot callback with ActivityUtils under a fresh
 * UUID that is also passed to the activity. When that callback runs, it checks the caller's full
 * permission list again and reports exactly one outcome to the listener. The outcome is all
 * granted, permanently denied, or merely not granted. sPendingCallbacks holds each callback
 * strongly from registration until it runs. The other helpers map permission names to their labels
 * and open the app's system settings page.
 */
package com.briravik.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briravik.android.activity.OnPermissionsResultListener;
import com.briravik.android.activity.PermissionsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 权限请求工具类。
 * 若需添加动态权限请求，以该类为入口进行调用。
 */
public class PermissionUtils {

    /**
     * Callbacks are distinct objects with identity equality, so each request gets its own entry.
     * An entry leaves the set only when its run() executes.
     */
    private static final Set<Runnable> sPendingCallbacks = new HashSet<>();

    /**
     * 全局权限请求方法。
     * 检查设备是否已经拥有了指定权限，若没有则启动一个透明activity向系统请求权限。
     * 此时通过该方法传入的Callback将会传回权限申请结果。
     *
     * @param activity    权限获取的上下文，部分情况下，activity处于finish状态时无法启动一个新的activity（如在Dialog的按钮回调中获取权限）
     * @param permissions 需要申请的权限列表
     * @param listener    权限申请的结果回调
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull final String[] permissions,
                                          @NonNull OnPermissionsResultListener listener) {
        // Only the missing permissions go to the activity. The callback keeps the full original
        // array, so it can report on every requested permission.
        String[] notGrantedPermissions = getNotGrantedPermissions(activity, permissions);

        // When nothing is missing, which includes an empty permissions array, the listener is
        // called at once on the caller's thread. In that case no activity starts and no callback
        // is registered.
        if (notGrantedPermissions.length == 0) {
            listener.onAllPermissionsGranted();
            return;
        }
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The same UUID string is put in the intent and used below as the registration key, which
        // ties this request's callback to this launch.
        String uuid = UUID.randomUUID().toString();

        intent.putExtra("com.briravik.android.EXTRA_UUID", uuid);
        intent.putExtra("com.briravik.android.permissions.EXTRA_PERMISSIONS", notGrantedPermissions);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 在全局添加一次性Activity结束回调用于获取权限结果
        // ActivityUtils holds the callback weakly, so it is kept here until it has run.
        Runnable callback = new ActivityFinishedCallback(activity, permissions, listener);
        sPendingCallbacks.add(callback);
        // The callback is registered before startActivity, so it is in place before the launched
        // activity can finish.
        ActivityUtils.addActivityFinishedCallback(uuid, callback);
        // 启动透明Activity用于请求权限。
        activity.startActivity(intent);
    }

    /**
     * 获取尚未通过的权限列表
     *
     * @param activity    该参数用于检测是否已经拥有权限，若与requestPermissions方法获取权限时传入的activity在不同活动，则结果可能存在差异
     * @param permissions 需要检测的权限列表
     * @return 未通过的权限列表
     */
    @NonNull
    public static String[] getNotGrantedPermissions(@NonNull Activity activity,
                                                    @NonNull String... permissions) {
        // Keeps the input order and any duplicates. For example, a granted CAMERA and a missing
        // LOCATION in that order give [LOCATION]. A null array gives an empty array.
        List<String> notGrantedPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    notGrantedPermissions.add(permission);
                }
            }
        }
        return notGrantedPermissions.toArray(new String[0]);
    }

    /**
     * 获取已经被拒绝且不应当再弹出的权限列表
     *
     * @param activity    该参数用于检测是否已经拥有权限，若与requestPermissions方法获取权限时传入的activity在不同活动，则结果可能存在差异
     * @param permissions 需要检测的权限列表
     * @return 被拒绝且不再弹出的权限列表
     */
    @NonNull
    public static String[] getDeniedPermissions(@NonNull Activity activity,
                                                @NonNull String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // A permission is listed only when it is not granted and the platform says no
                // rationale should be shown. Before a permission has ever been requested, the
                // rationale check is also false, so such a permission is listed too.
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission)) {
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions.toArray(new String[0]);
    }

    /**
     * 获取权限对应的名字
     *
     * @param activity   实例
     * @param permission 权限
     * @return 权限的名字
     */
    @NonNull
    public static String getPermissionName(@NonNull Activity activity, @NonNull String permission) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            // An unknown permission name throws NameNotFoundException and the raw string is
            // returned. A known permission without a label falls back to its name inside
            // loadLabel.
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            return permissionInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }

    /**
     * 批量转换名字
     *
     * @param activity    实例
     * @param permissions 权限集合
     * @return 转换后的名字
     */
    @NonNull
    public static List<String> getPermissionNames(@NonNull Activity activity, @NonNull String... permissions) {
        // The result has the same length and order as the input, one label per permission.
        List<String> permissionNames = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            permissionNames.add(getPermissionName(activity, permission));
        }
        return permissionNames;
    }

    /**
     * 打开应用详情页
     *
     * @param activity Activity
     */
    public static void openApplicationPermissionsSettings(@NonNull Activity activity) {
        Intent launchIntent = new Intent();
        // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS. The
        // "package:" URI selects this app's details page.
        launchIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        launchIntent.setData(uri);
        activity.startActivity(launchIntent);
    }

    /**
     * Holds the activity weakly, so a pending callback does not keep the caller's activity alive;
     * the listener is kept until the callback has run. If the activity has been collected, nothing
     * is reported. The full original
     * list is checked, so permissions that were already granted pass.
     */
    private static class ActivityFinishedCallback implements Runnable {

        private final OnPermissionsResultListener mListener;

        private WeakReference<Activity> mActivityWeakReference;

        private String[] mPermissions;

        public ActivityFinishedCallback(@NonNull Activity activity, @NonNull final String[] permissions,
                                        @NonNull OnPermissionsResultListener listener) {
            this.mListener = listener;
            this.mActivityWeakReference = new WeakReference<>(activity);
            this.mPermissions = permissions;
        }

        @Override
        public void run() {
            // The callback removes itself first, so it is released even when the activity has been
            // collected and nothing is reported.
            sPendingCallbacks.remove(this);
            OnPermissionsResultListener listener = this.mListener;
            Activity activity = this.mActivityWeakReference.get();
            if (listener != null && activity != null) {
                // A permanently denied permission takes priority. With A granted, B denied with
                // "don't ask again" and C simply declined, only onPermissionsDenied([B]) fires.
                // Without B, the result would be onPermissionsNotGranted([C]).
                String[] newDeniedPermissions = getDeniedPermissions(activity, this.mPermissions);

                if (newDeniedPermissions.length > 0) {
                    listener.onPermissionsDenied(newDeniedPermissions);
                    return;
                }

                String[] notGrantedPermissions = getNotGrantedPermissions(activity, this.mPermissions);

                if (notGrantedPermissions.length > 0) {
                    listener.onPermissionsNotGranted(notGrantedPermissions);
                } else {
                    listener.onAllPermissionsGranted();
                }
            }
        }
    }
}
