package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.easemob.chat.EMChatManager;
import com.mileno.Activity.AddFriendActivity;
import com.mileno.Activity.BaiduMapActivity;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.GroupInfoActivity;
import com.mileno.Activity.ImageActivity;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.LogoActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Activity.SearchFriendActivity;
import com.mileno.Fragment.ConversationListFragments;
import com.mileno.Fragment.CreateGroupFragment;
import com.mileno.Fragment.GroupFragment;
import com.mileno.Fragment.SearchFriendFragment;
import com.mileno.Rong.VideoCallActivity;
import com.mileno.Rong.VoiceCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/**
 * Jobs 9 to 12: the conversation list, the chat, sending a location, calls. The static helpers (a
 * user's steps, done through the given host) serve ContactJobsTest too.
 */
public class ChatJobsTest extends JobHost {

    /** A new process: no call receiver is registered yet (Robolectric keeps static fields between tests). */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        for (Class<?> screen : new Class<?>[] { LoginActivity.class, LogoActivity.class }) {
            Field f = screen.getDeclaredField("callReceiver");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void forgetPosition() {
        for (String p : new String[] { "latitude", "longitude", "address", "city", "citycode" }) {
            System.clearProperty("amap." + p);
        }
    }

    /** The id of the user logged in now. */
    static String myId(JobHost h) {
        return h.app.getSharedPreferences("user", 0).getString("userid", "");
    }

    /** Conversation tab, 添加, 查找好友 by phone, the one result: the person's page. */
    static NearbyFriendActivity findUser(JobHost h, MainActivity main, String phone) {
        h.click(main, R.id.button2);
        h.click(main.conf.getView().findViewById(R.id.right));
        SearchFriendActivity search = h.next(SearchFriendActivity.class);
        View page = SearchFriendFragment.getInstance().getView();
        h.type(page, R.id.add_firend_numbet, phone);
        h.click(page.findViewById(R.id.add_firend_searchTV));
        ListView results = (ListView) page.findViewById(R.id.search_listView);
        results.performItemClick(null, 0, 0);
        NearbyFriendActivity person = h.next(NearbyFriendActivity.class);
        h.click(search, R.id.back);
        return person;
    }

    /** The person's page, 发消息: the chat with them. */
    static ConversationActivity chatWith(JobHost h, MainActivity main, String phone) {
        NearbyFriendActivity person = findUser(h, main, phone);
        h.click(person, R.id.sendMsg_btn);
        ConversationActivity chat = h.next(ConversationActivity.class);
        h.click(person, R.id.back);
        return chat;
    }

    static void createGroup(JobHost h, MainActivity main, String name) throws Exception {
        createGroup(h, main, name, null);
    }

    /**
     * Conversation tab, 添加, 创建群: the icon (when given: a picked picture, cropped to it), the name,
     * 添加好友 (AddFriendActivity), all friends ticked, 提交.
     */
    static void createGroup(JobHost h, MainActivity main, String name, Bitmap icon) throws Exception {
        h.click(main, R.id.button2);
        h.click(main.conf.getView().findViewById(R.id.right));
        SearchFriendActivity search = h.next(SearchFriendActivity.class);
        h.click(search, R.id.creat_group);
        View page = CreateGroupFragment.getInstance().getView();
        if (icon != null) {
            h.click(page.findViewById(R.id.circleImageView1));
            Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File picked = new File(h.app.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            h.settle();
            Intent crop = shadowOf(search).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            shadowOf(search).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", icon));
            h.settle();
        }
        h.type(page, R.id.create_group_name, name);
        h.click(page.findViewById(R.id.creat_group_addFriend));
        AddFriendActivity pick = h.next(AddFriendActivity.class);
        ListView friends = (ListView) pick.findViewById(R.id.select_friend_listview);
        for (int i = 0; friends.getAdapter() != null && i < friends.getAdapter().getCount(); i++) {
            friends.performItemClick(null, i, i);
        }
        h.click(pick, R.id.right);
        answer(h, search, pick);
        answer(h, main, search);
        backTo(h, main);
    }

    /** Hands the result of a screen that finished to the screen that started it, as the system does. */
    static void answer(JobHost h, Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        h.settle();
    }

    /**
     * The screen comes to the front again after the ones opened above it closed: on a device it was
     * paused and stopped meanwhile, and is restarted and resumed now.
     */
    @SuppressWarnings("unchecked")
    static void backTo(JobHost h, Activity screen) throws ReflectiveOperationException {
        Field f = JobHost.class.getDeclaredField("opened");
        f.setAccessible(true);
        for (ActivityController<?> c : (List<ActivityController<?>>) f.get(h)) {
            if (c.get() == screen) {
                c.pause().stop().restart().start().resume();
            }
        }
        h.settle();
    }

    /** The group tab's chat with the group of that name. */
    static ConversationActivity groupChat(JobHost h, MainActivity main, String name) {
        h.click(main, R.id.button2);
        h.click(main, R.id.conver3);
        ListView groups = (ListView) GroupFragment.getInstance().getView().findViewById(R.id.listview);
        List<String> names = rows(groups, R.id.groupname);
        groups.performItemClick(null, names.indexOf(name), 0);
        return h.next(ConversationActivity.class);
    }

    static ViewGroup inputRow(ConversationActivity chat) {
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.rc_input);
        return (ViewGroup) ((ViewGroup) input.getChildAt(0)).getChildAt(0);
    }

    /** Types the text into the chat's input and presses 发送. */
    static void say(JobHost h, ConversationActivity chat, String text) {
        ViewGroup row = inputRow(chat);
        ((EditText) row.getChildAt(0)).setText(text);
        h.click(row.getChildAt(1));
    }

    /** The plugin button with this title in the chat's input bar. */
    static View plugin(ConversationActivity chat, String title) {
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.rc_input);
        ViewGroup frame = (ViewGroup) ((ViewGroup) input.getChildAt(2)).getChildAt(1);
        ViewGroup buttons = (ViewGroup) frame.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (title.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        throw new AssertionError("no plugin " + title);
    }

    static ListView messageList(ConversationActivity chat) {
        View root = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        return (ListView) ((ViewGroup) root).getChildAt(0);
    }

    /** The chat's message rows as shown ("name：content"). */
    static List<String> messages(ConversationActivity chat) {
        return rows(messageList(chat), 0);
    }

    /** Taps the chat's message at this position. */
    private void tapMessage(ConversationActivity chat, int position) {
        ListView list = messageList(chat);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        settle();
    }

    /** The text of each row of a list (the view with this id in each row, or the row itself). */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            View t = id == 0 ? null : row.findViewById(id);
            out.add(((TextView) (t != null ? t : row)).getText().toString());
        }
        return out;
    }

    /** The texts of the list's rows as drawn now (the view with this id in each row on the screen). */
    static List<String> drawn(Activity screen, ListView list, int id) {
        lay(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Lays the screen out in the device's window now, so that lists have the rows shown as children. */
    static void lay(Activity screen) {
        DisplayMetrics m = screen.getResources().getDisplayMetrics();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    /** The conversation tab's list (its first page). */
    static ListView conversations(JobHost h, MainActivity main) {
        h.click(main, R.id.button2);
        h.click(main, R.id.conver1);
        lay(main);
        return (ListView) ConversationListFragments.getInstance().getView().findViewById(R.id.swipeMenuListView1);
    }

    /** Swipes the row to the right (the list's direction) and taps the first item of the menu shown. */
    private void swipeAndDelete(MainActivity main, ListView list, int position) {
        lay(main);
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 60; x <= 280; x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 280, y, 0));
        later(300);
        assertTrue("the menu is open", row.getScrollX() < 0);
        click(((ViewGroup) row.getChildAt(1)).getChildAt(0));
    }

    private Uri picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** How the chat shows a user: the name and the phone with its middle digits hidden. */
    static String shown(String name, String phone) {
        return name + "(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")";
    }

    /** The conversation list's row of the user or group shown so, tapped: the chat. */
    static ConversationActivity openFromList(JobHost h, MainActivity main, String name) {
        ListView list = conversations(h, main);
        int position = rows(list, R.id.textView1).indexOf(name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return h.next(ConversationActivity.class);
    }

    @Test
    public void theConversationListShowsWhoWroteTheLatestTextTimeAndUnreadCount() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        MainActivity mainB = register(phoneB, "李四");
        ConversationActivity chat = chatWith(this, mainB, phoneA);
        say(this, chat, "你好，张三");
        say(this, chat, "明天见");
        click(chat, R.id.back);

        MainActivity mainA = login(phoneA, "123456");
        ListView list = conversations(this, mainA);
        String name = shown("李四", phoneB);
        assertEquals(List.of(name), drawn(mainA, list, R.id.textView1));
        assertEquals(List.of("明天见"), drawn(mainA, list, R.id.textView2));
        assertTrue(drawn(mainA, list, R.id.textView3).get(0).matches("\\d\\d:\\d\\d"));
        assertEquals(List.of("2"), drawn(mainA, list, R.id.textView4));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity read = next(ConversationActivity.class);
        assertEquals(name, text(read, R.id.title));
        assertEquals(List.of(name + "：你好，张三", name + "：明天见"), messages(read));
        click(read, R.id.back);
        backTo(this, mainA);
        assertEquals(List.of("0"), drawn(mainA, list, R.id.textView4));

        swipeAndDelete(mainA, list, 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aTextFromSomeoneNewShowsTheirNameInTheOpenList() throws Exception {
        MainActivity main = register(newPhone(), "张三");
        ListView list = conversations(this, main);
        assertEquals(List.of(), drawn(main, list, R.id.textView1));

        // Service staff 2 writes while the list is on the screen: the row is drawn at once, and
        // drawn again when the staff's name comes from the server.
        ImCloud.send("service2", myId(this), new TextMessage("您好，请问有什么可以帮您？"));
        shadowOf(Looper.getMainLooper()).idle();
        drawn(main, list, R.id.textView1);
        settle();
        assertEquals(List.of("小李(客服)"), drawn(main, list, R.id.textView1));
        assertEquals(List.of("您好，请问有什么可以帮您？"), drawn(main, list, R.id.textView2));
    }

    @Test
    public void aGroupConversationShowsTheGroupsNameAndIsDeletedAsAGroup() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "王五");
        MainActivity main = register(newPhone(), "赵六");
        createGroup(this, main, "登山队");
        ConversationActivity chat = groupChat(this, main, "登山队");
        assertEquals("登山队", text(chat, R.id.title));
        say(this, chat, "周六集合");
        click(chat, R.id.back);
        ConversationActivity mine = chatWith(this, main, phoneA);
        say(this, mine, "备忘");
        click(mine, R.id.back);
        backTo(this, main);

        ListView list = conversations(this, main);
        assertEquals(List.of(shown("王五", phoneA), "登山队"), drawn(main, list, R.id.textView1));
        assertEquals(List.of("备忘", "周六集合"), drawn(main, list, R.id.textView2));
        swipeAndDelete(main, list, 1);
        assertEquals(List.of("备忘"), drawn(main, list, R.id.textView2));
    }

    @Test
    public void aConversationIsNotDeletedWhileTheChatIsDisconnected() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        MainActivity main = register(newPhone(), "李四");
        ConversationActivity chat = chatWith(this, main, phoneA);
        say(this, chat, "你好");
        click(chat, R.id.back);
        backTo(this, main);
        ListView list = conversations(this, main);

        // The device loses the chat connection.
        RongIMClient.getInstance().logout();
        swipeAndDelete(main, list, 0);
        assertEquals("删除会话失败", toast());
        assertEquals(List.of(shown("张三", phoneA)), drawn(main, list, R.id.textView1));
    }

    @Test
    public void aTypedTextReachesTheOtherUserAndTheirReplyShows() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        MainActivity mainB = register(phoneB, "李四");
        ConversationActivity chat = chatWith(this, mainB, phoneA);
        say(this, chat, "在吗？");
        assertEquals(List.of(shown("李四", phoneB) + "：在吗？"), messages(chat));
        click(chat, R.id.back);

        MainActivity mainA = login(phoneA, "123456");
        ConversationActivity reply = openFromList(this, mainA, shown("李四", phoneB));
        say(this, reply, "在，请讲");
        click(reply, R.id.back);

        MainActivity main = login(phoneB, "123456");
        ConversationActivity read = openFromList(this, main, shown("张三", phoneA));
        assertEquals(List.of(shown("李四", phoneB) + "：在吗？", shown("张三", phoneA) + "：在，请讲"), messages(read));
    }

    @Test
    public void picturesFromTheImageAndCameraPluginsOpenInTheViewerWhichSavesThem() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        ConversationActivity chat = chatWith(this, register(phoneB, "李四"), phoneA);
        click(plugin(chat, "图片"));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("sea.png", 0xFF3366CC)));
        settle();
        click(plugin(chat, "拍照"));
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFCC3333);
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        settle();
        String me = shown("李四", phoneB);
        assertEquals(List.of(me + "：[图片]", me + "：[图片]"), messages(chat));

        int[][] sizes = { { 40, 30 }, { 16, 12 } };
        for (int i = 0; i < 2; i++) {
            tapMessage(chat, i);
            ImageActivity viewer = next(ImageActivity.class);
            click(viewer, R.id.image_save);
            String saved = toast();
            assertTrue(saved, saved.startsWith("保存成功:"));
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/MileNo/" + saved.substring(5));
            byte[] png = Files.readAllBytes(file.toPath());
            Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(sizes[i][0], b.getWidth());
            assertEquals(sizes[i][1], b.getHeight());
            assertFalse(viewer.findViewById(R.id.image_save).isEnabled());
            click(viewer, R.id.imageview_img);
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void aPictureThatIsGoneCannotBeSaved() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        ConversationActivity chat = chatWith(this, register(newPhone(), "李四"), phoneA);
        Uri lost = picture("lost.png", 0xFF22AA22);
        click(plugin(chat, "图片"));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(lost));
        settle();
        assertTrue(new File(lost.getPath()).delete());
        tapMessage(chat, 0);
        ImageActivity viewer = next(ImageActivity.class);
        click(viewer, R.id.image_save);
        assertEquals("保存失败", toast());
        assertTrue(viewer.findViewById(R.id.image_save).isEnabled());
    }

    @Test
    public void theChatsTitleButtonOpensThePersonOrTheGroup() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String a = myId(this);
        String phoneB = newPhone();
        MainActivity mainB = register(phoneB, "李四");
        ConversationActivity chat = chatWith(this, mainB, phoneA);
        assertEquals("资料", text(chat, R.id.right));
        click(chat, R.id.right);
        NearbyFriendActivity person = next(NearbyFriendActivity.class);
        assertEquals("张三", text(person, R.id.title));
        assertEquals(a, person.userid);
        click(person, R.id.back);
        say(this, chat, "你好");
        click(chat, R.id.back);

        MainActivity mainA = login(phoneA, "123456");
        ConversationActivity fromList = openFromList(this, mainA, shown("李四", phoneB));
        click(fromList, R.id.right);
        assertEquals(shown("李四", phoneB), text(next(NearbyFriendActivity.class), R.id.title));

        createGroup(this, mainA, "读书会");
        ConversationActivity group = groupChat(this, mainA, "读书会");
        assertEquals("群资料", text(group, R.id.right));
        click(group, R.id.right);
        GroupInfoActivity info = next(GroupInfoActivity.class);
        assertEquals("读书会", text(info, R.id.title));
        assertEquals("1人", text(info, R.id.group_member_number));
    }

    /** The 位置 plugin: the map screen for sending, 发送. */
    private void sendLocation(ConversationActivity chat) {
        click(plugin(chat, "位置"));
        BaiduMapActivity map = next(BaiduMapActivity.class);
        assertEquals("位置", text(map, R.id.title));
        assertEquals("发送", text(map, R.id.right));
        click(map, R.id.right);
        assertTrue(map.isFinishing());
    }

    @Test
    public void theLocationPluginSendsWhereIAmAndATapShowsThePlaceOnTheMap() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        ConversationActivity chat = chatWith(this, register(phoneB, "李四"), phoneA);
        String[][] places = { { "39.9087", "116.3975", "北京市东城区东长安街" }, { "31.2304", "121.4737", "上海市黄浦区人民大道" } };
        for (int i = 0; i < places.length; i++) {
            System.setProperty("amap.latitude", places[i][0]);
            System.setProperty("amap.longitude", places[i][1]);
            System.setProperty("amap.address", places[i][2]);
            sendLocation(chat);
            assertEquals(shown("李四", phoneB) + "：[位置] " + places[i][2], messages(chat).get(i));

            tapMessage(chat, i);
            BaiduMapActivity shown = next(BaiduMapActivity.class);
            assertEquals("查看位置", shown.getIntent().getStringExtra("type"));
            assertEquals("位置", text(shown, R.id.title));
            List<Marker> markers = ((MapView) shown.findViewById(R.id.map)).getMap().getMapScreenMarkers();
            assertEquals(1, markers.size());
            assertEquals(Double.parseDouble(places[i][0]), markers.get(0).getPosition().latitude, 1e-9);
            assertEquals(Double.parseDouble(places[i][1]), markers.get(0).getPosition().longitude, 1e-9);
            assertEquals(places[i][2], markers.get(0).getTitle());
            click(shown, R.id.back);
        }
    }

    @Test
    public void withoutAPositionTheMapSendsNothing() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        ConversationActivity chat = chatWith(this, register(newPhone(), "李四"), phoneA);
        click(plugin(chat, "位置"));
        BaiduMapActivity map = next(BaiduMapActivity.class);
        click(map, R.id.right);
        assertEquals("未定位到当前位置,无法发送", toast());
        assertFalse(map.isFinishing());
        assertEquals(List.of(), messages(chat));
    }

    @Test
    public void theCallPluginsRingAndHangUpAndTheOtherSideHearsTheHangUp() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        ConversationActivity chat = chatWith(this, register(phoneB, "李四"), phoneA);
        String[] plugins = { "声音", "视频" };
        Class<?>[] screens = { VoiceCallActivity.class, VideoCallActivity.class };
        for (int i = 0; i < 2; i++) {
            click(plugin(chat, plugins[i]));
            VoiceCallActivity call = (VoiceCallActivity) next();
            assertEquals(screens[i], call.getClass());
            assertEquals("张三", text(call, R.id.tv_nick));
            assertEquals("正在呼叫…", text(call, R.id.tv_call_state));
            click(call, R.id.btn_hangup_call);
            assertTrue(call.isFinishing());
        }
        click(chat, R.id.back);

        String b = shown("李四", phoneB);
        ConversationActivity heard = openFromList(this, login(phoneA, "123456"), b);
        assertEquals(List.of(b + "：结束通话", b + "：结束通话"), messages(heard));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWhichTheCallersHangUpCloses() throws Exception {
        register(newPhone(), "张三");
        String a = myId(this);
        register(newPhone(), "李四");
        String b = myId(this);
        String[] types = { "voice", "video" };
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent("com.easemob.chat.INCOMING_CALL").putExtra("from", a).putExtra("type", types[i]));
            settle();
            VoiceCallActivity call = (VoiceCallActivity) next();
            assertNull("one call screen", shadowOf(app).getNextStartedActivity());
            assertEquals(i == 0 ? VoiceCallActivity.class : VideoCallActivity.class, call.getClass());
            assertEquals(i == 0 ? "邀请你语音通话" : "邀请你视频通话", text(call, R.id.tv_call_state));
            assertEquals(View.VISIBLE, call.findViewById(R.id.ll_coming_call).getVisibility());
            if (i == 1) {
                click(call, R.id.btn_answer_call);
                assertEquals("通话中", text(call, R.id.tv_call_state));
            }
            // The caller's device hangs up: its chat notice reaches this user.
            TextMessage hangUp = new TextMessage("结束通话");
            hangUp.setExtra("12");
            ImCloud.send(a, b, hangUp);
            settle();
            assertTrue(call.isFinishing());
        }
    }

    @Test
    public void withoutTheCallsServiceACallSendsTheUserToLogInAgain() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        MainActivity main = register(newPhone(), "李四");
        ConversationActivity chat = chatWith(this, main, phoneA);
        EMChatManager.getInstance().logout();
        click(plugin(chat, "声音"));
        assertEquals("尚未连接至服务器，需重新登陆", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        later(3000);
        next(LoginActivity.class);
        assertTrue(chat.isFinishing());
        assertTrue(main.isFinishing());
    }
}
