package com.mileno;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.MainActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import backend.BackendServer;
import io.rong.imlib.ImCloud;

/**
 * The host's part in the job tests: the backend stand-in, the device's main looper, and what a user
 * does with the screens (type, press, confirm, read). Each test starts with a new server and chat
 * cloud; Robolectric keeps the app's static singletons between tests, so the chat glue is made anew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobHost {

    protected BackendServer server;
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private static int phones;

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
    }

    @After
    public void stopHost() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        EMChatManager.getInstance().logout();
        server.stop();
    }

    /**
     * Runs the main looper until no request is in flight and nothing is left to run now; screens
     * that the app finished are destroyed, as the system does.
     */
    protected void settle() {
        ThreadPoolExecutor http = httpPool();
        for (int i = 0, quiet = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ActivityController<?> c : new ArrayList<>(opened)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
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

    /** Lets time pass on the device's clock, running what falls due, then settles. */
    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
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
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        c.setup();
        settle();
        return c.get();
    }

    /** Opens the screen that the app started last (from any of its screens). */
    protected Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        ComponentName target = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        try {
            return open(Class.forName(target.getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    /** A mobile number not used before in this run. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Registers a new user from the login screen (注册) with password 123456; ends logged in on the main screen. */
    protected MainActivity register(String phone, String name) {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        click(login, R.id.textView4);
        QuickRegisterActivity reg = next(QuickRegisterActivity.class);
        type(reg, R.id.editText1, phone);
        click(reg, R.id.getcode);
        type(reg, R.id.code, server.verifyCode(phone));
        type(reg, R.id.editText2, name);
        type(reg, R.id.editText3, "1990-3-7");
        type(reg, R.id.editText4, "123456");
        type(reg, R.id.editText5, "123456");
        click(reg, R.id.checkBtn);
        click(reg, R.id.button1);
        return next(MainActivity.class);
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
