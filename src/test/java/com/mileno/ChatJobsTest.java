/*
 * Drives the app's chat features through its screens: the conversation list, texts, pictures, the
 * chat's title button, sending and viewing a location, and voice and video calls. Each test
 * registers or logs in users with the steps inherited from ChatSteps, acts on one user's screens,
 * then often logs in as the other user to check what arrived. Messages from other users are
 * injected with ImCloud.send, with no second device involved. The private helpers find views by
 * their place in the chat's input bar or in a list, and several lay the screen out first so the
 * rows they read are the ones drawn.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.easemob.chat.EMChatManager;
import com.mileno.Activity.BaiduMapActivity;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.GroupInfoActivity;
import com.mileno.Activity.ImageActivity;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Fragment.ConversationListFragments;
import com.mileno.Rong.VideoCallActivity;
import com.mileno.Rong.VoiceCallActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.ImCloud;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/** Jobs 9 to 12: the conversation list, the chat, sending a location, calls. */
public class ChatJobsTest extends ChatSteps {

    /** The plugin button with this title in the chat's input bar. */
    static View plugin(ConversationActivity chat, String title) {
        // The buttons are reached by position: the input view's third child, that child's second
        // child, then its first child, which holds one TextView per plugin; any change to the
        // input bar's layout breaks this lookup.
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.rc_input);
        ViewGroup frame = (ViewGroup) ((ViewGroup) input.getChildAt(2)).getChildAt(1);
        ViewGroup buttons = (ViewGroup) frame.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (title.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        // When no button has the title, the test fails here naming the title, rather than later on
        // a null view.
        throw new AssertionError("no plugin " + title);
    }

    /** Taps the chat's message at this position. */
    private void tapMessage(ConversationActivity chat, int position) {
        ListView list = messageList(chat);
        // The row view is built fresh from the adapter, so a message can be tapped whether or not
        // its row is on the screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        settle();
    }

