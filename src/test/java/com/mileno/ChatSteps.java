package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mileno.Activity.AddFriendActivity;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Activity.SearchFriendActivity;
import com.mileno.Fragment.ConversationListFragments;
import com.mileno.Fragment.CreateGroupFragment;
import com.mileno.Fragment.GroupFragment;
import com.mileno.Fragment.SearchFriendFragment;

import java.util.List;

/** A user's steps in the conversation tab and the chat, shared by ChatJobsTest and ContactJobsTest. */
public abstract class ChatSteps extends JobHost {

    /** Conversation tab, 添加, 查找好友 by phone, the one result: the person's page. */
    protected NearbyFriendActivity findUser(MainActivity main, String phone) {
        click(main, R.id.button2);
        click(main.conf.getView().findViewById(R.id.right));
        SearchFriendActivity search = next(SearchFriendActivity.class);
        View page = SearchFriendFragment.getInstance().getView();
        type(page, R.id.add_firend_numbet, phone);
        click(page.findViewById(R.id.add_firend_searchTV));
        ListView results = (ListView) page.findViewById(R.id.search_listView);
        results.performItemClick(null, 0, 0);
        NearbyFriendActivity person = next(NearbyFriendActivity.class);
        click(search, R.id.back);
        return person;
    }

    /** The person's page, 发消息: the chat with them. */
    protected ConversationActivity chatWith(MainActivity main, String phone) {
        NearbyFriendActivity person = findUser(main, phone);
        click(person, R.id.sendMsg_btn);
        ConversationActivity chat = next(ConversationActivity.class);
        click(person, R.id.back);
        return chat;
    }

    protected void createGroup(MainActivity main, String name) throws Exception {
        createGroup(main, name, null);
    }

    /** {@link #friendPicker}, all friends ticked, 提交. */
    protected void createGroup(MainActivity main, String name, Bitmap icon) throws Exception {
        AddFriendActivity pick = friendPicker(main, name, icon);
        ListView friends = (ListView) pick.findViewById(R.id.select_friend_listview);
        for (int i = 0; friends.getAdapter() != null && i < friends.getAdapter().getCount(); i++) {
            friends.performItemClick(null, i, i);
        }
        Activity search = CreateGroupFragment.getInstance().getActivity();
        click(pick, R.id.right);
        assertTrue(pick.isFinishing());
        assertTrue(search.isFinishing());
    }

    /**
     * Conversation tab, 添加, 创建群: the icon (when given: a picked picture, cropped to it), the name,
     * 添加好友: the friend picker (AddFriendActivity).
     */
    protected AddFriendActivity friendPicker(MainActivity main, String name, Bitmap icon) throws Exception {
        click(main, R.id.button2);
        click(main.conf.getView().findViewById(R.id.right));
        SearchFriendActivity search = next(SearchFriendActivity.class);
        click(search, R.id.creat_group);
        View page = CreateGroupFragment.getInstance().getView();
        if (icon != null) {
            click(page.findViewById(R.id.circleImageView1));
            Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri picked = Uri.fromFile(picture(icon.getPixel(0, 0)));
            shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            settle();
            Intent crop = shadowOf(search).getNextStartedActivityForResult().intent;
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            shadowOf(search).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", icon));
            settle();
        }
        type(page, R.id.create_group_name, name);
        click(page.findViewById(R.id.creat_group_addFriend));
        return next(AddFriendActivity.class);
    }

    /** The group tab's chat with the group of that name. */
    protected ConversationActivity groupChat(MainActivity main, String name) {
        click(main, R.id.button2);
        click(main, R.id.conver3);
        ListView groups = (ListView) GroupFragment.getInstance().getView().findViewById(R.id.listview);
        List<String> names = rows(groups, R.id.groupname);
        groups.performItemClick(null, names.indexOf(name), 0);
        return next(ConversationActivity.class);
    }

    private static ViewGroup inputRow(ConversationActivity chat) {
        ViewGroup input = (ViewGroup) chat.findViewById(R.id.rc_input);
        return (ViewGroup) ((ViewGroup) input.getChildAt(0)).getChildAt(0);
    }

    /** Types the text into the chat's input and presses 发送. */
    protected void say(ConversationActivity chat, String text) {
        ViewGroup row = inputRow(chat);
        ((EditText) row.getChildAt(0)).setText(text);
        click(row.getChildAt(1));
    }

    protected static ListView messageList(ConversationActivity chat) {
        View root = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        return (ListView) ((ViewGroup) root).getChildAt(0);
    }

    /** The chat's message rows as shown ("name：content"). */
    protected static List<String> messages(ConversationActivity chat) {
        return rows(messageList(chat), 0);
    }

    /** The conversation tab's list (its first page). */
    protected ListView conversations(MainActivity main) {
        click(main, R.id.button2);
        click(main, R.id.conver1);
        lay(main);
        return (ListView) ConversationListFragments.getInstance().getView().findViewById(R.id.swipeMenuListView1);
    }

    /** How the chat shows a user: the name and the phone with its middle digits hidden. */
    protected static String shown(String name, String phone) {
        return name + "(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")";
    }

    /** The conversation list's row of the user or group shown so, tapped: the chat. */
    protected ConversationActivity openFromList(MainActivity main, String name) {
        ListView list = conversations(main);
        int position = rows(list, R.id.textView1).indexOf(name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return next(ConversationActivity.class);
    }
}
