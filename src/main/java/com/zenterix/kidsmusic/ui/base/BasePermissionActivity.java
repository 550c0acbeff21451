/*
 * Permission gate for activities. onCreate calls onCheckPermission, which collects the permissions
 * from getRequestPermissions that are not yet granted. If none are missing,
 * onPermissionsResultGranted runs synchronously; otherwise the system dialog is shown and
 * onRequestPermissionsResult later calls exactly one of the granted or denied callbacks.
 */
package com.zenterix.kidsmusic.ui.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面创建时检查 getRequestPermissions() 中的权限，缺少的向用户申请
 */
public abstract class BasePermissionActivity extends BaseActivity {

    private static final int REQUEST_PERMISSIONS = 1;

    public abstract String[] getRequestPermissions();

    public abstract void onPermissionsResultGranted();

    public abstract void onPermissionsResultDenied();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCheckPermission();
    }

    /**
     * 权限都已获得时立即回调 onPermissionsResultGranted，否则申请缺少的权限
     */
    public void onCheckPermission() {
        List<String> missing = new ArrayList<>();
        // An empty array leaves missing empty, so onPermissionsResultGranted fires immediately
        // during onCreate.
        for (String permission : getRequestPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsResultGranted();
        } else {
            // Requests only the missing permissions, so grantResults later covers just those.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 申请被打断时结果为空，按拒绝处理
        boolean granted = grantResults.length > 0;
        // Any single denial turns the result false. For example, [GRANTED, DENIED] starts true,
        // stays true after the first entry, and becomes false after the second.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsResultGranted();
        } else {
            onPermissionsResultDenied();
        }
    }
}
