/*
 * Drives the app's activity screens under Robolectric the way a user would: each test registers or
 * logs in phone users and walks from the FindPartner tab's type grid into a type's list, then into
 * the detail screen, the publish and edit form, the area picker, the joiner list and my
 * activities. The private methods build on one another: typeList opens a list by tapping a tile,
 * fill and publish drive the form through the area picker and the calendar dialog, and detail
 * opens a row by its name. Within one test, what one user publishes or joins is seen by users
 * registered later, so the order of steps matters. The @Before placement sets the area that every
 * type list starts filtering by, unless a test calls forgetPosition first.
 */
package com.mileno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mileno.Activity.ActiviClassifyActivity;
import com.mileno.Activity.ActivitDetailActivity;
import com.mileno.Activity.ActivityClassActivity;
import com.mileno.Activity.CitySelectActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Activity.MyActivityActivity;
import com.mileno.Activity.ReleaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 18 to 23: activity types, activities by area, detail, publish and edit, joiners, my activities. */
public class ActivityJobsTest extends JobHost {

    /** The device stands in 广州市天河区. */
    @Before
    public void placeDevice() {
        // These province, city and district values are what a freshly opened type list shows in
        // its three filter labels and limits its rows to, as job 19 checks.
        at(23.1367, 113.3271, "province", "广东省", "city", "广州市", "district", "天河区", "address", "广东省广州市天河区体育西路",
                "citycode", "020");
    }

    // ---- what a user does on these screens

    /** Taps the row whose view id shows this text. */
    private void tapRow(AdapterView<?> list, int id, String text) {
        // The index into the texts read from each row is taken as the adapter position, so a
        // duplicate text would tap its first row.
        int i = rows(list, id).indexOf(text);
        // The message lists every text shown, so a failing tap tells what was there instead.
        assertTrue(text + " is not shown in " + rows(list, id), i >= 0);
        // No row view is passed, so only the position and id reach the click listener.
        list.performItemClick(null, i, i);
        settle();
    }

    /** The FindPartner tab's type tile of this name, tapped. */
    private ActiviClassifyActivity typeList(MainActivity main, String type) {
        // button1 switches to the FindPartner tab, whose fragment view holds the type grid read
        // next.
        click(main, R.id.button1);
        // Tiles carry their type name in textView1.
        tapRow((GridView) main.fpf.getView().findViewById(R.id.findpart), R.id.textView1, type);
        return next(ActiviClassifyActivity.class);
    }

    /**
     * Every activity list here shows the activity's title in the activityname view of each row.
     */
    private static List<String> names(Activity screen, int listId) {
        return rows((AdapterView<?>) screen.findViewById(listId), R.id.activityname);
    }

    /** In the area picker, taps these names in turn (province, city, district). */
    private void pickArea(CitySelectActivity picker, String... names) {
        // Each tap moves the picker down one level; a picker opened from a city or district filter
        // starts below province, so fewer names are passed (job 19 passes only 深圳市 and 南山区 from
        // the city filter).
        for (String name : names) {
            tapRow((GridView) picker.findViewById(R.id.mygridview1), 0, name);
        }
    }

    /**
     * Picks with no extra month steps after the day.
     */
    private String pickTime(ReleaseActivity release, int months, String day, String slot) {
        return pickTime(release, months, day, 0, slot);
    }

    /**
     * In the calendar of the time field: months forward (back if negative), the day, months forward
     * again, the slot, 确定; returns the picked "year-month-day slot".
     */
    private String pickTime(ReleaseActivity release, int months, String day, int after, String slot) {
        // Tapping the time field opens the calendar as an AlertDialog, which getLatestAlertDialog
        // then returns.
        click(release, R.id.edittext3);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Takes one arrow tap per month, forward for positive and back for negative; for example,
        // -1 taps click_up once to reach last month, as the past-date test does.
        for (int i = 0; i < Math.abs(months); i++) {
            click(d.findViewById(months > 0 ? R.id.click_next : R.id.click_up));
        }
        // The month label is read before the day is picked and before the later arrow taps, so the
        // returned string names the month of the picked day even when another month is on screen
        // at confirm.
        String month = ((TextView) d.findViewById(R.id.showtime)).getText().toString();
        pickDay(d, day);
        for (int i = 0; i < after; i++) {
            click(d.findViewById(R.id.click_next));
        }
        tapRow((GridView) d.findViewById(R.id.gridview2), 0, slot);
        // verify confirms the dialog; with no day picked it only toasts 请选择日期.
        click(d.findViewById(R.id.verify));
        // The string is built here, not read from the form, so tests can compare it with what
        // edittext3 ends up showing.
        return month + "-" + day + " " + slot;
    }

