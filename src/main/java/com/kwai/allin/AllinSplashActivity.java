/*
 * Shows a splash image that fades in over 1.2 seconds and then hands off to the game's entry
 * activity. onCreate first drops a repeated launcher start when this activity is not the task
 * root, then inflates a layout found by name and calls appendAnimation. When the fade ends, the
 * animation listener calls startGameActivity, which starts the target activity and finishes this
 * one.
 */
package com.kwai.allin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * SDK闪屏统一处理
 */
public class AllinSplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MAIN/LAUNCHER intent arriving while another activity is already the task root is
        // finished at once, so the existing task resumes instead of replaying the splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                // 非任务根且由启动器再次打开时直接结束
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The layout, view ids and image are all looked up by name through getIdentifier, so this
        // class does not need the host app's R class; a missing name gives id 0.
        setContentView(getResources().getIdentifier("activity_allin_splash", "layout", getPackageName()));
        appendAnimation();
    }

    /**
     * 闪屏的动画加载
     */
    private void appendAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // With a repeat count of 0 the REVERSE mode has no effect, so the fade from transparent to
        // opaque runs once.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(1200);
        //动画控制
        ImageView content = (ImageView) findViewById(getResources().getIdentifier("allin_splash_img", "id", getPackageName()));
        // If no view has the id allin_splash_img, the first child of the splash_root
        // RelativeLayout is used as the image view instead.
        if (content == null) {
            View splashRoot = findViewById(
                    getResources().getIdentifier("splash_root", "id", getPackageName()));
            RelativeLayout layout = (RelativeLayout) splashRoot;
            content = (ImageView) layout.getChildAt(0);
        }
        content.setImageResource(getResources().getIdentifier("splash", "raw", getPackageName()));
        content.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hand-off waits for the fade to end, so the splash stays visible for about
                // 1200 ms.
                startGameActivity();
            }
        });
    }

    /**
     * 启动游戏入口
     */
    private void startGameActivity() {
        Class<?> GameActivity = null;
        try {
            // If this class cannot be loaded, the exception is printed and GameActivity stays
            // null, which selects the implicit intent below.
            GameActivity = Class.forName("{AllinSDK_Game_Activity}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent;
        if (GameActivity != null) {
            intent = new Intent(AllinSplashActivity.this, GameActivity);
        } else {
            intent = new Intent();
            // The implicit intent targets whichever activity declares the action "<package
            // name>.main.ACT".
            intent.setAction(getPackageName() + ".main.ACT");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        startActivity(intent);
        // Finishing right after startActivity takes the splash off the back stack, so Back from
        // the game does not return here.
        AllinSplashActivity.this.finish();
    }
}
