/*
 * Runs PwdChangeActivity for user id 3 through each refusal and then a success, then proves by
 * signing in that the stored password changed.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.PwdChangeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppRun {

    /**
     * Fills the old, new and confirm fields, presses bt_sure, settles and returns the latest toast
     * text. If a press shows no toast, the text returned is still the previous one.
     */
    private static String submit(PwdChangeActivity change, String old, String first, String second) {
        type(change, R.id.et_old_pwd, old);
        type(change, R.id.et_new_pwd, first);
        type(change, R.id.et_check_pwd, second);
        click(change, R.id.bt_sure);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOneAndMatchingNewOnes() {
        PwdChangeActivity change = open(PwdChangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PwdChangeActivity.class).putExtra("userId", 3));
        assertEquals("修改密码", text(change, R.id.tv_title));
        // The checks run in the order old, new, confirm, then equality; each case fills every
        // field that comes before the one that must be reported.
        assertEquals("请输入原密码", submit(change, "", "", ""));
        assertEquals("请输入新密码", submit(change, "654321", "", ""));
        assertEquals("请输入确认密码", submit(change, "654321", "abcdef", ""));
        assertEquals("请确认2次输入的密码是否相同", submit(change, "654321", "abcdef", "abcdeg"));
        // A wrong old password (123456) with matching new ones gives faile_change_pwd. Only the
        // right old one, 654321, succeeds and finishes the activity.
        assertEquals(change.getString(R.string.faile_change_pwd), submit(change, "123456", "abcdef", "abcdef"));
        assertEquals("密码修改成功", submit(change, "654321", "abcdef", "abcdef"));
        assertTrue(change.isFinishing());

        // User 3 signs in as teacher01: the old password now gives 账号或密码错误, and the new one
        // reaches MainActivity.
        login("teacher01", "654321");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(main("teacher01", "abcdef") instanceof MainActivity);
    }
}