    /** 发布活动 from the list, the form filled: name, area (picker), time (a month ahead, the 15th, 10:00), detail, content. */
    private ReleaseActivity fill(ActiviClassifyActivity list, String name, String[] area, String detail, String content) {
        // The list's right button opens the form in publish mode, with the list's type
        // preselected.
        click(list, R.id.right);
        ReleaseActivity release = next(ReleaseActivity.class);
        type(release, R.id.edittext2, name);
        // The area field does not take typing; it opens the area picker.
        click(release, R.id.edittext1);
        CitySelectActivity picker = next(CitySelectActivity.class);
        pickArea(picker, area);
        // Picking a district closes the picker and hands the area back to the form.
        assertTrue(picker.isFinishing());
        // The 15th one month ahead is never in the past, so the time passes the form's date check.
        pickTime(release, 1, "15", "10:00");
        type(release, R.id.edittext5, detail);
        type(release, R.id.edittext4, content);
        // The form is returned unsent, so a caller can submit it under its own conditions, as the
        // network test does.
        return release;
    }

    private void publish(ActiviClassifyActivity list, String name, String[] area, String detail, String content) {
        ReleaseActivity release = fill(list, name, area, detail, content);
        click(release, R.id.right);
        // Success is shown by this toast, and the form then closes itself.
        assertEquals("活动发布成功!", toast());
        assertTrue(release.isFinishing());
    }

    /**
     * Lists use different ids (activilist in a type list, lv in my activities), so the caller
     * names which one to tap.
     */
    private ActivitDetailActivity detail(Activity list, int listId, String name) {
        tapRow((AdapterView<?>) list.findViewById(listId), R.id.activityname, name);
        return next(ActivitDetailActivity.class);
    }

    /**
     * Matches the area of the device's placement, so activities published here appear in freshly
     * opened lists.
     */
    private static final String[] TIANHE = { "广东省", "广州市", "天河区" };

    // ---- job 18

    @Test
    public void theFindPartnerTabShowsTheServersTypesAndATapOpensThatTypesList() {
        MainActivity main = register(newPhone(), "甲一");
        click(main, R.id.button1);
        GridView grid = (GridView) main.fpf.getView().findViewById(R.id.findpart);
        // The six types come in this order.
        assertEquals(Arrays.asList("运动健身", "棋牌娱乐", "旅游出行", "广场舞", "读书学习", "聚餐交友"),
                rows(grid, R.id.textView1));
        // Backing out each time finishes the list, so the next tile is tapped from the main screen
        // again.
        for (String type : new String[] { "广场舞", "读书学习" }) {
            ActiviClassifyActivity list = typeList(main, type);
            assertEquals(type, text(list, R.id.activiname));
            click(list, R.id.back);
            assertTrue(list.isFinishing());
        }
    }

    // ---- job 19

