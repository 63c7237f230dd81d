/*
 * Exercises the daily sign-in popup against a real MyDBHelper table and an EgretNativeAndroid
 * whose calls list records what reaches the page. setUp builds an Activity, the database, the
 * Egret object and a GameSDK over them. Each test then seeds sign-in rows, opens the popup with a
 * network time, clicks its views and checks the tips text, page calls, toasts, preferences and
 * rows. The network time given to open is what the popup takes as today, and dec5 fixes it so
 * results don't depend on the machine's clock.
 */
package com.welmerel.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.valvara.comm.api.GameSDK;
import com.valvara.comm.api.MyDBHelper;
import com.valvara.comm.utils.PreferencesUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DialySignPopupDialogTest {

    private Activity activity;
    private MyDBHelper db;
    private EgretNativeAndroid egret;
    private GameSDK sdk;
    private DialySignPopupDialog popup;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new MyDBHelper(activity);
        egret = new EgretNativeAndroid(activity);
        sdk = new GameSDK(activity, egret);
        sdk.onCreate(true);
    }

    /** Network time: 5 Dec 2026, noon. */
    private static long dec5() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 5, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private void signDaysBefore(int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dec5());
        // Steps back one day per pass, so rows cover the days just before today but never today
        // itself; Calendar.add crosses month ends.
        for (int i = 0; i < days; i++) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            db.insertData(CalendarManager.getYear(c), CalendarManager.getMonth(c), CalendarManager.getDayOfMonth(c),
                    CalendarManager.getDayOfMonth(c), CalendarManager.getDayOfWeek(c), 0, 1);
        }
    }

    private void open() {
        open(dec5());
    }

    private void open(long webMs) {
        popup = new DialySignPopupDialog(activity, sdk, db, egret, webMs);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void click(int id) {
        popup.getContentView().findViewById(id).performClick();
    }

    private String tips() {
        return ((TextView) popup.getContentView().findViewById(R.id.daily_sign_tips)).getText().toString();
    }

    @Test
    public void streakAcrossTheMonthReaching15GrantsVip() {
        signDaysBefore(14);
        open();
        // Fourteen earlier days give a streak of 14 before signing, and the tips text ends with
        // that count.
        assertTrue(tips().endsWith("已连续签到：14天"));
        click(R.id.daily_sign_bt);
        assertTrue(tips().endsWith("已连续签到：15天"));
        // Reaching 15 must send gem15 then vip1 to the page, set logicalboxVip and store 1 for
        // today; the table counts months from 1, so December is 12 here.
        assertEquals(Arrays.asList("Menu:gem15", "Menu:vip1"), egret.calls);
        assertTrue(PreferencesUtil.getBoolean(activity, "logicalboxVip", false));
        assertEquals(1, db.queryData(2026, 12, 5));
        // Signing a second time the same day is refused with a toast.
        click(R.id.daily_sign_bt);
        assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGapEndsTheStreakAndOnlyOneMonthBackCanBeViewed() {
        signDaysBefore(3);
        // A row for the last day of the previous month, with the first of this month left empty,
        // so the streak stays at the three days just before today.
        db.insertData(2026, 11, 30, 30, 2, 0, 1);
        open();
        assertTrue(tips().endsWith("已连续签到：3天"));
        // Going back a month and pressing sign there must not sign today.
        click(R.id.daily_left);
        assertEquals("11月", ((TextView) popup.getContentView().findViewById(R.id.daily_month)).getText().toString());
        click(R.id.daily_sign_bt);
        assertEquals(0, db.queryData(2026, 12, 5));
        click(R.id.daily_left);
        assertEquals("只能查看过去的一个月份", ShadowToast.getTextOfLatestToast());
        // The first right click returns to the current month; the second would go to a future
        // month and is refused.
        click(R.id.daily_right);
        click(R.id.daily_right);
        assertEquals("无法查看未来的某个月份", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipClaimsTwoGemsOnceADayAndOthersBuyVip() {
        open();
        // Without VIP, the buy button closes the popup and reports an unfinished payment.
        click(R.id.daily_buy_bt);
        assertFalse(popup.isShowing());
        assertEquals("支付未完成：VIP尊享", ShadowToast.getTextOfLatestToast());

        // VIP by the 15-day streak; the next day's claim.
        signDaysBefore(14);
        open();
        click(R.id.daily_sign_bt);
        egret.calls.clear();
        // One day later in network time, the first buy click claims gem2 and records the day; the
        // second is refused, so only one call reaches the page.
        open(dec5() + 24 * 3600 * 1000L);
        click(R.id.daily_buy_bt);
        click(R.id.daily_buy_bt);
        assertEquals(Arrays.asList("Menu:gem2"), egret.calls);
        assertEquals("今日已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.queryData(2026, 12, 6));
    }
}
