/*
 * Shows a sign-in calendar popup where today comes only from the webMs time passed in, and each
 * day's state is read from and written to MyDBHelper. The constructor counts the consecutive-day
 * streak and reads the VIP flag, then initView wires the controls and draws the current month
 * through initData, which rebuilds the grid in initCalendar and recolours it in setMonthTheme.
 * onClick moves between the current and previous month, records today's sign-in, grants VIP at a
 * 15-day streak, gives VIP users a daily reward or starts a purchase, and stores the notice
 * checkbox.
 */
package com.welmerel.logicbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvara.comm.api.AppLog;
import com.valvara.comm.api.GameSDK;
import com.valvara.comm.api.MyDBHelper;
import com.valvara.comm.api.Utils;
import com.valvara.comm.utils.ControlInfo;
import com.valvara.comm.utils.PreferencesUtil;

import java.util.Calendar;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class DialySignPopupDialog extends PopupWindow implements View.OnClickListener {


    private View view;
    private ImageView dailyAbout;
    private ImageView dailyLeft;
    private ImageView dailyRight;
    private Button dailySignBt;
    private TextView dailyMonth;
    private TextView dailyYear;
    private ImageView dailyVipBg;
    private TextView dailyPriceTips;
    private TextView dailyVipTips1;
    private TextView dailyVipTips2;
    private TextView dailyVipTips3;
    private TextView dailySignTips;
    private Activity activity;
    /**
     * True while the current month is shown, false while the previous one is; only these two
     * months can be displayed, and signing works only in the first state.
     */
    private boolean isCurrentMonth = true;
    private LinearLayout dailyConse1;
    private LinearLayout dailyConse2;
    private LinearLayout dailyConse3;
    private LinearLayout dailyConse4;
    private LinearLayout dailyConse5;
    private LinearLayout dailyConse6;
    private Button dailyBuyBt;
    private LinearLayout conse_ll1;
    private LinearLayout conse_ll2;
    private CheckBox dailyNoticeCheckBox;
    /**
     * Loaded from preferences in the constructor and set true on the sign-in that completes the
     * streak; it switches the buy button from a purchase to the daily free reward.
     */
    private boolean isVip = false;
    /**
     * Streak length computed in the constructor and raised by one on each successful sign-in or
     * VIP daily claim.
     */
    private int signedTimes;
    /**
     * Streak length that grants VIP; the sign handler compares with ==, so the grant fires on the
     * tap that moves the count from 14 to 15.
     */
    private static final int SIGN_TOTOL_TIMES = 15;
    /**
     * Value written by insertData for a signed day; cell colours and the constructor's check of
     * today compare against it, while the streak loop and the click handlers treat any non-zero
     * record as signed.
     */
    private static final int SIGNED = 1;
    private Button dailyClose;
    private MyDBHelper myDBHelper;
    private GameSDK oppoGameSDK;
    private EgretNativeAndroid nativeAndroid;
    /**
     * Time in milliseconds that getWebCalenda turns into today; all date logic uses it rather than
     * the device clock, so today stays fixed for the popup's life.
     */
    private long webMs;
    /**
     * Whether today was already signed when the popup was built; later taps do not update it, and
     * it only decides whether initData shows the third VIP tip.
     */
    private boolean currentSigned;

    public DialySignPopupDialog(Activity activity, GameSDK oppoGameSDK, MyDBHelper myDBHelper, EgretNativeAndroid nativeAndroid, long webMs) {
        super(activity);
        this.activity = activity;
        this.oppoGameSDK = oppoGameSDK;
        this.myDBHelper = myDBHelper;
        this.nativeAndroid = nativeAndroid;
        this.webMs = webMs;
        // Today adds one only if its record equals SIGNED, then each earlier day with a non-zero
        // record adds one until the first day with 0. Example: today and the three days before
        // signed, day four back unsigned, gives 4; today unsigned but the two days before signed
        // gives 2.
        Calendar calendar = getWebCalenda();
        int queryResult = myDBHelper.queryData(CalendarManager.getYear(calendar), CalendarManager.getMonth(calendar), CalendarManager.getDayOfMonth(calendar));
        if (queryResult == SIGNED) {
            currentSigned = true;
            signedTimes++;
        } else {
            currentSigned = false;
        }
        // 向前统计连续签到天数，遇到未签到的一天为止
        while (true) {
            // Calendar.add rolls back across month and year ends, so a streak reaching 1 March
            // goes on to the last day of February.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int isSign = myDBHelper.queryData(CalendarManager.getYear(calendar), CalendarManager.getMonth(calendar), CalendarManager.getDayOfMonth(calendar));
            if (isSign != 0) {
                signedTimes++;
            } else {
                break;
            }
        }

        // Same key the sign handler writes when the streak reaches 15, so a VIP granted earlier is
        // picked up when the popup is built again.
        isVip = com.valvara.comm.utils.PreferencesUtil.getBoolean(activity, "logicalboxVip" + MainActivity.mainClass, false);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated before initView, which looks up every control in it, and both run before
        // initPopWindow sets it as the content.
        view = inflater.inflate(R.layout.zsy_daily_signin, null);
        // 初始化
        initView();
        initPopWindow();
    }


    /**
     * Returns a new Calendar on each call, so callers can shift or set its fields without
     * affecting later calls.
     */
    private Calendar getWebCalenda() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(webMs);
        return calendar;
    }

    /**
     * Every lookup happens before initData runs, because initData and initCalendar write into
     * these views.
     */
    protected void initView() {
        dailyMonth = view.findViewById(R.id.daily_month);
        dailyYear = view.findViewById(R.id.daily_year);
        dailyPriceTips = view.findViewById(R.id.daily_price_tips);
        dailyVipTips1 = view.findViewById(R.id.daily_vip_tips1);
        dailyVipTips2 = view.findViewById(R.id.daily_vip_tips2);
        dailyVipTips3 = view.findViewById(R.id.daily_vip_tips3);
        dailySignTips = view.findViewById(R.id.daily_sign_tips);
        dailyVipBg = view.findViewById(R.id.daily_vip_bg);

        dailyAbout = view.findViewById(R.id.daily_about);
        dailyAbout.setOnClickListener(this);
        dailyLeft = view.findViewById(R.id.daily_left);
        dailyLeft.setOnClickListener(this);
        dailyRight = view.findViewById(R.id.daily_right);
        dailyRight.setOnClickListener(this);
        dailySignBt = view.findViewById(R.id.daily_sign_bt);
        dailySignBt.setOnClickListener(this);
        dailyBuyBt = view.findViewById(R.id.daily_buy_bt);
        dailyBuyBt.setOnClickListener(this);
        dailyClose = view.findViewById(R.id.daily_close);
        dailyClose.setOnClickListener(this);
        dailyNoticeCheckBox = view.findViewById(R.id.daily_notice_check_box);
        dailyNoticeCheckBox.setOnClickListener(this);

        // The checkbox starts ticked when nothing has been stored; onClick writes its new state
        // under the same key.
        boolean vipChecked = PreferencesUtil.getBoolean(activity, "vipChecked", true);
        if (vipChecked) {
            dailyNoticeCheckBox.setChecked(true);
        } else {
            dailyNoticeCheckBox.setChecked(false);
        }

        //每日签到控件
        dailyConse1 = view.findViewById(R.id.daily_conse1);
        dailyConse2 = view.findViewById(R.id.daily_conse2);
        dailyConse3 = view.findViewById(R.id.daily_conse3);
        dailyConse4 = view.findViewById(R.id.daily_conse4);
        dailyConse5 = view.findViewById(R.id.daily_conse5);
        dailyConse6 = view.findViewById(R.id.daily_conse6);

        conse_ll1 = view.findViewById(R.id.daily_conse_ll1);
        conse_ll2 = view.findViewById(R.id.daily_conse_ll2);

        // Day is set to 1 so initData's weekday lookup gives the weekday of the month's first day;
        // the right arrow is dimmed because no later month can be shown.
        Calendar calenda = getWebCalenda();
        calenda.set(Calendar.DAY_OF_MONTH, 1);
        dailyRight.setImageAlpha(150);
        initData(calenda);
    }


    private void initData(Calendar calendar) {
        int year = CalendarManager.getYear(calendar);
        int month = CalendarManager.getMonth(calendar);
        //获得这个月第一天星期几
        int dayOfWeek = CalendarManager.getDayOfWeek(calendar);
        // firstWeek is the number of hidden leading cells in the first grid row; e.g. a weekday
        // value of 4 hides three cells and puts day 1 in the fourth column.
        int firstWeek = dayOfWeek - 1;
        // Days in the shown month, taken from the calendar itself, e.g. 28 for February in a
        // non-leap year or 31 for January.
        int maxDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


        AppLog.w("year:"+year+";month:"+month+";firstWeek:"+firstWeek+";maxDayOfMonth:"+maxDayOfMonth);

        dailyMonth.setText(month + "月");

        dailyYear.setText(year + "");
        dailyYear.setVisibility(View.GONE);


        initCalendar(firstWeek, maxDayOfMonth, month, year);

        // Visibility of the second VIP tip follows ControlInfo.instance.moreGame; its text is
        // replaced below only for VIP users.
        if (ControlInfo.instance.moreGame) {
            dailyVipTips2.setVisibility(View.VISIBLE);
        } else {
            dailyVipTips2.setVisibility(View.GONE);
        }
        dailySignTips.setText(" 连续签到15天领取VIP，已连续签到：" + signedTimes + "天");


        // No else branch is needed here: isVip never turns false in this class, so texts set here
        // stay in place across month switches.
        if (isVip) {
            dailyVipBg.setImageResource(R.drawable.congrats_crown_jeweled_vip);
            //签到按钮不可见
            dailySignBt.setVisibility(View.GONE);
            dailyBuyBt.setText("免费领取");
            dailyPriceTips.setVisibility(View.GONE);
            dailyVipTips1.setText("√立即获得15钻石");
            dailyVipTips2.setText("√免除本游戏内广告");
            // Depends on currentSigned, so it reflects today's state at construction; the claim
            // and sign handlers set the same text directly.
            if (currentSigned) {
                dailyVipTips3.setText("√每日登录免费领2钻石，持续！永久！");
            }
        }
        setMonthTheme(month);
    }


    /**
     * Expects a month value from 1 to 12; any other value leaves both backgrounds unchanged.
     * conse_ll2 gets a themed drawable and conse_ll1 a plain colour.
     */
    private void setMonthTheme(int month) {
        switch (month) {
            case 1:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_1);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them1_color));
                break;
            case 2:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_2);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them2_color));
                break;
            case 3:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_3);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them3_color));
                break;
            case 4:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_4);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them4_color));
                break;
            case 5:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_5);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them5_color));
                break;
            case 6:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_6);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them6_color));
                break;
            case 7:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_7);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them7_color));
                break;
            case 8:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_8);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them8_color));
                break;
            case 9:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_9);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them9_color));
                break;
            case 10:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_10);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them10_color));
                break;
            case 11:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_11);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them11_color));
                break;
            case 12:
                conse_ll2.setBackgroundResource(R.drawable.themed_calendar_bg_12);
                conse_ll1.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_conse_them12_color));
                break;
        }
    }


    /**
     * 初始化签到日历
     *
     * @param firstWeek 月的第一天星期
     * @param max       最大天数
     * @param month     月份
     */
    private void initCalendar(final int firstWeek, final int max, final int month, int year) {
        // Rows are emptied first because initData runs again on each month switch; without this
        // the new cells would be added after the old ones.
        dailyConse1.removeAllViews();
        dailyConse2.removeAllViews();
        dailyConse3.removeAllViews();
        dailyConse4.removeAllViews();
        dailyConse5.removeAllViews();
        dailyConse6.removeAllViews();

        // Always builds 6 rows of 7 cells, with day = i*7 + j + 1 - firstWeek. With firstWeek 3,
        // row 0 gives -2, -1, 0, 1, 2, 3, 4 and row 5 ends at 39, so values below 1 or above max
        // are padding cells hidden below.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                final int day = i * 7 + (j + 1) - firstWeek;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                TextView textView = new TextView(activity);
                // The cell id is its day number, which is how the sign and claim handlers find
                // today's cell with view.findViewById.
                textView.setId(day);
                textView.setText(String.valueOf(day));
                textView.setTextSize(16);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                textView.setTypeface(typeface);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(activity.getResources().getColor(R.color.color_black));
                //设置边距
                params.setMargins((int) activity.getResources().getDimension(R.dimen.hiad_1_dp), 0,
                        (int) activity.getResources().getDimension(R.dimen.hiad_1_dp),
                        (int) activity.getResources().getDimension(R.dimen.hiad_1_dp));

                // Every cell, padding ones included, is queried; only a result equal to SIGNED
                // gets the signed colour.
                int queryResult = myDBHelper.queryData(year, month, day);
                if (queryResult == SIGNED) {
                    textView.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_tv_bg_signed));
                } else {
                    textView.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_tv_bg));
                }

                textView.setLayoutParams(params);
                // With firstWeek from 0 to 6, only row 0 can hold days below 1 and only rows 4 and
                // 5 can pass max, since row 3 ends at 28 - firstWeek and no month has fewer than
                // 28 days.
                if (i == 0) {
                    if (j < firstWeek) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    dailyConse1.addView(textView);
                } else if (i == 1) {
                    dailyConse2.addView(textView);
                } else if (i == 2) {
                    dailyConse3.addView(textView);
                } else if (i == 3) {
                    dailyConse4.addView(textView);
                } else if (i == 4) {
                    dailyConse5.addView(textView);
                    if (day > max) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                } else if (i == 5) {
                    dailyConse6.addView(textView);
                    if (day > max) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Focusable with outside touches turned off; the transparent ColorDrawable becomes the window
     * background, and the activity window is set to alpha 0.5.
     */
    private void initPopWindow() {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        backgroundAlpha(activity, 0.5f);
    }

    /**
     * 背景是否变暗
     */
    public void backgroundAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daily_left:
                // Only one step back is allowed; when the previous month is already shown, a tap
                // just shows a toast.
                if (isCurrentMonth) {
                    isCurrentMonth = false;
                    Calendar calendar = getWebCalenda();
                    // Month is moved before the day is set: e.g. today 31 March becomes the last
                    // day of February after add, then 1 February, so initData draws February.
                    calendar.add(Calendar.MONTH, -1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    initData(calendar);
                    // The sign button gets the inactive background while the past month is shown,
                    // matching the sign handler's early return in this state.
                    dailySignBt.setBackground(activity.getResources().getDrawable(R.drawable.zsy_btn_daily_sign_no));
                    dailyLeft.setImageAlpha(150);
                    dailyRight.setImageAlpha(255);
                } else {
                    Utils.showToast(activity, "只能查看过去的一个月份");
                }
                break;
            case R.id.daily_right:
                // Returns to the current month and restores the sign button background and the
                // arrow alphas set by initView.
                if (!isCurrentMonth) {
                    isCurrentMonth = true;
                    dailySignBt.setBackground(activity.getResources().getDrawable(R.drawable.zsy_btn_daily_buy));
                    Calendar calendar = getWebCalenda();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    dailyLeft.setImageAlpha(255);
                    dailyRight.setImageAlpha(150);
                    initData(calendar);
                } else {
                    Utils.showToast(activity, "无法查看未来的某个月份");
                }
                break;
            case R.id.daily_buy_bt:
                // VIP users get a daily free reward instead of a purchase; the return keeps them
                // away from the Buy call below.
                if (isVip) {
                    Calendar calendar = getWebCalenda();
                    int isSign = myDBHelper.queryData(CalendarManager.getYear(calendar), CalendarManager.getMonth(calendar), CalendarManager.getDayOfMonth(calendar));
                    // Any non-zero record for today means the day is done; signing and claiming
                    // write the same record, so either one blocks the other for that day.
                    if (isSign == 0) {
                        nativeAndroid.callExternalInterface("Menu", "gem2");
                        Utils.loadAndPlaySound(activity, "game/resource/logicalbox/assets/audio/getgem.mp3");
                        Utils.showToast(activity, "恭喜获得：2钻石");
                        // Today's cell shows only in the current month.
                        if (isCurrentMonth) {
                            TextView textView = view.findViewById(CalendarManager.getDayOfMonth(calendar));
                            textView.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_tv_bg_signed));
                        }
                        // Written with the same arguments as the sign handler, so a VIP claim also
                        // extends the streak the constructor counts next time.
                        myDBHelper.insertData(CalendarManager.getYear(calendar), CalendarManager.getMonth(calendar), CalendarManager.getDayOfMonth(calendar),
                                CalendarManager.getDayOfMonth(calendar), CalendarManager.getDayOfWeek(calendar), calendar.get(Calendar.SECOND), SIGNED);
                        signedTimes++;
                        dailySignTips.setText(" 连续签到15天领取VIP，已连续签到：" + signedTimes + "天");
                        dailyVipTips3.setText("√每日登录免费领2钻石，持续！永久！");

                    } else {
                        Utils.showToast(activity, "今日已领取");
                    }
                    return;
                }
                // Non-VIP users start a purchase with entry 7 of the MainActivity prices, goods
                // and productIds arrays, and the popup closes right after.
                oppoGameSDK.Buy(MainActivity.prices[7], MainActivity.goods[7], MainActivity.productIds[7], MainActivity.mainClass);
                dismiss();
                break;
            case R.id.daily_sign_bt:
                // Ignored while the previous month is shown, since today's cell is then not in the
                // drawn grid to be found by id.
                if (!isCurrentMonth) {
                    return;
                }
                Calendar calendar = getWebCalenda();
                int dayOfMonth = CalendarManager.getDayOfMonth(calendar);
                int year = CalendarManager.getYear(calendar);
                int month = CalendarManager.getMonth(calendar);

                AppLog.w("year:"+year+";month:"+month+";day:"+dayOfMonth);

                int isSign = myDBHelper.queryData(year, month, dayOfMonth);

                if (isSign == 0) {
                    TextView textView = view.findViewById(dayOfMonth);
                    textView.setBackgroundColor(activity.getResources().getColor(R.color.zsy_daily_tv_bg_signed));

                    AppLog.d(year + ";" + month + "," + dayOfMonth + "," + dayOfMonth + "," + CalendarManager.getDayOfWeek(calendar) + "," + calendar.get(Calendar.SECOND) + "," + SIGNED);
                    // dayOfMonth is passed twice, followed by the weekday, the seconds field of
                    // today's time and SIGNED.
                    myDBHelper.insertData(year, month, dayOfMonth,
                            dayOfMonth, CalendarManager.getDayOfWeek(calendar), calendar.get(Calendar.SECOND), SIGNED);

                    signedTimes++;
                    dailySignTips.setText(" 连续签到15天领取VIP，已连续签到：" + signedTimes + "天");
                    Utils.showToast(activity, "签到成功");

                    // Fires on the tap that brings the streak to exactly 15, e.g. 14 before the
                    // tap; it stores both the logicalboxVip and ispay flags and rewards with entry
                    // 6 of the goods and stones arrays.
                    if (signedTimes == SIGN_TOTOL_TIMES) {
                        isVip = true;
                        dailyVipBg.setImageResource(R.drawable.congrats_crown_jeweled_vip);
                        //签到按钮不可见
                        dailySignBt.setVisibility(View.GONE);
                        dailyBuyBt.setText("免费领取");

                        com.valvara.comm.utils.PreferencesUtil.putBoolean(activity, "logicalboxVip" + MainActivity.mainClass, true);
                        Utils.loadAndPlaySound(activity, "game/resource/logicalbox/assets/audio/getgem.mp3");
                        Utils.showToast(activity, "恭喜获得：" + MainActivity.goods[6]);
                        nativeAndroid.callExternalInterface("Menu", "gem" + MainActivity.stones[6]);
                        nativeAndroid.callExternalInterface("Menu", "vip1");
                        dailyPriceTips.setVisibility(View.GONE);
                        dailyVipTips1.setText("√立即获得15钻石");
                        dailyVipTips2.setText("√免除本游戏内广告");
                        dailyVipTips3.setText("√每日登录免费领2钻石，持续！永久！");
                        com.valvara.comm.utils.PreferencesUtil.putBoolean(activity, "ispay" + MainActivity.mainClass, true);
                    }
                } else {
                    Utils.showToast(activity, "今日已签到");
                }
                break;
            case R.id.daily_close:
                dismiss();
                break;
            case R.id.daily_notice_check_box:
                AppLog.d("dailyNoticeCheckBox.isChecked()=" + dailyNoticeCheckBox.isChecked());
                // Stored under vipChecked, which initView reads the next time the popup is built.
                PreferencesUtil.put(activity, "vipChecked", dailyNoticeCheckBox.isChecked());
                break;
        }

    }


}