    @Test
    public void theListShowsTheTypesActivitiesOfThePositionsAreaAndFollowsTheFilters() {
        // One user publishes four activities: one of another type in Tianhe, and three sports in
        // three districts across two cities.
        MainActivity main = register(newPhone(), "乙二");
        ActiviClassifyActivity cards = typeList(main, "棋牌娱乐");
        publish(cards, "天河象棋", TIANHE, "体育中心", "象棋对弈");
        click(cards, R.id.back);
        ActiviClassifyActivity sport = typeList(main, "运动健身");
        publish(sport, "天河羽毛球", TIANHE, "体育中心", "羽毛球双打");
        publish(sport, "海珠夜跑", new String[] { "广东省", "广州市", "海珠区" }, "滨江路", "夜跑五公里");
        publish(sport, "南山登山", new String[] { "广东省", "深圳市", "南山区" }, "塘朗山", "周末登山");
        click(sport, R.id.back);

        // Reopening the list fetches it anew, with the filters reset to the device's area.
        ActiviClassifyActivity list = typeList(main, "运动健身");
        assertEquals(Arrays.asList("广东省", "广州市", "天河区"), Arrays.asList(text(list, R.id.filtrate_left),
                text(list, R.id.filtrate_center), text(list, R.id.filtrate_right)));
        // The cards activity is left out by type, and the other sports by district.
        assertEquals(Collections.singletonList("天河羽毛球"), names(list, R.id.activilist));

        click(list, R.id.filtrate_right);
        CitySelectActivity picker = next(CitySelectActivity.class);
        // The district filter opens the picker at district level, titled 选择区.
        assertEquals("选择区", text(picker, R.id.city));
        pickArea(picker, "海珠区");
        assertTrue(picker.isFinishing());
        assertEquals("海珠区", text(list, R.id.filtrate_right));
        assertEquals(Collections.singletonList("海珠夜跑"), names(list, R.id.activilist));

        click(list, R.id.filtrate_right);
        picker = next(CitySelectActivity.class);
        // Confirming without a pick widens the filter to the whole city.
        click(picker, R.id.verify);
        assertTrue(picker.isFinishing());
        assertEquals("广州市", text(list, R.id.filtrate_center));
        // Rows come in reverse order of publishing: 海珠夜跑 was published after 天河羽毛球.
        assertEquals(Arrays.asList("海珠夜跑", "天河羽毛球"), names(list, R.id.activilist));

        click(list, R.id.filtrate_center);
        picker = next(CitySelectActivity.class);
        // A new city needs a district too before the picker closes.
        pickArea(picker, "深圳市", "南山区");
        assertTrue(picker.isFinishing());
        assertEquals("深圳市", text(list, R.id.filtrate_center));
        assertEquals("南山区", text(list, R.id.filtrate_right));
        assertEquals(Collections.singletonList("南山登山"), names(list, R.id.activilist));

        click(list, R.id.filtrate_left);
        picker = next(CitySelectActivity.class);
        pickArea(picker, "广东省");
        // Confirming after a province widens the filter to the whole province; the city label is
        // then hidden.
        click(picker, R.id.verify);
        assertTrue(picker.isFinishing());
        assertEquals(View.GONE, list.findViewById(R.id.filtrate_center).getVisibility());
        assertEquals(Arrays.asList("南山登山", "海珠夜跑", "天河羽毛球"), names(list, R.id.activilist));
    }

