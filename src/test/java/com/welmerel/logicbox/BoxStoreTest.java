package com.welmerel.logicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.valvara.comm.api.MyDBHelper;
import com.valvara.comm.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BoxStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesRoundTripUnderOneFile() {
        PreferencesUtil.put(context, "vipChecked", false);
        assertFalse(PreferencesUtil.getBoolean(context, "vipChecked", true));
        PreferencesUtil.putInt(context, "20260101Game", -1);
        assertEquals(-1, PreferencesUtil.getInt(context, "20260101Game", -2));
        PreferencesUtil.putLong(context, "firstDayMs", 1234567890123L);
        assertTrue(PreferencesUtil.hasKey(context, "firstDayMs"));
        assertEquals(1234567890123L, PreferencesUtil.getLong(context, "firstDayMs", 0L));
        PreferencesUtil.removeKey(context, "firstDayMs");
        assertFalse(PreferencesUtil.hasKey(context, "firstDayMs"));
    }

    @Test
    public void calendarGivesMonthsFromOneAndWeekdaysFromSunday() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 13);
        assertEquals(2026, CalendarManager.getYear(c));
        assertEquals(12, CalendarManager.getMonth(c));
        assertEquals(13, CalendarManager.getDayOfMonth(c));
        assertEquals(1, CalendarManager.getDayOfWeek(c));
        c.set(2026, Calendar.JANUARY, 1);
        assertEquals(1, CalendarManager.getMonth(c));
        assertEquals(5, CalendarManager.getDayOfWeek(c));
    }

    @Test
    public void dailySignRowsAreKeptPerDayAndDeletedPerMonth() {
        MyDBHelper db = new MyDBHelper(context);
        assertEquals(0, db.queryData(2026, 12, 16));
        db.insertData(2026, 12, 16, 16, 4, 30, 1);
        db.insertData(2026, 11, 30, 30, 2, 10, 1);
        assertEquals(1, db.queryData(2026, 12, 16));
        assertEquals(0, db.queryData(2026, 12, 15));
        db.deleteData(2026, 12);
        assertEquals(0, db.queryData(2026, 12, 16));
        assertEquals(1, db.queryData(2026, 11, 30));
    }
}
