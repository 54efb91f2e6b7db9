/*
 * Lets a web page pick a gallery image and upload it. executeIFrameJS stores the request URL and
 * starts the picker. If write-storage permission is missing on Android M or later, it asks for
 * that permission first, and mPickPending carries the request over to onRequestPermissionsResult.
 * onActivityResult resolves the chosen image to a file and tells the page the upload has begun.
 * uploadFile then compresses and uploads the file on a background thread. Start, success and error
 * are each reported to the callback named in the stored URL.
 */
package com.kwai.common.internal.web.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.FileUploadManager;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.ImageUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.ResUtil;
import com.kwai.common.utils.ThreadUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UploadBridge extends BaseJSBridge {
    private static final String TAG = "UploadBridge";

    /**
     * Taken from a shared generator so that onActivityResult can tell the picker's result apart
     * from other activity results.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO =
            KwaiGameConstant.getUniqueRequestCodeId();

    /**
     * Holds the latest upload request URL, whose callback and scale parameters are read when the
     * picked image returns. A newer request replaces the callback of an older one that is still
     * pending.
     */
    private Uri mUri;

    /**
     * Set only while a permission request started by executeIFrameJS is outstanding. A grant for
     * the same request code that this bridge did not ask for therefore does not open the picker.
     */
    private boolean mPickPending;

    /**
     * Compression and upload run on ThreadUtil's executor, off the calling thread. quality is a
     * percentage, for example 80.
     */
    private void uploadFile(final File file, final int quality,
                            final OkHttpManager.UploadListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final File tempFile = ImageUtil.compressBitmap(file, quality);
                FileUploadManager.upload(tempFile, new OkHttpManager.UploadListener() {
                    @Override
                    public void onComplete(final String code, final String body) {
                        if (listener != null) {
                            listener.onComplete(code, body);
                        }
                        // The temporary file is deleted only when its path differs from the
                        // source, so the picked image itself is left in place.
                        if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void onError(int result, String errorMsg) {
                        if (listener != null) {
                            listener.onError(result, errorMsg);
                        }
                        if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void onResponseProgress(long bytesWritten, long contentLength,
                                                   boolean done) {
                        if (listener != null) {
                            listener.onResponseProgress(bytesWritten, contentLength, done);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void executeIFrameJS(BaseWebView baseWebView, String url) {
        mUri = Uri.parse(url);
        // Nothing happens unless the web view sits in an Activity, because both the picker and the
        // permission request need one.
        if (baseWebView.getContext() instanceof Activity) {
            final Activity activity = (Activity) baseWebView.getContext();
            if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Below Android M, runtime permission requests do not exist. With the permission
                // missing, the call ends without a picker or a callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mPickPending = true;
                    PermissionUtil.requestPermissions(activity, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
                }
            } else {
                pickImage(activity);
            }
        }
    }

    @Override
    public String getBridgeCommand() {
        return "upload";
    }

    @Override
    public void onActivityResult(WebView webView, Context context, int requestCode, int resultCode,
                                 Intent data) {
        // Only a successful result for this bridge's request code is handled, and only after an
        // upload request has set mUri.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO
                && data.getData() != null && mUri != null) {
            // The web view is held weakly, so a long upload does not keep it reachable; every
            // later callback goes through this reference.
            final WeakReference<WebView> webViewWeakReference = new WeakReference<WebView>(webView);
            Uri uri = data.getData();
            try {
                File photoFile = new File(AllInSdkUtil.parseFilePath(context, uri));
                JSONObject begin = new JSONObject();
                try {
                    // result 2 tells the page that the upload has started, before compression
                    // begins.
                    begin.put("result", 2);
                    evaluateJavascript(webViewWeakReference, mUri.getQueryParameter("callback"), begin, null);
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
                String quality = mUri.getQueryParameter("scale");
                // scale is a fraction turned into a percentage and truncated: scale=0.75 gives 75
                // and scale=0.333 gives 33. Without scale, the quality is 80. A non-numeric scale
                // throws and is caught by the outer catch, so no upload starts.
                int scale = !TextUtils.isEmpty(quality) ? (int) (Float.valueOf(quality) * 100) : 80;
                uploadFile(photoFile, scale, new OkHttpManager.UploadListener() {
                    @Override
                    public void onComplete(final String code, final String body) {
                        try {
                            JSONObject result = new JSONObject();
                            // result 1 marks success, and fileUrl is the two strings the uploader
                            // reports, concatenated in that order.
                            result.put("result", 1);
                            result.put("fileUrl", code + body);
                            evaluateJavascript(webViewWeakReference, mUri.getQueryParameter("callback"), result, null);
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int result, String errorMsg) {
                        try {
                            JSONObject object = new JSONObject();
                            // On failure, the uploader's own result code and message are passed to
                            // the page.
                            object.put("result", result);
                            object.put("error_msg", errorMsg);
                            evaluateJavascript(webViewWeakReference, mUri.getQueryParameter("callback"), object, null);
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }

                    // Upload progress is not forwarded to the page.
                    @Override
                    public void onResponseProgress(long bytesWritten, long contentLength,
                                                   boolean done) {

                    }
                });
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(WebView webView, final Activity activity,
                                           int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(webView, activity, requestCode, permissions, grantResults);
        // For the storage request code, a denial or an empty result clears the pending flag and
        // shows a toast. A grant opens the picker only if this bridge made the request.
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()
                && (grantResults == null || grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            mPickPending = false;
            Toast.makeText(activity, activity.getResources().getString(ResUtil.getString(activity, "allin_no_storage_permission")),
                    Toast.LENGTH_SHORT).show();
        } else if (mPickPending
                && requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            mPickPending = false;
            pickImage(activity);
        }
    }

    /**
     * The picker is static and uses no bridge state. Its result comes back through
     * onActivityResult under REQUEST_CODE_SELECT_PHOTO.
     */
    private static void pickImage(Activity activity) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        activity.startActivityForResult(i, REQUEST_CODE_SELECT_PHOTO);
    }
}
