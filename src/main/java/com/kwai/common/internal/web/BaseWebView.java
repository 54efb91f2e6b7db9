/*
 * A reusable FrameLayout base that hosts a WebView: the constructor reads a game view id and start
 * URL from intent extras, builds or inflates the layout, lets the subclass read its extras and
 * find its views, configures the WebView, then loads the start URL. Before every load it syncs
 * cookies and registers the JS bridge for that URL. Instances with a non-zero id are kept in a
 * static map, and a static live-instance count decides when cookies are cleared and when the
 * WebView is really destroyed. The host must forward activity results, permission results, back
 * presses and onDestroy.
 */
package com.kwai.common.internal.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.FilePicker;
import com.kwai.common.utils.ResUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseWebView extends FrameLayout {

    /**
     * Intent extra keys read in init and by subclasses in processIntent; a missing id extra reads
     * as 0, which leaves the view unregistered.
     */
    public static final String EXTRA_URL = "webview_url";
    public static final String EXTRA_GAME_WEBVIEW_ID = "game_webview_id";
    public static final String EXTRA_HIDE_PROGRESS = "hide_progress";
    public static final String EXTRA_HIDE_TITLE = "hide_title";
    public static final int REQUEST_CODE_PAY = 100010;
    private static final String TAG = "BaseWebView";

    private static final int FILECHOOSER_RESULTCODE = 100201;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 17;
    private static final int FILECHOOSER_CAMERA_CAPTURE = 100202;
    /**
     * Number of instances constructed and not yet destroyed, across every subclass. init
     * increments it and each onDestroy decrements it once. It gates cookie clearing in syncCookies
     * and onDestroy and the final WebView.destroy call.
     */
    private static int sWebviewCount = 0;
    protected String originUrl = "";
    protected View view;
    /**
     * When false, onProgressChanged hides the progress bar instead of showing it.
     * KwaiWebViewClient sets it back to true for every navigation it does not consume.
     */
    protected boolean canShowLoadingView = true;
    protected WebViewJsBridgeProxyManager webViewJsBridgeProxyManager;
    protected int gameWebViewId;
    /**
     * Set inside the posted onDestroy runnable so that a repeated onDestroy does not decrement
     * sWebviewCount a second time.
     */
    private boolean hasDestroy;
    private Context mContext;
    /**
     * True when no layout resource with getLayoutName exists, so init builds an empty LinearLayout
     * in code and the subclass must create its own views.
     */
    private boolean mIsDynamicBuildLayout;
    // 系统activity的横竖屏状态
    protected int activityOrientation;
    protected Intent intent;

    /**
     * Static registry from game view id to instance. Entries stay until onDestroy removes them,
     * and a later view with the same id replaces the earlier entry.
     */
    private static Map<Integer, BaseWebView> webViewMap = new HashMap<>();
    
    /**
     * A fresh Intent has no extras, so the id stays 0 and originUrl stays empty: nothing is
     * registered or loaded until loadUrl(String) is called.
     */
    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        this.init(new Intent());
    }
    
    public BaseWebView(Context context, Intent intent) {
        super(context);
        mContext = context;
        this.init(intent);
    }
    
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.init(intent);
    }
    
    public BaseWebView(Context context, AttributeSet attrs, Intent intent) {
        super(context, attrs);
        mContext = context;
        // The intent field is assigned before init so subclass hooks called from init can read it.
        this.intent = intent;
        this.init(intent);
    }
    
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.intent = intent;
        this.init(intent);
    }

    /**
     * Returns null for any id not currently registered, including 0, which is never stored.
     */
    public static BaseWebView getBaseWebView(int gameWebViewId) {
        return webViewMap.get(gameWebViewId);
    }

    /**
     * Order matters: layout, then processIntent, then initView, then initWebView, then loading.
     * initWebView and syncCookies call getWebView, so the subclass's initView must already have
     * found or created the WebView.
     */
    private void init(Intent intent) {
        // 纯代码布局方式
        mIsDynamicBuildLayout = ResUtil.getLayout(mContext, getLayoutName()) == 0;
        // Counted before anything can fail, so this instance already counts as live when
        // syncCookies checks for at most one live view.
        sWebviewCount++;
        if(intent != null && intent.getExtras() != null){
            Bundle extras = intent.getExtras();
            if(extras != null){
                gameWebViewId = extras.getInt(BaseWebView.EXTRA_GAME_WEBVIEW_ID, 0);
                originUrl = extras.getString(EXTRA_URL);
                if(gameWebViewId != 0){
                    // Only non-zero ids are registered.
                    webViewMap.put(gameWebViewId, this);
                }
            }
        }
        // Created before the layout and initWebView because syncCookies and KwaiWebViewClient both
        // use it.
        webViewJsBridgeProxyManager = new WebViewJsBridgeProxyManager();
        // 纯代码布局方式
        if (mIsDynamicBuildLayout) {
            view = new LinearLayout(mContext);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // inflate with a non-null root attaches the layout to this view and returns the root,
            // so view is this FrameLayout itself here.
            view = LayoutInflater.from(mContext).inflate(ResUtil.getLayout(mContext, getLayoutName()), this);
        }
        if (mContext.getResources() != null && mContext.getResources().getConfiguration() != null) {
            // Caches the current orientation; onConfigurationChanged and setWebViewOrientation
            // keep it up to date.
            activityOrientation = mContext.getResources().getConfiguration().orientation;
        }
        if (intent != null) {
            // The bundle passed on may be null when the intent has no extras.
            processIntent(intent.getExtras());
        }
        initView(mContext);
        initWebView();
        // Cookies and the JS bridge are set up for the URL before the subclass's loadUrl runs, so
        // the first request already carries them.
        if (!TextUtils.isEmpty(originUrl)) {
            syncCookies(originUrl);
            loadUrl();
        }
    }

    private void syncCookies(String url) {
        // Cookie clearing is requested only when the subclass allows it and this is the sole live
        // view. For example, the first view has a count of 1 and may clear, while a second
        // concurrent view sees 2 and keeps the cookies.
        WebViewJsBridgeProxyManager.syncCookie(url, canCleanCookie() && sWebviewCount <= 1);
        // The JS bridge is registered again for every URL loaded through this class.
        webViewJsBridgeProxyManager.addJavaInterface(mContext, url, getWebView(), gameWebViewId);
    }

    protected abstract void initView(Context mContext);

    protected abstract String getLayoutName();

    /**
     * Must be non-null once initView returns, because initWebView dereferences it without a check.
     */
    public abstract WebView getWebView();

    protected abstract void hideProgressBar();

    public abstract boolean canCleanCookie();

    public abstract void removeSelfOrFinish();

    public abstract WebViewJsBridgeProxyManager.TitleBarListener getTitleBarListener();

    protected View getRootContainerView() {
        return view;
    }

    /**
     * Called from init only when originUrl is non-empty.
     */
    protected abstract void loadUrl();

    protected abstract void processIntent(Bundle bundle);

    public abstract void setTitle(String title);

    protected abstract void showProgressBar(int progress);

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    public abstract boolean shouldOverrideUrl(String url);

    /**
     * Builds a call like "javascript:onResult({\"a\":1})" for jsName onResult; a null value gives
     * "onResult()". On SDK 19 and up the callback receives the script's result. On older versions
     * the script goes through loadUrl and the callback is immediately given "SUCCESS". "FAIL" is
     * reported when there is no WebView.
     */
    public void evaluateJavascript(final String jsName, final JSONObject value, final ValueCallback<String> callback) {
        if (getWebView() != null) {
            ThreadUtil.executeUI(new Runnable() {
                public void run() {
                    // Checked again because the runnable runs later on the UI thread.
                    if (getWebView() != null) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            String resultValue = value == null ? "" : value.toString();
                            getWebView().evaluateJavascript("javascript:" + jsName + "(" + resultValue + ")", callback);
                        } else {
                            getWebView().loadUrl("javascript:" + jsName + "(" + (value == null ? "" : value.toString()) + ");");
                            if (callback != null) {
                                callback.onReceiveValue("SUCCESS");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onReceiveValue("FAIL");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onReceiveValue("FAIL");
            }
        }
    }

    protected void initWebView() {
        // Also sets the scrollbar style so that scrollbars overlay the page instead of reserving
        // space.
        getWebView().setScrollBarStyle(0);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = getWebView().getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true); //支持缩放。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Pages are always fetched from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Application cache limit of 8 MiB, that is 8388608 bytes, stored in the app cache
        // directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21.
            getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Remote content debugging is turned on only in user-test builds on API 19 and up.
        if(KwaiGameConstant.isUserTest && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Closing a window removes or finishes the view only when it lives in an Activity.
                if (mContext instanceof Activity) {
                    removeSelfOrFinish();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // For example, progress 40 shows the bar when loading views are allowed, while
                // progress 100, or any progress while canShowLoadingView is false, hides it.
                if (newProgress != 100 && canShowLoadingView) {
                    showProgressBar(newProgress);
                } else {
                    hideProgressBar();
                }
            }

            // 旧版 WebView 的文件选择回调（非公开 API）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if(mContext instanceof  Activity){
                    FilePicker.ins().showImagePicker((Activity)mContext, uploadMsg);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Always returns true, claiming the request. Without an Activity to show a picker,
                // the callback gets null so the page's pending chooser is released.
                if(mContext instanceof  Activity){
                    FilePicker.ins().showImagePickerV5((Activity)mContext, filePathCallback);
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                return true;
            }

        });
        // The custom client is installed only for Activity contexts. Otherwise there is no URL
        // interception, no page start or finish notification and no SSL dialog.
        if(mContext instanceof  Activity){
            getWebView().setWebViewClient(new KwaiWebViewClient(webViewJsBridgeProxyManager, this));
        }
    }

    protected boolean isDynamicBuildLayout() {
        return mIsDynamicBuildLayout;
    }

    /**
     * Does nothing when there is no WebView. Cookies and bridge are synced before originUrl is
     * updated and the load starts.
     */
    public void loadUrl(String url) {
        if (getWebView() != null) {
            syncCookies(url);
            this.originUrl = url;
            getWebView().loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (getWebView() != null) {
            syncCookies(url);
            originUrl = url;
            getWebView().loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Forwards results to FilePicker and the bridge; the host Activity must call this for pickers
     * and bridge requests to complete.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FilePicker.ins().onActivityResult(requestCode, resultCode, data);
        webViewJsBridgeProxyManager.onActivityResult(getWebView(), mContext, requestCode, resultCode, data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Back handling is delegated entirely to the bridge manager.
     */
    public void onBackPressed() {
        webViewJsBridgeProxyManager.onBackPress(getWebView(), mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContext.getResources() != null && mContext.getResources().getConfiguration() != null) {
            // Reads the resource configuration rather than newConfig.
            activityOrientation = mContext.getResources().getConfiguration().orientation;
        }
    }

    public void onDestroy() {
        // Runs on the UI thread. The hasDestroy check is inside the runnable, so when several
        // destroys are posted only the first does the work.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (hasDestroy) {
                    return;
                }
                sWebviewCount--;
                hasDestroy = true;
                try {
                    // 避免 "WebView.destroy() called while still attached!" 和 "JavaBridge has already been torn
                    // down!" 问题，解决webView性能问题，destroy前先去除webview，再destroy
                    WebView webView = getWebView();
                    // Detaches the WebView from its parent before clearing and destroying it.
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.freeMemory();
                    // Only the last live view actually calls WebView.destroy; others are just
                    // cleared and blanked.
                    if (sWebviewCount <= 0) {
                        webView.destroy();
                    }
                } catch (IllegalArgumentException e) {
                }
                // Cleanup continues here even if the steps above threw IllegalArgumentException.
                webViewMap.remove(gameWebViewId);
                webViewJsBridgeProxyManager.onDestory(originUrl);
                WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
                if(gameManager != null){
                    gameManager.destroy();
                }
                // Cookies are cleared only when the subclass allows it, no other view is live,
                // originUrl is non-empty and it does not contain the realName/identification path.
                if (canCleanCookie() && sWebviewCount <= 0) {
                    CookieSyncManager.createInstance(GlobalData.getContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    if (!TextUtils.isEmpty(originUrl) && !originUrl.contains("realName/identification")) {
                        cookieManager.removeSessionCookie();
                        cookieManager.removeAllCookie();
                    }

                }
            }
        });
    }

    /**
     * 键盘状态改变
     * @param isShown
     */
    public void onKeyBoardStatusChange(boolean isShown) {
    }

    /**
     * Notifies the game-side listener registered under this view's id, if one exists.
     */
    public void onLoadPageFinish() {
        WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
        if(gameManager != null && gameManager.getMyListener() != null){
            gameManager.getMyListener().didFinishLoad();
        }
    }

    public void onLoadPageStart() {
        WebViewToGameManager gameManager = WebViewToGameManager.getGameManager(gameWebViewId);
        if(gameManager != null && gameManager.getMyListener() != null){
            gameManager.getMyListener().didStartLoad();
        }
    }

    /**
     * Forwarded to the picker, the bridge and, for Activity contexts, the permission reminder.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FilePicker.ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
        webViewJsBridgeProxyManager.onRequestPermissionsResult(getWebView(), mContext, requestCode, permissions, grantResults);
        if (mContext instanceof Activity) {
            PermissionRemindManager.getInstance().onRequestPermissionsResult((Activity) mContext, requestCode, permissions, grantResults);
        }
    }

    public void postUrl(String url, byte[] postData) {
        if (getWebView() != null) {
            syncCookies(url);
            originUrl = url;
            getWebView().postUrl(url, postData);
        }
    }

    public void setCanShowLoadingView(boolean canShowLoadingView) {
        this.canShowLoadingView = canShowLoadingView;
    }

    /**
     * For example, asking for Portrait while the configuration is landscape in an Activity
     * requests portrait and records ORIENTATION_PORTRAIT at once, before any configuration change
     * arrives. If it is already portrait, only the cached value is refreshed. Non-Activity
     * contexts never change orientation.
     */
    public void setWebViewOrientation(AllInWebViewOrientation webViewOrientMode) {
        if (mContext.getResources() != null && mContext.getResources().getConfiguration() != null) {
            activityOrientation = mContext.getResources().getConfiguration().orientation;
            switch (webViewOrientMode) {
                case Portrait:
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制切换回竖屏
                            activityOrientation = Configuration.ORIENTATION_PORTRAIT;
                        }
                    }
                    break;
                case Landscape:
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制切换回横屏
                            activityOrientation = Configuration.ORIENTATION_LANDSCAPE;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 更新工具栏状态
     */
    public void updateToolBarStatus(boolean isShown) {

    }

    /**
     * A non-static inner class, so it reaches the outer view's originUrl, shouldOverrideUrl and
     * getTitleBarListener.
     */
    public class KwaiWebViewClient extends WebViewClient {

        private WebViewJsBridgeProxyManager jsBridgeProxyManager;
        private BaseWebView mBaseWebView;
        private boolean mIsAllowSSL;

        public KwaiWebViewClient(WebViewJsBridgeProxyManager jsBridgeProxyManager, BaseWebView webView) {
            this.jsBridgeProxyManager = jsBridgeProxyManager;
            this.mBaseWebView = webView;
        }

        /**
         * URLs with the hard-coded host prefix finish the Activity but return false, so the
         * WebView still starts that load. Other URLs go to the configured client proxy, if there
         * is one. Non-Activity contexts are never intercepted.
         */
        private boolean shouldOverrideUrlLoadingMySelf(WebView view, String url) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (url.startsWith("https://mpay.ssl.kuaishou.com")) {
                    activity.finish();
                    return false;
                }
                IWebViewClientProxy proxy = CommonConfigManager.getWebViewClientProxy();
                if (proxy != null) {
                    return proxy.shouldOverrideUrlLoading(view, url);
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bridge is told first, with the subclass's title bar listener, before the host
            // view's finish hook runs.
            jsBridgeProxyManager.onPageLoaded(view, getTitleBarListener());

            if(mBaseWebView != null){
                mBaseWebView.onLoadPageFinish();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(mBaseWebView != null){
                mBaseWebView.onLoadPageStart();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The user decides in a dialog. If the dialog cannot be shown, the error is cancelled,
            // so the handler is answered in either case.
            try {
                showSslCheckDialog(view.getContext(), handler);
            } catch (Exception e) {
                e.printStackTrace();
                handler.cancel();
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // The platform calls this overload only from API 24. Checks run in order: bridge
            // iframe parser, then the subclass, then the built-in rules, and the first true
            // consumes the URL.
            if (Build.VERSION.SDK_INT >= 24) {
                String url = request.getUrl().toString();
                if (jsBridgeProxyManager != null && jsBridgeProxyManager.iFrameJSParser(mBaseWebView, originUrl, request.getUrl().toString())) {
                    return true;
                } else if (shouldOverrideUrl(url)) {
                    return true;
                } else if (shouldOverrideUrlLoadingMySelf(webView, url)) {
                    return true;
                }
            }
            if (mBaseWebView != null) {
                mBaseWebView.setCanShowLoadingView(true);
            }
            // The default WebViewClient implementation delegates to the String overload below,
            // whose checks are skipped on API 24 and up, so they do not run twice.
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Used before API 24, with the same check order as the request-based overload.
            if (Build.VERSION.SDK_INT < 24) {
                if (jsBridgeProxyManager != null && jsBridgeProxyManager.iFrameJSParser(mBaseWebView, originUrl, url)) {
                    return true;
                } else if (shouldOverrideUrl(url)) {
                    return true;
                } else if (shouldOverrideUrlLoadingMySelf(webView, url)) {
                    return true;
                }
            }
            if (mBaseWebView != null) {
                mBaseWebView.setCanShowLoadingView(true);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        /**
         * Titles and texts come from string resources. The positive button proceeds with the load
         * and the negative button cancels it.
         */
        private void showSslCheckDialog(Context context, final SslErrorHandler handler) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_tile"));
            builder.setMessage(ResUtil.getString(context, "kwai_opensdk_ssl_error_tip_content"));
            builder.setPositiveButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_positive_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mIsAllowSSL = true;
                    handler.proceed();
                }
            });
            builder.setNegativeButton(ResUtil.getString(context, "kwai_opensdk_ssl_error_negative_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mIsAllowSSL = false;
                    handler.cancel();
                }
            });
            builder.show();
        }
    }
}
