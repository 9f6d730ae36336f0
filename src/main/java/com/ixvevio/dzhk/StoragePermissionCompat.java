/*
 * Returns PERMISSION_GRANTED on Android 10 (API 29) and later without asking the system; below
 * that it returns the real WRITE_EXTERNAL_STORAGE check result.
 */
package com.ixvevio.dzhk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * 写存储权限：安卓10起保存到相册不再需要 WRITE_EXTERNAL_STORAGE，视为已授权
 */
public class StoragePermissionCompat {
	public static int checkLegacyWritePermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return PackageManager.PERMISSION_GRANTED;
		}
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
