/*
 * Checks the intro pager shown after a first sign-in. It has four pages and a dot indicator whose
 * current dot takes the theme colour while the rest take line_bg. A visible enter button opens
 * MainActivity and finishes the intro, and a second sign-in goes straight to MainActivity. Native
 * graphics mode makes the indicator really draw so its pixels can be sampled.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.SplashActivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest extends AppRun {

    /** The colour of each dot the indicator draws. */
    private static int[] dots(View indicator) {
        Bitmap bitmap = drawn(indicator);
        // Dots are sampled on the middle row at radius + i * 4 * radius: with a height of 20 the
        // radius is 10 and x is 10, 50, 90 and 130.
        int radius = indicator.getHeight() / 2;
        int[] colours = new int[4];
        for (int i = 0; i < 4; i++) {
            colours[i] = bitmap.getPixel(radius + i * radius * 4, radius);
        }
        return colours;
    }

    @Test
    public void theFirstLoginShowsTheIntroOnceThenMain() {
        SplashActivity intro = (SplashActivity) signIn("student01", "123456");
        assertEquals("张小明", Realm.getDefaultInstance().where(DataBean.class).findFirst().userName);
        ViewPager pager = intro.findViewById(R.id.vp);
        View indicator = intro.findViewById(R.id.indicator);
        int fill = intro.getResources().getColor(R.color.theme_default);
        int page = intro.getResources().getColor(R.color.line_bg);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            settle();
            int[] colours = dots(indicator);
            for (int j = 0; j < 4; j++) {
                // Only the dot of the current page has the fill colour.
                assertEquals(j == i ? fill : page, colours[j]);
            }
        }
        View current = null;
        // The pager keeps several pages as children, so the page whose enter button is visible is
        // the one clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.bt_enter);
            if (enter.getVisibility() == View.VISIBLE) current = enter;
        }
        current.performClick();
        next(MainActivity.class);
        assertTrue(intro.isFinishing());
        // The second sign-in skips the intro.
        assertTrue(signIn("student01", "123456") instanceof MainActivity);
    }
}
