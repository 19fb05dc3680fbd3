/*
 * Robolectric tests that drive the app's own screens: the Nearby list and its filter, a person's
 * page, the friends' Circle feed, and posting with pictures. The private helpers wrap single
 * gestures. They find a view by id, click it or fill the newest dialog, and read the results back
 * from rows that the list adapters draw. Each test builds its data by registering users at chosen
 * positions and posting or creating albums as one user, then logging in as another. Because
 * register and login return a fresh MainActivity, every later step uses the most recent one.
 * Dialog helpers read the latest dialog the shadows recorded, so they must run right after the
 * click that opened it.
 */
package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.Activity.AlbumActivity;
import com.mileno.Activity.AlbumWatchActivity;
import com.mileno.Activity.AlbumWatchVpActivity;
import com.mileno.Activity.ConversationActivity;
import com.mileno.Activity.CreationAlbumActivity;
import com.mileno.Activity.HairDynamicsActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.MyphotoActivity;
import com.mileno.Activity.NearbyFiltrateActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Fragment.NearbyDynamicFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 24 to 27: people nearby and the filter, a person's page, friends' posts, posting with pictures. */
public class NearbyCircleJobsTest extends JobHost {

    /**
     * The view under this id must be a TextView. If the id is missing, findViewById gives null and
     * getText throws a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The Nearby tab, the Circle tab and a person's page all use this same id for their list. The
     * tab's view must already exist, because getView is null before it is created.
     */
    private static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.fmkListView1);
    }

    /** The rows a list shows (its footer not counted), as its adapter draws them. */
    private static List<View> rows(ListView list) {
        // Rows are drawn with a null convertView, so each call inflates a fresh row from the
        // adapter's current data; a row read before a click does not reflect that click.
        List<View> rows = new ArrayList<>();
        // This assumes the list has no header views and that footers sit at the end. For example,
        // 10 people plus the footer gives getCount 11, so positions 0 to 9 are read.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Taps the list's footer (查看更多); returns the footer's text after. */
    private String more(ListView list) {
        // The footer is the last adapter position. The wrapping adapter returns the footer's own
        // fixed view there, so the click reaches the real footer and its hint changes in place.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        click(footer.findViewById(R.id.xlistview_footer_content));
        // The hint is read after the tap. It is 查看更多 when more rows arrived and 没有更多了 once the
        // list has reached its total.
        return text(footer, R.id.xlistview_footer_hint_textview);
    }

    // ---- nearby

    /** The names of the people the Nearby tab lists, in order. */
    private static List<String> nearby(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list(main.nf))) {
            String shown = text(row, R.id.textView3);
            // A shown text looks like a name followed by a bracketed part, and the name is cut at
            // the first '('. A row without '(' makes indexOf return -1, and substring then throws.
            names.add(shown.substring(0, shown.indexOf('(')));
        }
        return names;
    }

    /** 筛选: a sex (R.id.man, woman, all), an age bracket ("" none), interests ("" none); 完成. */
    private void filter(MainActivity main, int sex, String age, String interests) {
        // The title bar's right button on the Nearby tab opens the filter screen.
        click(main.nf.getView().findViewById(R.id.right));
        NearbyFiltrateActivity f = next(NearbyFiltrateActivity.class);
        f.findViewById(sex).performClick();
        if (!age.isEmpty()) {
            click(f, R.id.textView1);
            GridView ages = findFirst(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), GridView.class);
            // The index must follow the bracket order of the dialog's grid, and the assert checks
            // that the grid really holds that text there. For example, "60-70" gives 3. A bracket
            // not in this list gives -1, and getItem then fails.
            int i = Arrays.asList("30-40", "40-50", "50-60", "60-70", "70-80", "不限").indexOf(age);
            assertEquals(age, ages.getAdapter().getItem(i));
            // The bracket is picked by position with a null view, then confirm() is called on the
            // dialog.
            ages.performItemClick(null, i, i);
            confirm();
        }
        if (!interests.isEmpty()) {
            click(f, R.id.textView2);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The interests go into the first EditText found in the dialog.
            findFirst(d.getWindow().getDecorView(), EditText.class).setText(interests);
            confirm();
        }
        // A finishing filter screen shows that it accepted the values and closed.
        click(f, R.id.right);
        assertTrue(f.isFinishing());
    }

    /** Opens the page of the person of this name from the Nearby tab. */
    private NearbyFriendActivity page(MainActivity main, String name) {
        // button3 selects the Nearby tab, so the list is read fresh from that tab.
        click(main, R.id.button3);
        List<String> names = nearby(main);
        int i = names.indexOf(name);
        // Only the rows loaded so far are searched, so a person beyond the first page of ten is
        // not found.
        assertTrue(name + " is not nearby: " + names, i >= 0);
        ListView l = list(main.nf);
        // The freshly drawn row is passed as the clicked view, with its position used as the id.
        l.performItemClick(rows(l).get(i), i, i);
        return next(NearbyFriendActivity.class);
    }

        /** The user's session ends on another device of theirs (it logs out). */
    private void loggedOutElsewhere() throws Exception {
        // The user id and key come from the "user" preferences, and "" is used when one is
        // missing. The values are joined into the form body as they are.
        String body = "action=logout&userId=" + app.getSharedPreferences("user", 0).getString("userid", "")
                + "&key=" + app.getSharedPreferences("user", 0).getString("key", "");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Asking for the response code sends the request, so this line both fires the logout and
        // fails the test unless the server answers 200.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    // ---- pictures, albums, posts

    /** 添加图片, answered by the gallery with a new picture. */
    private void pick(HairDynamicsActivity hair, int color) throws Exception {
        click(hair, R.id.add);
        // The app's next started intent must be the gallery pick. Its result is then fed back with
        // a file Uri of a generated picture, as if the user had chosen it.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(hair).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(color))));
        // settle runs after the result so that the screen handles the new picture before the next
        // step.
        settle();
    }

    /** The Circle tab's 发表: the text and this many pictures, 完成; back on the Circle tab. */
    private void post(MainActivity main, String text, int pictures) throws Exception {
        // button4 selects the Circle tab, and its right button opens the compose screen.
        click(main, R.id.button4);
        click(main.cirf.getView().findViewById(R.id.right));
        HairDynamicsActivity hair = next(HairDynamicsActivity.class);
        type(hair, R.id.hair, text);
        for (int i = 0; i < pictures; i++) {
            // The colour steps by 0x2010 per picture, so each one differs: the first is 0xff204080
            // and the second 0xff206090.
            pick(hair, 0xff204080 + 0x2010 * i);
        }
        click(hair, R.id.right);
        // A finishing compose screen shows that the post was accepted.
        assertTrue(hair.isFinishing());
    }

    /** My tab, 我的相册, 新建相册 seen by everyone; the album opened again, 上传照片 of this many gallery pictures. */
    private void album(MainActivity main, String name, int photos) throws Exception {
        // button5 selects the My tab, and linear2 on it opens the album list.
        click(main, R.id.button5);
        click(main.mf.getView().findViewById(R.id.linear2));
        ListView albums = (ListView) next(MyphotoActivity.class).findViewById(R.id.mygridview1);
        // The last row of the album list is the new-album entry; with three rows it is position 2.
        int add = albums.getCount() - 1;
        albums.performItemClick(null, add, add);
        CreationAlbumActivity create = next(CreationAlbumActivity.class);
        type(create, R.id.albumname, name);
        click(create, R.id.albumper);
        // The privacy popup is the private field lpw, read by reflection. Renaming that field
        // makes getDeclaredField throw NoSuchFieldException. Popup item 1 is the choice for
        // everyone.
        Field popup = CreationAlbumActivity.class.getDeclaredField("lpw");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(create)).performItemClick(1);
        click(create, R.id.albumyes);
        assertTrue(create.isFinishing());

        // The album list is opened again, and the new album is expected at position 0.
        click(main.mf.getView().findViewById(R.id.linear2));
        albums = (ListView) next(MyphotoActivity.class).findViewById(R.id.mygridview1);
        albums.performItemClick(null, 0, 0);
        AlbumWatchActivity watch = next(AlbumWatchActivity.class);
        for (int i = 0; i < photos; i++) {
            // takePictures is given colours that step by 0x1020, so each photo differs.
            takePictures(0xff806040 + 0x1020 * i);
        }
        click(watch, R.id.right);
        AlbumActivity upload = next(AlbumActivity.class);
        GridView grid = (GridView) upload.findViewById(R.id.album_gridview);
        for (int i = 0; i < photos; i++) {
            // Each of the first photos cells in the upload grid is tapped through a freshly drawn
            // cell view.
            click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.image_view));
        }
        click(upload, R.id.album_ensure);
        assertTrue(upload.isFinishing());
    }

    /** The rows of the Circle tab. */
    private static List<View> feed(MainActivity main) {
        return rows(list(main.cirf));
    }

    /** The texts of the posts a list shows, in order. */
    private static List<String> posts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, R.id.textView2));
        }
        return texts;
    }

    /** The pictures a post row shows. */
    private static int pictures(View row) {
        // The count comes from the adapter rather than from child views, so it also works on a row
        // that is not attached to the list.
        return ((GridView) row.findViewById(R.id.mygridview)).getAdapter().getCount();
    }

    /** The comments under a post row, as shown. */
    private static List<String> comments(View row) {
        ListView l = (ListView) row.findViewById(R.id.mylistview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each comment row is itself a TextView, already holding the "name：text" form.
            texts.add(((TextView) l.getAdapter().getView(i, null, l)).getText().toString());
        }
        return texts;
    }

    /** A row's 评论 with this text, 确定. */
    private void comment(View row, String text) {
        // textView6 is the row's 评论 button. It opens a dialog whose inputHeigh field and
        // dialog_sureBtn button are used next.
        click(row.findViewById(R.id.textView6));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.inputHeigh)).setText(text);
        click(d.findViewById(R.id.dialog_sureBtn));
    }

    /** A row's 分享 (or 转发 when forward), then the platform of that name. */
    private void share(View row, boolean forward, String platform) {
        // forward selects textView5 (转发); otherwise textView3 (分享) is used.
        click(row.findViewById(forward ? R.id.textView5 : R.id.textView3));
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every grid item equal to the platform name is clicked. With no match nothing is
            // clicked and the dialog stays open.
            if (platform.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        settle();
    }

    // ---- job 24

    @Test
    public void peopleNearbyAreListedNearestFirstPagedAndTheFilterNarrowsThem() {
        List<String> all = new ArrayList<>();
        // The eleven users step 0.01° north of the viewer. An even i sets the flag that the woman
        // filter later matches, and an i divisible by 3 gets the 1960 birthday that the 60-70
        // bracket later matches.
        for (int i = 1; i <= 11; i++) {
            at(39.90 + 0.01 * i, 116.40);
            register(newPhone(), "人" + i, i % 2 == 0, i % 3 == 0 ? "1960-5-1" : "1990-5-1");
            all.add("人" + i);
        }
        at(39.90, 116.40);
        MainActivity main = register(newPhone(), "我", false, "1980-5-1");
        click(main, R.id.button3);
        // The first page holds ten people, nearest first.
        assertEquals(all.subList(0, 10), nearby(main));
        List<View> rows = rows(list(main.nf));
        // 0.01° of latitude is about 1.11 km, so 人1 shows 1.11km and 人10, at 0.10°, shows 11.12km.
        assertEquals("1.11km", text(rows.get(0), R.id.textView1));
        assertEquals("11.12km", text(rows.get(9), R.id.textView1));
        // The first tap loads 人11. The second finds nothing more, changes the hint and shows a
        // toast.
        assertEquals("查看更多", more(list(main.nf)));
        assertEquals(all, nearby(main));
        assertEquals("没有更多了", more(list(main.nf)));
        assertEquals("无更多信息", toast());

        filter(main, R.id.woman, "", "");
        assertEquals(List.of("人2", "人4", "人6", "人8", "人10"), nearby(main));
        filter(main, R.id.all, "60-70", "");
        assertEquals(List.of("人3", "人6", "人9"), nearby(main));
        filter(main, R.id.all, "", "钓鱼");
        // No user set 钓鱼 as an interest, so the list is empty.
        assertEquals(List.of(), nearby(main));
        filter(main, R.id.all, "不限", "");
        // 不限 clears the age bracket, and the list starts again from its first page of ten.
        assertEquals(all.subList(0, 10), nearby(main));

        assertEquals("人3", text(page(main, "人3"), R.id.title));
    }

    @Test
    public void withoutAPositionTheNearbyTabSaysItFindsNobody() {
        // at is never called before this register, so the viewer has no position set.
        MainActivity main = register(newPhone(), "无位置", false, "1980-5-1");
        click(main, R.id.button3);
        assertEquals("无定位信息,搜索不到附近的人", toast());
        assertEquals(List.of(), nearby(main));
    }

    @Test
    public void aFilterIsForgottenWhenTheNearbyTabOpensAgainAfterALogin() throws Exception {
        // 中间 sits 0.05° away with a 1960 birthday, and 最近 sits 0.01° away with a 1990 one, so the
        // 60-70 bracket keeps only 中间.
        at(39.95, 116.40);
        register(newPhone(), "中间", false, "1960-5-1");
        at(39.91, 116.40);
        register(newPhone(), "最近", true, "1990-5-1");
        at(39.90, 116.40);
        String me = newPhone();
        MainActivity main = register(me, "我", false, "1980-5-1");
        click(main, R.id.button3);
        filter(main, R.id.all, "60-70", "");
        assertEquals(List.of("中间"), nearby(main));

        main = login(me, "123456");
        click(main, R.id.button3);
        // After a new login the filter is gone and both people are listed again, nearest first.
        // The pull-down refresh below keeps that same unfiltered list.
        assertEquals(List.of("最近", "中间"), nearby(main));
        pullDown(main.nf.getView().findViewById(R.id.srl));
        assertEquals(List.of("最近", "中间"), nearby(main));
    }

    // ---- job 25

    @Test
    public void aPersonsPageShowsTheirDataAlbumsAndPostsAndSendsAFriendRequestOnce() throws Exception {
        at(39.91, 116.40);
        String her = newPhone();
        MainActivity other = register(her, "小芳", true, "1990-5-1");
        // She posts with two pictures and creates an album with three photos, so the counts on her
        // page can be checked.
        post(other, "今天去爬山", 2);
        album(other, "旅行", 3);
        at(39.90, 116.40);
        String me = newPhone();
        MainActivity main = register(me, "小刚", false, "1985-5-1");

        NearbyFriendActivity page = page(main, "小芳");
        assertEquals("今天去爬山", text(page, R.id.dynamicTv));
        // The page's top post shows one child view per picture.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.pic)).getChildCount());
        assertEquals("添加好友", text(page, R.id.add_btn));
        GridView albums = (GridView) page.findViewById(R.id.mygridgiew1);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("旅行", text(albums.getAdapter().getView(0, null, albums), R.id.album_name));
        albums.performItemClick(null, 0, 0);
        AlbumWatchActivity album = next(AlbumWatchActivity.class);
        assertEquals("旅行", text(album, R.id.title));
        assertEquals(3, ((GridView) album.findViewById(R.id.mygridgiew1)).getAdapter().getCount());
        ListView posts = (ListView) page.findViewById(R.id.fmkListView1);
        assertEquals(List.of("今天去爬山"), posts(posts));
        assertEquals(2, pictures(rows(posts).get(0)));

        click(page, R.id.add_btn);
        assertEquals("请求已发送", toast());
        assertEquals("好友确认中", text(page, R.id.add_btn));
        // After the request the button reads 好友确认中 and can no longer be clicked, and reopening the
        // page keeps that state.
        assertFalse(page.findViewById(R.id.add_btn).isClickable());
        click(page, R.id.sendMsg_btn);
        ConversationActivity chat = next(ConversationActivity.class);
        assertEquals("小芳", text(chat, R.id.title));
        assertEquals("好友确认中", text(page(main, "小芳"), R.id.add_btn));

        // She accepts the request after logging in. He then logs in again and sees 已经是好友.
        agreeFirstRequest(login(her, "123456"));
        main = login(me, "123456");
        assertEquals("已经是好友", text(page(main, "小芳"), R.id.add_btn));
    }

    @Test
    public void aPersonsPageLoadsAgainAfterTheSessionEndedOnAnotherDevice() throws Exception {
        at(39.91, 116.40);
        MainActivity other = register(newPhone(), "小芳", true, "1990-5-1");
        post(other, "你好", 0);
        at(39.90, 116.40);
        MainActivity main = register(newPhone(), "小刚", false, "1985-5-1");
        // His session is ended before the page opens, yet the page and its posts still load.
        loggedOutElsewhere();
        NearbyFriendActivity page = page(main, "小芳");
        assertEquals("你好", text(page, R.id.dynamicTv));
        assertEquals(List.of("你好"), posts((ListView) page.findViewById(R.id.fmkListView1)));

        // The posts page's logged-out reply may carry an empty data object.
        page = page(main, "小芳");
        // Here the session ends after the page opened. A failed reply with an empty data object is
        // then handed straight to the posts fragment, which must lead the page to log in again.
        loggedOutElsewhere();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyDynamicFragment) {
                ((NearbyDynamicFragment) f).RequestSuccess("nearByNews",
                        new JSONObject("{\"result\":\"failed\",\"errMsg\":\"您已经退出登录\",\"data\":{}}"));
            }
        }
        settle();
        assertTrue(page.isReLogined());
    }

    // ---- job 26

    @Test
    public void friendsPostsShowNewestFirstAndCanBeLikedCommentedSharedAndViewed() throws Exception {
        at(39.91, 116.40);
        String friend = newPhone();
        MainActivity main = register(friend, "小红", true, "1990-5-1");
        post(main, "早上好", 0);
        post(main, "看花去", 2);
        at(39.90, 116.40);
        String me = newPhone();
        main = register(me, "小明", false, "1990-5-1");
        // The friend request is sent from her page. She accepts it, and he logs in again so that
        // her posts reach his Circle feed.
        click(page(main, "小红"), R.id.add_btn);
        agreeFirstRequest(login(friend, "123456"));
        main = login(me, "123456");
        click(main, R.id.button4);
        // The newer post comes first.
        assertEquals(List.of("看花去", "早上好"), posts(list(main.cirf)));
        View row = feed(main).get(0);
        assertEquals("小红", text(row, R.id.textView1));
        assertEquals(2, pictures(row));
        assertEquals(0, pictures(feed(main).get(1)));

        click(row.findViewById(R.id.textView4));
        // The row is drawn again after each tap, because an earlier row does not change. 赞 toggles
        // between 取消赞 with 1人赞 and 赞一下 with 0人赞.
        row = feed(main).get(0);
        assertEquals("取消赞", text(row, R.id.textView4));
        assertEquals("1人赞", text(row, R.id.zan));
        click(row.findViewById(R.id.textView4));
        row = feed(main).get(0);
        assertEquals("赞一下", text(row, R.id.textView4));
        assertEquals("0人赞", text(row, R.id.zan));

        comment(row, "真好看");
        assertEquals(List.of("小明：真好看"), comments(feed(main).get(0)));
        // An empty comment is refused with a toast and adds nothing.
        comment(feed(main).get(1), "");
        assertEquals("请输入内容", toast());
        assertEquals(List.of(), comments(feed(main).get(1)));

        share(feed(main).get(0), false, "微信朋友圈");
        assertEquals("分享成功", toast());
        // The second post has no pictures, so sharing it to 微信朋友圈 is refused. Forwarding it to
        // 微信好友 is accepted.
        share(feed(main).get(1), false, "微信朋友圈");
        assertEquals("微信朋友圈分享需带图片", toast());
        share(feed(main).get(1), true, "微信好友");
        assertEquals("分享成功", toast());

        GridView pics = (GridView) feed(main).get(0).findViewById(R.id.mygridview);
        // Tapping the second picture opens the viewer on item 1 of the post's two pictures.
        pics.performItemClick(null, 1, 1);
        AlbumWatchVpActivity viewer = next(AlbumWatchVpActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theFeedPagesUpToItsTotalAndANewPostReloadsItFromTheTop() throws Exception {
        MainActivity main = register(newPhone(), "老王", false, "1990-5-1");
        for (int i = 1; i <= 11; i++) {
            post(main, "第" + i + "条", 0);
        }
        ListView l = list(main.cirf);
        // Eleven posts fill one page of ten, newest first. Tapping more adds 第1条 as the eleventh
        // row, and the next tap finds nothing more.
        assertEquals(10, posts(l).size());
        assertEquals("第11条", posts(l).get(0));
        more(l);
        assertEquals(11, posts(l).size());
        assertEquals("第1条", posts(l).get(10));
        assertEquals("没有更多了", more(l));
        assertEquals("无更多信息", toast());

        post(main, "第12条", 0);
        // A new post reloads the feed from the top, back to one page of ten, and paging then
        // reaches all twelve.
        assertEquals(10, posts(l).size());
        assertEquals("第12条", posts(l).get(0));
        more(l);
        assertEquals(12, posts(l).size());
        assertEquals("第1条", posts(l).get(11));
    }

    // ---- job 27

    @Test
    public void aPostWithPicturesShowsAtTheTopOfTheFeedAndAnEmptyOneIsRefused() throws Exception {
        MainActivity main = register(newPhone(), "老李", false, "1990-5-1");
        post(main, "一张图", 1);
        click(main.cirf.getView().findViewById(R.id.right));
        HairDynamicsActivity hair = next(HairDynamicsActivity.class);
        // Six pictures differ by one colour step each. A seventh tap on 添加图片 only shows a toast
        // and starts no gallery.
        for (int i = 0; i < 6; i++) {
            pick(hair, 0xff3060c0 + i);
        }
        click(hair, R.id.add);
        assertEquals("最多上传6张图片", toast());
        assertNull("no gallery opens", shadowOf(app).getNextStartedActivity());
        assertEquals(6, ((GridView) hair.findViewById(R.id.pic)).getAdapter().getCount());
        // Pictures alone are not enough: a post with no text is refused and the screen stays open.
        click(hair, R.id.right);
        assertEquals("请输入内容", toast());
        assertFalse(hair.isFinishing());

        type(hair, R.id.hair, "六张图");
        click(hair, R.id.right);
        assertTrue(hair.isFinishing());
        // The six-picture post tops the feed above the earlier one-picture post.
        assertEquals(List.of("六张图", "一张图"), posts(list(main.cirf)));
        assertEquals(6, pictures(feed(main).get(0)));
        assertEquals(1, pictures(feed(main).get(1)));
    }
}
