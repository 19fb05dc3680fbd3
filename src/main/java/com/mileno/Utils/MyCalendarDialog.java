/*
 * Builds Android dialogs for picking a date, and optionally a time of day from a string array, and
 * reports the choice through CalendarItemClickListener. show(int) opens one of two views: a
 * 100-year grid, where picking a year sets showyear and January and then opens the month view, or
 * the month view on the current month. The month view keeps the shown year and month in showyear
 * and showmonth. InitData rebuilds the 49-cell YMDList and rebinds the bas adapter each time the
 * arrows or the grey cells change them. Without a time array a red day is reported at once; with
 * one, the day and time are held in selecttime and times until the confirm button checks them
 * against the clock.
 */
package com.mileno.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.View.ToastView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 日历选择对话框
 * 日期格子的 data 值：0 星期标题，1 上个月日期（灰色，可点击切换到上个月），
 * 2 当月日期（红色，可选择），3 下个月日期（灰色，可点击切换到下个月）
 */

public class MyCalendarDialog {
    /**
     * Must be set through setCalendarItemClickListener before the user picks a day or confirms,
     * because both handlers call it directly.
     */
    CalendarItemClickListener CalendaritemClick;
    private Context context;
    private TextView showtime;
    private GridView gridview;
    private GridView gridview2;
    private ViewGroup right;
    private TextView click_up;
    private TextView click_next;
    /**
     * Day count of the month before the shown one; InitData uses it to number the grey leading
     * cells.
     */
    private int Up_Day_of_month_total;
    private int curr_Day_of_month_total;
    /**
     * Month is 1-based; the arrows and grey cells wrap 12 to 1 with a year increment and 1 to 12
     * with a year decrement.
     */
    private int showyear;
    private int showmonth;
    /**
     * Each map holds a "data" cell type code and an "item" label. InitData replaces the whole
     * list, and bas and the grid click handler read it by position.
     */
    private List<HashMap<String, String>> YMDList;
    private int week;
    private String currDay;
    private String currMonth;
    private String currYear;
    private String currYMD;
    private String showday;
    private int shuju = 0;
    private boolean isCurr_Y_M = true;
    private int type;
    /**
     * Year labels filled by initdata, read by adapter and by the year grid click, which parses the
     * clicked label back to an int.
     */
    List<String> strlist;
    /**
     * Renders one strlist year per cell. A new LinearLayout and TextView are built on each call
     * and convertView is not reused.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout lin = new LinearLayout(context);
            lin.setPadding(10, 5, 10, 5);
            lin.setGravity(Gravity.CENTER);

            TextView textview = new TextView(context);
            textview.setText(strlist.get(position));
            if (Constants.isYITIJI(context)) {
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_typeface_size));
            } else {
                textview.setTextSize(16);
            }

            lin.addView(textview);
            return lin;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {

            return strlist.get(position);
        }

        @Override
        public int getCount() {

            return strlist.size();
        }
    };

    /**
     * With this constructor str stays null, so the time panel is hidden and tapping a day reports
     * it directly with an empty time.
     */
    public MyCalendarDialog(Context context) {
        this.context = context;
    }


    /**
     * Time-of-day labels for gridview2. They are appended after a space to the date and parsed
     * with "yyyy-MM-dd HH:mm", so they need an HH:mm form to pass confirmation.
     */
    String[] str;

    /**
     * Pads to two digits, e.g. showmonth 3 gives "03" and 11 gives "11".
     */
    public String getShowmonth() {
        String month;
        if (showmonth < 10) {
            month = "0" + showmonth;
        } else {
            month = showmonth + "";
        }
        return month;
    }

    public int getShowyear() {
        return showyear;
    }

    public void setCalendarItemClickListener(CalendarItemClickListener CalendaritemClick) {
        this.CalendaritemClick = CalendaritemClick;
    }

    public interface CalendarItemClickListener {
        /**
         * month is 1-based, day is the cell label as text, and time is "" when no time list was
         * given.
         */
        public void CalendarItem(int year, int month, String day, String time);

    }

