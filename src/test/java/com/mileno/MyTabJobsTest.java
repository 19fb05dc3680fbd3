/*
 * Drives the app's My tab in Robolectric, with one test or pair of tests per job: the header, the
 * profile and avatar, albums, emergency contacts, nearby facilities, settings and the family tree.
 * Each test registers or logs in a user through the steps inherited from ChatSteps, opens a My tab
 * row with openRow, then taps views, answers started activities and checks texts, toasts and
 * pictures. Pictures are solid-colour squares, so the pixel at an image's centre tells which
 * picture it shows. The image loader works on other threads, so colour checks poll through until
 * and shown before they assert. The settings test compares screens with backend/data.json read
 * from the test classpath.
 */
package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.mileno.Activity.AlbumActivity;
import com.mileno.Activity.AlbumWatchActivity;
import com.mileno.Activity.AlbumWatchVpActivity;
import com.mileno.Activity.BaiduMapActivity;
import com.mileno.Activity.CreationAlbumActivity;
import com.mileno.Activity.DendrogramSelectActivity;
import com.mileno.Activity.DingWeiActivity;
import com.mileno.Activity.EditActivity;
import com.mileno.Activity.EditEmergencyContactActivity;
import com.mileno.Activity.EmergencycontactActivity;
import com.mileno.Activity.HelpActivity;
import com.mileno.Activity.HuJiuActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.MyDendrogramActivity;
import com.mileno.Activity.MyphotoActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Activity.PersonalActivity;
import com.mileno.Activity.SettingsActivity;
import com.mileno.Activity.ShengJiActivity;
import com.mileno.Activity.VersionInfoActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 28 to 34: the My tab's header, personal info, albums, emergency contacts, nearby facilities, settings, family tree. */
public class MyTabJobsTest extends ChatSteps {

    /**
     * Opaque colours for the test pictures; none of them is 0, which colour() reports when an
     * image view shows no bitmap yet, so 0 can stand for "nothing shown".
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

    /** My tab, the row with this id: the screen it opens. */
    private <T extends Activity> T openRow(MainActivity main, int row, Class<T> screen) {
        // The My tab must be showing before its fragment's view holds the row, so button5 is
        // clicked first; next then returns the screen of the requested class that the row started.
        click(main, R.id.button5);
        click(main.mf.getView().findViewById(row));
        return next(screen);
    }

