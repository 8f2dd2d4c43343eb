/*
 * Drives the course detail screen: each test logs in, opens a detail activity for a course id, and
 * checks what it shows and starts. Covered are the header, the teachers, the switch between the
 * intro and the units, the join button, and what tapping a unit's resources starts. tapRow is the
 * shared step for the expandable units list. It settles pending work before and after a click, so
 * that rows exist when it reads them and anything the click starts has finished when the caller
 * looks. The counts, names and row positions asserted all depend on the data served to the app.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import edu.alsanex.makereargao.bean.CourseDetailBean.DataBean.UnitListBean.ResListBean;
import edu.alsanex.makereargao.ui.activity.ContentDetailActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.VideoPlayActivity;
import edu.alsanex.makereargao.utils.Constant;
import edu.alsanex.makereargao.utils.Md5Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseDetailTest extends AppRun {

    /** Taps the row at this position of the units list (groups and their shown resources). */
    private static View tapRow(ContentDetailActivity detail, int position) {
        ExpandableListView units = detail.findViewById(R.id.elv);
        // Settling first lets the list finish layout; before that getChildAt has no children to
        // return and the click would get a null row.
        settle();
        // getChildAt counts only the laid-out children, so the adapter position is shifted by the
        // first visible position: position 3 with first visible 1 takes child index 2.
        View row = units.getChildAt(position - units.getFirstVisiblePosition());
        units.performItemClick(row, position, units.getItemIdAtPosition(position));
        // The second settle lets the click's work (expanding a group, requests, starting an
        // activity) run before the caller inspects anything.
        settle();
        return row;
    }

    @Test
    public void theDetailShowsTheCourseAndSwitchesBetweenIntroAndUnits() {
        login("student01", "123456");
        ContentDetailActivity detail = detail(1);
        assertEquals("课程详情", text(detail, R.id.tv_title));
        assertEquals("机器人入门：从零搭建小车", text(detail, R.id.tv_name));
        assertEquals("阳光实验中学", text(detail, R.id.tv_school));
        // For this user and course the join button is hidden, the same state the join test reaches
        // after joining.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_add).getVisibility());
        RecyclerView teachers = detail.findViewById(R.id.rlv);
        assertEquals(2, teachers.getAdapter().getItemCount());
        assertEquals("王建国", text(teachers.getChildAt(0), R.id.tv_name));
        assertEquals("高级教师", text(teachers.getChildAt(0), R.id.tv_teacher));
        assertEquals("李梅", text(teachers.getChildAt(1), R.id.tv_name));
        View intro = detail.findViewById(R.id.tv_tro);
        View units = detail.findViewById(R.id.elv);
        assertTrue(text(detail, R.id.tv_tro).length() > 0);
        assertEquals(View.VISIBLE, intro.getVisibility());
        // tv_message shows the units list and hides the intro; tv_lesson at the end of the test
        // reverses it.
        click(detail, R.id.tv_message);
        assertEquals(View.GONE, intro.getVisibility());
        assertEquals(View.VISIBLE, units.getVisibility());
        // Tapping row 0 expands the first unit, so its resources become the rows below it and row
        // 1 is its first resource.
        assertEquals("第一单元 认识机器人", text(tapRow(detail, 0), R.id.tv_name));
        View video = ((ExpandableListView) units).getChildAt(1);
        assertEquals("视频", text(video, R.id.tv_type));
        assertEquals("小车组装演示", text(video, R.id.tv_menu));
        // A resource not yet studied draws its type label in underline_grey; the video test checks
        // it turns res_type after playing.
        assertEquals(detail.getResources().getColor(R.color.underline_grey), ((TextView) video.findViewById(R.id.tv_type)).getCurrentTextColor());
        click(detail, R.id.tv_lesson);
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(View.GONE, units.getVisibility());
    }

    @Test
    public void joiningACourseHidesTheButtonAndRefreshesThePersonalCentre() {
        MainActivity main = main("student02", "123456");
        // Tab 3 holds the personal centre's course list, kept here so the test can see it change
        // without reopening it.
        XRecyclerView mine = tab(main, 3).findViewById(R.id.rlv);
        assertEquals(1, mine.getAdapter().getItemCount());
        ContentDetailActivity detail = detail(2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_add).getVisibility());
        click(detail, R.id.tv_add);
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_add).getVisibility());
        // One course listed before plus the joined one, which shows the personal centre list was
        // refreshed by the join.
        assertEquals(1 + 1, mine.getAdapter().getItemCount());
        // A fresh detail screen for the same course also hides the button, so the join outlasts
        // the screen it was made on.
        assertEquals(View.GONE, detail(2).findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void aVideoIsMarkedStudiedAndPlayedOnceStoragePermissionIsGiven() {
        login("student01", "123456");
        ContentDetailActivity detail = detail(1);
        click(detail, R.id.tv_message);
        tapRow(detail, 0);
        tapRow(detail, 1);
        // Refusing the storage request raised by the video tap only shows a toast and plays
        // nothing, so the row is tapped again and permission granted.
        answerPermissions(false);
        assertEquals("权限被拒绝，请重新选择", ShadowToast.getTextOfLatestToast());
        tapRow(detail, 1);
        answerPermissions(true);
        // Passing the started Intent through a Parcel makes the ResListBean extra be rebuilt from
        // bytes, as a separately started activity would receive it; the class loader lets the
        // parcelable be read back.
        Parcel parcel = Parcel.obtain();
        started(VideoPlayActivity.class).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent play = Intent.CREATOR.createFromParcel(parcel);
        play.setExtrasClassLoader(ResListBean.class.getClassLoader());
        VideoPlayActivity player = open(VideoPlayActivity.class, play);
        assertEquals(".mp4", ((ResListBean) player.getIntent().getParcelableExtra("data")).resSuffix);
        assertEquals("小车组装演示", text(player, R.id.tv_title));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/res/1.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());
        click(player, R.id.back);
        assertTrue(player.isFinishing());

        // A new detail screen loads the course again, so the changed colour shows the studied mark
        // was kept, not only painted on the old view.
        detail = detail(1);
        click(detail, R.id.tv_message);
        tapRow(detail, 0);
        TextView type = ((ExpandableListView) detail.findViewById(R.id.elv)).getChildAt(1).findViewById(R.id.tv_type);
        assertEquals(detail.getResources().getColor(R.color.res_type), type.getCurrentTextColor());
    }

    @Test
    public void aDocumentIsDownloadedOnceAndOpenedInAViewerOrAnAlert() throws Exception {
        // Read permission is granted up front so tapping a document goes straight to download and
        // open, with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        login("student01", "123456");
        ContentDetailActivity detail = detail(1);
        click(detail, R.id.tv_message);
        tapRow(detail, 1);
        String url = "http://127.0.0.1:" + server.getPort() + "/files/res/2.txt";
        // The download is cached under CACHE_DIR by the MD5 of its URL plus the resource suffix,
        // so the test can find and seed the same file.
        File cached = new File(Constant.CACHE_DIR + "/maker/resources/" + Md5Util.getMD5(url) + ".txt");
        // First pass: no cached file, so the document is downloaded and its text checked. Second
        // pass: the file is overwritten first, and finding it unchanged shows an existing copy is
        // opened without downloading again.
        for (String content : new String[]{null, "kept from before"}) {
            if (content != null) {
                Files.write(cached.toPath(), content.getBytes("UTF-8"));
            }
            tapRow(detail, 2);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("text/plain", view.getType());
            // The file is passed to the viewer through a content URI of the app's FileProvider
            // authority.
            assertEquals("edu.alsanex.maker.fileprovider", view.getData().getAuthority());
            String saved = new String(Files.readAllBytes(cached.toPath()), "UTF-8");
            assertTrue(content == null ? saved.contains("电机") : saved.equals(content));
        }
        // With checkActivities(true), Robolectric makes starting an intent that nothing resolves
        // fail, so the app falls back to its alert asking the user to install an office app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(detail, 2);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请安装Office软件", shadowOf(alert).getMessage().toString());
    }
}