    @Test
    public void withoutAPositionTheAreaIsPickedByHand() {
        // Must run before the list opens, or the list would filter by the placed area.
        forgetPosition();
        MainActivity main = register(newPhone(), "丙三");
        ActiviClassifyActivity list = typeList(main, "运动健身");
        assertEquals("获取不到当前位置信息,请手动选择", toast());
        assertEquals(Collections.emptyList(), names(list, R.id.activilist));
        // Without a province, the city and district filters only toast and start no screen, as
        // checked below.
        click(list, R.id.filtrate_center);
        assertEquals("定位不到当前位置信息,请先选择省", toast());
        click(list, R.id.filtrate_right);
        assertEquals("定位不到当前位置信息,请先选择省市", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Publishing still works, since the form's area comes from its own picker.
        publish(list, "西湖骑行", new String[] { "浙江省", "杭州市", "西湖区" }, "断桥", "环湖骑行");
        click(list, R.id.filtrate_left);
        CitySelectActivity picker = next(CitySelectActivity.class);
        pickArea(picker, "浙江省", "杭州市", "西湖区");
        assertTrue(picker.isFinishing());
        assertEquals("浙江省", text(list, R.id.filtrate_left));
        assertEquals(Collections.singletonList("西湖骑行"), names(list, R.id.activilist));
    }

    // ---- job 20

    @Test
    public void anotherUserJoinsAndCancelsAndTheCreatorDeletesTheirActivity() {
        // The creator's phone is kept for logging in again later in the test.
        String creator = newPhone();
        ActiviClassifyActivity list = typeList(register(creator, "戊五"), "聚餐交友");
        publish(list, "天河聚餐", TIANHE, "正佳广场", "周五晚聚餐");
        ActivitDetailActivity mine = detail(list, R.id.activilist, "天河聚餐");
        // For its creator, the detail's action label reads 取消活动 instead of a join label.
        assertEquals("取消活动", text(mine, R.id.textview5));
        // With no joiners, checkBtn only toasts and opens no joiner list.
        click(mine, R.id.checkBtn);
        assertEquals("当前无人参加该活动", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        list = typeList(register(newPhone(), "己六"), "聚餐交友");
        ActivitDetailActivity d = detail(list, R.id.activilist, "天河聚餐");
        assertEquals("活动名称：天河聚餐", text(d, R.id.textview1));
        assertEquals("广东省 广州市 天河区 正佳广场", text(d, R.id.textview2));
        // The edit button is hidden for anyone but the creator.
        assertEquals(View.GONE, d.findViewById(R.id.right).getVisibility());
        assertEquals("我要报名", text(d, R.id.textview5));
        // The label toggles between join and cancel, and the count follows it: 1 after joining, 0
        // after cancelling.
        click(d, R.id.textview5);
        assertEquals("你已经报名成功", toast());
        assertEquals("取消报名", text(d, R.id.textview5));
        assertEquals("已参加人数：1人", text(d, R.id.textview4));
        click(d, R.id.textview5);
        assertEquals("你已经成功取消报名", toast());
        assertEquals("我要报名", text(d, R.id.textview5));
        assertEquals("已参加人数：0人", text(d, R.id.textview4));
        // Joins again so the creator later sees one joiner; reopening the detail shows that the
        // server kept the join.
        click(d, R.id.textview5);
        click(d, R.id.back);
        assertEquals("取消报名", text(detail(list, R.id.activilist, "天河聚餐"), R.id.textview5));

        list = typeList(login(creator, "123456"), "聚餐交友");
        mine = detail(list, R.id.activilist, "天河聚餐");
        assertEquals("已参加人数：1人", text(mine, R.id.textview4));
        // For the creator this label deletes the activity; the detail closes and the list is
        // refreshed to empty.
        click(mine, R.id.textview5);
        assertEquals("取消活动成功", toast());
        assertTrue(mine.isFinishing());
        assertEquals(Collections.emptyList(), names(list, R.id.activilist));
    }

    /** An activity that its creator deleted meanwhile: its detail stays empty and 我要报名 does nothing. */
    @Test
    public void theJoinLabelDoesNothingUntilTheDetailHasCome() {
        register(newPhone(), "庚七");
        // An activity id of "0" names no activity, so the detail never fills.
        ActivitDetailActivity d = open(ActivitDetailActivity.class, new Intent().putExtra("actid", "0"));
        click(d, R.id.textview5);
        assertEquals("我要报名", text(d, R.id.textview5));
    }

    // ---- job 21

    private static String shownType(ReleaseActivity release) {
        Spinner types = (Spinner) release.findViewById(R.id.spinner1);
        // The spinner's texts sit in view id 0 of each row, indexed by the selected position.
        return rows(types, 0).get(types.getSelectedItemPosition());
    }

    @Test
    public void aPublishedActivityIsListedUnderItsTypeAndAreaAndItsCreatorEditsIt() {
        ActiviClassifyActivity list = typeList(register(newPhone(), "庚七"), "运动健身");
        click(list, R.id.right);
        ReleaseActivity release = next(ReleaseActivity.class);
        assertEquals("发布活动", text(release, R.id.title));
        assertEquals("运动健身", shownType(release));
        type(release, R.id.edittext2, "天河羽毛球");
        click(release, R.id.edittext1);
        CitySelectActivity picker = next(CitySelectActivity.class);
        // verify is the picker's accept-any-area button; the form keeps it hidden at every level,
        // so a full address is needed.
        View anyArea = picker.findViewById(R.id.verify);
        assertEquals(View.GONE, anyArea.getVisibility());
        pickArea(picker, "广东省");
        assertEquals("a whole address is asked for", View.GONE, anyArea.getVisibility());
        pickArea(picker, "广州市");
        assertEquals(View.GONE, anyArea.getVisibility());
        pickArea(picker, "天河区");
        assertTrue(picker.isFinishing());
        // The area is shown as the three names joined by spaces.
        assertEquals("广东省 广州市 天河区", text(release, R.id.edittext1));
        String time = pickTime(release, 1, "15", "10:00");
        assertEquals(time, text(release, R.id.edittext3));
        type(release, R.id.edittext5, "体育中心");
        type(release, R.id.edittext4, "羽毛球双打");
        click(release, R.id.right);
        assertEquals("活动发布成功!", toast());
        assertTrue(release.isFinishing());
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.activilist);
        assertEquals(Collections.singletonList("天河羽毛球"), rows(rows, R.id.activityname));
        assertEquals(Collections.singletonList(time), rows(rows, R.id.activitytime));
        // A row's address is the area followed by the detail address.
        assertEquals(Collections.singletonList("广东省 广州市 天河区 体育中心"), rows(rows, R.id.activityaddr));

        ActivitDetailActivity d = detail(list, R.id.activilist, "天河羽毛球");
        // The detail's right button, shown to the creator, opens the same form in edit mode.
        click(d, R.id.right);
        ReleaseActivity edit = next(ReleaseActivity.class);
        assertEquals("修改活动", text(edit, R.id.title));
        assertEquals("运动健身", shownType(edit));
        assertEquals("天河羽毛球", text(edit, R.id.edittext2));
        assertEquals("体育中心", text(edit, R.id.edittext5));
        type(edit, R.id.edittext2, "天河网球");
        String later = pickTime(edit, 2, "20", "15:00");
        type(edit, R.id.edittext5, "天河体育馆");
        type(edit, R.id.edittext4, "网球单打");
        click(edit, R.id.right);
        assertEquals("活动修改成功!", toast());
        assertTrue(edit.isFinishing());
        // After the edit, the detail is updated in place, without being reopened.
        assertEquals("活动名称：天河网球", text(d, R.id.textview1));
        assertEquals("广东省 广州市 天河区 天河体育馆", text(d, R.id.textview2));
        assertEquals("时        间：" + later, text(d, R.id.textview3));
        assertEquals("网球单打", text(d, R.id.textview7));
        click(d, R.id.back);
        assertTrue(d.isFinishing());
        assertEquals(Collections.singletonList("天河网球"), names(list, R.id.activilist));
    }

    @Test
    public void thePublishFormRefusesEmptyFieldsAndPastTimesAndCutsTooLongText() {
        ActiviClassifyActivity list = typeList(register(newPhone(), "辛八"), "读书学习");
        click(list, R.id.right);
        ReleaseActivity release = next(ReleaseActivity.class);
        click(release, R.id.right);
        assertEquals("请完善内容", toast());
        // The 24-character name is cut to 20.
        type(release, R.id.edittext2, "读书会读书会读书会读书会读书会读书会读书会读书会");
        assertEquals(20, text(release, R.id.edittext2).length());
        // Sixty copies of a 10-character sentence make 600 characters, cut to 499 with a toast.
        type(release, R.id.edittext4, String.join("", Collections.nCopies(60, "每周六下午读一本书。")));
        assertEquals(499, text(release, R.id.edittext4).length());
        assertEquals("最多只能输入499个字", toast());

        click(release, R.id.edittext3);
        AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
        click(calendar.findViewById(R.id.verify));
        assertEquals("请选择日期", toast());
        // The 1st of last month is in the past, so it is refused and the field stays empty.
        pickTime(release, -1, "1", "10:00");
        assertEquals("您选择的日期无效，请重新选择", toast());
        assertEquals("", text(release, R.id.edittext3));
        click(release, R.id.right);
        assertEquals("请完善内容", toast());
        // With the time still empty, the form stays open.
        assertFalse(release.isFinishing());
    }

    @Test
    public void theTimeIsThePickedDaysEvenWhenAnotherMonthIsShownAtConfirm() {
        ActiviClassifyActivity list = typeList(register(newPhone(), "辛八"), "读书学习");
        click(list, R.id.right);
        ReleaseActivity release = next(ReleaseActivity.class);
        // Picks the 28th a month ahead, then moves on one more month before the slot; the field
        // keeps the 28th of the picked month.
        String time = pickTime(release, 1, "28", 1, "10:00");
        assertEquals(time, text(release, R.id.edittext3));
    }

    @Test
    public void aPublishRetriedAfterTheNetworkDroppedSendsTheDetailedAddressOnce() {
        ActiviClassifyActivity list = typeList(register(newPhone(), "壬九"), "广场舞");
        ReleaseActivity release = fill(list, "天河广场舞", TIANHE, "天河公园", "每晚七点");
        // The failed submit leaves the form open with its fields, and the retry sends them again;
        // the row shows the detail address once, not repeated.
        network(false);
        click(release, R.id.right);
        assertEquals("请检查网络", toast());
        network(true);
        click(release, R.id.right);
        assertEquals("活动发布成功!", toast());
        assertTrue(release.isFinishing());
        assertEquals(Collections.singletonList("广东省 广州市 天河区 天河公园"),
                rows((AdapterView<?>) list.findViewById(R.id.activilist), R.id.activityaddr));
    }

    // ---- job 22

    @Test
    public void theCreatorSeesWhoJoinedAndRemovesOne() {
        String creator = newPhone();
        publish(typeList(register(creator, "癸十"), "读书学习"), "天河读书会", TIANHE, "购书中心", "共读一本书");
        String[] joiners = { newPhone(), newPhone() };
        String[] names = { "子一", "丑二" };
        // Each joiner registers in turn and joins; the label flips to 取消报名.
        for (int i = 0; i < 2; i++) {
            ActivitDetailActivity d = detail(typeList(register(joiners[i], names[i]), "读书学习"), R.id.activilist, "天河读书会");
            click(d, R.id.textview5);
            assertEquals("取消报名", text(d, R.id.textview5));
        }

        ActivitDetailActivity mine = detail(typeList(login(creator, "123456"), "读书学习"), R.id.activilist, "天河读书会");
        assertEquals("已参加人数：2人", text(mine, R.id.textview4));
        click(mine, R.id.checkBtn);
        ActivityClassActivity list = next(ActivityClassActivity.class);
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.listview);
        // Joiner rows read name(phone), in the order they joined.
        assertEquals(Arrays.asList(names[0] + "(" + joiners[0] + ")", names[1] + "(" + joiners[1] + ")"),
                rows(rows, R.id.name));
        // The row's cancle button is pressed on a view taken from the adapter, because an item
        // click would not press a button inside a row.
        click(((ListAdapter) rows.getAdapter()).getView(0, null, (ViewGroup) rows).findViewById(R.id.cancle));
        assertEquals("删除成功", toast());
        assertEquals(Collections.singletonList(names[1] + "(" + joiners[1] + ")"), rows(rows, R.id.name));
        click(list, R.id.back);
        assertTrue(list.isFinishing());
        // Back on the detail, the count is refreshed to the one joiner left.
        assertEquals("已参加人数：1人", text(mine, R.id.textview4));
    }

