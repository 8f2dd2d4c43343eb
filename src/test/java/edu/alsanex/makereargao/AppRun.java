/*
 * Base for Robolectric tests that drive the app end to end against a local ApiServer. Before each
 * test it empties a fixed external storage folder and starts a fresh server, whose address reaches
 * the app through the maker.server system property. Helpers open activities, follow the intents
 * the app starts, and wait with settle until OkGo's dispatcher stays idle. hold and reply swap the
 * server for a raw socket that either stalls or answers fixed JSON.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import edu.alsanex.makereargao.permission.PermissionActivity;
import edu.alsanex.makereargao.ui.activity.ContentDetailActivity;
import edu.alsanex.makereargao.ui.activity.LoginActivity;
import edu.alsanex.makereargao.ui.activity.MainActivity;
import edu.alsanex.makereargao.utils.PreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import server.ApiServer;

/**
 * Runs the app under Robolectric against a fresh stand-in server (stubs/server) for each test,
 * and opens the screens the app starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /**
     * Static so one server and its port carry across tests; the property naming it is set only
     * once, so later servers must reuse that port.
     */
    protected static ApiServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Constant.CACHE_DIR is read once, so every test gets the same, emptied, external storage. */
    @Before
    public void emptyExternalStorage() throws IOException {
        Path storage = Paths.get("target/sdcard").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                // Sorting in reverse puts files ahead of the folders that hold them, so each
                // folder is empty by the time it is deleted.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
    }

    @Before
    public void startServer() {
        if (server == null) {
            // Port 0 lets the system pick a free port, read back with getPort for the property.
            server = new ApiServer(0);
            server.start();
            System.setProperty("maker.server", "http://127.0.0.1:" + server.getPort());
        } else {
            // Each later test stops the previous server and starts a new one on the same port, so
            // data changed by one test does not reach the next.
            server.stop();
            restartServer();
        }
    }

    /** A new server, from the seed, at the same address. */
    protected static void restartServer() {
        server = new ApiServer(server.getPort());
        server.start();
    }

    @After
    public void closeAll() {
        // Waits for open requests first, then closes the newest screens first, so a screen is
        // closed before the one that opened it.
        settle();
        Collections.reverse(opened);
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
    }

    protected <T extends Activity> T open(Class<T> clazz, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so the returned
        // screen is already laid out.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the detail of this course and waits for it to load. */
    protected ContentDetailActivity detail(int courseId) {
        ContentDetailActivity detail = open(ContentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class).putExtra("courseId", courseId));
        settle();
        return detail;
    }

    /** Opens the screen the app started last, and checks it is the expected one. */
    protected <T extends Activity> T next(Class<T> expected) {
        return open(expected, started(expected));
    }

    /** The intent of the screen the app started last, checked to be the expected one. */
    protected static Intent started(Class<?> expected) {
        settle();
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // checked once and in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return intent;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time. Each round advances the paused main looper by one 16 ms frame,
        // then sleeps 10 ms so network threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Stops the server and holds its address: requests connect and wait there, unanswered until
     * reply is called, or failing when the socket closes.
     */
    protected static ServerSocket hold() throws IOException {
        int port = server.getPort();
        server.stop();
        // A plain socket on the freed port never calls accept by itself, so connections wait in
        // its backlog of 50 unanswered.
        return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** From now until it closes, answers each request that reaches the held address with this JSON. */
    protected static void reply(ServerSocket held, String json) {
        // Content-Length counts UTF-8 bytes rather than chars, because non-ASCII characters take
        // several bytes; Connection: close stops the client reusing the socket.
        byte[] answer = ("HTTP/1.1 200 OK\r\nContent-Length: " + json.getBytes(StandardCharsets.UTF_8).length
                + "\r\nConnection: close\r\n\r\n" + json).getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            while (!held.isClosed()) {
                try (Socket socket = held.accept()) {
                    socket.getOutputStream().write(answer);
                    // Output is half-closed after the answer, then the request is read to its end
                    // and discarded, so the socket closes only after the client has sent
                    // everything.
                    socket.shutdownOutput();
                    socket.getInputStream().transferTo(OutputStream.nullOutputStream());
                } catch (IOException gone) {
                    // a request the app has cancelled, or the held socket has closed
                }
            }
        }).start();
    }

    /** Waits until no request is open and every reply has been handled. */
    protected static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        int[] quiet = {0};
        waitFor(() -> {
            // Counts consecutive idle polls, and any running or queued call resets the count to 0.
            // settle returns only after four idle rounds in a row, at least 64 ms of looper time.
            quiet[0] = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] > 3;
        });
    }

    /** Taps a tab of the main screen and returns its page. */
    protected static View tab(MainActivity main, int position) {
        // The TabLayout's first child is the strip holding one view per tab, and pages are found
        // by a fragment tag equal to the tab position.
        ViewGroup strip = (ViewGroup) ((TabLayout) main.findViewById(R.id.tab_menu)).getChildAt(0);
        strip.getChildAt(position).performClick();
        settle();
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(position)).getView();
    }

    /** Drags a finger over the view from one height to another, then lets it settle. */
    protected static void swipe(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves 10 ms apart; going from 780 to 20, each step rises 76 px.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // Two seconds of looper time let scrolling and refresh animations finish before the
        // network wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    /** Swipes up the list until scrolling to its end has loaded more rows, five times at most. */
    protected static void loadMore(RecyclerView list) {
        int count = list.getAdapter().getItemCount();
        // Stops as soon as the item count changes, so one page that adds rows ends the loop; after
        // five unchanged swipes it simply returns.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == count; i++) {
            swipe(list, list.getHeight() - 20, 20);
        }
    }

    /** Swipes up the list to load more from a server whose pages have no row in any list. */
    protected static void loadAnEmptyPage(RecyclerView list) throws IOException {
        try (ServerSocket held = hold()) {
            // The held socket closes when this block ends, which also stops the reply thread's
            // accept loop.
            reply(held, "{\"isSuccess\":1,\"msg\":\"请求成功\",\"data\":"
                    + "{\"courseList\":[],\"worksList\":[],\"topicList\":[],\"newsList\":[]}}");
            loadMore(list);
        }
    }

    /** The view as it draws itself. */
    protected static Bitmap drawn(View view) {
        // Needs a laid-out view, because createBitmap throws when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Signs in after the intro was seen, so that login opens MainActivity. */
    protected MainActivity main(String account, String password) {
        // With isFirst false, login skips the intro; the cast fails if login opens any other
        // screen.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        MainActivity main = (MainActivity) signIn(account, password);
        settle();
        return main;
    }

    /** Answers the permission request the app has just made. */
    protected void answerPermissions(boolean grant) {
        PermissionActivity asking = next(PermissionActivity.class);
        String[] permissions = asking.getIntent().getStringArrayExtra("permissions");
        int[] results = new int[permissions.length];
        // Every permission gets the same answer. A grant is also recorded in the shadow
        // application, so later checkSelfPermission calls see it.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // Request code 1 matches the code PermissionActivity passes to requestPermissions.
        asking.onRequestPermissionsResult(1, permissions, results);
        settle();
    }

    /** Signs in through the login screen, leaving the screen it starts unopened. */
    protected void login(String account, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_name, account);
        type(login, R.id.et_pwd, password);
        click(login, R.id.submit);
        settle();
    }

    /** Signs in through the login screen and returns the screen it opens. */
    protected Activity signIn(String account, String password) {
        login(account, password);
        // peek leaves the intent queued, so next consumes it once its class has been resolved by
        // name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull("login opened nothing", intent);
        try {
            return next(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