    /** The texts of the list's rows as drawn now (the view with this id in each row on the screen). */
    static List<String> drawn(Activity screen, ListView list, int id) {
        // Laying the screen out first makes the list's children match its data; only rows on the
        // screen are read, so a long list gives fewer texts than its adapter holds.
        lay(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Swipes the row to the right (the list's direction) and taps the first item of the menu shown. */
    private void swipeAndDelete(MainActivity main, ListView list, int position) {
        lay(main);
        // Children are counted from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition to reach the row's view.
        ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // One gesture at the row's vertical middle: down at x 40, twelve moves from x 60 to 280 in
        // steps of 20, each stamped x milliseconds after the start, then up at x 280 at 300 ms, a
        // drag of 240 pixels to the right.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int x = 60; x <= 280; x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 280, y, 0));
        // The wait comes before the check so the menu has time to open; a negative scrollX means
        // the row's content is shifted right, showing the menu on its left.
        later(300);
        assertTrue("the menu is open", row.getScrollX() < 0);
        // The menu is the row's second child; its first item is the one the tests use to delete.
        click(((ViewGroup) row.getChildAt(1)).getChildAt(0));
    }

    /**
     * Two users: B writes twice to A, then A logs in and checks the list's row, reads the chat,
     * and deletes the row.
     */
    @Test
    public void theConversationListShowsWhoWroteTheLatestTextTimeAndUnreadCount() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        MainActivity mainB = register(phoneB, "李四");
        ConversationActivity chat = chatWith(mainB, phoneA);
        say(chat, "你好，张三");
        say(chat, "明天见");
        click(chat, R.id.back);

        MainActivity mainA = login(phoneA, "123456");
        ListView list = conversations(mainA);
        String name = shown("李四", phoneB);
        // The one row names B in the masked form from shown(), shows the later text, a time as two
        // digits, a colon and two digits, and the unread count 2.
        assertEquals(List.of(name), drawn(mainA, list, R.id.textView1));
        assertEquals(List.of("明天见"), drawn(mainA, list, R.id.textView2));
        assertTrue(drawn(mainA, list, R.id.textView3).get(0).matches("\\d\\d:\\d\\d"));
        assertEquals(List.of("2"), drawn(mainA, list, R.id.textView4));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ConversationActivity read = next(ConversationActivity.class);
        assertEquals(name, text(read, R.id.title));
        assertEquals(List.of(name + "：你好，张三", name + "：明天见"), messages(read));
        click(read, R.id.back);
        // Opening and leaving the chat resets the unread count to 0.
        assertEquals(List.of("0"), drawn(mainA, list, R.id.textView4));

        swipeAndDelete(mainA, list, 0);
        // The swipe menu's first item removes the row, leaving the adapter empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aTextFromSomeoneNewShowsTheirNameInTheOpenList() throws Exception {
        MainActivity main = register(newPhone(), "张三");
        ListView list = conversations(main);
        assertEquals(List.of(), drawn(main, list, R.id.textView1));

        // Service staff 2 writes while the list is on the screen: the row is drawn at once, and
        // drawn again when the staff's name comes from the server.
        ImCloud.send("service2", myId(), new TextMessage("您好，请问有什么可以帮您？"));
        // The list is drawn once before settle(), so the assertions after it check that a row
        // already on the screen is redrawn with the staff's name.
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
        // The group holds only its creator: createGroup ticks every friend, and this new user has
        // none.
        createGroup(main, "登山队");
        ConversationActivity chat = groupChat(main, "登山队");
        assertEquals("登山队", text(chat, R.id.title));
        say(chat, "周六集合");
        click(chat, R.id.back);
        ConversationActivity mine = chatWith(main, phoneA);
        say(mine, "备忘");
        click(mine, R.id.back);

        ListView list = conversations(main);
        // The conversation with the person had the later text and is listed above the group.
        assertEquals(List.of(shown("王五", phoneA), "登山队"), drawn(main, list, R.id.textView1));
        assertEquals(List.of("备忘", "周六集合"), drawn(main, list, R.id.textView2));
        // Deleting position 1 removes the group's row only; the person's row stays.
        swipeAndDelete(main, list, 1);
        assertEquals(List.of("备忘"), drawn(main, list, R.id.textView2));
    }

    @Test
    public void theListOpensEmptyWhenTheChatIsNotConnected() throws Exception {
        // A new process: the page is made anew, with no list from an earlier test.
        ReflectionHelpers.setStaticField(ConversationListFragments.class, "fpf", null);
        // The user logs out of the chat client before the tab is opened, so the list is built
        // while disconnected and must have no rows.
        MainActivity main = register(newPhone(), "张三");
        RongIMClient.getInstance().logout();
        assertEquals(0, conversations(main).getCount());
    }

    @Test
    public void aConversationIsNotDeletedWhileTheChatIsDisconnected() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        MainActivity main = register(newPhone(), "李四");
        ConversationActivity chat = chatWith(main, phoneA);
        say(chat, "你好");
        click(chat, R.id.back);
        ListView list = conversations(main);

        // The device loses the chat connection.
        RongIMClient.getInstance().logout();
        // The delete is tried after the logout: the failure toast shows and the row is still
        // drawn.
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
        ConversationActivity chat = chatWith(mainB, phoneA);
        say(chat, "在吗？");
        // The sender's own text shows under their own masked name before the colon.
        assertEquals(List.of(shown("李四", phoneB) + "：在吗？"), messages(chat));
        click(chat, R.id.back);

        MainActivity mainA = login(phoneA, "123456");
        // A finds the conversation by B's masked name and replies; B then logs in again and sees
        // both texts in the order sent.
        ConversationActivity reply = openFromList(mainA, shown("李四", phoneB));
        say(reply, "在，请讲");
        click(reply, R.id.back);

        MainActivity main = login(phoneB, "123456");
        ConversationActivity read = openFromList(main, shown("张三", phoneA));
        assertEquals(List.of(shown("李四", phoneB) + "：在吗？", shown("张三", phoneA) + "：在，请讲"), messages(read));
    }

    @Test
    public void picturesFromTheImageAndCameraPluginsOpenInTheViewerWhichSavesThem() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        ConversationActivity chat = chatWith(register(phoneB, "李四"), phoneA);
        // The 图片 plugin starts a GET_CONTENT request; its result is handed back as a file Uri of a
        // picture from picture(), as a picker returns one.
        click(plugin(chat, "图片"));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(0xFF3366CC))));
        settle();
        click(plugin(chat, "拍照"));
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFCC3333);
        // The camera result carries the photo in the "data" extra, a 16 by 12 bitmap, with no Uri.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        settle();
        String me = shown("李四", phoneB);
        // Both pictures show as [图片] under the sender's masked name.
        assertEquals(List.of(me + "：[图片]", me + "：[图片]"), messages(chat));

        // Expected saved sizes by message position: the picked picture at 0 is expected at 40 by
        // 30, the camera photo at 1 at 16 by 12.
        int[][] sizes = { { 40, 30 }, { 16, 12 } };
        for (int i = 0; i < 2; i++) {
            tapMessage(chat, i);
            ImageActivity viewer = next(ImageActivity.class);
            click(viewer, R.id.image_save);
            String saved = toast();
            assertTrue(saved, saved.startsWith("保存成功:"));
            // The toast is 保存成功: followed by the file name; that prefix is five characters, so
            // substring(5) leaves the name, looked up under DCIM/MileNo in external storage; for
            // example 保存成功:a.png gives a.png.
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/MileNo/" + saved.substring(5));
            byte[] png = Files.readAllBytes(file.toPath());
            Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(sizes[i][0], b.getWidth());
            assertEquals(sizes[i][1], b.getHeight());
            // A successful save disables the save button; a tap on the picture then closes the
            // viewer.
            assertFalse(viewer.findViewById(R.id.image_save).isEnabled());
            click(viewer, R.id.imageview_img);
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void aPictureThatIsGoneCannotBeSaved() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        ConversationActivity chat = chatWith(register(newPhone(), "李四"), phoneA);
        Uri lost = Uri.fromFile(picture(0xFF22AA22));
        click(plugin(chat, "图片"));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(lost));
        settle();
        // The picked file is deleted after it was sent, so the viewer's save fails, and its button
        // stays enabled for another try.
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
        String a = myId();
        String phoneB = newPhone();
        MainActivity mainB = register(phoneB, "李四");
        ConversationActivity chat = chatWith(mainB, phoneA);
        // For a person the title button reads 资料 and opens that person's page with their user id,
        // which was read with myId() right after A registered.
        assertEquals("资料", text(chat, R.id.right));
        click(chat, R.id.right);
        NearbyFriendActivity person = next(NearbyFriendActivity.class);
        assertEquals("张三", text(person, R.id.title));
        assertEquals(a, person.userid);
        click(person, R.id.back);
        say(chat, "你好");
        click(chat, R.id.back);

        MainActivity mainA = login(phoneA, "123456");
        // Seen from A, the person page's title is B's masked form, not the bare name.
        ConversationActivity fromList = openFromList(mainA, shown("李四", phoneB));
        click(fromList, R.id.right);
        NearbyFriendActivity b = next(NearbyFriendActivity.class);
        assertEquals(shown("李四", phoneB), text(b, R.id.title));
        click(b, R.id.back);
        click(fromList, R.id.back);

        createGroup(mainA, "读书会");
        ConversationActivity group = groupChat(mainA, "读书会");
        assertEquals("群资料", text(group, R.id.right));
        click(group, R.id.right);
        GroupInfoActivity info = next(GroupInfoActivity.class);
        assertEquals("读书会", text(info, R.id.title));
        // A has no friends, so the group A creates counts one member.
        assertEquals("1人", text(info, R.id.group_member_number));
    }

    @Test
    public void aChatOpenedOverAnotherLeavesTheOthersButtonOnItsOwnPerson() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String a = myId();
        String phoneC = newPhone();
        register(phoneC, "王五");
        MainActivity main = register(newPhone(), "李四");
        ConversationActivity first = chatWith(main, phoneA);
        // A second chat is opened and closed on top of the first; the first's title button must
        // still open its own person, A, not C.
        click(chatWith(main, phoneC), R.id.back);
        click(first, R.id.right);
        assertEquals(a, next(NearbyFriendActivity.class).userid);
    }

    @Test
    public void aChatOpensUnderATurkishLocale() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        MainActivity main = register(newPhone(), "李四");
        Locale before = Locale.getDefault();
        // Under the Turkish locale, Java's default case mapping of the letter i differs; the chat
        // must still open with its title button label.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("资料", text(chatWith(main, phoneA), R.id.right));
        } finally {
            // The previous default is restored in finally, so later tests in the same process get
            // it back even when the assertion fails.
            Locale.setDefault(before);
        }
    }

    /** The 位置 plugin: the map screen for sending, 发送. */
    private void sendLocation(ConversationActivity chat) {
        click(plugin(chat, "位置"));
        // The plugin opens the map screen titled 位置 with a 发送 button; pressing it finishes the map
        // screen, which the tests take as the send.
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
        ConversationActivity chat = chatWith(register(phoneB, "李四"), phoneA);
        double[][] places = { { 39.9087, 116.3975 }, { 31.2304, 121.4737 } };
        String[] addresses = { "北京市东城区东长安街", "上海市黄浦区人民大道" };
        for (int i = 0; i < places.length; i++) {
            // at() sets the position and address before each send; each of the two messages reads
            // [位置] and then its address.
            at(places[i][0], places[i][1], "address", addresses[i]);
            sendLocation(chat);
            assertEquals(shown("李四", phoneB) + "：[位置] " + addresses[i], messages(chat).get(i));

            tapMessage(chat, i);
            BaiduMapActivity shown = next(BaiduMapActivity.class);
            // Tapping a sent location opens the map screen in view mode, type 查看位置, with exactly
            // one marker at the sent coordinates to within 1e-9 and titled with the address.
            assertEquals("查看位置", shown.getIntent().getStringExtra("type"));
            assertEquals("位置", text(shown, R.id.title));
            List<Marker> markers = ((MapView) shown.findViewById(R.id.map)).getMap().getMapScreenMarkers();
            assertEquals(1, markers.size());
            assertEquals(places[i][0], markers.get(0).getPosition().latitude, 1e-9);
            assertEquals(places[i][1], markers.get(0).getPosition().longitude, 1e-9);
            assertEquals(addresses[i], markers.get(0).getTitle());
            click(shown, R.id.back);
        }
    }

    @Test
    public void withoutAPositionTheMapSendsNothing() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        ConversationActivity chat = chatWith(register(newPhone(), "李四"), phoneA);
        click(plugin(chat, "位置"));
        BaiduMapActivity map = next(BaiduMapActivity.class);
        // No at() call came before, so there is no position: the toast shows, the map screen stays
        // open and no message is sent.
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
        ConversationActivity chat = chatWith(register(phoneB, "李四"), phoneA);
        // Plugin titles and the screens they must open are paired by index.
        String[] plugins = { "声音", "视频" };
        Class<?>[] screens = { VoiceCallActivity.class, VideoCallActivity.class };
        for (int i = 0; i < 2; i++) {
            click(plugin(chat, plugins[i]));
            // Both screens are cast to VoiceCallActivity, so the video screen must be one too;
            // getClass then tells them apart.
            VoiceCallActivity call = (VoiceCallActivity) next();
            assertEquals(screens[i], call.getClass());
            assertEquals("张三", text(call, R.id.tv_nick));
            // An outgoing call shows the callee's name and 正在呼叫… until it is hung up.
            assertEquals("正在呼叫…", text(call, R.id.tv_call_state));
            click(call, R.id.btn_hangup_call);
            assertTrue(call.isFinishing());
        }
        click(chat, R.id.back);

        String b = shown("李四", phoneB);
        ConversationActivity heard = openFromList(login(phoneA, "123456"), b);
        // Each hang-up leaves a 结束通话 text from the caller, so A sees two after logging in.
        assertEquals(List.of(b + "：结束通话", b + "：结束通话"), messages(heard));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWhichTheCallersHangUpCloses() throws Exception {
        register(newPhone(), "张三");
        String a = myId();
        register(newPhone(), "李四");
        String b = myId();
        String[] types = { "voice", "video" };
        for (int i = 0; i < 2; i++) {
            // The incoming call arrives as a broadcast naming the caller and the call type, voice
            // on the first pass and video on the second.
            app.sendBroadcast(new Intent("com.easemob.chat.INCOMING_CALL").putExtra("from", a).putExtra("type", types[i]));
            settle();
            VoiceCallActivity call = (VoiceCallActivity) next();
            // Only one screen may start for one incoming call.
            assertNull("one call screen", shadowOf(app).getNextStartedActivity());
            assertEquals(i == 0 ? VoiceCallActivity.class : VideoCallActivity.class, call.getClass());
            assertEquals(i == 0 ? "邀请你语音通话" : "邀请你视频通话", text(call, R.id.tv_call_state));
            assertEquals(View.VISIBLE, call.findViewById(R.id.ll_coming_call).getVisibility());
            // The video call is answered first, so the caller's hang-up is checked both while
            // ringing and during a call.
            if (i == 1) {
                click(call, R.id.btn_answer_call);
                assertEquals("通话中", text(call, R.id.tv_call_state));
            }
            // The caller's device hangs up: its chat notice reaches this user.
            TextMessage hangUp = new TextMessage("结束通话");
            hangUp.setExtra("12");
            // Sent from the caller to this user, the notice must close the call screen in either
            // state.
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
        ConversationActivity chat = chatWith(main, phoneA);
        // Only the call service is logged out; the chat stays open, and the call plugin must not
        // start a call.
        EMChatManager.getInstance().logout();
        click(plugin(chat, "声音"));
        assertEquals("尚未连接至服务器，需重新登陆", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // After three seconds the login screen opens and both the chat and the main screen finish.
        later(3000);
        next(LoginActivity.class);
        assertTrue(chat.isFinishing());
        assertTrue(main.isFinishing());
    }
}
