/*
 * Checks how LaunchActivity routes after its delay: to LoginActivity with no user stored, to
 * MainActivity with one, and nowhere if it is destroyed first. Idling the main looper for one
 * second runs the delayed step.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import edu.alsanex.makereargao.ui.activity.LaunchActivity;
import edu.alsanex.makereargao.ui.activity.LoginActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppRun {

    private Intent launcher() {
        // The same launch intent the package manager gives a home screen, so the activity starts
        // as it would from the launcher.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void withNoUserStoredLaunchOpensLogin() {
        open(LaunchActivity.class, launcher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(LoginActivity.class);
    }

    @Test
    public void withAUserStoredLaunchOpensMain() {
        signIn("student01", "123456");
        open(LaunchActivity.class, launcher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(MainActivity.class);
    }

    @Test
    public void leavingBeforeTheSecondIsUpOpensNothing() {
        // The activity is destroyed before the looper is advanced, so the pending step must be
        // dropped.
        Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
