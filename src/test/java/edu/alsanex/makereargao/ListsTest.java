/*
 * Covers the all-courses tab (1) and the works tab (2) of MainActivity. Each test checks the first
 * page and its first row, then filters by topic through the title popup. It then checks that pulls
 * and swipes after filtering keep only the filtered items, and that a row or the search field
 * opens the right screen. chooseTopic is the shared step that checks the popup's rows and picks
 * one.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import edu.alsanex.makereargao.ui.activity.ContentDetailActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.ProductionDetailActivity;
import edu.alsanex.makereargao.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The all courses and works tabs. */
public class ListsTest extends AppRun {

    /** Opens the topic popup from the title, checks its rows and chooses the topic at position. */
    private static void chooseTopic(View page, String[] rows, int position) {
        page.findViewById(R.id.tv_title).performClick();
        settle();
        // The title click shows the popup, and Robolectric reports the latest shown window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView topics = (ListView) pop.getContentView();
        assertEquals(rows.length, topics.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // getView with no convert view builds each row fresh, so its text can be read whether
            // or not the ListView has laid it out.
            View row = topics.getAdapter().getView(i, null, topics);
            // Each expected row is the topic name, a space, then its count.
            assertEquals(rows[i], text(row, R.id.tv_name) + " " + text(row, R.id.tv_num));
        }
        shadowOf(topics).performItemClick(position);
        settle();
        // Choosing a topic must also close the popup.
        assertFalse(pop.isShowing());
    }

    @Test
    public void coursesListFilterByTopicSearchAndOpenADetail() {
        MainActivity main = main("student01", "123456");
        View page = tab(main, 1);
        XRecyclerView list = page.findViewById(R.id.xrl_content);
        assertEquals(8, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("机器人视觉识别", text(row, R.id.tv_title));
        assertEquals("东山创客学校", text(row, R.id.tv_school));
        // Each teacher name is followed by two spaces, so the text ends with them.
        assertEquals("授课教师：李梅  ", text(row, R.id.tv_teacher));

        chooseTopic(page, new String[]{"3D打印 3", "机器人 4", "编程与Arduino 4"}, 1);
        assertEquals("机器人", text(page, R.id.tv_title));
        assertEquals(4, list.getAdapter().getItemCount());
        // A swipe up to load more and a pull down to refresh both keep the four topic items, so
        // neither falls back to the unfiltered list.
        swipe(list, list.getHeight() - 20, 20);
        swipe(list, 20, list.getHeight() - 20);
        assertEquals(4, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        assertEquals(11, started(ContentDetailActivity.class).getIntExtra("courseId", 0));
        page.findViewById(R.id.et_search).performClick();
        // The courses tab opens search with course set to true.
        assertTrue(started(SearchActivity.class).getBooleanExtra("course", false));
    }

    @Test
    public void worksListFilterByTopicSearchAndOpenADetail() {
        MainActivity main = main("student01", "123456");
        View page = tab(main, 2);
        XRecyclerView list = page.findViewById(R.id.xrl_content);
        assertEquals("全部作品", text(page, R.id.tv_title));
        assertEquals(8, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("机器人迷宫挑战程序", text(row, R.id.tv_title));
        assertEquals("阳光实验中学", text(row, R.id.tv_school));
        assertEquals("制作人：王建国  张小明  ", text(row, R.id.tv_teacher));
        // Loading more adds two items, to ten.
        loadMore(list);
        assertEquals(10, list.getAdapter().getItemCount());

        chooseTopic(page, new String[]{"智能硬件 4", "3D设计 3", "软件编程 3"}, 1);
        assertEquals("3D设计", text(page, R.id.tv_title));
        assertEquals(3, list.getAdapter().getItemCount());
        swipe(list, 20, list.getHeight() - 20);
        assertEquals(3, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        assertEquals(9, started(ProductionDetailActivity.class).getIntExtra("worksId", 0));
        page.findViewById(R.id.et_search).performClick();
        // Defaulting to true means the check passes only if the extra is present and false.
        assertFalse(started(SearchActivity.class).getBooleanExtra("course", true));
    }
}
