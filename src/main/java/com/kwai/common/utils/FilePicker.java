package com.kwai.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.kwai.common.KwaiGameConstant;

/**
 * Picks an image for a web page's file input: asks for the storage permission when missing, opens
 * the gallery, and hands the picked image (or null when cancelled or refused) to the page's
 * callback. One pick at a time.
 */
public class FilePicker {
    private static final int REQUEST_CODE_PICK = KwaiGameConstant.getUniqueRequestCodeId();
    private static final FilePicker sInstance = new FilePicker();

    private Activity mActivity;
    private ValueCallback<Uri> mCallback;
    private ValueCallback<Uri[]> mCallbackV5;

    public static FilePicker ins() {
        return sInstance;
    }

    /** For the old WebView file chooser, which takes a single uri. */
    public void showImagePicker(Activity activity, ValueCallback<Uri> callback) {
        deliver(null);
        mCallback = callback;
        start(activity);
    }

    /** For WebChromeClient.onShowFileChooser, which takes an array of uris. */
    public void showImagePickerV5(Activity activity, ValueCallback<Uri[]> callback) {
        deliver(null);
        mCallbackV5 = callback;
        start(activity);
    }

    private void start(Activity activity) {
        mActivity = activity;
        if (PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openGallery();
        } else {
            PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_PICK);
        } catch (Exception e) {
            deliver(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK) {
            deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()
                || (mCallback == null && mCallbackV5 == null)) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mActivity != null) {
            openGallery();
        } else {
            deliver(null);
        }
    }

    /** Answers the waiting callback once; a web page's file input waits until it is answered. */
    private void deliver(Uri uri) {
        if (mCallback != null) {
            mCallback.onReceiveValue(uri);
        }
        if (mCallbackV5 != null) {
            mCallbackV5.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        mCallback = null;
        mCallbackV5 = null;
        mActivity = null;
    }
}
