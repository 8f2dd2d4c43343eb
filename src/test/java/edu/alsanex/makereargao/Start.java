/*
 * Walks the app from its launcher intent the way a user would. It opens LaunchActivity, advances
 * one second of main-looper time and expects LoginActivity. When an account property is given, it
 * also shows the screen that signing in reaches and, on the intro, its last page and then
 * MainActivity after the enter button. Each stop goes through show, which lets pending work
 * finish, prints the visible texts of the window and of any showing dialog, and writes a numbered
 * PNG. The NATIVE graphics mode is what gives those PNGs real pixels.
 */
package edu.alsanex.makereargao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import edu.alsanex.makereargao.ui.activity.LaunchActivity;
import edu.alsanex.makereargao.ui.activity.LoginActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the app from its launcher intent against the stand-in
 * server, prints each screen it reaches with its texts and saves a screenshot in target/screens.
 * With -Daccount=... -Dpassword=... it also signs in, and goes through the intro on a first run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppRun {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(open(LaunchActivity.class, launcher));
        // Moving the looper's clock on by one second lets LaunchActivity's delayed step run, after
        // which next(...) expects LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginActivity login = next(LoginActivity.class);
        show(login);
        // Without -Daccount the run ends at the login screen; the password property defaults to
        // empty.
        String account = System.getProperty("account");
        if (account != null) {
            Activity reached = signIn(account, System.getProperty("password", ""));
            show(reached);
            if (reached instanceof SplashActivity) {
                ViewPager intro = reached.findViewById(R.id.vp);
                // The pager jumps to its last page first. The loop then clicks whichever loaded
                // page has a visible bt_enter, because the ViewPager's children need not be in
                // page order.
                intro.setCurrentItem(intro.getAdapter().getCount() - 1);
                show(reached);
                for (int i = 0; i < intro.getChildCount(); i++) {
                    View enter = intro.getChildAt(i).findViewById(R.id.bt_enter);
                    if (enter.getVisibility() == View.VISIBLE) enter.performClick();
                }
                show(next(MainActivity.class));
            }
        }
    }

    /**
     * Numbers the screenshots across one run, for example 1-LaunchActivity.png, then
     * 2-LoginActivity.png.
     */
    private int count;

    private void show(Activity activity) throws Exception {
        // Twenty rounds of settle() with a 50 ms sleep give work on other threads about a second
        // of real time to post back before the screen is read.
        for (int i = 0; i < 20; i++) {
            settle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StringBuilder dialogTexts = new StringBuilder();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("  dialog:" + dialogTexts);
            }
        }
        // The path is relative to the working directory; mkdirs does nothing when the folder
        // already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = drawn(root);
        File file = new File(dir, ++count + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so 100 changes nothing.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE is skipped along with all its
     * children, and every TextView with text, EditText and Button included, adds " | " and its
     * text.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
