/*
 * Checks the SDK's web pages and the bridge commands a page's script sends, on a launched and
 * usually logged-in game. Helpers open the Activity an Intent names the way Android would, find
 * its WebView, and hand a bridge URL to the page's WebViewClient. Another helper posts forms
 * straight to the local server. Each test then clicks buttons or sends commands and expects one of
 * two outcomes: a started Intent with the right URL, or a javascript callback evaluated in the
 * WebView with a JSON answer. Server data is seeded through StubServer.state and checked through
 * its request log.
 */
package com.kwai.common.internal.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.kuaishou.feedback.FeedBackManager;
import com.kwai.allin.host.GameHost;
import com.kwai.allin.host.HostRunner;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class WebPagesTest {

    /**
     * Launches the game and runs the login command, then settles so the account is ready before
     * the caller reads its tokens.
     */
    private static Activity loggedIn() throws Exception {
        Activity game = GameHost.launch();
        GameHost.call("login");
        GameHost.settle();
        return game;
    }

    /** Opens the page an activity started, as Android would. */
    private static Activity open(Activity from) {
        // Takes the next started Intent off the activity's queue, so each call uses up one; if
        // there is none, the test fails with a message.
        Intent page = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page opened", page);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(page.getComponent().getClassName());
            return Robolectric.buildActivity(type, page).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView webView(Activity page) {
        return webView(page.getWindow().getDecorView());
    }

    /** The page loads a bridge URL, as its script does. */
    private static boolean loadInPage(WebView view, final String url) {
        // Hands the URL to the page's own WebViewClient as a main-frame GET with a gesture and no
        // headers. The result is true when the client takes over the URL, which the tests expect
        // for bridge URLs.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    private static String post(String path, FormBody form) throws Exception {
        // The base address comes from the allin.local.server system property, which must be set
        // before this is called.
        Request request = new Request.Builder().url(System.getProperty("allin.local.server") + path).post(form).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void feedbackOpensTheFeedbackPageAndHearsNewReplies() throws Exception {
        Activity game = loggedIn();
        // No feedback is marked before the player has sent any.
        assertFalse(FeedBackManager.getHaveFeedBack());
        // the player sends a feedback from the page; the server's reply is not read yet
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        // Sends the form with the logged-in game id and token, as the feedback page would.
        post("/feedback/center/submit", new FormBody.Builder().add("game_id", gameId)
                .add("game_token", KwaiUserDispatcher.getInstance().getGameToken()).add("content", "lag").build());
        // Logging in again is expected to pick up the unread reply.
        GameHost.call("login");
        GameHost.settle();
        assertTrue(FeedBackManager.getHaveFeedBack());

        GameHost.call("com.kuaishou.feedback.FeedBackManager.showFeedBack");
        GameHost.settle();
        // showFeedBack must open AllInWebViewActivity on the feedback URL.
        Activity page = open(game);
        assertTrue(page instanceof AllInWebViewActivity);
        assertEquals(KwaiGameConstant.getUserFeedBackUrl(), shadowOf(webView(page)).getLastLoadedUrl());

        GameHost.call("com.kuaishou.feedback.FeedBackManager.onFeedBackInit");
        // onFeedBackInit is expected to report back to the game side.
        assertTrue(GameHost.settle().contains("Platform.onFeedBackInit()"));
    }

    @Test
    public void customerServicePagesOpenWithTheAccountsTokens() throws Exception {
        // Options keyed by the app id: a service page URL, and a chat URL with a lang=zh query.
        Map<String, JSONObject> options = new ConcurrentHashMap<>();
        options.put(DataUtil.getAppId(), new JSONObject().put("customer_service_url", "https://kefu.example/service")
                .put("customer_service_im_url", "https://kefu.example/im?lang=zh"));
        StubServer.state.put("core.options", options);
        // the options were fetched when the Application was created: fetch them again, as the next start would
        new ConfigTask().onAppStartMainProcess();
        Activity game = loggedIn();

        assertTrue(AllInFeedBackClient.showCustomServicePage(game));
        GameHost.settle();
        Intent service = shadowOf(game).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), service.getComponent().getClassName());
        // The service page is expected in KwaiWebViewActivity, with its URL taken unchanged from
        // the options.
        assertEquals("https://kefu.example/service", service.getStringExtra("extra_url"));

        AllInFeedBackClient.showCustomServiceChatPage(game, "s1", "Help");
        GameHost.settle();
        // The chat URL keeps the option's path and lang, and adds targetId (s1 here) and st, the
        // account's service token, which must not be empty.
        Uri chat = Uri.parse(shadowOf(game).getNextStartedActivity().getStringExtra("extra_url"));
        assertEquals("/im", chat.getPath());
        assertEquals("s1", chat.getQueryParameter("targetId"));
        assertEquals("zh", chat.getQueryParameter("lang"));
        assertEquals(KwaiUserDispatcher.getInstance().getPassportInfo().getServiceToken(), chat.getQueryParameter("st"));
        assertFalse(chat.getQueryParameter("st").isEmpty());

        // Any URL given to showWebPage must open in KwaiWebViewActivity and be loaded as given.
        AllInFeedBackClient.showWebPage(game, "https://news.example/a");
        GameHost.settle();
        Activity page = open(game);
        assertTrue(page instanceof KwaiWebViewActivity);
        assertEquals("https://news.example/a", shadowOf(webView(page)).getLastLoadedUrl());

        // The feedback activity receives the feedback URL under BaseWebView.EXTRA_URL.
        assertTrue(AllInSDKClient.showFeedBackActivity(game));
        assertEquals(KwaiGameConstant.getUserFeedBackUrl(),
                shadowOf(game).getNextStartedActivity().getStringExtra(BaseWebView.EXTRA_URL));
    }

    @Test
    public void accountManagerCommandOpensTheAccountScreenAndAnswersThePage() throws Exception {
        Activity game = loggedIn();
        AllInFeedBackClient.showWebPage(game, "https://news.example/account");
        GameHost.settle();
        Activity page = open(game);
        WebView view = webView(page);
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        // callback names the page function that must receive the answer.
        assertTrue(loadInPage(view, "allinjsbridge://accountManager?game_id=" + gameId + "&game_token="
                + KwaiUserDispatcher.getInstance().getGameToken() + "&callback=onAccount"));
        GameHost.settle();
        // iv_close is looked up by name in the page's window; finding it shows that the account
        // screen is open.
        View screen = page.getWindow().getDecorView().findViewById(
                page.getResources().getIdentifier("iv_close", "id", page.getPackageName()));
        assertNotNull("the account screen is not shown", screen);
        screen.performClick();
        GameHost.settle();
        // Closing the screen answers the page with an empty JSON object.
        assertEquals("javascript:onAccount({})", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void accountManagerUnbindReachesTheGamesUserListener() throws Exception {
        Activity game = GameHost.launch();
        final java.util.List<BindResult> unbound = new java.util.ArrayList<>();
        // Logs in through AllInSDKClient with a listener so unbind results reach the game; only
        // onUnBindResult records anything.
        AllInSDKClient.login(new AllInUserListener() {
            public void onSuccess(AccountModel accountModel) {
            }

            public void onSwitchAccount(AccountModel accountModel) {
            }

            public void onLogout() {
            }

            public void onError(int code, String msg) {
            }

            @Override
            public void onUnBindResult(int code, BindResult result) {
                unbound.add(result);
            }
        });
        GameHost.settle();
        AllInSDKClient.showAccountManager();
        GameHost.settle();
        // The account screen is expected in the game's own window, where tv_unbind is found by
        // name.
        View unbind = game.getWindow().getDecorView().findViewById(
                game.getResources().getIdentifier("tv_unbind", "id", game.getPackageName()));
        unbind.performClick();
        GameHost.settle();
        assertEquals(1, unbound.size());
        // The first unbind succeeds, with result code 0.
        assertEquals(0, unbound.get(0).getResultCode());
        // a second unbind is refused by the server and reported with its code
        AllInSDKClient.showAccountManager();
        GameHost.settle();
        // The screen is shown again, so the button is looked up afresh by the same id.
        game.getWindow().getDecorView().findViewById(unbind.getId()).performClick();
        GameHost.settle();
        assertEquals(2, unbound.size());
        // The second unbind is refused, and the server's code 1021 reaches the listener.
        assertEquals(1021, unbound.get(1).getResultCode());
    }

    @Test
    public void certificationCommandSendsTheIdNumberAndAnswersThePage() throws Exception {
        Activity game = loggedIn();
        AllInFeedBackClient.showWebPage(game, "https://news.example/certify");
        GameHost.settle();
        Activity page = open(game);
        WebView view = webView(page);
        assertTrue(loadInPage(view, "allinjsbridge://certification?game_id=" + KwaiUserDispatcher.getInstance().getGameId()
                + "&game_token=" + KwaiUserDispatcher.getInstance().getGameToken() + "&callback=onCertified"));
        GameHost.settle();
        // The fields are found by resource name on the page once the certification command has
        // run.
        android.widget.EditText name = page.findViewById(page.getResources().getIdentifier("et_name", "id", page.getPackageName()));
        android.widget.EditText id = page.findViewById(page.getResources().getIdentifier("et_id_number", "id", page.getPackageName()));
        name.setText("张三");
        id.setText("11010519491231002X");
        page.findViewById(page.getResources().getIdentifier("tv_submit", "id", page.getPackageName())).performClick();
        GameHost.settle();
        // The last script evaluated in the WebView carries the answer.
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(String.valueOf(answer), answer.startsWith("javascript:onCertified("));
        // Strips "javascript:onCertified(" and the final ")" to parse the JSON argument, which
        // must hold code 1.
        assertEquals(1, new JSONObject(answer.substring("javascript:onCertified(".length(), answer.length() - 1)).getInt("code"));
    }

    @Test
    public void uploadCommandPicksCompressesUploadsAndAnswersThePage() throws Exception {
        Activity game = loggedIn();
        AllInFeedBackClient.showWebPage(game, "https://news.example/upload");
        GameHost.settle();
        Activity page = open(game);
        WebView view = webView(page);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page must expose an allinLogger javascript interface.
        assertNotNull(shadowOf(view).getJavascriptInterface("allinLogger"));
        // The upload command, sent with scale=0.5, is expected to start a picker that waits for a
        // result.
        assertTrue(loadInPage(view, "allinjsbridge://upload?callback=onUpload&scale=0.5"));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 64×64 PNG written to the cache folder is the image the picker returns.
        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI back to the page as the picker's OK result.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        GameHost.settle();
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:onUpload("));
        // Same stripping as above; the JSON must hold result 1 and a fileUrl under /files/.
        JSONObject result = new JSONObject(answer.substring("javascript:onUpload(".length(), answer.length() - 1));
        assertEquals(1, result.getInt("result"));
        assertTrue(result.getString("fileUrl"), result.getString("fileUrl").contains("/files/"));
        // Exactly one upload request must reach the server.
        assertEquals(1, StubServer.requestsTo("/game/upload").size());
    }
}
