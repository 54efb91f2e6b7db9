/*
 * Displays a web page with an optional title bar, back button and progress bar, either inflated
 * from a named layout or built in code. processIntent reads the title, the title-bar flag, the
 * load method and the POST body from a bundle. initView finds or builds the widgets and applies
 * the title and flag as they stand at that moment, so they take effect only if processIntent has
 * already filled them. loadUrl fetches originUrl by GET or by POST. Title text goes to the
 * TextView and to an optional TitleBarHandler, the title-bar listener toggles a right-side text
 * button and red dot, and URL overriding is delegated to an optional OverrideUrlCallback.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ResUtil;

public class AllInDefaultWebView extends BaseWebView {

    /**
     * Values for EXTRA_LOAD_URL_METHOD; with any other value, loadUrl loads nothing.
     */
    public static final int METHOD_LOAD_URL = 0;
    public static final int METHOD_POST_URL = 1;

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_LOAD_URL_METHOD = "extra_load_url_method";

    public static final String EXTRA_POST_PARAM = "extra_post_param";

    public static final String EXTRA_NEED_SHOW_TITLE = "extra_need_show_title";
    private static final String TAG = "AllInDefaultWebView";
    private WebView webView;
    private ImageView backIv;
    private TextView titleTv;
    private RelativeLayout titleBar;
    private ProgressBar progressBar;
    private TextView rightTv;
    private ImageView redDotIv;
    private String title;
    /**
     * processIntent overwrites this using getInt's default of 0, so a missing extra still means
     * GET.
     */
    private int method = METHOD_LOAD_URL;
    private String postExtraParam = "";
    /**
     * Starts false, so a null bundle hides the title bar; a bundle without the extra shows it,
     * because the default there is true.
     */
    private boolean needShowTitle;
    private OverrideUrlCallback mOverrideUrlCallback;
    /**
     * Set in initView and checked by removeSelfOrFinish to find an Activity to finish.
     */
    private Context mContext;
    private TitleBarHandler mTitleBarHandler;

    public AllInDefaultWebView(Context context) {
        super(context);
    }

    public AllInDefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllInDefaultWebView(Activity activity, AttributeSet attrs, Intent intent) {
        super(activity, attrs, intent);
    }

    public AllInDefaultWebView(Activity activity, AttributeSet attrs, int defStyleAttr, Intent intent) {
        super(activity, attrs, defStyleAttr, intent);
    }

    public AllInDefaultWebView(Activity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    protected String getLayoutName() {
        return "allin_default_webview";
    }

    @Override
    protected void initView(Context context) {
        mContext = context;
        if (isDynamicBuildLayout()) {
            // If the root is not a ViewGroup, every widget field stays null and the title and
            // back-button setup below is skipped.
            if (!(getRootContainerView() instanceof ViewGroup)) {
                return;
            }
            ViewGroup rootContainerView = (ViewGroup) getRootContainerView();
            rootContainerView.setBackgroundColor(Color.BLUE);

            titleBar = new RelativeLayout(mContext);
            // The title bar spans the full width and is 49dp tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    KwaiUtil.dp2px(49));
            titleBar.setBackgroundColor(Color.WHITE);
            titleBar.setLayoutParams(layoutParams);
            backIv = new ImageButton(mContext);
            RelativeLayout.LayoutParams backIvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backIvLp.addRule(RelativeLayout.CENTER_VERTICAL);
            backIvLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backIv.setLayoutParams(backIvLp);
            titleBar.addView(backIv);

            titleTv = new TextView(mContext);
            titleTv.setTextColor(Color.BLACK);
            titleTv.setTextSize(17);
            RelativeLayout.LayoutParams titleTvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleTv.setLayoutParams(titleTvLp);
            titleBar.addView(titleTv);

            rootContainerView.addView(titleBar);

            //web view
            webView = new WebView(mContext);
            // The generated id lets the progress bar's ABOVE rule refer to the web view.
            int id = View.generateViewId();

            webView.setId(id);
            LinearLayout.LayoutParams webViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webViewLp);
            rootContainerView.addView(webView);

            //progress bar
            progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgress(0);
            // A thin horizontal bar, 327dp by 3dp; its RelativeLayout rules take effect only if
            // the root is a RelativeLayout.
            RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(KwaiUtil.dp2px(327), KwaiUtil.dp2px(3));
            progressBarLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressBarLp.addRule(RelativeLayout.ABOVE, id);
            progressBar.setLayoutParams(progressBarLp);
            rootContainerView.addView(progressBar);

            // These are created but never added to the layout, so the title-bar listener can
            // update them without null checks, but nothing appears on screen.
            rightTv = new TextView(mContext);
            redDotIv = new ImageView(mContext);

        } else {
            // Each widget is looked up by resource name through ResUtil.
            webView = (WebView) findViewById(ResUtil.getId(context, "allin_default_webview"));
            backIv = ((ImageView) findViewById(ResUtil.getId(context, "back_iv")));
            titleTv = (TextView) findViewById(ResUtil.getId(context, "title_tv"));
            titleBar = (RelativeLayout) findViewById(ResUtil.getId(context, "title_bar"));
            progressBar = (ProgressBar) findViewById(ResUtil.getId(context, "progressBar"));
            rightTv = (TextView) findViewById(ResUtil.getId(context, "right_tv"));
            redDotIv = (ImageView) findViewById(ResUtil.getId(context, "red_dot_iv"));
            progressBar.setVisibility(VISIBLE);
        }

        // A null or empty title keeps whatever text the view already had.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (needShowTitle) {
            titleBar.setVisibility(VISIBLE);
        } else {
            titleBar.setVisibility(GONE);
        }
        // The back button follows the same route as the hardware back key.
        backIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void removeSelfOrFinish() {
        // A non-Activity context makes this a no-op.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    protected void processIntent(Bundle bundle) {
        // A null bundle keeps the field defaults.
        if (bundle != null) {
            title = bundle.getString(EXTRA_TITLE);
            needShowTitle = bundle.getBoolean(EXTRA_NEED_SHOW_TITLE, true);
            method = bundle.getInt(EXTRA_LOAD_URL_METHOD);
            // A missing extra makes this empty, and the POST path then sends an empty body.
            postExtraParam = bundle.getString(EXTRA_POST_PARAM, "");
        }
    }

    @Override
    public boolean canCleanCookie() {
        return true;
    }

    /**
     * Both methods use originUrl. The POST body is the UTF-8 bytes of postExtraParam; if encoding
     * throws, it is logged and nothing loads.
     */
    @Override
    protected void loadUrl() {
        if (method == METHOD_LOAD_URL) {
            webView.loadUrl(originUrl);
        } else if (method == METHOD_POST_URL) {
            try {
                webView.postUrl(originUrl, postExtraParam.getBytes("utf-8"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void showProgressBar(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * An empty title hides only the text, not the bar. The handler is called with every title,
     * even when the views are null.
     */
    @Override
    public void setTitle(String title) {
        if (titleTv != null && titleBar != null) {
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
            }
        }

        if (mTitleBarHandler != null) {
            mTitleBarHandler.handleSetTitleText(title);
        }
    }

    @Override
    public WebViewJsBridgeProxyManager.TitleBarListener getTitleBarListener() {
        return titleBarListener;
    }

    private WebViewJsBridgeProxyManager.TitleBarListener titleBarListener = new WebViewJsBridgeProxyManager.TitleBarListener() {
        @Override
        public void setRightBtnText(String text, final OnClickListener clickListener) {
            if (TextUtils.isEmpty(text)) {
                rightTv.setVisibility(View.GONE);
                rightTv.setOnClickListener(null);
                redDotIv.setVisibility(View.GONE);
            } else {
                rightTv.setVisibility(View.VISIBLE);
                rightTv.setText(text);
                rightTv.setOnClickListener(clickListener);
            }
        }

        @Override
        public void setRightRedDotVisible(boolean visible) {
            if (visible) {
                redDotIv.setVisibility(View.VISIBLE);
            } else {
                redDotIv.setVisibility(View.GONE);
            }
        }
    };

    public void setOverrideUrlCallback(OverrideUrlCallback overrideUrlCallback) {
        mOverrideUrlCallback = overrideUrlCallback;
    }

    /**
     * Returns false when no callback is set, leaving the URL to normal loading.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        return mOverrideUrlCallback != null && mOverrideUrlCallback.loadUrl(url);
    }

    /**
     * The implementer returns true to take over the given URL.
     */
    public interface OverrideUrlCallback {
        /**
         * @param url 需要跳转的URL
         */
        boolean loadUrl(String url);
    }

    /**
     * Receives every title passed to setTitle, including empty ones.
     */
    public interface TitleBarHandler {
        void handleSetTitleText(String title);
    }

    public void setTitleBarHandler(TitleBarHandler handler) {
        mTitleBarHandler = handler;
    }

}
