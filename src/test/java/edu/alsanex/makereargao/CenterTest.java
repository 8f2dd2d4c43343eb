/*
 * Signs in with one account that has courses and one that has none. Checks the personal tab's
 * list, refresh and load-more, its empty view and button, and how an already attached personal
 * page reacts to joining a course. Also checks the message centre's paging and detail links.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import edu.alsanex.makereargao.ui.activity.InfoActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.MessageActivity;
import edu.alsanex.makereargao.ui.activity.MessageDetailActivity;
import edu.alsanex.makereargao.ui.fragment.PersonalFragment;

import java.io.IOException;

import org.junit.Test;

/** The personal centre and the message centre. */
public class CenterTest extends AppRun {

    @Test
    public void thePersonalCentreListsMyCoursesAndOpensInfoAndMessages() {
        MainActivity main = main("student01", "123456");
        View page = tab(main, 3);
        assertEquals("个人中心", text(page, R.id.tv_title));
        XRecyclerView mine = page.findViewById(R.id.rlv);
        // One header row plus two course rows; the header holds the user's name and the others the
        // course titles.
        assertEquals(1 + 2, mine.getAdapter().getItemCount());
        assertEquals("张小明", text(mine.getChildAt(0), R.id.tv_name));
        assertEquals("机器人竞赛进阶", text(mine.getChildAt(1), R.id.tv_title));
        assertEquals("机器人入门：从零搭建小车", text(mine.getChildAt(2), R.id.tv_title));
        // Swiping up and then down must leave the count unchanged, so neither load-more nor
        // refresh adds duplicate rows.
        swipe(mine, mine.getHeight() - 20, 20);
        swipe(mine, 20, mine.getHeight() - 20);
        assertEquals(1 + 2, mine.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_null).getVisibility());

        page.findViewById(R.id.share).performClick();
        started(MessageActivity.class);
        mine.getChildAt(0).findViewById(R.id.civ_header).performClick();
        started(InfoActivity.class);
    }

    @Test
    public void withNoCoursesTheEmptyViewLeadsToTheCoursesTab() {
        MainActivity main = main("student02", "123456");
        View page = tab(main, 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_null).getVisibility());
        assertEquals("你未参加任何课程!", text(page, R.id.tv_info));
        page.findViewById(R.id.bt_add).performClick();
        settle();
        // The empty view's button switches to tab 1 and shows the fragment tagged "1".
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_menu)).getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void theEarlierPersonalPageHidesItsEmptyViewOnceACourseIsJoined() {
        MainActivity main = main("student02", "123456");
        PersonalFragment page = PersonalFragment.newInstance();
        // commitNow attaches this extra page at once, so its view exists before the course is
        // joined below.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, page).commitNow();
        settle();
        View empty = page.getView().findViewById(R.id.ll_null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Joining course 2 from its detail screen must update this page while it stays open: the
        // empty view is hidden and one row appears.
        click(detail(2), R.id.tv_add);
        settle();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, ((XRecyclerView) page.getView().findViewById(R.id.rlv)).getAdapter().getItemCount());
    }

    @Test
    public void messagesLoadOnOpeningPageOnAndOpenTheirPage() throws IOException {
        MessageActivity messages = open(MessageActivity.class, new Intent());
        settle();
        assertEquals("消息中心", text(messages, R.id.tv_title));
        assertEquals(View.GONE, messages.findViewById(R.id.error).getVisibility());
        XRecyclerView list = messages.findViewById(R.id.rlv);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("寒假创客营报名", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("教务处", text(list.getChildAt(0), R.id.tv_time));
        list.getChildAt(0).performClick();
        Intent page = started(MessageDetailActivity.class);
        assertEquals("寒假创客营报名", page.getStringExtra("title"));
        // The detail URL is built from the server address, so it carries this run's port.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/msg/10.html", page.getStringExtra("url"));
        loadMore(list);
        // The second page adds two rows, taking the list from 8 to 10.
        assertEquals(10, list.getAdapter().getItemCount());
        // An empty page must keep the existing rows and must not show the empty view.
        loadAnEmptyPage(list);
        assertEquals(View.GONE, messages.findViewById(R.id.ll_null).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
        click(messages, R.id.back);
        // The back button finishes the screen.
        assertTrue(messages.isFinishing());
    }
}
