/*
 * Checks the formatting and parsing helpers of DateUtils under a fixed UTC zone and the Chinese
 * locale, so the expected strings and epoch values match on any machine.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almevio.bluetooth.base.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtilsTest {

    static final long SECONDS = 1600000000L; // 2020-09-13 12:26:40 UTC

    @BeforeClass
    public static void utc() {
        // Both defaults are set once for the class. Every epoch value below assumes UTC, and the
        // 年/月/日 layout with the weekday 星期日 assumes the Chinese locale.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.CHINA);
    }

    @Test
    public void secondsAndMillisecondsFormatAlike() throws Exception {
        // The same instant, passed as seconds or as milliseconds, gives the same text.
        assertEquals("2020-09-13 12:26:40", DateUtils.timestamps2String(SECONDS));
        assertEquals("2020-09-13 12:26:40", DateUtils.timestamps2String(SECONDS * 1000));
        assertEquals("2020-09-13 12:26", DateUtils.t2sYMDHM(SECONDS));
        assertEquals("2020年09月13日 星期日", DateUtils.t2sNYRW(SECONDS));
        assertEquals("calendar year, not week year", "2026", DateUtils.t2SYYYY(1798675200L)); // 2026-12-31
        // t2SMM has no seconds rule: a seconds value is read as milliseconds
        assertEquals("01", DateUtils.t2SMM(SECONDS));
        assertEquals("09", DateUtils.t2SMM(SECONDS * 1000));
    }

    @Test
    public void parsing() {
        // string2Timestamps returns milliseconds, and 0 for text it cannot parse.
        assertEquals(SECONDS * 1000, DateUtils.string2Timestamps("2020-09-13 12:26:40"));
        assertEquals(0, DateUtils.string2Timestamps("not a date"));
        // SYMD2t returns seconds at midnight: 1600000000 minus 12:26:40 (44 800 s) gives
        // 1599955200. SYMDHM2t returns milliseconds with the 40 seconds cut off.
        assertEquals(1599955200L, DateUtils.SYMD2t("2020-09-13"));
        assertEquals(SECONDS * 1000 - 40000, DateUtils.SYMDHM2t("2020-09-13 12:26"));
        // getTimeDifference gives the first time minus the second in seconds, here -1, and 0 when
        // the first string fails to parse.
        assertEquals(-1, DateUtils.getTimeDifference("2020-09-13 12:26:40", "2020-09-13 12:26:41"));
        assertEquals(0, DateUtils.getTimeDifference("bad", "2020-09-13 12:26:41"));
    }

    @Test
    public void conversionsKeepOrDropTheInputOnFailure() {
        // DateFormt hands back its input unchanged when it cannot parse it, while DateFormt_
        // returns an empty string.
        assertEquals("2020年09月13日 星期日", DateUtils.DateFormt("2020-09-13"));
        assertEquals("bad", DateUtils.DateFormt("bad"));
        assertEquals("2020-09-13", DateUtils.DateFormt_("2020年09月13日"));
        assertEquals("", DateUtils.DateFormt_("bad"));
        assertEquals("12:26:40", DateUtils.S2HMS("2020-09-13 12:26:40"));
    }

    @Test
    public void dateStrNamesToday() throws Exception {
        // getDateStr takes either milliseconds or seconds. Today's times are labelled 今天, and a
        // date 40 days back shows month and day without leading zeros.
        String now = DateUtils.getDateStr(System.currentTimeMillis());
        assertTrue(now, now.matches("今天 \\d\\d:\\d\\d"));
        String before = DateUtils.getDateStr(System.currentTimeMillis() / 1000 - 40 * 86400);
        assertTrue(before, before.matches("[1-9]\\d?月[1-9]\\d?日 \\d\\d:\\d\\d"));
        Calendar year = Calendar.getInstance();
        year.add(Calendar.YEAR, -1);
        assertTrue(DateUtils.getDateStr(year.getTimeInMillis()).contains("月"));
    }
}
