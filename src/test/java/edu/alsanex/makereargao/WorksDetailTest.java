/*
 * Opens ProductionDetailActivity for works 1 and MessageDetailActivity for a news page. It checks
 * the texts filled in from the server's data, the team list that tv_open and iv_open show and
 * hide, each WebView's last loaded URL and the share popup.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import edu.alsanex.makereargao.ui.activity.MessageDetailActivity;
import edu.alsanex.makereargao.ui.activity.ProductionDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The works detail and the web page it opens. */
public class WorksDetailTest extends AppRun {

    @Test
    public void theWorksDetailTogglesItsTeamAndOpensItsPage() {
        ProductionDetailActivity works = open(ProductionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductionDetailActivity.class).putExtra("worksId", 1));
        // settle() lets the detail's reply fill the views before any text is read.
        settle();
        assertEquals("作品详情", text(works, R.id.tv_title));
        assertEquals("智能避障小车", text(works, R.id.tv_name));
        assertEquals("阳光实验中学", text(works, R.id.tv_school));
        assertTrue(text(works, R.id.pro_tro).length() > 0);
        RecyclerView team = works.findViewById(R.id.rlv);
        ImageView arrow = works.findViewById(R.id.iv_open);
        // The team list starts hidden. tv_open shows it and turns the arrow to arrow_down, and
        // iv_open hides it again at once, without a settle.
        assertEquals(View.GONE, team.getVisibility());
        click(works, R.id.tv_open);
        settle();
        assertEquals(View.VISIBLE, team.getVisibility());
        assertEquals(R.mipmap.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        String[][] members = {{"王建国", "教师"}, {"张小明", "学生"}, {"周强", "指导教师"}};
        // Rows are read as the list's children in order, so child i is member i only while all
        // three rows are laid out from the top.
        for (int i = 0; i < members.length; i++) {
            assertEquals(members[i][0], text(team.getChildAt(i), R.id.tv_name));
            assertEquals(members[i][1], text(team.getChildAt(i), R.id.tv_teacher));
        }
        click(works, R.id.iv_open);
        assertEquals(View.GONE, team.getVisibility());

        click(works, R.id.pro_detail);
        MessageDetailActivity page = next(MessageDetailActivity.class);
        assertEquals("作品详情", text(page, R.id.tv_title));
        // Opened from a works detail, the page keeps the title 作品详情, hides share, and loads
        // /files/works/1.html from the same server.
        assertEquals(View.GONE, page.findViewById(R.id.share).getVisibility());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/works/1.html",
                shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void aNewsPageLoadsItsUrlAndSharingReportsThatNoPlatformIsAvailable() {
        String url = "http://127.0.0.1:" + server.getPort() + "/files/news/1.html";
        MessageDetailActivity page = open(MessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                        .putExtra("url", url).putExtra("title", "创客教育项目正式启动"));
        // The bar shows 资讯详情 even though the intent carries the news headline as its title.
        assertEquals("资讯详情", text(page, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        // share shows the popup and the bgview dim. Picking wx must close both, and the share
        // call's onError message appears in the toast after 分享失败:, ending in the platform name
        // Wechat.
        click(page, R.id.share);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bgview).getVisibility());
        pop.getContentView().findViewById(R.id.wx).performClick();
        settle();
        assertFalse(pop.isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.bgview).getVisibility());
        assertEquals("分享失败:没有可用的分享平台：Wechat", ShadowToast.getTextOfLatestToast());
    }
}
