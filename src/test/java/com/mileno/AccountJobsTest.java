package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.easemob.chat.EMChatManager;
import com.mileno.Activity.ChangepasswordActivity;
import com.mileno.Activity.FindPasswordActivity;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.LogoActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.QuickRegisterActivity;
import com.mileno.Activity.SettingsActivity;
import com.mileno.Activity.XieyiActivity;
import com.mileno.Fragment.CircleFragment;
import com.mileno.Fragment.ConversationFragment;
import com.mileno.Fragment.ConversationListFragments;
import com.mileno.Fragment.FindPartnerFragment;
import com.mileno.Fragment.FriendApplyFragment;
import com.mileno.Fragment.FriendListFragment;
import com.mileno.Fragment.GroupFragment;
import com.mileno.Fragment.MyFragment;
import com.mileno.Fragment.NearbyFragment;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FileUtils;
import com.mileno.Utils.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Collections;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/** Jobs 1 to 8: start, log in, register, find and change the password, re-login, log out, the main screen. */
public class AccountJobsTest extends JobHost {

    private SharedPreferences user() {
        return app.getSharedPreferences("user", 0);
    }

    private boolean chatConnected() {
        return ConnectionStatus.CONNECTED.equals(RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    /** My tab, 退出登录, confirmed: the login screen opens. */
    private LoginActivity logOut(MainActivity main) {
        click(main, R.id.button5);
        click(main, R.id.linear8);
        confirm();
        return next(LoginActivity.class);
    }

    @Test
    public void theLauncherLogsInByItselfWhenRememberIsOn() {
        String phone = newPhone();
        logOut(register(phone, "张三"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        open(LoginActivity.class, launch);
        logOut(next(MainActivity.class));

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        type(login, R.id.editText2, "123456");
        click(login, R.id.remember);
        click(login, R.id.login);
        logOut(next(MainActivity.class));
        open(LoginActivity.class, launch);
        assertNull("remember is off: no automatic login", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggingInSavesTheSessionConnectsChatAndCallsAndOpensTheMainScreen() {
        String phone = newPhone();
        logOut(register(phone, "李四"));
        user().edit().clear().commit();
        EMChatManager.getInstance().logout();

        login(phone, "123456");
        String userid = user().getString("userid", "");
        assertFalse(userid.isEmpty());
        assertFalse(user().getString("key", "").isEmpty());
        assertEquals("李四", user().getString("username", ""));
        assertTrue(chatConnected());
        assertEquals(userid, EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void onAKioskTheSettingsFileOnSharedStorageGetsThePhoneButNotThePassword() throws Exception {
        String phone = newPhone();
        logOut(register(phone, "郑十"));
        File settings = new File(app.getExternalFilesDir(null), "Setting.txt");
        MyApplication.getInstance().path = settings.getPath();
        Constants.DRIVER_TYPE = "pinban";
        try {
            login(phone, "123456");
        } finally {
            Constants.DRIVER_TYPE = "telephone";
        }
        JSONObject written = new JSONObject(new FileUtils(app).readSDFile(settings.getPath()));
        assertEquals(phone, written.getString("telephone"));
        assertEquals("", written.getString("password"));
    }

    @Test
    public void aRefusedLoginStaysOnTheLoginScreenWithTheReason() {
        String phone = newPhone();
        logOut(register(phone, "王五"));
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        type(login, R.id.editText1, phone);
        type(login, R.id.editText2, "654321");
        click(login, R.id.login);
        assertEquals("密码错误", toast());

        type(login, R.id.editText1, newPhone());
        click(login, R.id.login);
        assertEquals("该手机号未注册，请先注册", toast());

        type(login, R.id.editText1, "12345");
        click(login, R.id.login);
        assertEquals("请输入正确的手机号", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registeringWithCodeProtocolAndCalendarLogsTheNewUserIn() {
        String phone = newPhone();
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        click(login, R.id.textView4);
        QuickRegisterActivity reg = next(QuickRegisterActivity.class);
        type(reg, R.id.editText1, phone);
        click(reg, R.id.getcode);
        assertEquals("60s", text(reg, R.id.getcode));
        type(reg, R.id.code, server.verifyCode(phone));

        click(reg, R.id.xieyitext);
        XieyiActivity protocol = next(XieyiActivity.class);
        assertTrue(text(protocol, R.id.content).length() > 20);
        click(protocol, R.id.back);
        assertTrue(protocol.isFinishing());

        click(reg, R.id.editText3);
        String year = pickBirthdayInCalendar();
        assertEquals(year + "-1-7", text(reg, R.id.editText3));

        type(reg, R.id.editText2, "赵六");
        type(reg, R.id.editText4, "123456");
        type(reg, R.id.editText5, "123456");
        click(reg, R.id.checkBtn);
        click(reg, R.id.button1);
        next(MainActivity.class);
        assertNull("the main screen opens once", shadowOf(app).getNextStartedActivity());
        assertTrue(chatConnected());
        assertEquals(phone, user().getString("phonenum", ""));
    }

    @Test
    public void registeringIsRefusedForAWrongCodeOrAnInvalidPhone() {
        String phone = newPhone();
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        click(login, R.id.textView4);
        QuickRegisterActivity reg = next(QuickRegisterActivity.class);
        type(reg, R.id.editText1, "1234567");
        click(reg, R.id.getcode);
        assertEquals("请输入正确的手机号码", toast());

        type(reg, R.id.editText1, phone);
        click(reg, R.id.getcode);
        String code = server.verifyCode(phone);
        type(reg, R.id.code, code.equals("1111") ? "2222" : "1111");
        type(reg, R.id.editText2, "孙七");
        type(reg, R.id.editText3, "1990-3-7");
        type(reg, R.id.editText4, "123456");
        type(reg, R.id.editText5, "123456");
        click(reg, R.id.checkBtn);
        click(reg, R.id.button1);
        assertFalse(toast().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aFoundPasswordLogsIn() {
        String phone = newPhone();
        logOut(register(phone, "周八"));
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        click(login, R.id.find);
        FindPasswordActivity find = next(FindPasswordActivity.class);
        type(find, R.id.editText1, "1390000");
        click(find, R.id.textView5);
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(find.findViewById(R.id.textView5).isEnabled());
        type(find, R.id.editText1, phone);
        click(find, R.id.textView5);
        type(find, R.id.editText2, server.verifyCode(phone));
        click(find, R.id.textView3);
        later(1500);
        assertTrue(find.isFinishing());
        String sms = server.lastSms(phone);
        String password = sms.substring(sms.indexOf('：') + 1).trim();

        login(phone, password);
        assertTrue(chatConnected());
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() {
        String phone = newPhone();
        MainActivity main = register(phone, "吴九");
        click(main, R.id.button5);
        click(main, R.id.linear3);
        ChangepasswordActivity change = next(ChangepasswordActivity.class);
        type(change, R.id.eT1, "123456");
        type(change, R.id.eT2, "abcdef");
        type(change, R.id.eT3, "abcdeg");
        click(change, R.id.button1);
        assertEquals("两次输入的新密码不一样", toast());
        type(change, R.id.eT3, "abcdef");
        click(change, R.id.button1);
        assertTrue(change.isFinishing());
        assertTrue(main.isFinishing());
        open(LoginActivity.class, shadowOf(app).getNextStartedActivity());
        next(MainActivity.class);

        logOut(login(phone, "abcdef"));
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("isFromBack", true));
        type(login, R.id.editText1, phone);
        type(login, R.id.editText2, "123456");
        click(login, R.id.login);
        assertEquals("密码错误", toast());
    }

    /** The system runs the app in a new process with this pid. */
    private void newProcess(int pid) {
        ShadowProcess.setPid(pid);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), pid, null)));
    }

    @Test
    public void aScreenOpenedInANewProcessLogsInAgainFromTheSavedAccount() {
        String phone = newPhone();
        register(phone, "郑十");
        RongIMClient.getInstance().logout();
        newProcess(4242);
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        assertTrue(settings.isFinishing());
        next(LogoActivity.class);
        next(MainActivity.class);
        assertNull("the main screen opens once", shadowOf(app).getNextStartedActivity());
        assertTrue(chatConnected());

        newProcess(4343);
        user().edit().putString("password", "wrong1").commit();
        open(SettingsActivity.class, new Intent());
        next(LogoActivity.class);
        assertEquals("重连失败", toast());
        LoginActivity login = next(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isFromBack", false));
    }

    @Test
    public void loggingOutReturnsToTheLoginScreenWithoutAutomaticLogin() {
        MainActivity main = register(newPhone(), "钱一");
        LoginActivity login = logOut(main);
        assertTrue(main.isFinishing());
        assertFalse(chatConnected());
        assertNull("no automatic login", shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theMainScreenShowsFiveTabsAndTheConversationTabItsFourPages() {
        MainActivity main = register(newPhone(), "陈二");
        Fragment[] tabs = { main.fpf, main.conf, main.nf, main.cirf, main.mf };
        Class<?>[] kinds = { FindPartnerFragment.class, ConversationFragment.class, NearbyFragment.class,
                CircleFragment.class, MyFragment.class };
        int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
        for (int i = 0; i < tabs.length; i++) {
            click(main, buttons[i]);
            assertTrue(kinds[i].isInstance(tabs[i]));
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, tabs[j].isVisible());
            }
        }
        click(main, R.id.button2);
        ViewPager pages = (ViewPager) main.findViewById(R.id.conversation_viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        Class<?>[] pageKinds = { ConversationListFragments.class, FriendListFragment.class, GroupFragment.class,
                FriendApplyFragment.class };
        int[] pageButtons = { R.id.conver1, R.id.conver2, R.id.conver3, R.id.conver4 };
        for (int i = 0; i < 4; i++) {
            click(main, pageButtons[i]);
            assertEquals(i, pages.getCurrentItem());
            Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(i);
            assertTrue(pageKinds[i].isInstance(page));
            assertTrue(page.isAdded());
        }
    }
}