    // ---- job 23

    @Test
    public void myActivitiesListWhatIPublishedAndWhatIJoinedAndATapOpensTheDetail() {
        // A first user publishes an activity that the second user then joins; the second user also
        // publishes one of their own.
        publish(typeList(register(newPhone(), "寅三"), "旅游出行"), "白云山徒步", TIANHE, "南门", "登白云山");
        MainActivity main = register(newPhone(), "卯四");
        ActiviClassifyActivity list = typeList(main, "旅游出行");
        publish(list, "长隆一日游", TIANHE, "长隆", "看动物");
        ActivitDetailActivity other = detail(list, R.id.activilist, "白云山徒步");
        click(other, R.id.textview5);
        click(other, R.id.back);
        click(list, R.id.back);

        click(main, R.id.button1);
        // The FindPartner fragment's right button opens my activities, which starts on the
        // published tab.
        click(main.fpf.getView().findViewById(R.id.right));
        MyActivityActivity mine = next(MyActivityActivity.class);
        assertEquals(Collections.singletonList("长隆一日游"), names(mine, R.id.lv));
        // join switches the list to joined activities and publi switches it back; each tab opens
        // the same detail screen.
        click(mine, R.id.join);
        assertEquals(Collections.singletonList("白云山徒步"), names(mine, R.id.lv));
        ActivitDetailActivity joined = detail(mine, R.id.lv, "白云山徒步");
        assertEquals("活动名称：白云山徒步", text(joined, R.id.textview1));
        assertEquals("取消报名", text(joined, R.id.textview5));
        click(joined, R.id.back);

        click(mine, R.id.publi);
        ActivitDetailActivity published = detail(mine, R.id.lv, "长隆一日游");
        assertEquals("取消活动", text(published, R.id.textview5));
        click(published, R.id.right);
        // The edit form opened from my activities preselects the activity's own type, not a list's
        // type.
        assertEquals("the edit screen shows the activity's type", "旅游出行", shownType(next(ReleaseActivity.class)));
    }
}
