/*
 * Drives MainActivity's four bottom tabs, its pages and the update prompt it shows on opening, all
 * through the shared AppRun helpers under Robolectric. assertTabs is the common check: for one
 * selected index it compares every tab's label, colour and icon resource, and which tag-named
 * fragment is visible. updateDialog finds the prompt among Robolectric's shown dialogs. The update
 * tests press its buttons and then read the started intent, the latest toast or the cached file.
 * Each test opens Main with main(...) first.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.fragment.PersonalFragment;
import edu.alsanex.makereargao.utils.Constant;
import edu.alsanex.makereargao.utils.Md5Util;
import edu.alsanex.makereargao.utils.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppRun {

    /**
     * Icon resources by tab index, selected and normal. assertTabs takes SELECTED[i] only for the
     * selected tab, so both arrays must keep the tabs' order 0 to 3.
     */
    private static final int[] SELECTED = {R.mipmap.tab_home_sel, R.mipmap.tab_les_sel, R.mipmap.tab_pro_sel, R.mipmap.tab_per_sel};
    private static final int[] NORMAL = {R.mipmap.tab_home_nor, R.mipmap.tab_les_nor, R.mipmap.tab_pro_nor, R.mipmap.tab_per_nor};

    /**
     * Fragments are tagged String.valueOf(i), so pages are found as "0" to "3". A page never
     * opened is null and counts as not visible. Example with selected 2: tab 2 must show
     * tab_pro_sel in the tab_selsect colour, tabs 0, 1 and 3 must show their _nor icons in
     * tab_normal, and only fragment "2" may be visible.
     */
    private static void assertTabs(MainActivity main, int selected) {
        TabLayout tabs = main.findViewById(R.id.tab_menu);
        for (int i = 0; i < 4; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_name);
            ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_icon);
            assertEquals(new String[]{"首页", "全部课程", "优秀作品", "个人"}[i], name.getText().toString());
            assertEquals(main.getResources().getColor(i == selected ? R.color.tab_selsect : R.color.tab_normal), name.getCurrentTextColor());
            assertEquals((i == selected ? SELECTED : NORMAL)[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            assertEquals(i == selected, fragment != null && fragment.isVisible());
        }
    }

    @Test
    public void aTabShowsItsFragmentIconAndColour() {
        MainActivity main = main("student01", "123456");
        // The update prompt opens together with Main, so it is dismissed with its negative button
        // before the tabs are checked.
        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTabs(main, 0);
        // The order 2, 3, 1, 0 moves both ways and ends on the first tab, so each tab is checked
        // both selected and unselected, and tab 0 again after it was left.
        for (int i : new int[]{2, 3, 1, 0}) {
            tab(main, i);
            assertTabs(main, i);
        }
    }

    @Test
    public void aPageWhoseViewIsMadeAgainShowsItsListAgain() {
        MainActivity main = main("student01", "123456");
        int[] lists = {R.id.xrl_content, R.id.xrl_content, R.id.xrl_content, R.id.rlv};
        int[] rows = {1 + 8, 8, 8, 1 + 2};
        for (int i = 0; i < 4; i++) {
            tab(main, i);
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            // Detaching and then attaching with commitNow destroys and rebuilds the page's view at
            // once while the fragment object stays. The new view must therefore fill its list
            // again rather than rely on the old one.
            main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            // settle() runs before the count is read, so rows that arrive after the attach are
            // included.
            settle();
            assertEquals(rows[i], ((RecyclerView) page.getView().findViewById(lists[i])).getAdapter().getItemCount());
        }
    }

    /** The replies that come after Main and its pages are gone would throw if they were handled. */
    @Test
    public void leavingMainWhileItsPagesLoadLeavesNoReplyToHandle() throws IOException {
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        login("student01", "123456");
        // The held socket stays open while the pages open and Main is destroyed. Leaving the try
        // closes it, and only then does the final settle() run whatever comes back, so every late
        // reply meets pages that are already gone.
        try (ServerSocket held = hold()) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
            MainActivity main = controller.get();
            // Tabs 1 to 3 are selected in turn, and the main looper is idled after each, so every
            // page is created while the socket is held.
            for (int i = 1; i < 4; i++) {
                ((TabLayout) main.findViewById(R.id.tab_menu)).getTabAt(i).select();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A second PersonalFragment is added straight into fl_content, so one more page is
            // waiting when Main goes.
            main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, PersonalFragment.newInstance()).commitNow();
            // pause, stop and destroy are called in lifecycle order on the same controller.
            controller.pause().stop().destroy();
        }
        // The test passes as long as this settle throws nothing.
        settle();
    }

    /**
     * getShownDialogs also keeps dialogs that were since dismissed. So this returns the first
     * AlertDialog that is still showing and is titled 发现新版本, and null when no such prompt is up.
     */
    private static AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "发现新版本".equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void laterClosesTheUpdateDialog() {
        main("student01", "123456");
        AlertDialog dialog = updateDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_updatetip),
                shadowOf(dialog).getMessage().toString());
        // The negative button is the "later" choice. Afterwards the dialog must be closed and
        // getNextStartedActivity must be null, meaning no activity, such as an installer, was
        // started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anAppAsNewAsTheServersVersionShowsNoDialog() {
        // With the installed versionCode set to 2, opening Main must show no update prompt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        main("student01", "123456");
        assertEquals(null, updateDialog());
    }

    @Test
    public void nowDownloadsTheApkAndOpensTheInstaller() {
        main("student01", "123456");
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button asks for permissions first. Granting them lets the download run and
        // the installer start.
        answerPermissions(true);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent must be ACTION_VIEW of an APK, through a content URI from the
        // edu.alsanex.maker.fileprovider authority, with read permission granted.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("edu.alsanex.maker.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String path = "http://127.0.0.1:" + server.getPort() + "/files/apk/1.1.apk";
        File apk = new File(Constant.CACHE_DIR + "/maker/resources/", Md5Util.getMD5(path) + ".apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aRefusedPermissionOrAFailedDownloadIsReported() {
        main("student01", "123456");
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissions(false);
        assertEquals("权限被拒绝，请重新选择", ShadowToast.getTextOfLatestToast());

        // A second main() brings a fresh prompt. Stopping the server first makes the granted
        // download fail, which must report 下载失败.
        main("student01", "123456");
        server.stop();
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissions(true);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
