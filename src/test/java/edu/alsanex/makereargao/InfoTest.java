/*
 * Exercises the personal info screen, the avatar picker it starts for a result, and logout. The
 * avatar tests play each outside app by hand. answer() takes the intent the picker last started
 * for a result, checks its action, and returns the shared PICTURE, either written to the requested
 * output or passed back as a data URI. The picker's own result is then fed back to the info
 * screen, which uploads the image. Two tests keep a request waiting and destroy the screen before
 * its reply arrives.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import edu.alsanex.makereargao.bean.DataBean;
import edu.alsanex.makereargao.bean.HistoryBean;
import edu.alsanex.makereargao.bean.ProductBean;
import edu.alsanex.makereargao.ui.activity.ExitFromSettings;
import edu.alsanex.makereargao.ui.activity.InfoActivity;
import edu.alsanex.makereargao.ui.activity.LaunchActivity;
import edu.alsanex.makereargao.ui.activity.LoginActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.ui.activity.SearchActivity;

import io.realm.Realm;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal info, the avatar picker and logout. */
public class InfoTest extends AppRun {

    /**
     * Built once for the class so every answered request, the uploaded file and the drawn header
     * can be compared with the same image.
     */
    private static final byte[] PICTURE = redPicture();

    /** A small red PNG, as a gallery or camera app would hand back. */
    private static byte[] redPicture() {
        // A single colour over 40x40 keeps the header's centre pixel exactly Color.RED however the
        // image is cropped or scaled.
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.RED);
        graphics.fillRect(0, 0, 40, 40);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // IOException cannot really come from an in-memory stream, and rethrowing it unchecked
            // lets the static field initialiser call this.
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private InfoActivity info() {
        InfoActivity info = open(InfoActivity.class, new Intent());
        // Settling lets the screen's user request finish before the test reads the fields.
        settle();
        return info;
    }

    @Test
    public void personalInfoShowsTheUserAndTogglesTheCourseList() {
        login("student01", "123456");
        InfoActivity info = info();
        assertEquals("张小明", text(info, R.id.tv_name));
        assertEquals("阳光实验中学", text(info, R.id.tv_school));
        assertEquals("13800000001", text(info, R.id.tv_phone));
        assertEquals("2", text(info, R.id.tv_num));
        RecyclerView courses = info.findViewById(R.id.rlv);
        assertEquals(View.GONE, courses.getVisibility());
        click(info, R.id.rl_show);
        // This settle lets the course rows load and bind before the first row is read.
        settle();
        assertEquals(View.VISIBLE, courses.getVisibility());
        assertEquals("机器人竞赛进阶", text(courses.getChildAt(0), R.id.tv_title));
        click(info, R.id.rl_show);
        assertEquals(View.GONE, courses.getVisibility());
    }

    private static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case; the
        // first match is taken and an empty result throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Plays the app that answers the request: writes the picture where it was asked to, or returns it. */
    private static void answer(Activity activity, String action, boolean writeOutput) throws Exception {
        // The request last started for a result; if none was started this is null and the next
        // line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Intent result = new Intent();
        if (writeOutput) {
            // Camera and crop requests name an output file in EXTRA_OUTPUT; the picture is written
            // there and the result Intent stays empty.
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Files.write(new File(output.getPath()).toPath(), PICTURE);
        } else {
            // A gallery pick instead returns the picture's location as the result's data URI.
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
            Files.write(picked.toPath(), PICTURE);
            result.setData(Uri.fromFile(picked));
        }
        // Delivers RESULT_OK to the activity's onActivityResult under the request code this intent
        // was started with.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarFromTheGalleryOrTheCameraIsCroppedUploadedAndKept() throws Exception {
        main("student01", "123456");
        InfoActivity info = info();
        // Gallery first, then camera, on the same info screen; each round must upload and show the
        // new avatar.
        for (boolean camera : new boolean[]{false, true}) {
            click(info, R.id.change_header);
            ShadowActivity.IntentForResult change = shadowOf(info).getNextStartedActivityForResult();
            ExitFromSettings picker = open(ExitFromSettings.class, change.intent);
            button(picker, camera ? "拍照" : "从相册选择").performClick();
            answerPermissions(true);
            answer(picker, camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, camera);
            // Either source is followed by a crop request, whose output file gets the picture; the
            // picker then finishes with its result.
            answer(picker, "com.android.camera.action.CROP", true);
            assertTrue(picker.isFinishing());
            // The picker's result code and intent are handed back to the info screen by hand.
            shadowOf(info).receiveResult(change.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            settle();
            assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
            // The stored user's photo URL must serve exactly PICTURE, so the cropped file was
            // uploaded unchanged and the new URL kept.
            String photo = Realm.getDefaultInstance().where(DataBean.class).findFirst().userPhoto;
            try (InputStream in = new URL(photo).openStream()) {
                assertArrayEquals(PICTURE, in.readAllBytes());
            }
            ImageView header = info.findViewById(R.id.header);
            assertEquals(Color.RED, drawn(header).getPixel(header.getWidth() / 2, header.getHeight() / 2));
        }
    }

    /** The reply to an upload that comes after the info screen is gone would throw if it were handled. */
    @Test
    public void leavingWhileTheAvatarUploadsLeavesNoReplyToHandle() throws Exception {
        login("student01", "123456");
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        click(controller.get(), R.id.change_header);
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        Files.write(cropped.toPath(), PICTURE);
        // hold() keeps the upload request unanswered until reply() answers it, after the screen is
        // destroyed.
        try (ServerSocket held = hold()) {
            // The result skips the picker: its filename extra names the cropped file to upload.
            shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("filename", cropped.getPath()));
            controller.pause().stop().destroy();
            reply(held, "{\"isSuccess\":1,\"msg\":\"请求成功\",\"data\":{\"filePath\":\"\"}}");
            // There is no assertion; settling must simply deliver the late reply without an
            // exception.
            settle();
        }
    }

    @Test
    public void thePickerReportsARefusedPermissionAndClosesOnATouchOutside() {
        login("student01", "123456");
        ExitFromSettings picker = open(ExitFromSettings.class, new Intent());
        button(picker, "从相册选择").performClick();
        answerPermissions(false);
        // Each refusal shows its own string: the storage message for the gallery, the camera
        // message for taking a photo.
        assertEquals(picker.getString(R.string.permission_store_refuse_for_set_header), ShadowToast.getTextOfLatestToast());
        button(picker, "拍照").performClick();
        answerPermissions(false);
        assertEquals(picker.getString(R.string.permission_camara_refuse_for_set_header), ShadowToast.getTextOfLatestToast());
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1), outside the picker's buttons, finishes the picker.
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void logoutClosesEveryScreenClearsTheStoredDataAndOpensLogin() {
        MainActivity main = main("student01", "123456");
        for (boolean course : new boolean[]{true, false}) {
            SearchActivity search = open(SearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("course", course));
            type(search, R.id.et_content, "机器人");
            click(search, R.id.search);
            settle();
        }
        // After a course search and a works search exactly one ProductBean is stored, which logout
        // must then remove.
        assertEquals(1, Realm.getDefaultInstance().where(ProductBean.class).findAll().size());
        InfoActivity info = info();
        click(info, R.id.exit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出帐号？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts LoginActivity and finishes both open screens.
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(DataBean.class).findFirst());
        assertEquals(0, realm.where(HistoryBean.class).findAll().size());
        assertEquals(0, realm.where(ProductBean.class).findAll().size());
        // Launching afterwards must lead to login, so no user is left stored; the one-second idle
        // lets the launch delay pass.
        open(LaunchActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(LoginActivity.class);
    }
}
