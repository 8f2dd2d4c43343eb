/*
 * Checks the home tab of MainActivity. The list is one header row holding the banner, followed by
 * news rows that open a news page, grow when more is loaded and stop growing at the end. A failed
 * first load shows an error view, which a pull-down or the retry button must replace with loaded
 * rows.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import edu.alsanex.makereargao.ui.activity.ContentDetailActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.MessageDetailActivity;
import edu.alsanex.makereargao.utils.PreferencesUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppRun {

    @Test
    public void theBannerAndTheNewsOpenTheirPagesAndScrollingLoadsMore() {
        MainActivity main = main("student01", "123456");
        XRecyclerView list = main.findViewById(R.id.xrl_content);
        // One banner header item plus the first page of eight news items.
        assertEquals(1 + 8, list.getAdapter().getItemCount());

        // The banner view's first child is its ViewPager; clicking its first page opens the course
        // detail with that page's course id.
        ViewPager banner = (ViewPager) ((ViewGroup) list.getChildAt(0).findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals(3, started(ContentDetailActivity.class).getIntExtra("courseId", 0));

        View row = list.getChildAt(1);
        assertEquals("冬季创客营预告", text(row, R.id.tv_title));
        assertEquals("教研室", text(row, R.id.tv_name));
        assertEquals("2026-11-18", text(row, R.id.tv_time));
        row.performClick();
        Intent news = started(MessageDetailActivity.class);
        assertEquals("冬季创客营预告", news.getStringExtra("title"));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/news/11.html", news.getStringExtra("url"));

        loadMore(list);
        // Loading more adds the remaining three items; a further swipe to the bottom keeps the
        // count at eleven, so nothing is added or repeated past the end.
        assertEquals(1 + 11, list.getAdapter().getItemCount());
        swipe(list, list.getHeight() - 10, 10);
        assertEquals(1 + 11, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewUntilAPullOrTheRetryButtonLoads() {
        // isFirst set to false skips the intro, so login leads straight to MainActivity.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        // Both recovery paths are tried in turn: a pull-down refresh first, then the retry button.
        for (boolean pull : new boolean[]{true, false}) {
            login("student01", "123456");
            // Stopping the server after login but before MainActivity opens makes its first load
            // fail.
            server.stop();
            MainActivity main = next(MainActivity.class);
            View error = main.findViewById(R.id.error);
            XRecyclerView list = main.findViewById(R.id.xrl_content);
            assertEquals(View.VISIBLE, error.getVisibility());
            restartServer();
            if (pull) {
                // Dragging from near the top to near the bottom is a pull-down refresh.
                swipe(list, 20, list.getHeight() - 20);
            } else {
                click(main, R.id.refresh);
                settle();
            }
            assertEquals(View.GONE, error.getVisibility());
            assertEquals(1 + 8, list.getAdapter().getItemCount());
        }
    }
}
