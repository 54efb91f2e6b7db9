/*
 * Runs the app under Robolectric as a command-line host and gives other tests the same entry
 * points: launch, settle and call. main stores its arguments in a system property and runs the
 * play test through JUnitCore, which reads one call per line, runs it, settles the looper and
 * prints what changed. report, settle and answerPermissionRequest keep static state (sServed,
 * sReported, sAnsweredRequest) for the life of the JVM, so each request, dialog and permission
 * request is handled once across all calls.
 */
package com.kwai.allin.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.kwai.allin.AllinSplashActivity;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: Android (Robolectric) creates the Application from the manifest, the launcher
 * shows its splash until the game activity opens, then the game's script calls are played one per line,
 * read from the arguments or else from standard input: a static method of JniHelper ("login",
 * "copyToClipboard hello") or of another class by its full name, with its arguments.
 */
@RunWith(HostRunner.class)
public class GameHost {
    /**
     * System property key: main sets it from its arguments and play reads it, falling back to
     * standard input when it is unset.
     */
    private static final String CALLS = "game.host.calls";

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            // Each argument becomes one call line, so the arguments "login" and "copyToClipboard
            // hello" make two calls.
            System.setProperty(CALLS, String.join("\n", args));
        }
        // Going through JUnitCore lets HostRunner set up the Android environment that play needs.
        Result result = new JUnitCore().run(GameHost.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        // Exit status 1 if any failure was reported, else 0.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Activity game = launch();
        System.out.println("game activity: " + game.getClass().getName());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Reads the private static client by reflection only to print its class; if the field were
        // absent, getDeclaredField would throw and fail the run.
        Field client = AllInSDKClient.class.getDeclaredField("sISDKClient");
        client.setAccessible(true);
        System.out.println("sdk client: " + client.get(null).getClass().getName());
        // Start-up output is settled and printed before the first call, so it is not mixed into
        // the first call's output.
        settle();
        report(game);
        String given = System.getProperty(CALLS);
        BufferedReader in = given != null ? new BufferedReader(new java.io.StringReader(given))
                : new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean shownFinish = false;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Each call is followed by settle and report, so everything a call causes is
                // printed before its "= value" line.
                Object value = call(line);
                settle();
                report(game);
                System.out.println("= " + value);
                // The game's finishing state is printed the first time it is seen, and only once.
                if (game.isFinishing() && !shownFinish) {
                    shownFinish = true;
                    System.out.println("game activity finishing: true");
                }
            } catch (Throwable e) {
                // Reflection wraps what the called method throws in InvocationTargetException, so
                // the cause is printed instead; a failed call does not stop the loop.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("! " + cause);
            }
        }
    }

    /**
     * Dialogs already printed: add returns false for one seen before, so each shown dialog is
     * printed once.
     */
    private static final Set<Dialog> sReported = new HashSet<>();

    /**
     * Index of the next request in StubServer.requests not yet printed; it only grows, so earlier
     * requests are not printed again.
     */
    private static int sServed;

    /** Prints the requests the server stand-in served, the pages the game opened and the dialogs that came up. */
    private static void report(Activity game) {
        for (; sServed < StubServer.requests.size(); sServed++) {
            StubServer.Req req = StubServer.requests.get(sServed);
            System.out.println("server: " + req.method + " " + req.path);
        }
        // Drains the queue of activities the game started. Each is printed by component class or
        // else by action, plus its data, plus a URL taken from webview_url or else extra_url.
        for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
            String url = started.hasExtra("webview_url") ? started.getStringExtra("webview_url")
                    : started.getStringExtra("extra_url");
            System.out.println("started: " + (started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getAction()) + (started.getData() != null ? " " + started.getData() : "")
                    + (url != null ? " " + url : ""));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && sReported.add(dialog)) {
                System.out.println("dialog: " + dialog.getClass().getName());
            }
        }
    }

    /** Launches the app as the launcher does and follows the splash to the activity it opens. */
    public static Activity launch() {
        // Uses the launch intent the package manager builds from the manifest, the same one the
        // launcher would send.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<AllinSplashActivity> splash = Robolectric.buildActivity(AllinSplashActivity.class, main).setup();
        System.out.println("splash shown: " + splash.get().getClass().getName());
        Intent next = null;
        // Up to 40 steps of 100 ms (4 s of looper time), stopping as soon as the splash has
        // started an activity.
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash opened no activity");
        }
        System.out.println("splash finished: " + splash.get().isFinishing());
        // Resolves the intent to its declared activity class, then builds that activity with the
        // same intent and runs it through setup.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, and waits for background work to post back, until nothing new comes. A runtime
     * permission the game activity asks for is granted, as a player taps "allow".
     */
    public static List<String> settle() throws InterruptedException {
        List<String> lines = new ArrayList<>();
        int quiet = 0;
        // At most 400 rounds, each moving looper time 100 ms and sleeping 50 ms of real time so
        // other threads can post. The loop ends after 30 quiet rounds in a row: at least 3 s of
        // looper time and 1.5 s of real sleep.
        for (int i = 0; i < 400 && quiet < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<String> now = Cocos2dxJavascriptJavaBridge.takeLines();
            // A round is quiet only if no bridge lines arrived, the looper is idle and no
            // permission request was answered; otherwise the count starts over.
            quiet = now.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() && !answerPermissionRequest() ? quiet + 1 : 0;
            lines.addAll(now);
            Thread.sleep(50);
        }
        return lines;
    }

    /**
     * The last request answered; it is compared by identity so that a request still returned as
     * the last one is not answered twice.
     */
    private static Object sAnsweredRequest;

    private static boolean answerPermissionRequest() {
        Activity game = AppActivity.mSelf;
        ShadowActivity.PermissionsRequest request = game == null ? null : shadowOf(game).getLastRequestedPermission();
        if (request == null || request == sAnsweredRequest) {
            return false;
        }
        sAnsweredRequest = request;
        // Grants the permissions on the application, then calls back with a results array left all
        // 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /**
     * Calls "method arg..." on JniHelper, or "full.Class.method arg..." on that class. Words beyond the
     * method's arguments are joined, with their spaces, into its last text argument.
     */
    public static Object call(String line) throws Exception {
        // Words are split on runs of whitespace, and the first word names the method.
        List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
        String name = words.remove(0);
        String type = "com.tools.jnihelper.JniHelper";
        int dot = name.lastIndexOf('.');
        // A name with a dot after its first character splits at the last dot: "a.b.C.m" calls m on
        // class a.b.C.
        if (dot > 0) {
            type = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        // getMethods lists public methods only; the first static one with the name whose parameter
        // count matches the words after joining is invoked.
        for (Method method : Class.forName(type).getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            List<String> given = words;
            int text = Arrays.asList(types).lastIndexOf(String.class);
            // Surplus words are joined into the last String parameter. For method(int, String,
            // int) with words 1, a, b, 2: surplus = 1 and text = 1, so the arguments are 1, "a b",
            // 2. For copyToClipboard with "hello world", the argument is "hello world".
            if (text >= 0 && words.size() > types.length) {
                // the surplus words belong to the last text argument, which may hold spaces
                int surplus = words.size() - types.length;
                given = new ArrayList<>(words.subList(0, text));
                given.add(String.join(" ", words.subList(text, text + surplus + 1)));
                given.addAll(words.subList(text + surplus + 1, words.size()));
            }
            // On a count mismatch the loop moves on to the next overload.
            if (types.length == given.size()) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], given.get(i));
                }
                return method.invoke(null, args);
            }
        }
        // Thrown when no static method of that name took the number of words given.
        throw new NoSuchMethodException(type + "." + name + " with " + words.size() + " arguments");
    }

    /**
     * Parses a word by its parameter type; String and any other type get the word unchanged. A bad
     * number throws NumberFormatException, which play prints, and parseBoolean gives false for
     * anything but "true" in any case.
     */
    private static Object convert(Class<?> type, String word) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(word);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(word);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(word);
        }
        return word;
    }
}
