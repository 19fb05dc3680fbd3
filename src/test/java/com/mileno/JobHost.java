package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.LogoActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Fragment.FriendApplyFragment;
import com.mileno.Activity.QuickRegisterActivity;
import com.mileno.Utils.Constants;
import com.mileno.Utils.RongImLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import io.rong.imlib.ImCloud;

/**
 * The host's part in the job tests: the backend stand-in, the device's main looper, the system's
 * stack of screens, what the device supplies (a position, pictures) and what a user does with the
 * screens (type, press, confirm, read). Each test starts with a new server and chat cloud; Robolectric
 * keeps the app's static singletons between tests, so the chat glue and the call receivers are made anew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobHost {

    private static final String[] POSITION = { "latitude", "longitude", "province", "city", "district", "address", "citycode" };

    protected BackendServer server;
    protected Application app;
    /** The screens opened and not destroyed yet, in the system's order: the one in front last. */
    private final List<Screen> screens = new ArrayList<>();
    /** The files of the pictures in the device's gallery, newest first. */
    private final List<String> gallery = new ArrayList<>();
    private int pictures;
    private NetworkInfo network;
    private static int phones;

    /**
     * A screen on the stack; `caller` started it for a result with `request` (else both are null);
     * `startedBefore` is the start the system had pending when it came to the front.
     */
    private static final class Screen {
        final ActivityController<?> controller;
        final Activity caller;
        final Intent request;
        Intent startedBefore;
        boolean stopped;

        Screen(ActivityController<?> controller, Activity caller, Intent request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }

        Activity get() {
            return controller.get();
        }
    }

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        Constants.SERVICE = server.url();
        ImCloud.reset();
        Field chat = RongImLogin.class.getDeclaredField("mRongCloudInstance");
        chat.setAccessible(true);
        chat.set(null, null);
        RongImLogin.init(app);
        // A new process: no call receiver is registered yet.
        ReflectionHelpers.setStaticField(LoginActivity.class, "callReceiver", null);
        ReflectionHelpers.setStaticField(LogoActivity.class, "callReceiver", null);
    }

    @After
    public void stopHost() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i));
        }
        forgetPosition();
        EMChatManager.getInstance().logout();
        server.stop();
    }

    /**
     * Runs the main looper until no request is in flight and nothing is left to run now; screens
     * that the app finished are closed, as the system does.
     */
    protected void settle() {
        ThreadPoolExecutor http = httpPool();
        for (int i = 0, quiet = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            closeFinished();
            boolean idle = http.getActiveCount() == 0 && http.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Destroys the screens that the app finished. When the one in front finished, the screen below
     * comes to the front again: it is restarted, receives the result of the finished screen if it
     * had started that one for a result, and is resumed; unless the finished screen started another
     * screen of the app, which comes to the front instead when next() opens it. A screen finished
     * behind another is just destroyed.
     */
    private void closeFinished() {
        for (int front = front(); front < screens.size() - 1; front = front()) {
            Screen top = screens.get(screens.size() - 1);
            Intent started = shadowOf(app).peekNextStartedActivity();
            ComponentName coming = started == null || started == top.startedBefore ? null : target(started);
            boolean inFront = !top.stopped;
            if (inFront) {
                top.controller.pause();
            }
            if (front >= 0 && (coming == null || !coming.getPackageName().equals(app.getPackageName()))) {
                Screen back = screens.get(front);
                Screen done = screens.get(front + 1);
                back.startedBefore = started;
                back.controller.restart();
                if (done.caller == back.get()) {
                    ShadowActivity result = shadowOf(done.get());
                    shadowOf(back.get()).receiveResult(done.request, result.getResultCode(), result.getResultIntent());
                }
                back.controller.resume();
                back.stopped = false;
            }
            if (inFront) {
                top.controller.stop();
                top.stopped = true;
            }
            while (screens.size() - 1 > front) {
                close(screens.get(screens.size() - 1));
            }
        }
        for (Screen s : new ArrayList<>(screens)) {
            if (s.get().isFinishing()) {
                close(s);
            }
        }
    }

    /** The place of the topmost screen that is not finishing, -1 if there is none. */
    private int front() {
        int i = screens.size() - 1;
        while (i >= 0 && screens.get(i).get().isFinishing()) {
            i--;
        }
        return i;
    }

    /** Destroys the screen, pausing and stopping it first if it is in front. */
    private void close(Screen s) {
        if (!s.stopped) {
            s.controller.pause().stop();
        }
        s.controller.destroy();
        screens.remove(s);
    }

    /**
     * The device is turned: the system re-creates the screen in front from its saved state (its
     * fragments too) and lets it load; returns the new screen.
     */
    protected Activity turn() {
        Screen front = screens.get(screens.size() - 1);
        front.controller.recreate();
        settle();
        return front.get();
    }

    /** Lets time pass on the device's clock, running what falls due, then settles. */
    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The user leaves the app from this screen (home) and comes back to it. */
    protected void leaveAndReturn(Activity screen) {
        for (Screen s : screens) {
            if (s.get() == screen) {
                s.controller.pause().stop().restart().resume();
            }
        }
        settle();
    }

    /** The device loses its network, or gets it back. */
    protected void network(boolean on) {
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = net.getActiveNetworkInfo();
        }
        shadowOf(net).setActiveNetworkInfo(on ? network : null);
    }

    private static ThreadPoolExecutor httpPool() {
        try {
            Field f = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            f.setAccessible(true);
            return ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a screen as the system does for this intent, and lets it load. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return open(screen, intent, null);
    }

    /**
     * Opens the screen in front of the others: the one in front till now is paused and stopped.
     * `caller` started it for a result.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent, Activity caller) {
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        Screen opened = new Screen(c, caller, caller == null ? null : intent);
        opened.startedBefore = shadowOf(app).peekNextStartedActivity();
        screens.add(opened);
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        c.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
        settle();
        return c.get();
    }

    /**
     * Opens the screen that the app started last (from any of its screens). If the screen in front
     * started it for a result, that screen receives the result when the new one has finished.
     */
    protected Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        Activity caller = null;
        ShadowActivity.IntentForResult started = shadowOf(app).peekNextStartedActivityForResult();
        if (started != null && started.intent == intent) {
            shadowOf(app).getNextStartedActivityForResult();
            if (started.requestCode >= 0 && !screens.isEmpty()) {
                caller = screens.get(screens.size() - 1).get();
            }
        }
        try {
            return open(Class.forName(target(intent).getClassName()).asSubclass(Activity.class), intent, caller);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the intent opens (resolving an implicit one as the system does), or null. */
    private ComponentName target(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
    }

    /** Opens the screen that the app started last, which must be of this kind. */
    protected <T extends Activity> T next(Class<T> screen) {
        Activity a = next();
        assertTrue("expected " + screen.getSimpleName() + " but " + a.getClass().getSimpleName() + " opened",
                screen.isInstance(a));
        return screen.cast(a);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected void click(View view) {
        assertTrue("nothing happens on a tap", view.performClick());
        settle();
    }

    protected void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text each row of a list shows in the view with this id (0: the row's first text view); "" where that view is hidden. */
    protected static List<String> rows(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            View t = id == 0 ? findFirst(row, TextView.class) : row.findViewById(id);
            out.add(t.getVisibility() == View.VISIBLE ? ((TextView) t).getText().toString() : "");
        }
        return out;
    }

    /** The first view of this kind in the tree from root (root included), or null. */
    protected static <T extends View> T findFirst(View root, Class<T> kind) {
        if (kind.isInstance(root)) {
            return kind.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) root).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the screen out in the device's window now, so that lists have the rows shown as children. */
    protected static void lay(Activity screen) {
        DisplayMetrics m = screen.getResources().getDisplayMetrics();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    /** The text of the toast shown last, or null. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Presses the positive button of the alert dialog shown last. */
    protected void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The device stands here from now on: the location stand-in reports amap.latitude, amap.longitude
     * and the other amap.* properties given as name, value (province, city, district, address,
     * citycode). They are cleared after each test.
     */
    protected static void at(double latitude, double longitude, String... more) {
        System.setProperty("amap.latitude", String.valueOf(latitude));
        System.setProperty("amap.longitude", String.valueOf(longitude));
        for (int i = 0; i < more.length; i += 2) {
            System.setProperty("amap." + more[i], more[i + 1]);
        }
    }

    /** The device has no position any more. */
    protected static void forgetPosition() {
        for (String p : POSITION) {
            System.clearProperty("amap." + p);
        }
    }

    /** A picture on the device: a new 40x30 PNG of one colour in the app's cache. */
    protected File picture(int colour) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = new File(app.getCacheDir(), "picture" + (++pictures) + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Pictures of these colours taken on the device, in this order: its gallery (the media store) lists them newest first. */
    protected void takePictures(int... colours) throws IOException {
        if (gallery.isEmpty()) {
            ContentProviderController.of(new Gallery(gallery)).create(MediaStore.AUTHORITY);
        }
        for (int c : colours) {
            gallery.add(0, picture(c).getPath());
        }
    }

    /** The device's media store: the files of its pictures. */
    private static final class Gallery extends ContentProvider {
        private final List<String> files;

        Gallery(List<String> files) {
            this.files = files;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String f : files) {
                c.addRow(new Object[] { f });
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The id of the user logged in now. */
    protected String myId() {
        return app.getSharedPreferences("user", 0).getString("userid", "");
    }

    /** A mobile number not used before in this run. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Registers a new user from the login screen (注册) with password 123456; ends logged in on the main screen. */
    protected MainActivity register(String phone, String name) {
        return register(phone, name, false, "1990-3-7");
    }

    /** As above, with a sex and a birthday. */
    protected MainActivity register(String phone, String name, boolean woman, String birthday) {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        click(login, R.id.textView4);
        QuickRegisterActivity reg = next(QuickRegisterActivity.class);
        type(reg, R.id.editText1, phone);
        click(reg, R.id.getcode);
        type(reg, R.id.code, server.verifyCode(phone));
        type(reg, R.id.editText2, name);
        ((Spinner) reg.findViewById(R.id.spinner1)).setSelection(woman ? 1 : 0);
        settle();
        type(reg, R.id.editText3, birthday);
        type(reg, R.id.editText4, "123456");
        type(reg, R.id.editText5, "123456");
        click(reg, R.id.checkBtn);
        click(reg, R.id.button1);
        return next(MainActivity.class);
    }

    /** In the calendar dialog, taps this day of the month on display (not a grey day of a month beside it). */
    protected static void pickDay(AlertDialog calendar, String day) {
        GridView days = (GridView) calendar.findViewById(R.id.gridview);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            Map<String, String> cell = (Map<String, String>) days.getAdapter().getItem(i);
            if ("2".equals(cell.get("data")) && day.equals(cell.get("item"))) {
                days.performItemClick(null, i, i);
                break;
            }
        }
    }

    /** In the birthday calendar shown: the year 30 back, then the 7th of the month it shows; returns that year. */
    protected static String pickBirthdayInCalendar() {
        GridView years = findFirst(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), GridView.class);
        int pick = years.getAdapter().getCount() - 30;
        String year = (String) years.getAdapter().getItem(pick);
        years.performItemClick(null, pick, pick);
        pickDay(ShadowAlertDialog.getLatestAlertDialog(), "7");
        return year;
    }

    /** On the Conversation tab's 申请 page, agrees to the first friend request. */
    protected void agreeFirstRequest(MainActivity main) {
        click(main, R.id.button2);
        click(main, R.id.conver4);
        ((ListView) FriendApplyFragment.getInstance().getView().findViewById(R.id.swipemenulistview))
                .performItemClick(null, 0, 0);
        confirm();
        assertEquals("已成功添加好友", toast());
    }

    /** The user pulls the list down (SwipeRefreshLayout calls its refresh listener). */
    protected void pullDown(View refresh) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        settle();
    }

    /** Logs in from the login screen (without its automatic login) and opens the main screen. */
    protected MainActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        type(login, R.id.editText1, phone);
        type(login, R.id.editText2, password);
        click(login, R.id.login);
        return next(MainActivity.class);
    }

    /** Draws the screen as a device of 720x1280 px shows it, into target/NAME.png. */
    protected static File shot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
