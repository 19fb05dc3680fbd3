/*
 * Tests the contact features: friends grouped on the friend list, friend requests and their
 * answers, groups made, searched, joined, quit and dismissed, and binding to customer service
 * staff. Each page helper starts from the main screen's tab bar, so a test can call them in any
 * order; they read pages through their adapters and turn them into strings, lists or maps for the
 * assertions. Users come from register and login, which change the logged-in user, while post and
 * answerFirstRequest act for another user by sending form fields straight to the test server and
 * then letting the app catch up. User ids and keys are read from shared preferences right after
 * each register, so each belongs to the user just made.
 */
package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mileno.Activity.AddFriendActivity;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.CustomerServiceListActivity;
import com.mileno.Activity.GroupInfoActivity;
import com.mileno.Activity.GroupListActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Activity.SearchFriendActivity;
import com.mileno.Fragment.CreateGroupFragment;
import com.mileno.Fragment.FriendApplyFragment;
import com.mileno.Fragment.FriendListFragment;
import com.mileno.Fragment.GroupFragment;
import com.mileno.Fragment.SearchFriendFragment;
import com.mileno.Fragment.SearchGroupFragment;
import com.mileno.View.MyListDialog;
import com.mileno.View.MyViewPager;
import com.mileno.View.TipDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Jobs 13 to 17: friends by group, friend requests, groups, search, customer service. */
public class ContactJobsTest extends ChatSteps {