    /** Lets the device run until the condition holds (the image loader works on its own threads), at most about 5 s. */
    private void until(BooleanSupplier done) {
        // 250 rounds of 20 ms gives the 5 s ceiling; when it runs out this returns without
        // failing, and the caller's assertion reports the wrong value.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            later(20);
        }
    }

    /** The colour in the middle of the picture an image view shows (0 when it shows none). */
    private static int colour(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        // Any drawable that is not a bitmap, and a null one, counts as no picture.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // For the 40 by 40 squares made by square() this reads the pixel at (20, 20); any single
        // pixel works because each square is one colour.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour an image view shows once the image loader has shown `expected` (or what it shows after waiting). */
    private int shown(View image, int expected) {
        // Returns the last colour seen even when `expected` never appeared, so assertEquals on the
        // result prints what was shown instead.
        until(() -> colour(image) == expected);
        return colour(image);
    }

    private static Bitmap square(int colour) {
        // ARGB_8888 keeps the full colour, so getPixel on this bitmap returns exactly the constant
        // it was erased with.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    // ---- 28: the header

    private void assertHeader(MainActivity main, String name) {
        click(main, R.id.button5);
        View my = main.mf.getView();
        // The same header view is checked after each login, so the id and name must follow the
        // logged-in user.
        assertEquals("ID:" + myId(), ((TextView) my.findViewById(R.id.textView)).getText().toString());
        assertEquals("用户名:" + name, ((TextView) my.findViewById(R.id.textView2)).getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.textView3).getVisibility());
        View avatar = my.findViewById(R.id.imageView);
        // The avatar arrives from the image loader, so its colour is polled until something other
        // than 0 shows.
        until(() -> colour(avatar) != 0);
        assertNotEquals("the avatar is shown", 0, colour(avatar));
    }

    @Test
    public void theMyTabHeaderShowsTheIdNameAndAvatarOfWhoeverIsLoggedIn() {
        String phone = newPhone();
        // Two registrations, then a login back into the first account with password 123456, check
        // that the header changes with each account and does not keep the previous one.
        assertHeader(register(phone, "张三"), "张三");
        assertHeader(register(newPhone(), "李四"), "李四");
        assertHeader(login(phone, "123456"), "张三");
    }

    // ---- 29: personal info, avatar, edit

    /** Taps the avatar, picks a picture of this colour and answers the crop with it, as the device's screens do. */
    private void setAvatar(PersonalActivity me, int colour) throws IOException {
        // The crop result carries the bitmap itself in the "data" extra, the way the crop screen
        // answers when it returns data.
        setAvatar(me, colour, new Intent().putExtra("data", square(colour)));
    }

    /** As above, the crop screen answering with `cropped`. */
    private void setAvatar(PersonalActivity me, int colour, Intent cropped) throws IOException {
        click(me, R.id.asyncimageview1);
        // Tapping the avatar must start an ACTION_PICK activity; the test answers it as the
        // gallery would, with the Uri of a picture file of this colour.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.fromFile(picture(colour));
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // settle lets the activity handle the pick result before the crop intent it starts is
        // read.
        settle();
        Intent crop = shadowOf(app).getNextStartedActivity();
        // The crop must be asked for on the exact Uri that was picked.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, cropped);
        settle();
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndShownInTheProfileAndTheHeader() throws IOException {
        MainActivity main = register(newPhone(), "王五");
        PersonalActivity me = openRow(main, R.id.linear1, PersonalActivity.class);
        assertEquals("王五", text(me, R.id.textView8));
        assertEquals("男", text(me, R.id.textView2));

        // A cancelled pick with no data must start nothing, so the next started activity is null.
        click(me, R.id.asyncimageview1);
        shadowOf(me).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        settle();
        assertNull("no picture picked: nothing to crop", shadowOf(app).getNextStartedActivity());
        // A crop answer with return-data false and no bitmap must not be reported as an uploaded
        // avatar.
        setAvatar(me, RED, new Intent().putExtra("return-data", false));
        assertNotEquals("头像上传成功", toast());

        View header = main.mf.getView().findViewById(R.id.imageView);
        // RED then BLUE: the second upload must replace the first in the profile and, after going
        // back, in the header; the profile is then reopened for the next round.
        for (int c : new int[] { RED, BLUE }) {
            setAvatar(me, c);
            assertEquals("头像上传成功", toast());
            assertEquals(c, shown(me.findViewById(R.id.asyncimageview1), c));
            click(me, R.id.back_icon);
            assertEquals(c, shown(header, c));
            me = openRow(main, R.id.linear1, PersonalActivity.class);
        }
    }

    private EditActivity openEditor(PersonalActivity me) {
        click(me, R.id.change_tv);
        EditActivity edit = next(EditActivity.class);
        // The editor fills its spinners after it starts, so it is given 100 ms before its fields
        // are read.
        later(100);
        return edit;
    }

    /** The user picks the entry at this position of a spinner's list. */
    private void choose(EditActivity edit, int spinner, int position) {
        ((Spinner) edit.findViewById(spinner)).setSelection(position);
        // Spinner selection listeners run later, so 100 ms pass before the role list, which
        // depends on the sex, is read.
        later(100);
    }

    private static String chosen(EditActivity edit, int spinner) {
        // The spinners' adapters hold plain strings, so the selected item is cast to String.
        return (String) ((Spinner) edit.findViewById(spinner)).getSelectedItem();
    }

    private static List<String> choices(EditActivity edit, int spinner) {
        Adapter a = ((Spinner) edit.findViewById(spinner)).getAdapter();
        List<String> out = new ArrayList<>();
        // Walks the adapter rather than the views, so entries outside the dropdown's visible area
        // are included too.
        for (int i = 0; i < a.getCount(); i++) {
            out.add((String) a.getItem(i));
        }
        return out;
    }

    /** The birthday field's calendar: 30 years back, the 7th of the month it shows; returns the date it took. */
    private String pickBirthday(EditActivity edit) {
        click(edit, R.id.birthdayEt);
        // The dialog answered here is the one opened by the birthday field; the field's text
        // afterwards is the picked date.
        pickBirthdayInCalendar();
        settle();
        return text(edit, R.id.birthdayEt);
    }

    @Test
    public void anEditedProfileIsShownAndTheEditorOpensWithItsSexAndRole() {
        MainActivity main = register(newPhone(), "赵六");
        PersonalActivity me = openRow(main, R.id.linear1, PersonalActivity.class);
        EditActivity edit = openEditor(me);
        assertEquals("赵六", text(edit, R.id.nameEt));
        // A new account starts as 男 with role 先生, matching the profile's sex row.
        assertEquals("男", chosen(edit, R.id.sexSp));
        assertEquals("先生", chosen(edit, R.id.shenfenSp));

        // Position 0 of the sex spinner is 女, and choosing it swaps the role list to 女士, 老奶奶, 小朋友;
        // position 1 of that list is 老奶奶.
        choose(edit, R.id.sexSp, 0);
        assertEquals(Arrays.asList("女士", "老奶奶", "小朋友"), choices(edit, R.id.shenfenSp));
        choose(edit, R.id.shenfenSp, 1);
        type(edit, R.id.nameEt, "赵六娘");
        type(edit, R.id.nicknameEt, "六娘");
        type(edit, R.id.likeEt, "太极");
        String birthday = pickBirthday(edit);
        click(edit, R.id.sureBtn);
        assertTrue(edit.isFinishing());
        // The date text is split on "-" into year, month and day, so it must come in that order.
        String[] b = birthday.split("-");
        LocalDate born = LocalDate.of(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]));
        // The test expects the 7th of January, a date whose sign is 摩羯座, checked below.
        assertEquals(1, born.getMonthValue());
        assertEquals(7, born.getDayOfMonth());
        assertEquals("女", text(me, R.id.textView2));
        // The age shown is whole years from the birthday to today, as Period.between counts them,
        // so it drops by one when today's month and day fall before the 7th of January.
        assertEquals(String.valueOf(Period.between(born, LocalDate.now()).getYears()), text(me, R.id.textView4));
        assertEquals("六娘", text(me, R.id.textView6));
        assertEquals("赵六娘", text(me, R.id.textView8));
        assertEquals("摩羯座", text(me, R.id.textView10));
        assertEquals("太极", text(me, R.id.textView12));
        assertEquals("老奶奶", text(me, R.id.textView14));

        // Reopening the editor must restore the saved sex, role and birthday, not the defaults.
        edit = openEditor(me);
        assertEquals("女", chosen(edit, R.id.sexSp));
        assertEquals("老奶奶", chosen(edit, R.id.shenfenSp));
        assertEquals(birthday, text(edit, R.id.birthdayEt));
        // Position 1 is 男, whose role list is 先生, 老爷爷, 小朋友; position 2 there is 小朋友.
        choose(edit, R.id.sexSp, 1);
        assertEquals(Arrays.asList("先生", "老爷爷", "小朋友"), choices(edit, R.id.shenfenSp));
        choose(edit, R.id.shenfenSp, 2);
        click(edit, R.id.sureBtn);
        assertTrue(edit.isFinishing());
        assertEquals("男", text(me, R.id.textView2));
        assertEquals("小朋友", text(me, R.id.textView14));
        // The nickname was not retyped in this edit, so it must survive unchanged.
        assertEquals("六娘", text(me, R.id.textView6));
    }

    // ---- 30: albums

    /** 新建相册 with this name; `who` is the position picked in 相册权限, or -1 for none. */
    private void createAlbum(MyphotoActivity albums, String name, int who) {
        ListView list = (ListView) albums.findViewById(R.id.mygridview1);
        // The create row is the last row of the list, so its position is count - 1, 0 when there
        // are no albums.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        CreationAlbumActivity create = next(CreationAlbumActivity.class);
        type(create, R.id.albumname, name);
        if (who >= 0) {
            click(create, R.id.albumper);
            // The permission choices appear in a popup whose content is a list; `who` is clicked
            // as its position. Position 1 gives 所有人可见 and 2 gives 好友可见, while skipping the popup
            // leaves 仅自己可见, as the album tests show.
            ListView choices = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
            choices.performItemClick(null, who, who);
            settle();
        }
        click(create, R.id.albumyes);
        assertEquals("相册创建成功,快去上传照片吧 ！", toast());
        // A created album closes its screen, so the list behind it reloads.
        assertTrue(create.isFinishing());
    }

    /** 上传照片 in the album: the screen of the device's pictures to pick from. */
    private AlbumActivity picker(AlbumWatchActivity album) {
        click(album, R.id.right);
        return next(AlbumActivity.class);
    }

    /** 上传照片 in the album: ticks the device's pictures at these grid positions and uploads them. */
    private void upload(AlbumWatchActivity album, int... cells) {
        AlbumActivity pick = picker(album);
        GridView grid = (GridView) pick.findViewById(R.id.album_gridview);
        for (int i : cells) {
            // Each grid cell's image view is tapped to tick it, and the counter must then read 已选
            // with the number of cells tapped, for example 已选3张 for three.
            click(grid.getChildAt(i).findViewById(R.id.image_view));
        }
        assertEquals("已选" + cells.length + "张", text(pick, R.id.album_selectnum));
        click(pick, R.id.album_ensure);
        assertEquals("图片上传成功", toast());
        assertTrue(pick.isFinishing());
    }

    private List<Integer> albumColours(AlbumWatchActivity album, int... expected) {
        GridView grid = (GridView) album.findViewById(R.id.mygridgiew1);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.imageview);
            // Only the first expected.length cells wait for their colour; the rest are read as
            // they are at once.
            out.add(i < expected.length ? shown(cell, expected[i]) : colour(cell));
        }
        return out;
    }

    private static ViewGroup page(AlbumWatchVpActivity pager, int i) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's id and
        // the position, so a page is found only once it has been created, which is why the tests
        // move the pager to a page before reading it.
        return (ViewGroup) pager.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    private static boolean ticked(AlbumWatchVpActivity pager, int i) {
        // On a page, child 0 is the picture and child 1 the tick mark, which is visible only when
        // the picture is ticked for deletion.
        return page(pager, i).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anAlbumIsCreatedFilledAndPagedAndOnlyItsTickedPicturesAreDeleted() throws IOException {
        MainActivity main = register(newPhone(), "孙七");
        MyphotoActivity albums = openRow(main, R.id.linear2, MyphotoActivity.class);
        ListView list = (ListView) albums.findViewById(R.id.mygridview1);
        // A new user's list holds only the create row.
        assertEquals(Arrays.asList("新建相册"), rows(list, R.id.myphotoname));
        createAlbum(albums, "旅行", 1);
        assertEquals(Arrays.asList("旅行", "新建相册"), rows(list, R.id.myphotoname));
        // The create row has no permission or count text, hence the empty strings.
        assertEquals(Arrays.asList("所有人可见", ""), rows(list, R.id.myphotopermission));
        assertEquals(Arrays.asList("共0张照片", ""), rows(list, R.id.myphotonum));

        list.performItemClick(null, 0, 0);
        AlbumWatchActivity album = next(AlbumWatchActivity.class);
        assertEquals("旅行", text(album, R.id.title));
        takePictures(RED, GREEN, BLUE);
        // Picker cells 0, 1 and 2 hold all three pictures just taken, so all of them are uploaded.
        upload(album, 0, 1, 2);
        // The album grid must show the uploads as BLUE, GREEN, RED, the picture taken last first.
        assertEquals(Arrays.asList(BLUE, GREEN, RED), albumColours(album, BLUE, GREEN, RED));

        GridView grid = (GridView) album.findViewById(R.id.mygridgiew1);
        // Opening the middle cell must start the pager on the same position, 1, which shows GREEN.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AlbumWatchVpActivity pager = next(AlbumWatchVpActivity.class);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(GREEN, shown(page(pager, 1).getChildAt(0), GREEN));
        pages.setCurrentItem(2);
        settle();
        assertEquals(RED, shown(page(pager, 2).getChildAt(0), RED));

        // R.id.right switches the pager into delete mode, shown by the title 删除图片, and back again.
        click(pager, R.id.right);
        assertEquals("删除图片", text(pager, R.id.title));
        click(pager, R.id.sure);
        // In delete mode, confirming with nothing ticked only warns.
        assertEquals("请先选择要删除的照片", toast());
        click(page(pager, 2).getChildAt(0));
        assertTrue(ticked(pager, 2));
        click(pager, R.id.right);
        // Leaving delete mode must clear the tick set on page 2.
        assertEquals("旅行", text(pager, R.id.title));
        assertFalse(ticked(pager, 2));
        click(pager, R.id.right);
        pages.setCurrentItem(0);
        settle();
        click(page(pager, 0).getChildAt(0));
        // With page 0 ticked and the network off, deleting fails with a network toast and the
        // pager stays open.
        network(false);
        click(pager, R.id.sure);
        assertEquals("请检查网络", toast());
        network(true);
        // Tapping page 0 again unticks it, so only page 1, GREEN, is ticked when deleting succeeds
        // and the pager closes.
        click(page(pager, 0).getChildAt(0));
        pages.setCurrentItem(1);
        settle();
        click(page(pager, 1).getChildAt(0));
        click(pager, R.id.sure);
        assertTrue(pager.isFinishing());
        assertEquals("the one ticked when deleting is gone", Arrays.asList(BLUE, RED), albumColours(album, BLUE, RED));
        click(album, R.id.back);
        // The album row's count must follow the deletion: three uploaded, one deleted, 共2张照片.
        assertEquals("共2张照片", rows(list, R.id.myphotonum).get(0));
    }

    @Test
    public void anAlbumNeedsANameAndIsDeletedOnceOneIsPicked() {
        MainActivity main = register(newPhone(), "周八");
        MyphotoActivity albums = openRow(main, R.id.linear2, MyphotoActivity.class);
        ListView list = (ListView) albums.findViewById(R.id.mygridview1);
        list.performItemClick(null, 0, 0);
        CreationAlbumActivity create = next(CreationAlbumActivity.class);
        // A name of spaces only counts as empty, so creation is refused and the screen stays open.
        type(create, R.id.albumname, "   ");
        click(create, R.id.albumyes);
        assertEquals("请输入相册名称", toast());
        assertFalse(create.isFinishing());
        create.onBackPressed();
        settle();

        // Picking 2 gives 好友可见; passing -1 picks nothing and gives 仅自己可见.
        createAlbum(albums, "家人", 2);
        createAlbum(albums, "日常", -1);
        assertEquals(Arrays.asList("家人", "日常", "新建相册"), rows(list, R.id.myphotoname));
        assertEquals(Arrays.asList("好友可见", "仅自己可见", ""), rows(list, R.id.myphotopermission));

        click(albums, R.id.album_right);
        // album_right switches the list into delete mode, shown by the title 删除相册.
        assertEquals("删除相册", text(albums, R.id.filtrate_tv));
        leaveAndReturn(albums);
        // Coming back to the screen must reset it to browse mode with the create row back in
        // place.
        assertEquals("the list is reloaded in browse mode", "我的相册", text(albums, R.id.filtrate_tv));
        assertEquals(Arrays.asList("家人", "日常", "新建相册"), rows(list, R.id.myphotoname));
        click(albums, R.id.album_right);
        // In delete mode the list holds only albums; the create row is hidden.
        assertEquals(Arrays.asList("家人", "日常"), rows(list, R.id.myphotoname));
        click(albums, R.id.sure);
        assertEquals("请先选中相册", toast());
        list.performItemClick(null, 0, 0);
        // With the first album picked, confirming removes it and returns the list to browse mode,
        // create row included.
        click(albums, R.id.sure);
        assertEquals(Arrays.asList("日常", "新建相册"), rows(list, R.id.myphotoname));
        assertEquals("我的相册", text(albums, R.id.filtrate_tv));
    }

    /** A new user's 我的相册. */
    private MyphotoActivity albums(String user) {
        // Each call registers a new account, so the album list starts with only the create row.
        return openRow(register(newPhone(), user), R.id.linear2, MyphotoActivity.class);
    }

    /** A new album 新的 as the first of the albums, opened. */
    private AlbumWatchActivity newAlbum(MyphotoActivity albums) {
        // Permission position 0 is picked; the tests using this album check only its pictures.
        createAlbum(albums, "新的", 0);
        ((ListView) albums.findViewById(R.id.mygridview1)).performItemClick(null, 0, 0);
        return next(AlbumWatchActivity.class);
    }

    @Test
    public void theUploadScreenListsPicturesTakenMeanwhileOnRefresh() throws IOException {
        AlbumWatchActivity album = newAlbum(albums("吴九"));
        takePictures(RED);
        AlbumActivity pick = picker(album);
        GridView grid = (GridView) pick.findViewById(R.id.album_gridview);
        // The picker lists the pictures on the device when it opens, here the single RED one.
        assertEquals(1, grid.getAdapter().getCount());
        takePictures(YELLOW);
        click(pick, R.id.album_refresh);
        // Refreshing must add the picture taken while the picker was open, both in the adapter and
        // in the grid's views.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getChildCount());
        // Cell 0 after the refresh is the newer YELLOW picture, so YELLOW alone is uploaded.
        click(grid.getChildAt(0).findViewById(R.id.image_view));
        click(pick, R.id.album_ensure);
        assertEquals(Arrays.asList(YELLOW), albumColours(album, YELLOW));
    }

    @Test
    public void aTickedPictureKeepsItsTickWhereTheRefreshedGridMovesIt() throws IOException {
        AlbumWatchActivity album = newAlbum(albums("郑十"));
        takePictures(RED);
        AlbumActivity pick = picker(album);
        GridView grid = (GridView) pick.findViewById(R.id.album_gridview);
        // RED is ticked while it is still at position 0.
        click(grid.getChildAt(0).findViewById(R.id.image_view));
        takePictures(YELLOW);
        click(pick, R.id.album_refresh);
        // After the refresh YELLOW takes position 0 unticked and RED moves to 1 with its tick, so
        // ticks follow pictures, not positions.
        assertEquals("the new picture", View.GONE, grid.getChildAt(0).findViewById(R.id.checkBox1).getVisibility());
        assertEquals("the ticked one", View.VISIBLE, grid.getChildAt(1).findViewById(R.id.checkBox1).getVisibility());
    }

    @Test
    public void aRecycledAlbumRowOfAnAlbumWithoutPicturesShowsNoCover() throws IOException {
        MyphotoActivity albums = albums("钱十一");
        AlbumWatchActivity album = newAlbum(albums);
        takePictures(RED);
        upload(album, 0);
        click(album, R.id.back);
        createAlbum(albums, "空的", -1);
        ListView list = (ListView) albums.findViewById(R.id.mygridview1);
        Adapter rows = list.getAdapter();
        // Row 0 is the album with the uploaded RED picture; the empty album 空的 is row 1 and the
        // create row row 2.
        View row = rows.getView(0, null, list);
        assertEquals(RED, shown(row.findViewById(R.id.imageView1), RED));
        // The list hands a row scrolled out of sight to the one scrolled in.
        assertNull(cover(rows.getView(1, row, list)));
        // A create row reused for the empty album must not carry a cover either.
        assertNull(cover(rows.getView(1, rows.getView(2, null, list), list)));
        click(albums, R.id.album_right);
        // The same reuse holds in delete mode, where row 0 is RED's album and row 1 the empty one.
        assertNull("删除相册", cover(rows.getView(1, rows.getView(0, null, list), list)));
    }

    private static Drawable cover(View albumRow) {
        return ((ImageView) albumRow.findViewById(R.id.imageView1)).getDrawable();
    }

    // ---- 31: emergency contacts

    /** 添加 or a row's 编辑 → 编辑: fills the contact and presses 确定. */
    private EditEmergencyContactActivity fill(String name, String phone) {
        // Both 添加 and a row's edit open the same editor; R.id.right in it saves the contact.
        EditEmergencyContactActivity edit = next(EditEmergencyContactActivity.class);
        type(edit, R.id.name, name);
        type(edit, R.id.phone, phone);
        click(edit, R.id.right);
        return edit;
    }

    private void add(EmergencycontactActivity contacts, String name, String phone) {
        click(contacts, R.id.right);
        EditEmergencyContactActivity edit = fill(name, phone);
        assertEquals("添加紧急联系人成功", toast());
        // A saved contact closes the editor, so the list behind it reloads.
        assertTrue(edit.isFinishing());
    }

    private static View row(EmergencycontactActivity contacts, int i) {
        // getChildAt counts only the rows currently laid out, which holds every row for the few
        // contacts these tests add.
        return ((ListView) contacts.findViewById(R.id.listView1)).getChildAt(i);
    }

    /** A device's dialer, which places calls to this number. */
    private void dialer(String number) {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.phone";
        dialer.activityInfo.name = "com.android.phone.OutgoingCallBroadcaster";
        // Registers an activity for ACTION_CALL to exactly tel: plus this number in Robolectric's
        // package manager, so that intent resolves during the test.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)), dialer);
    }

    @Test
    public void emergencyContactsAreAddedEditedCalledAndDeleted() {
        MainActivity main = register(newPhone(), "郑十");
        EmergencycontactActivity contacts = openRow(main, R.id.linear4, EmergencycontactActivity.class);
        ListView list = (ListView) contacts.findViewById(R.id.listView1);
        // A new account has no emergency contacts.
        assertEquals(0, list.getAdapter().getCount());
        add(contacts, "妈妈", "13800000001");
        add(contacts, "爸爸", "13900000002");
        assertEquals(Arrays.asList("妈妈", "爸爸"), rows(list, R.id.textView1));
        assertEquals(Arrays.asList("13800000001", "13900000002"), rows(list, R.id.textView2));

        click(row(contacts, 0).findViewById(R.id.textView4));
        // textView4 opens a dialog; its negative button leads to the editor, filled here with a
        // new name and number for the same row.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        EditEmergencyContactActivity edit = fill("母亲", "13800000003");
        assertEquals("修改紧急联系人成功", toast());
        assertTrue(edit.isFinishing());
        // Editing replaces the first contact in place; the second is untouched.
        assertEquals(Arrays.asList("母亲", "爸爸"), rows(list, R.id.textView1));
        assertEquals(Arrays.asList("13800000003", "13900000002"), rows(list, R.id.textView2));

        dialer("13900000002");
        assertEquals("拨电话", ((TextView) row(contacts, 1).findViewById(R.id.textView3)).getText().toString());
        click(row(contacts, 1).findViewById(R.id.textView3));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the row's number through ACTION_CALL with a tel: Uri.
        assertEquals("tel:13900000002", call.getDataString());

        click(row(contacts, 0).findViewById(R.id.textView4));
        // The same textView4 dialog answered through confirm deletes the row instead of editing
        // it.
        confirm();
        assertEquals("联系人已删除", toast());
        assertEquals(Arrays.asList("爸爸"), rows(list, R.id.textView1));
    }

    @Test
    public void anEmergencyContactNeedsAMobileNumberNotListedYet() {
        MainActivity main = register(newPhone(), "钱一");
        EmergencycontactActivity contacts = openRow(main, R.id.linear4, EmergencycontactActivity.class);
        add(contacts, "哥哥", "13700000001");
        click(contacts, R.id.right);
        EditEmergencyContactActivity edit = fill("姐姐", "");
        // An empty number is refused before any format check.
        assertEquals("请输入手机号", toast());
        // Both are refused: 1370000 is too short and 23700000001 has 11 digits but begins with 2.
        // Each time the number field is emptied.
        for (String wrong : new String[] { "1370000", "23700000001" }) {
            type(edit, R.id.phone, wrong);
            click(edit, R.id.right);
            assertEquals("请输入正确的手机号", toast());
            assertEquals("", text(edit, R.id.phone));
        }
        type(edit, R.id.phone, "13700000001");
        click(edit, R.id.right);
        // A number already in the list is refused as a duplicate; the editor stays open and the
        // list keeps one row.
        assertEquals("该紧急联系人已存在", toast());
        assertFalse(edit.isFinishing());
        assertEquals(Arrays.asList("哥哥"), rows((ListView) contacts.findViewById(R.id.listView1), R.id.textView1));
    }

    // ---- 32: nearby facilities

    private static AMap mapOf(BaiduMapActivity screen) {
        // AMap is the map of the screen's MapView, which holds the markers a search adds.
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    private List<String> search(BaiduMapActivity screen, String keyword) {
        type(screen, R.id.shuru, keyword);
        click(screen, R.id.sousuo);
        List<String> out = new ArrayList<>();
        // Each marker on screen becomes "title@latitude,longitude", so a result can be compared as
        // a plain string.
        for (Marker m : mapOf(screen).getMapScreenMarkers()) {
            out.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        return out;
    }

    @Test
    public void nearbyFacilitiesMarkThePlacesOfAKeywordWithin1000Metres() {
        // The device position is set before the map screen opens, with its city and city code.
        at(30.25, 120.16, "city", "杭州市", "citycode", "0571");
        MainActivity main = register(newPhone(), "冯二");
        BaiduMapActivity map = openRow(main, R.id.linear6, BaiduMapActivity.class);
        assertEquals("附近设施", text(map, R.id.title));
        assertEquals(View.VISIBLE, map.findViewById(R.id.linear).getVisibility());
        // 远郊超市 (2.2 km) and 城东餐厅 (1.9 km) are further away.
        assertEquals(Arrays.asList("晨光超市@30.2518,120.16", "湖畔超市@30.25,120.165"), search(map, "超市"));
        assertEquals(Arrays.asList("老街面馆@30.2505,120.161", "西园餐厅@30.253,120.157"), search(map, "餐厅"));
    }

    @Test
    public void aFacilitySearchNeedsAKeywordAPositionAndAPlaceNearby() {
        MainActivity main = register(newPhone(), "陈三");
        BaiduMapActivity map = openRow(main, R.id.linear6, BaiduMapActivity.class);
        // Without a known position the search adds no markers and says so.
        assertTrue(search(map, "超市").isEmpty());
        assertEquals("暂未获取到当前位置", toast());
        click(map, R.id.back);

        at(30.25, 120.16, "city", "杭州市", "citycode", "0571");
        map = openRow(main, R.id.linear6, BaiduMapActivity.class);
        // An empty keyword adds no markers.
        assertTrue(search(map, "").isEmpty());
        assertEquals("请输入关键字", toast());
        assertEquals(1, search(map, "药店").size());
        assertEquals(1, search(map, "电影院").size());
        assertEquals("无搜索结果", toast());
    }

    // ---- 33: settings, help, version

    private static JSONObject reference() throws IOException {
        // The reference data is a UTF-8 JSON file on the test classpath; try-with-resources closes
        // its stream.
        try (InputStream in = MyTabJobsTest.class.getClassLoader().getResourceAsStream("backend/data.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void settingsShowHelpsThreeAnswersAndTheVersionFromTheServerAndEachBackButtonCloses() throws IOException {
        // The help answers are read from the reference under the "help" key, so the test checks
        // screens against the server's data rather than copies of its texts.
        JSONObject help = reference().getJSONObject("help");
        MainActivity main = register(newPhone(), "褚四");
        SettingsActivity settings = openRow(main, R.id.linear7, SettingsActivity.class);
        ListView items = (ListView) settings.findViewById(R.id.listView1);
        // Settings has three rows in this order; positions 0, 1 and 2 are used below.
        assertEquals(Arrays.asList("帮助", "版本信息", "家族树"), rows(items, R.id.settingTv));

        items.performItemClick(null, 0, 0);
        HelpActivity helpScreen = next(HelpActivity.class);
        ListView questions = (ListView) helpScreen.findViewById(R.id.listView1);
        // Each row is the answer screen class, the question and title text, the id of the view
        // holding the answer and the answer's key in the help JSON.
        Object[][] answers = { { DingWeiActivity.class, "如何定位", R.id.dingwei, "position" },
                { HuJiuActivity.class, "如何紧急呼救", R.id.hujiu, "call" },
                { ShengJiActivity.class, "如何升级", R.id.shengji, "upgrade" } };
        for (int i = 0; i < answers.length; i++) {
            // Questions are compared after trimming surrounding whitespace.
            assertEquals(answers[i][1], rows(questions, R.id.settingTv).get(i).trim());
            questions.performItemClick(null, i, i);
            // The cast is unchecked; the first column holds only activity classes.
            Activity answer = next((Class<? extends Activity>) answers[i][0]);
            assertEquals(answers[i][1], text(answer, R.id.title));
            // Each answer screen must show exactly the help text stored under its key.
            assertEquals(help.getString((String) answers[i][3]), text(answer, (Integer) answers[i][2]));
            click(answer, R.id.back);
            assertTrue(answer.isFinishing());
        }
        click(helpScreen, R.id.back);
        assertTrue(helpScreen.isFinishing());

        items.performItemClick(null, 1, 1);
        VersionInfoActivity version = next(VersionInfoActivity.class);
        assertEquals("版本信息", text(version, R.id.title));
        JSONObject phone = reference().getJSONObject("versions").getJSONObject("telephone");
        // The version screen must show the phone's versionName and info from the reference, so the
        // installed version counts as the latest.
        assertEquals("当前版本" + phone.getString("versionName") + "，已是最新版本。\n" + phone.getString("info"),
                text(version, R.id.versionInfo));
        click(version, R.id.back);
        assertTrue(version.isFinishing());
        click(settings, R.id.back);
        assertTrue(settings.isFinishing());
    }

    // ---- 34: family tree

    /** As the logged-in user: finds the user with this phone (添加, 查找好友) and sends a friend request. */
    private void askToBeFriends(MainActivity main, String phone) {
        NearbyFriendActivity person = findUser(main, phone);
        click(person, R.id.add_btn);
        assertEquals("请求已发送", toast());
        click(person, R.id.back);
    }

    private MyDendrogramActivity openTree(MainActivity main) {
        SettingsActivity settings = openRow(main, R.id.linear7, SettingsActivity.class);
        ((ListView) settings.findViewById(R.id.listView1)).performItemClick(null, 2, 2);
        MyDendrogramActivity tree = next(MyDendrogramActivity.class);
        // Settings is closed once the tree is open, so leaving the tree does not return to
        // settings.
        click(settings, R.id.back);
        return tree;
    }

    /** The node's centre on the tree (where it draws that node's circle). */
    private static int[] node(MyDendrogramActivity tree, String node) {
        // The tree view keeps each node's centre as an int[] of x and y in a field named after the
        // node with "dot" appended, such as fatherdot, read here by reflection.
        return ReflectionHelpers.getField(tree.findViewById(R.id.dendrogram), node + "dot");
    }

    /** The colour the tree shows at the node's centre. */
    private static int colourAt(MyDendrogramActivity tree, String node) {
        View view = tree.findViewById(R.id.dendrogram);
        // The view is drawn into a bitmap of its own size, so it must already have been laid out
        // with a nonzero size, which the test's screen qualifiers give it.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        int[] dot = node(tree, node);
        return b.getPixel(dot[0], dot[1]);
    }

    /** Taps a node of the tree: the friend picker opens. */
    private DendrogramSelectActivity tapNode(MyDendrogramActivity tree, String node) {
        View view = tree.findViewById(R.id.dendrogram);
        int[] dot = node(tree, node);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 100 ms apart make a tap on the node.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dot[0], dot[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dot[0], dot[1], 0));
        settle();
        return next(DendrogramSelectActivity.class);
    }

    /** The friends the picker lists, group by group, as shown. */
    private static List<String> friends(DendrogramSelectActivity picker) {
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.pinnedHeaderExpandableListView1);
        List<String> out = new ArrayList<>();
        // Only laid-out rows are read; group header rows have no textView1 and are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.textView1);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** Taps the first friend the picker shows. */
    private void pickFirstFriend(DendrogramSelectActivity picker) {
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.pinnedHeaderExpandableListView1);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.textView1) != null) {
                // ExpandableListView item clicks take flat positions, so the row's index among
                // visible children is offset by the first visible position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                settle();
                return;
            }
        }
        // Reaching here means no visible row was a friend.
        throw new AssertionError("no friend to pick");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aFriendPickedForATappedNodeIsShownThereAndStaysInTheFamilyTree() throws IOException {
        String phone = newPhone();
        // 卫大 is registered first only so the phone exists; the other account then sets a BLUE
        // avatar and sends 卫大 a friend request, which 卫大 accepts after logging in.
        register(phone, "卫大");
        MainActivity other = register(newPhone(), "卫二");
        PersonalActivity me = openRow(other, R.id.linear1, PersonalActivity.class);
        setAvatar(me, BLUE);
        click(me, R.id.back_icon);
        askToBeFriends(other, phone);
        MainActivity main = login(phone, "123456");
        agreeFirstRequest(main);
        click(main, R.id.button5);
        View myAvatar = main.mf.getView().findViewById(R.id.imageView);
        // The own avatar is waited for, because the tree's father node is compared with it.
        until(() -> colour(myAvatar) != 0);

        MyDendrogramActivity tree = openTree(main);
        assertEquals("我的家谱", text(tree, R.id.title));
        // The father node shows the logged-in user's avatar.
        assertEquals("我 at node 21", colour(myAvatar), colourAt(tree, "father"));
        // An unfilled node must not already show BLUE, or the checks after picking would prove
        // nothing.
        int empty = colourAt(tree, "grandpa");
        assertNotEquals(BLUE, empty);

        DendrogramSelectActivity picker = tapNode(tree, "mother");
        // Backing out of the picker must leave the node as it was; its colour is kept to check
        // that it stays so after reopening.
        picker.onBackPressed();
        settle();
        assertTrue(picker.isFinishing());
        int wife = colourAt(tree, "mother");
        assertNotEquals(BLUE, wife);

        for (String node : new String[] { "grandpa", "son" }) {
            picker = tapNode(tree, node);
            // The only friend, 卫二, is offered for each node, and picking that friend puts the BLUE
            // avatar there.
            assertEquals(Arrays.asList("卫二"), friends(picker));
            pickFirstFriend(picker);
            assertTrue(picker.isFinishing());
            assertEquals(node, BLUE, colourAt(tree, node));
        }
        click(tree, R.id.back);

        // Reopening the tree must restore every node from saved data: both picked friends, the
        // untouched mother node and the father node.
        tree = openTree(main);
        assertEquals(BLUE, colourAt(tree, "grandpa"));
        assertEquals(BLUE, colourAt(tree, "son"));
        assertEquals(wife, colourAt(tree, "mother"));
        assertEquals(colour(myAvatar), colourAt(tree, "father"));
    }
}