    /**
     * Supplying a time array shows the right-hand time grid and makes the confirm button the only
     * path to the callback.
     */
    public MyCalendarDialog(Context context, String[] str) {
        this.context = context;
        this.str = str;
    }

    /**
     * 0 opens the year grid. Any other value first sets the shown year and month to today's and
     * then opens the month view.
     */
    public AlertDialog show(int i) {
        AlertDialog dialog;
        if (i == 0) {
            dialog = ShowYear();
        } else {
            //默认显示当前时间
            showyear = getYear();
            showmonth = getMonth();
            dialog = show();
        }
        return dialog;
    }


    private AlertDialog.Builder alert;
    private AlertDialog alertdialog;

    /**
     * initdata must run before the adapter is attached, since the adapter reads strlist for its
     * count and labels.
     */
    public AlertDialog ShowYear() {
        initdata();
        alert = new AlertDialog.Builder(context);
        alert.setTitle("选择");
        GridView gridview = new GridView(context);
        gridview.setNumColumns(4);
        if (Constants.isYITIJI(context)) {
            gridview.setColumnWidth((MyWindowsManage.getWidth(context) - 400) / 4);
        } else {
            gridview.setColumnWidth(MyWindowsManage.getWidth(context) / 5);
        }
        gridview.setSelector(R.color.theme_color);
        gridview.setAdapter(adapter);

        alert.setView(gridview);

        alert.create();
        // The returned dialog's window is resized below; the year click handler also dismisses it
        // through this reference.
        final AlertDialog ad = alert.show();
        Window wind = ad.getWindow();
        final View view = wind.getDecorView();
        FountSizeUtils.setViewFontSize(view, context.getResources().getDimension(R.dimen.small_typeface_size));
        WindowManager.LayoutParams layout = wind.getAttributes();
        if (Constants.isYITIJI(context)) {
            layout.width = MyWindowsManage.getWidth(context) - 400;
            layout.height = 800;
        } else {
            layout.width = MyWindowsManage.getWidth(context) - 50;
            layout.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        wind.setAttributes(layout);

        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a year always starts the month view at January of that year, and this
                // dialog closes before the month dialog opens.
                showyear = Integer.valueOf(strlist.get(position));
                showmonth = 1;
                ad.dismiss();
                show();
            }
        });

        return ad;

    }

    /**
     * For current year y the list runs from y-99 up to y, oldest first: 100 entries.
     */
    private void initdata() {
        strlist = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String year = sdf.format(new Date(System.currentTimeMillis()));
        int y = Integer.valueOf(year);
        for (int i = y - 99; i <= y; i++) {
            strlist.add(i + "");
        }
    }

    /**
     * Uses whatever showyear and showmonth already hold, so callers set them first, as show(int)
     * and the year grid do.
     */
    public AlertDialog show() {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("请选择时间");
        View view = LayoutInflater.from(context).inflate(R.layout.calendardialog, null);
        alert.setView(view);
        alert.create();
        alertdialog = alert.show();
        click_up = (TextView) view.findViewById(R.id.click_up);
        click_next = (TextView) view.findViewById(R.id.click_next);
        showtime = (TextView) view.findViewById(R.id.showtime);
        gridview = (GridView) view.findViewById(R.id.gridview);
        gridview2 = (GridView) view.findViewById(R.id.gridview2);
        right = (ViewGroup) view.findViewById(R.id.right);
        click_up.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // January steps back to December of the previous year; other months just
                // decrement.
                if (showmonth > 1) {
                    showmonth -= 1;
                    InitData(showyear, showmonth);
                } else {
                    showyear -= 1;
                    showmonth = 12;
                    InitData(showyear, showmonth);
                }
            }
        });
        click_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // December steps forward to January of the next year; other months just increment.
                if (showmonth == 12) {
                    showmonth = 1;
                    showyear += 1;
                    InitData(showyear, showmonth);
                } else {
                    showmonth += 1;
                    InitData(showyear, showmonth);
                }

            }
        });

        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header cells (type 0) ignore taps, grey cells (1 and 3) move to the adjacent
                // month, and red cells (2) select a day.
                if ("0".equals(YMDList.get(position).get("data"))) {//星期
                } else if ("1".equals(YMDList.get(position).get("data"))) {//之前月份
                    if (showmonth > 1) {
                        showmonth -= 1;
                        InitData(showyear, showmonth);
                    } else {
                        showyear -= 1;
                        showmonth = 12;
                        InitData(showyear, showmonth);
                    }
                } else if ("2".equals(YMDList.get(position).get("data"))) {//选中的日期
                    // Built unpadded, e.g. year-3-7, and stored until confirmation;
                    // SimpleDateFormat parsing accepts the single-digit month and day.
                    selecttime = showyear + "-" + showmonth + "-" + YMDList.get(position).get("item");
                    showday = YMDList.get(position).get("item");
                    if (str == null) {//没有时间列表时直接回调日期
                        // Midnight of the chosen day is compared with the clock. The day is
                        // delivered only when that midnight is not later than now, so future days
                        // show the toast instead.
                        if (!timecompare(selecttime + " 00:00")) {
                            CalendaritemClick.CalendarItem(showyear, showmonth, showday, "");
                            alertdialog.dismiss();
                        }else{
                            ToastView.makeText(context, "请选择小于当前服务器的时间", 2000).show();
                        }

                    }
                } else if ("3".equals(YMDList.get(position).get("data"))) {// 下个月份
                    if (showmonth == 12) {
                        showmonth = 1;
                        showyear += 1;
                        InitData(showyear, showmonth);
                    } else {
                        showmonth += 1;
                        InitData(showyear, showmonth);
                    }
                }
            }
        });
        gridview2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only records the chosen label; nothing is delivered until the confirm button is
                // pressed.
                times = str[position];
            }
        });

        // baseadapter reads str.length, so it is attached only when a time list exists.
        if (str != null) {
            right.setVisibility(View.VISIBLE);
            gridview2.setAdapter(baseadapter);
        } else {
            right.setVisibility(View.GONE);
        }

        TextView verify = (TextView) view.findViewById(R.id.verify);
        verify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks a day first and then a time. Both must be non-empty, so after reset() the
                // user has to pick them again.
                if (TextUtils.isEmpty(selecttime)) {
                    ToastView.makeText(context, "请选择日期", 2000).show();
                } else if (TextUtils.isEmpty(times)) {
                    ToastView.makeText(context, "请选择时间", 2000).show();
                } else {
                    // Succeeds only when the combined date and time is later than now. A time
                    // label that does not parse as HH:mm makes timecompare return false and shows
                    // the invalid-date toast.
                    if (timecompare(selecttime + " " + times)) {
                        // The picked day's year and month, which another page may be showing.
                        String[] picked = selecttime.split("-");
                        CalendaritemClick.CalendarItem(Integer.parseInt(picked[0]), Integer.parseInt(picked[1]), showday, times);
                        // Clears the stored choices so a reopened picker does not reuse them.
                        reset();
                        alertdialog.dismiss();
                    } else {
                        ToastView.makeText(context, "您选择的日期无效，请重新选择", 2000).show();
                    }
                }
            }
        });

        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");// 获取当天日期
        currYMD = simple.format(new Date(System.currentTimeMillis()));
        showtime.setText(currYMD);
        // Must run after the findViewById calls, since InitData writes showtime and binds
        // gridview; it also replaces the full date just set with year-month.
        InitData(showyear, showmonth);

        Window wind = alertdialog.getWindow();
        WindowManager.LayoutParams layout = wind.getAttributes();
        if (Constants.isYITIJI(context)) {
            layout.width = MyWindowsManage.getWidth(context) - 400;
            layout.height = 800;
        } else {
            layout.width = MyWindowsManage.getWidth(context) - 50;
            // Uses two thirds of the screen height, e.g. 1920 gives 1920 - 640 = 1280.
            layout.height = MyWindowsManage.getHeight(context) - MyWindowsManage.getHeight(context)/3;
        }

        wind.setAttributes(layout);

        return alertdialog;
    }

    /**
     * 判断输入的时间是否晚于当前时间
     */
    public boolean timecompare(String time) {
        // Returns true only when the text parses and lies strictly after the current time; a parse
        // failure logs and returns false.
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simple.parse(time);
            if (date != null) {
                long t = date.getTime();
                long curt = System.currentTimeMillis();
                if (t > curt) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据输入的年份和月份计算当月的天数
     */
    public int calDayByYearAndMonth(int dyear, int dmouth) {
        // For a January display InitData passes month 0. Default lenient parsing rolls that into
        // December of the year before, so the previous-month count stays correct. If parsing
        // fails, the count of the current real month is returned.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");

        Calendar rightNow = Calendar.getInstance();
        try {
            rightNow.setTime(simpleDate.parse(dyear + "/" + dmouth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rightNow.getActualMaximum(Calendar.DAY_OF_MONTH);// 获得天数
    }

    /**
     * 根据输入的年月日判断出此日期为星期几
     *
     * @param pTime
     * @return
     */
    public int getWeek(String pTime) {
        // Maps Sunday through Saturday to 0 through 6, matching the Sunday-first header row, so
        // the result equals the number of leading grey cells.
        int Week = -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week = 0;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week = 1;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week = 2;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week = 3;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week = 4;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week = 5;
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week = 6;
        }
        return Week;
    }

    /**
     * 获取当前月
     *
     * @return
     */
    public int getMonth() {
        // Returns 1 to 12 and stores the two-digit text in currMonth as a side effect.
        SimpleDateFormat simple = new SimpleDateFormat("MM");// 获取当月
        currMonth = simple.format(new Date(System.currentTimeMillis()));
        return Integer.parseInt(currMonth);
    }

    /**
     * 获取当前日
     *
     * @return
     */
    public int getDay() {
        // Returns today's day of month; InitData calls it once per day cell to place curday.
        SimpleDateFormat simple = new SimpleDateFormat("dd");// 获取当天
        currDay = simple.format(new Date(System.currentTimeMillis()));
        return Integer.parseInt(currDay);
    }

    /**
     * 获取当前年份
     *
     * @return
     */
    public int getYear() {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy");// 获取当年
        currYear = simple.format(new Date(System.currentTimeMillis()));
        return Integer.parseInt(currYear);
    }

    /**
     * Empties both stored choices so the confirm checks fail until new picks are made.
     */
    public void reset() {
        selecttime = "";
        times = "";
    }

    /**
     * Builds 7 header cells, then one grey cell per weekday before the 1st, then the month's days,
     * then grey next-month cells up to 49 in total (7 rows of 7). Example: a 31-day month starting
     * Wednesday gives 7 + 3 + 31 = 41 cells, so 8 trailing cells are numbered 1 to 8.
     */
    private void InitData(int CurrYear, int CurrMonth) {

        // True only when the shown year and month both equal today's.
        if (CurrYear == getYear()) {
            if (CurrMonth == getMonth()) {
                isCurr_Y_M = true;
            } else {
                isCurr_Y_M = false;
            }
        } else {
            isCurr_Y_M = false;
        }
        showtime.setText(CurrYear + "-" + CurrMonth);
        YMDList = new ArrayList<HashMap<String, String>>();
        int i;
        // Header labels in Sunday-first order; their type 0 makes taps on them do nothing.
        for (i = 0; i < 7; i++) {
            if (i == 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "日");
                YMDList.add(map);
            }
            if (i == 1) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "一");
                YMDList.add(map);
            }
            if (i == 2) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "二");
                YMDList.add(map);
            }
            if (i == 3) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "三");
                YMDList.add(map);
            }
            if (i == 4) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "四");
                YMDList.add(map);
            }
            if (i == 5) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "五");
                YMDList.add(map);
            }
            if (i == 6) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "0");
                map.put("item", "六");
                YMDList.add(map);
            }
        }
        // The built text is unpadded, e.g. year-3-1, which parses with "yyyy-MM-dd".
        week = getWeek(CurrYear + "-" + CurrMonth + "-" + "1");
        if (week != -1) {
            Up_Day_of_month_total = calDayByYearAndMonth(CurrYear, CurrMonth - 1);
            for (i = 0; i < week; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "1");
                // Counts back from the previous month's last day. With week 3 and a 30-day
                // previous month the cells read 28, 29, 30.
                map.put("item", "" + (Up_Day_of_month_total - (week - i) + 1));
                YMDList.add(map);
            }
        }
        curr_Day_of_month_total = calDayByYearAndMonth(CurrYear, CurrMonth);
        for (i = 1; i <= curr_Day_of_month_total; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("data", "2");
            map.put("item", i + "");
            // Matches only the day number, so curday is set in any shown month that has today's
            // day number. In a shorter month it keeps its earlier value.
            if (i == getDay()) {
                curday = YMDList.size();
            }
            YMDList.add(map);
        }
        // The largest possible fill is 7 + 6 + 31 = 44, so this branch always adds at least 5
        // trailing cells.
        if (YMDList.size() < 49) {
            int listsize = YMDList.size();
            for (i = 1; i <= 49 - listsize; i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("data", "3");
                map.put("item", i + "");
                YMDList.add(map);
            }
        }

        // Rebinding the adapter redraws every cell for the new list; setSelection then moves to
        // the cell at index curday.
        gridview.setAdapter(bas);
        gridview.setSelection(curday);
    }

    /**
     * Index in YMDList of the cell carrying today's day number; it starts at 0, the first header
     * cell.
     */
    int curday = 0;
    /**
     * Renders YMDList cells and styles them by their "data" code: black headers, grey cells for
     * adjacent months, red selectable days.
     */
    BaseAdapter bas = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout lin = new LinearLayout(context);
            lin.setGravity(Gravity.CENTER);
            lin.setPadding(10, 10, 10, 10);
            TextView textview = new TextView(context);
            textview.setText(YMDList.get(position).get("item"));
            // Non-YITIJI text sizes are 16 for headers and 14 for day cells; on YITIJI all four
            // types use the normal_typeface_size dimension in pixels.
            switch (YMDList.get(position).get("data")) {// 按格子类型设置字号和颜色
                case "0":
                    if (Constants.isYITIJI(context)) {
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.normal_typeface_size));
                    } else {
                        textview.setTextSize(16);
                    }

                    textview.setTextColor(Color.BLACK);
                    break;
                case "1":
                    if (Constants.isYITIJI(context)) {
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.normal_typeface_size));
                    } else {
                        textview.setTextSize(14);
                    }
                    textview.setTextColor(Color.GRAY);
                    break;
                case "2":
                    if (Constants.isYITIJI(context)) {
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.normal_typeface_size));
                    } else {
                        textview.setTextSize(14);
                    }
                    textview.setTextColor(Color.RED);
                    break;
                case "3":
                    if (Constants.isYITIJI(context)) {
                        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.normal_typeface_size));
                    } else {
                        textview.setTextSize(14);
                    }
                    textview.setTextColor(Color.GRAY);
                    break;
            }
            lin.addView(textview);
            return lin;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {

            return YMDList.get(position);
        }

        @Override
        public int getCount() {

            return YMDList.size();
        }
    };

    /**
     * Chosen time label and date text. Both stay null until picked and go back to "" after reset.
     */
    private String times;
    private String selecttime;
    /**
     * Renders str entries for gridview2 in the right-hand panel.
     */
    public BaseAdapter baseadapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout lin = new LinearLayout(context);
            lin.setPadding(20, 10, 20, 10);
            lin.setGravity(Gravity.CENTER);

            TextView textview = new TextView(context);
            textview.setText(str[position]);
            if (Constants.isYITIJI(context)) {
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_typeface_size));
            } else {
                textview.setTextSize(16);
            }
            lin.addView(textview);
            return lin;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {

            return str[position];
        }

        @Override
        public int getCount() {

            return str.length;
        }
    };
}