    /** The friend list page: each group's name with its friends' names. */
    private Map<String, List<String>> friends(MainActivity main) {
        click(main, R.id.button2);
        click(main, R.id.conver2);
        // Rows come from the adapter with no recycled view, so every group and child is read
        // whether or not it is expanded or on the screen; with no adapter yet the map is empty.
        ExpandableListView list = FriendListFragment.getInstance().pinnedHeaderExpandableListView1;
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // The LinkedHashMap keeps list order, but Map equality ignores order, so a comparison with
        // groups() checks each group's name and friends, not the groups' order.
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            View group = a.getGroupView(g, true, null, list);
            List<String> names = new ArrayList<>();
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                names.add(((TextView) a.getChildView(g, c, false, null, list).findViewById(R.id.textView1)).getText().toString());
            }
            out.put(((TextView) group.findViewById(R.id.groupname)).getText().toString(), names);
        }
        return out;
    }

    /** The request page: each row's masked phone and its state label (hidden while pending). */
    private List<String> requests(MainActivity main) {
        click(main, R.id.button2);
        click(main, R.id.conver4);
        ListView list = (ListView) FriendApplyFragment.getInstance().getView().findViewById(R.id.swipemenulistview);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView state = (TextView) row.findViewById(R.id.textView3);
            // A hidden state label means the request still waits and is written as 待处理; a pending
            // request from 12345678901 reads 123****8901 待处理.
            out.add(((TextView) row.findViewById(R.id.textView2)).getText() + " "
                    + (state.getVisibility() == View.VISIBLE ? state.getText() : "待处理"));
        }
        return out;
    }

    private static String masked(String phone) {
        // Keeps the first three digits and everything from index 7 on, hiding four; 12345678901
        // becomes 123****8901, and a phone shorter than seven characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** The badge of pending requests on the conversation tab, or null when hidden. */
    private static String badge(MainActivity main) {
        TextView num = (TextView) main.conf.getView().findViewById(R.id.message_num);
        // The badge counts pending requests; when hidden, null is returned instead of whatever
        // text it still holds.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : null;
    }

    /** The person found by phone (添加, 查找好友), 添加好友: the request is sent. */
    private void requestFriend(MainActivity main, String phone) {
        NearbyFriendActivity person = findUser(main, phone);
        // The add button then reads 好友确认中 and the toast confirms the request was sent.
        click(person.findViewById(R.id.add_btn));
        assertEquals("请求已发送", toast());
        assertEquals("好友确认中", text(person, R.id.add_btn));
        click(person, R.id.back);
    }

    /** Taps the request at this position and presses 同意 (BUTTON_POSITIVE) or 拒绝 (BUTTON_NEGATIVE). */
    private void answerRequest(MainActivity main, int position, int button) {
        // requests() is called first to open the request page; the row tap opens an alert dialog,
        // and the newest one is the dialog answered.
        requests(main);
        ListView list = (ListView) FriendApplyFragment.getInstance().getView().findViewById(R.id.swipemenulistview);
        list.performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(button));
    }

    /** Registers two users; the second asks the first to be friends, who agrees. Ends logged in as the first. */
    private MainActivity twoFriends(String phoneA, String nameA, String phoneB, String nameB) {
        // A is registered first so B can find them by phone; A logs in and agrees to the only
        // request, at position 0.
        register(phoneA, nameA);
        requestFriend(register(phoneB, nameB), phoneA);
        MainActivity main = login(phoneA, "123456");
        answerRequest(main, 0, DialogInterface.BUTTON_POSITIVE);
        return main;
    }

    /** Opens every group of the friend list (a tap on each closed one) and returns the row of the friend. */
    private View friendRow(MainActivity main, String name) {
        friends(main);
        ExpandableListView list = FriendListFragment.getInstance().pinnedHeaderExpandableListView1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Only closed groups are tapped, since a tap on an open group header would close it
            // again.
            if (!list.isGroupExpanded(g)) {
                lay(main);
                // The header's flat position counts every header and open child above it; the
                // child index subtracts the first visible position, and g goes as the item id.
                int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, g);
            }
        }
        lay(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.textView1);
            // Group headers may have no textView1, so nulls are skipped; only rows on the screen
            // are searched, and a friend not drawn fails the test.
            if (t != null && name.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no friend " + name);
    }

    /** The friend's 管理 button, then the item of the menu shown (移动好友, 删除好友). */
    private void manageFriend(MainActivity main, String name, String item) {
        click(friendRow(main, name).findViewById(R.id.editfriend));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The popup has two items, tv1 and tv2; whichever shows the wanted text is clicked, else
        // the test fails naming the item.
        for (int id : new int[] { R.id.tv1, R.id.tv2 }) {
            TextView tv = (TextView) menu.getContentView().findViewById(id);
            if (item.equals(tv.getText().toString())) {
                click(tv);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** In the list dialog shown (MyListDialog), taps the row with this text, then 确定. */
    private void pickInDialog(String row) {
        MyListDialog dialog = (MyListDialog) ShadowDialog.getLatestDialog();
        // The row is found by its text; a text not in the dialog gives -1, and the row cannot be
        // built.
        int position = rows(dialog.lv, R.id.groupname).indexOf(row);
        clickRow(dialog.lv, position);
        click(dialog.sure);
    }

    private void clickRow(ListView list, int position) {
        // A fresh adapter view is clicked directly, so the row's own click handling runs rather
        // than the list's item click, and the row need not be on the screen.
        View row = list.getAdapter().getView(position, null, list);
        click(row);
    }

    /**
     * Two friends: the friend is opened, moved between groups, the group renamed, then the friend
     * deleted on both sides.
     */
    @Test
    public void friendsAreListedByGroupAndAreMovedDeletedAndTheirGroupRenamed() throws Exception {
        String phoneA = newPhone();
        String phoneB = newPhone();
        MainActivity main = twoFriends(phoneA, "张三", phoneB, "李四");
        // A new friend starts in 我的好友, beside the empty groups 家人 and 同事.
        assertEquals(groups("我的好友", List.of("李四"), "家人", List.of(), "同事", List.of()), friends(main));

        ExpandableListView list = FriendListFragment.getInstance().pinnedHeaderExpandableListView1;
        View row = friendRow(main, "李四");
        // The row's flat position comes from its view; tapping it opens a chat titled with the
        // bare name, not the masked one.
        int flat = list.getPositionForView(row);
        list.performItemClick(row, flat, 0);
        ConversationActivity chat = next(ConversationActivity.class);
        assertEquals("李四", text(chat, R.id.title));
        click(chat, R.id.back);

        manageFriend(main, "李四", "移动好友");
        pickInDialog("我的好友");
        // Moving to the friend's current group is refused with a toast and leaves the dialog open,
        // so the same dialog takes the second pick, 家人.
        assertEquals("好友已经在当前分组中", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pickInDialog("家人");
        assertEquals(groups("我的好友", List.of(), "家人", List.of("李四"), "同事", List.of()), friends(main));

        click(main.conf.getView().findViewById(R.id.group));
        GroupListActivity rename = next(GroupListActivity.class);
        ListView names = (ListView) rename.findViewById(R.id.group);
        // Row 1 is 家人, the second group; with no name typed, 确定 only warns and the screen stays
        // open.
        clickRow(names, 1);
        click(rename, R.id.sure);
        assertEquals("请输入组名", toast());
        assertFalse(rename.isFinishing());
        type(rename, R.id.edit, "亲戚");
        click(rename, R.id.sure);
        assertTrue(rename.isFinishing());
        // The renamed group keeps its friend, now under 亲戚.
        assertEquals(groups("我的好友", List.of(), "亲戚", List.of("李四"), "同事", List.of()), friends(main));

        manageFriend(main, "李四", "删除好友");
        TipDialog sure = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除李四？", sure.messageTv.getText().toString());
        click(sure.sureBtn);
        assertEquals(groups("我的好友", List.of(), "亲戚", List.of(), "同事", List.of()), friends(main));
        // Deleting removes the friendship for both: B, logged in, no longer has A, and still sees
        // 家人, so the rename applied to A's groups only.
        assertEquals(groups("我的好友", List.of(), "家人", List.of(), "同事", List.of()), friends(login(phoneB, "123456")));
    }

    private static Map<String, List<String>> groups(Object... nameAndFriends) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        // Arguments go in pairs, a group name and then its friend list; groups("甲", List.of())
        // gives one empty group, and an odd count of arguments throws at i + 1.
        for (int i = 0; i < nameAndFriends.length; i += 2) {
            @SuppressWarnings("unchecked")
            List<String> friends = (List<String>) nameAndFriends[i + 1];
            m.put((String) nameAndFriends[i], friends);
        }
        return m;
    }

    @Test
    public void aRequestShowsWithTheBadgeAndAgreeingMakesBothFriends() {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        requestFriend(register(phoneB, "李四"), phoneA);

        MainActivity main = login(phoneA, "123456");
        // One pending request shows with B's masked phone, and the badge reads 1.
        assertEquals(List.of(masked(phoneB) + " 待处理"), requests(main));
        assertEquals("1", badge(main));
        answerRequest(main, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("已成功添加好友", toast());
        assertEquals(List.of(masked(phoneB) + " 已同意"), requests(main));
        // After agreeing, the row reads 已同意 and the badge hides.
        assertNull(badge(main));
        assertEquals(List.of("李四"), friends(main).get("我的好友"));

        ListView list = (ListView) FriendApplyFragment.getInstance().getView().findViewById(R.id.swipemenulistview);
        // The newest dialog is kept before the tap; finding the same one after it shows an
        // answered request opens no dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        list.performItemClick(null, 0, 0);
        assertSame("an answered request opens no dialog", last, ShadowAlertDialog.getLatestAlertDialog());

        MainActivity mainB = login(phoneB, "123456");
        assertEquals(List.of("张三"), friends(mainB).get("我的好友"));
        NearbyFriendActivity person = findUser(mainB, phoneA);
        // A's page, found by B, already reads 已经是好友.
        assertEquals("已经是好友", text(person, R.id.add_btn));
    }

    @Test
    public void aRefusedRequestIsMarkedRefusedAndMakesNoFriends() {
        String phoneA = newPhone();
        register(phoneA, "张三");
        String phoneB = newPhone();
        requestFriend(register(phoneB, "李四"), phoneA);
        String phoneC = newPhone();
        requestFriend(register(phoneC, "王五"), phoneA);

        MainActivity main = login(phoneA, "123456");
        // Newer requests come first: C asked after B, so C's is at position 0, the one refused.
        assertEquals(List.of(masked(phoneC) + " 待处理", masked(phoneB) + " 待处理"), requests(main));
        assertEquals("2", badge(main));
        answerRequest(main, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("拒绝好友申请成功！", toast());
        assertEquals(List.of(masked(phoneC) + " 已拒绝", masked(phoneB) + " 待处理"), requests(main));
        // Refusing lowers the badge from 2 to 1 and keeps the row marked 已拒绝; 我的好友 is present but
        // empty.
        assertEquals("1", badge(main));
        assertEquals(List.of(), friends(main).get("我的好友"));
    }

    /** What another user's device posts to the server meanwhile (as url-encoded fields); the reply. */
    private JSONObject post(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // The body is key=value pairs joined by &, with values URL-encoded as UTF-8 and keys
            // sent as given; post("action", "x", "remark", "你好") sends
            // action=x&remark=%E4%BD%A0%E5%A5%BD, and an odd number of fields throws at i + 1.
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        // With output enabled, writing the body turns the request into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // settle() runs before the reply is returned, so the caller's next check comes after
            // the app has had its turn.
            settle();
            return reply;
        }
    }

    /** The user answers their first friend request straight at the server (agreeFriendRequest or refuseFriendRequest). */
    private void answerFirstRequest(String action, String user, String key) throws Exception {
        // The user's request list is fetched and the id of its first entry, data[0], is the one
        // answered; with no entries the JSON lookup throws.
        String id = post("action", "friendRequest", "userId", user, "key", key).getJSONArray("data").getJSONObject(0).getString("id");
        post("action", action, "userId", user, "key", key, "requestId", id);
    }

    private String pref(String name) {
        // Mode 0 is the private mode; a missing key gives an empty string.
        return app.getSharedPreferences("user", 0).getString(name, "");
    }

    @Test
    public void theChatNoticesOfARequestAndOfAnswersRefreshThePagesAtOnce() throws Exception {
        String phoneB = newPhone();
        register(phoneB, "李四");
        // Each user's id and key are read right after their register, while they are the stored
        // user.
        String b = pref("userid"), keyB = pref("key");
        String phoneC = newPhone();
        register(phoneC, "王五");
        String c = pref("userid"), keyC = pref("key");
        String phoneA = newPhone();
        MainActivity main = register(phoneA, "张三");
        String a = pref("userid");
        requestFriend(main, phoneC);
        requestFriend(main, phoneB);
        // Requests this user sent do not appear on their own request page.
        assertEquals(List.of(), requests(main));

        // B's request reaches the server directly, not through A's screens; A's page and badge
        // show it at once.
        post("action", "sendFriendRequest", "fromUserId", b, "key", keyB, "toUserId", a, "remark", "你好");
        assertEquals(List.of(masked(phoneB) + " 待处理"), requests(main));
        assertEquals("1", badge(main));

        answerFirstRequest("agreeFriendRequest", c, keyC);
        // C agrees at the server, and A's friend list shows C with no step by A.
        assertEquals(List.of("王五"), friends(main).get("我的好友"));

        // The current adapter is kept so the refusal below can be shown to replace it.
        ListAdapter shown = ((ListView) FriendApplyFragment.getInstance().getView().findViewById(R.id.swipemenulistview)).getAdapter();
        click(main, R.id.button1);
        // With the other tab shown the unread marker is hidden; B's refusal of A's request must
        // show it and reload the request page.
        assertEquals(View.GONE, main.findViewById(R.id.unreadmessage_num).getVisibility());
        answerFirstRequest("refuseFriendRequest", b, keyB);
        assertNotSame("the request page is read again", shown,
                ((ListView) FriendApplyFragment.getInstance().getView().findViewById(R.id.swipemenulistview)).getAdapter());
        assertEquals(View.VISIBLE, main.findViewById(R.id.unreadmessage_num).getVisibility());
    }

    /** The group page's rows: each group's name and member count. */
    private List<String> myGroups(MainActivity main) {
        click(main, R.id.button2);
        click(main, R.id.conver3);
        ListView list = (ListView) GroupFragment.getInstance().getView().findViewById(R.id.listview);
        List<String> names = rows(list, R.id.groupname);
        List<String> counts = rows(list, R.id.groupnum);
        for (int i = 0; i < names.size(); i++) {
            // Names and counts come from two reads of the same rows, joined by index: 骑行团 and 2人
            // give 骑行团 2人.
            names.set(i, names.get(i) + " " + counts.get(i));
        }
        return names;
    }

    /** The group chat's 群资料: the group's info. */
    private GroupInfoActivity groupInfo(MainActivity main, String name) {
        ConversationActivity chat = groupChat(main, name);
        click(chat, R.id.right);
        return next(GroupInfoActivity.class);
    }

    private static List<String> members(GroupInfoActivity info) {
        GridView grid = (GridView) info.findViewById(R.id.mygroup_member);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name_groupicon)).getText().toString());
        }
        return out;
    }

    /** Conversation tab, 添加, 查找群: the keyword searched; the search page's fragment view. */
    private View searchGroups(MainActivity main, String keyword) {
        click(main, R.id.button2);
        click(main.conf.getView().findViewById(R.id.right));
        SearchFriendActivity search = next(SearchFriendActivity.class);
        click(search, R.id.search_group);
        View page = SearchGroupFragment.getInstance().getView();
        // The keyword goes into the group page's own field, which has the same id as the people
        // page's field.
        type(page, R.id.add_firend_numbet, keyword);
        click(page.findViewById(R.id.add_firend_searchTV));
        // The page is returned so a test can type and search again without opening the screen
        // anew.
        return page;
    }

    @Test
    public void aGroupIsJoinedFromTheSearchAndItsMembersChatQuitAndTheOwnerDismissesIt() throws Exception {
        String phoneA = newPhone();
        String phoneB = newPhone();
        MainActivity main = twoFriends(phoneA, "张三", phoneB, "李四");
        createGroup(main, "骑行团");
        // The group holds its creator and the friend that createGroup ticked, hence 2人.
        assertEquals(List.of("骑行团 2人"), myGroups(main));

        MainActivity mainC = register(newPhone(), "王五");
        View page = searchGroups(mainC, "骑行");
        ((ListView) page.findViewById(R.id.search_listView)).performItemClick(null, 0, 0);
        GroupInfoActivity info = next(GroupInfoActivity.class);
        assertEquals("骑行团", text(info, R.id.title));
        // A non-member's info offers 加入; after joining it offers 退群 and counts three members.
        assertEquals("加入", text(info, R.id.right));
        click(info, R.id.right);
        assertEquals("加入成功", toast());
        assertEquals("退群", text(info, R.id.right));
        assertEquals("3人", text(info, R.id.group_member_number));

        MainActivity mainB = login(phoneB, "123456");
        assertEquals(List.of("骑行团 3人"), myGroups(mainB));
        ConversationActivity chat = groupChat(mainB, "骑行团");
        assertEquals("骑行团", text(chat, R.id.title));
        say(chat, "出发了");
        click(chat, R.id.right);
        info = next(GroupInfoActivity.class);
        // The grid lists the owner, the friend and the newcomer in that order.
        assertEquals(List.of("张三", "李四", "王五"), members(info));
        // The dismiss control stays hidden for a member who is not the owner; quitting closes both
        // info and chat and removes the group from B's page.
        assertEquals(View.GONE, info.findViewById(R.id.jieshan).getVisibility());
        click(info, R.id.right);
        assertEquals("退出群成功", toast());
        assertTrue(info.isFinishing());
        assertTrue(chat.isFinishing());
        assertEquals(List.of(), myGroups(mainB));

        MainActivity owner = login(phoneA, "123456");
        info = groupInfo(owner, "骑行团");
        // For the owner the title button reads 解散群 and the dismiss control shows.
        assertEquals("解散群", text(info, R.id.right));
        assertEquals(View.VISIBLE, info.findViewById(R.id.jieshan).getVisibility());
        click(info, R.id.right);
        assertEquals("解散群成功", toast());
        assertTrue(info.isFinishing());
        assertEquals(List.of(), myGroups(owner));
    }

    @Test
    public void theInfoOfADismissedGroupOffersNothingToDo() throws Exception {
        String phoneA = newPhone();
        String phoneB = newPhone();
        MainActivity main = twoFriends(phoneA, "张三", phoneB, "李四");
        createGroup(main, "合唱团");
        MainActivity mainB = login(phoneB, "123456");
        ConversationActivity chat = groupChat(mainB, "合唱团");
        // B's text keeps the group conversation on B's list after the group is dismissed.
        say(chat, "今晚排练");
        click(chat, R.id.back);

        GroupInfoActivity info = groupInfo(login(phoneA, "123456"), "合唱团");
        // The group is dismissed through the separate dismiss control, not the title button.
        click(info.findViewById(R.id.jieshan));
        assertEquals("解散群成功", toast());

        ListView list = conversations(login(phoneB, "123456"));
        int row = rows(list, R.id.textView2).indexOf("今晚排练");
        list.performItemClick(list.getChildAt(row), row, row);
        ConversationActivity old = next(ConversationActivity.class);
        click(old, R.id.right);
        GroupInfoActivity gone = next(GroupInfoActivity.class);
        // A dismissed group's info hides the title button, so neither join nor quit is offered.
        assertEquals(View.GONE, gone.findViewById(R.id.right).getVisibility());
    }

    @Test
    public void groupInfoOpenedWithoutANetworkStopsWaitingAndSaysSo() throws Exception {
        MainActivity main = twoFriends(newPhone(), "张三", newPhone(), "李四");
        createGroup(main, "读书会");
        ConversationActivity chat = groupChat(main, "读书会");
        // The network is cut after the chat opened, so only the info screen's load fails: its
        // waiting dialog closes and the error toast shows.
        network(false);
        click(chat, R.id.right);
        next(GroupInfoActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("服务器异常请稍后再试", toast());
    }

    @Test
    public void searchFindsAUserByPhoneAndGroupsByNameAndRefusesAnInvalidPhoneOrAnEmptyName() throws Exception {
        String phoneA = newPhone();
        register(phoneA, "张三");
        MainActivity mainB = register(newPhone(), "李四");
        // B creates three groups without friends; two names contain 登山.
        createGroup(mainB, "登山队");
        createGroup(mainB, "读书会");
        createGroup(mainB, "登山俱乐部");

        MainActivity main = register(newPhone(), "王五");
        NearbyFriendActivity person = findUser(main, phoneA);
        assertEquals("张三", text(person, R.id.title));
        click(person, R.id.back);

        View page = searchGroups(main, "登山");
        ListView results = (ListView) page.findViewById(R.id.search_listView);
        assertEquals("查询成功", toast());
        // Both groups containing 登山 are listed in the order they were made, and 读书会 is not.
        assertEquals(List.of("登山队", "登山俱乐部"), rows(results, R.id.search_groupitem_username));
        results.performItemClick(null, 1, 1);
        GroupInfoActivity info = next(GroupInfoActivity.class);
        assertEquals("登山俱乐部", text(info, R.id.title));
        assertEquals("加入", text(info, R.id.right));

        // The same page searches again, and its results list shows only the new matches.
        type(page, R.id.add_firend_numbet, "读书");
        click(page.findViewById(R.id.add_firend_searchTV));
        assertEquals(List.of("读书会"), rows(results, R.id.search_groupitem_username));
        type(page, R.id.add_firend_numbet, "钓鱼");
        click(page.findViewById(R.id.add_firend_searchTV));
        assertEquals("查询的群不存在", toast());
        // A keyword of spaces only counts as none.
        type(page, R.id.add_firend_numbet, "  ");
        click(page.findViewById(R.id.add_firend_searchTV));
        assertEquals("请输入要查询的关键字", toast());

        View people = SearchFriendFragment.getInstance().getView();
        // Five digits are refused as not a phone; a well-formed number nobody registered gives
        // 查询的用户不存在, and no screen opens for either.
        type(people, R.id.add_firend_numbet, "12345");
        click(people.findViewById(R.id.add_firend_searchTV));
        assertEquals("请输入正确的手机号", toast());
        type(people, R.id.add_firend_numbet, newPhone());
        click(people.findViewById(R.id.add_firend_searchTV));
        assertEquals("查询的用户不存在", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSearchScreenAndItsPagesOutliveTurningTheDevice() {
        MainActivity main = register(newPhone(), "赵六");
        click(main, R.id.button2);
        click(main.conf.getView().findViewById(R.id.right));
        next(SearchFriendActivity.class);
        // turn() gives back the activity made after the rotation; its title and input field must
        // be there again.
        SearchFriendActivity search = (SearchFriendActivity) turn();
        assertEquals("添加好友", text(search, R.id.title));
        assertNotNull(search.findViewById(R.id.add_firend_numbet));
    }

    @Test
    public void aGroupIsCreatedWithANameAnIconAndPickedFriendsButNotWithoutAName() throws Exception {
        String phoneA = newPhone();
        MainActivity main = twoFriends(phoneA, "张三", newPhone(), "李四");
        click(main.conf.getView().findViewById(R.id.right));
        SearchFriendActivity search = next(SearchFriendActivity.class);
        click(search, R.id.creat_group);
        View page = CreateGroupFragment.getInstance().getView();
        // A name of one space is refused before the friend picker opens.
        type(page, R.id.create_group_name, " ");
        click(page.findViewById(R.id.creat_group_addFriend));
        assertEquals("请输入群名", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        click(search, R.id.back);

        Bitmap icon = Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFF8E44AD);
        // The icon goes through the pick-and-crop path of createGroup; afterwards the main
        // screen's pager shows page 2, the group page.
        createGroup(main, "摄影社", icon);
        assertEquals("创建成功", toast());
        assertEquals("the group page shows", 2, ((MyViewPager) main.findViewById(R.id.conversation_viewpager)).getCurrentItem());
        assertEquals(List.of("摄影社 2人"), myGroups(main));
        GroupInfoActivity info = groupInfo(main, "摄影社");
        assertEquals(List.of("张三", "李四"), members(info));
        Bitmap shown = loaded((ImageView) info.findViewById(R.id.group_icon));
        // The loaded icon's middle pixel must be the colour the icon was filled with.
        assertEquals(0xFF8E44AD, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void aFriendAddedWhileThePickerIsOpenIsTheOneTickedAfterAPullDown() throws Exception {
        String phoneC = newPhone();
        register(phoneC, "王五");
        // C's id and key are read right after C registers, before the next register.
        String c = pref("userid"), keyC = pref("key");
        MainActivity main = twoFriends(newPhone(), "张三", newPhone(), "李四");
        requestFriend(main, phoneC);
        AddFriendActivity pick = friendPicker(main, "羽毛球群", null);
        ListView friends = (ListView) pick.findViewById(R.id.select_friend_listview);
        // A has asked C but is not yet C's friend, so the picker lists only B.
        assertEquals(List.of("李四"), rows(friends, R.id.search_frienditem_username));

        answerFirstRequest("agreeFriendRequest", c, keyC);
        // C agrees at the server; the pull-down reloads the picker, and the list view is looked up
        // again before it is read.
        pullDown(pick.findViewById(R.id.select_friend_refresh));
        friends = (ListView) pick.findViewById(R.id.select_friend_listview);
        assertEquals(List.of("李四", "王五"), rows(friends, R.id.search_frienditem_username));
        // Only position 1, C, is ticked, so the group holds A and C but not B.
        friends.performItemClick(null, 1, 1);
        click(pick, R.id.right);
        assertEquals("创建成功", toast());
        assertEquals(List.of("张三", "王五"), members(groupInfo(main, "羽毛球群")));
    }

    /** The picture an image view shows once the image loader has fetched it. */
    private Bitmap loaded(ImageView view) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, about four seconds, settling each time; if no bitmap
        // drawable shows up, the cast after the loop fails the test.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            settle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void boundServiceStaffChatWithTheUserWhoUnbindsFromTheChatsTitleButton() throws Exception {
        String phone = newPhone();
        MainActivity main = register(phone, "张三");
        click(main, R.id.button2);
        click(main.conf.getView().findViewById(R.id.kefu));
        CustomerServiceListActivity list = next(CustomerServiceListActivity.class);
        ListView staff = (ListView) list.findViewById(R.id.listview);
        // Three staff are listed; tapping the second binds the user to that staff member, closes
        // the list and opens their chat.
        assertEquals(List.of("小张", "小李", "小王"), rows(staff, R.id.nickname));
        staff.performItemClick(null, 1, 1);
        settle();
        assertEquals("绑定客服成功", toast());
        assertTrue(list.isFinishing());
        ConversationActivity chat = next(ConversationActivity.class);
        assertEquals("小李", text(chat, R.id.title));
        // In a staff chat the title button reads 解除绑定 and unbinds; the chat finishes and the staff
        // list opens again.
        assertEquals("解除绑定", text(chat, R.id.right));
        say(chat, "请问怎么报名？");
        assertEquals(List.of(shown("张三", phone) + "：请问怎么报名？"), messages(chat));
        click(chat, R.id.right);
        assertEquals("解绑成功！", toast());
        assertTrue(chat.isFinishing());

        list = next(CustomerServiceListActivity.class);
        staff = (ListView) list.findViewById(R.id.listview);
        staff.performItemClick(null, 2, 2);
        settle();
        chat = next(ConversationActivity.class);
        assertEquals("小王", text(chat, R.id.title));
        click(chat, R.id.back);

        // The earlier staff chat is reopened from the list under the name with 客服; the user is now
        // bound to other staff, so unbinding fails with the server's reason and the chat stays
        // open.
        ConversationActivity old = openFromList(main, "小李(客服)");
        click(old, R.id.right);
        assertEquals("解绑失败 :您没有绑定该客服", toast());
        assertFalse(old.isFinishing());
    }
}
