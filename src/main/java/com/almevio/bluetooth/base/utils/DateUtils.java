/*
 * Formats the current time and converts between timestamps and date strings in fixed patterns.
 * Most timestamp-to-string methods accept seconds or milliseconds: a value below 2000000000 is
 * multiplied by 1000 first, so 1500000000 and 1500000000000 give the same text, while t2SMM and
 * t2Sdd take milliseconds only. The parsers return 0 on a ParseException, and the string-to-string
 * converters fall back to their input or to an empty string. Patterns built without a Locale use
 * the default locale, and every formatter here uses the default time zone, so the same instant can
 * print differently on different devices.
 */
package com.almevio.bluetooth.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 辅助工具类
 */
public class DateUtils {

    /**
     * 获取当前时间戳
     *
     * @return
     */
    public static long getCurrentStamps() {
        // Milliseconds since the epoch; HttpUtils sends this value as the request timestamp and
        // includes it in the signature.
        Date dt = new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
        return dt.getTime();
    }

    /**
     * 当前时间
     *
     * @return 返回时间格式YYYY-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // HH is a 24-hour clock, so a quarter past two in the afternoon reads 14:15:00 in the time
        // part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        Date dt = new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
        String currentTime = sdf.format(dt);
        return currentTime;
    }

    public static String getCurrentHM() {
        // Hours and minutes only, both zero-padded, for example 09:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date dt = new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
        String currentTime = sdf.format(dt);
        return currentTime;
    }

    /**
     * 当前日期
     *
     * @return 返回时间格式yyyy-MM-dd
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date dt = new Date();//如果不需要格式,可直接用dt,dt就是当前系统时间
        String currentTime = sdf.format(dt);
        return currentTime;
    }

    /**
     * 今天 yyyy年MM月dd日
     *
     * @return 当前日期
     */
    public static String getToday() {
        // Month and day stay zero-padded here, as in 03月05日, while getDateStr drops those zeros.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Date date = new Date();
        String today = simpleDateFormat.format(date);
        return today;
    }

    /**
     * 明天
     *
     * @return 明天
     */
    public static String getTomorrow() {
        //取时间
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Calendar.add carries across the ends of months and years, so the day after the last day
        // of a month is the first of the next month.
        calendar.add(calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
        date = calendar.getTime();   //这个时间就是日期往后推一天的结果
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        String tomorrow = simpleDateFormat.format(date);
        return tomorrow;
    }

    /**
     * 后天
     *
     * @return 后天
     */
    public static String getTheDayAfterTomorrow() {
        //取时间
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // The same carrying applies, so day 30 of a 31-day month becomes day 1 of the next month.
        calendar.add(calendar.DATE, 2);//把日期往后增加两天.整数往后推,负数往前移动
        date = calendar.getTime();   //这个时间就是日期往后推两天的结果
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        String theDayAfterTomorrow = simpleDateFormat.format(date);
        return theDayAfterTomorrow;
    }

    /**
     * 向前推一个星期 yyyy-MM-dd
     *
     * @return a week ago days
     */
    public static String getWeekAgo() {
        //取时间
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Going back seven days also carries backward, so day 3 becomes day 24, 25, 26 or 27 of
        // the previous month, depending on that month's length.
        calendar.add(calendar.DATE, -7);
        date = calendar.getTime();   //这个时间就是日期7天前的结果
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String weekAgo = simpleDateFormat.format(date);
        return weekAgo;
    }

    /***
     * 指定时间差
     *
     * @param currentTime yyyy-MM-dd HH:mm:ss
     * @param lastTime    yyyy-MM-dd HH:mm:ss
     * @return 相差的秒返回值
     */
    public static long getTimeDifference(String currentTime, String lastTime) {
        // An unparseable input also returns this 0, so a result of 0 cannot tell equal times apart
        // from a parse failure.
        long second = 0;
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date cDate = sDate.parse(currentTime);
            long current = cDate.getTime();
            Date lDate = sDate.parse(lastTime);
            long last = lDate.getTime();
            // Integer division truncates toward zero: a gap of 90500 ms gives 90, and a lastTime
            // later than currentTime gives a negative count.
            second = (current - last) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }

    /**
     * 将时间String转为时间戳
     * String类型的时间前面必须是  yyyy-MM-dd
     *
     * @param time yyyy-MM-dd HH:mm:ss
     * @return 转为毫秒
     */
    public static long string2Timestamps(String time) {
        // The result is milliseconds despite the variable name, and 0 on a parse failure.
        long second = 0;
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date cDate = sDate.parse(time);
            second = cDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }

    /**
     * 秒时间戳转时间
     *
     * @param timestamps 秒
     * @return yyyy-MM-dd HH:mm:ss
     * @throws Exception
     */
    public static String timestamps2String(long timestamps) throws Exception {
        // A value of 2000000000 or more is used unchanged as milliseconds; any smaller value,
        // including a negative one, is multiplied by 1000.
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        String formatType = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转成 yyyy-MM-dd HH:mm格式时间
     *
     * @throws Exception
     */
    public static String t2sYMDHM(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        String formatType = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转成MM/dd HH:mm格式时间
     *
     * @throws Exception
     */
    public static String t2sMDHM(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // The year is dropped, so two instants a year apart with the same month, day and time
        // print identically.
        String formatType = "MM/dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转成MM月dd日 HH:mm格式时间
     *
     * @throws Exception
     */
    public static String t2sARTICLE(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // Month and day stay zero-padded, for example 03月05日 14:20.
        String formatType = "MM月dd日 HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * t2sNYRSF
     * 时间戳转成yyyy年MM月dd日 HH:mm格式时间
     *
     * @throws Exception
     */
    public static String t2sNYRSF(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        String formatType = "yyyy年MM月dd日 HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * t2sNYR
     * 时间戳转成yyyy年MM月dd日格式时间
     *
     * @throws Exception
     */
    public static String t2sNYR(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        String formatType = "yyyy年MM月dd日";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * t2sNYRW
     * 时间戳转成yyyy年MM月dd日 星期几格式时间
     *
     * @throws Exception
     */
    public static String t2sNYRW(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // EEEE prints the full weekday name in the default locale, so its language follows the
        // device setting.
        String formatType = "yyyy年MM月dd日 EEEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * t2sYRW
     * 时间戳转成MM月dd日 星期几格式时间
     *
     * @throws Exception
     */
    public static String t2sYRW(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // Same weekday output as t2sNYRW, without the year.
        String formatType = "MM月dd日 EEEE";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转小时
     *
     * @param timestamps:
     */
    public static String t2SH(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // Hour of day from 00 to 23, zero-padded.
        String formatType = "HH";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳-年
     *
     * @param timestamps
     * @return
     * @throws Exception
     */
    public static String t2SYYYY(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        String formatType = "yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }


    /**
     * 时间戳-月日
     *
     * @param timestamps
     * @return
     * @throws Exception
     */
    public static String t2SMD(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // Month and day joined by a dot, for example 03.05.
        String formatType = "MM.dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳-月
     *
     * @param timestamps
     * @return
     * @throws Exception
     */
    public static String t2SMM(long timestamps) throws Exception {

        // No scaling from seconds happens here, so the argument must already be in milliseconds.
        String formatType = "MM";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳-日
     *
     * @param timestamps
     * @return
     * @throws Exception
     */
    public static String t2Sdd(long timestamps) throws Exception {

        // Takes milliseconds only, like t2SMM.
        String formatType = "dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }


    /**
     * 时间戳-分
     *
     * @param timestamps
     * @return
     * @throws Exception
     */
    public static String t2SM(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // Lowercase mm is minutes, not month, so 14:07 gives 07.
        String formatType = "mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转小时分钟
     *
     * @param timestamps:
     */
    public static String t2SHM(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        String formatType = "HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转小时分钟秒
     *
     * @param timestamps:
     */
    public static String t2SHMS(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // Clock time with seconds, 24-hour, each field zero-padded.
        String formatType = "HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * 时间戳转yyyy-MM-dd
     *
     * @param timestamps:
     */
    public static String t2SYMD(long timestamps) throws Exception {
        if (timestamps < 2000000000) {
            timestamps = timestamps * 1000;
        }
        // DateFormt_ uses this to rebuild yyyy-MM-dd from a parsed date.
        String formatType = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        String dateString = simpleDateFormat.format(new Date(timestamps));
        return dateString;
    }

    /**
     * yyyy-MM-dd转时间戳  秒
     *
     * @param time
     */
    public static long SYMD2t(String time) {
        long second = 0;
        // Returns seconds, not milliseconds, for local midnight of that day, and 0 on failure.
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date cDate = sDate.parse(time);
            long current = cDate.getTime();
            second = current / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }

    /**
     * 将时间String转为时间戳
     * String类型的时间前面必须是  yyyy-MM-dd HH:mm
     *
     * @param time yyyy-MM-dd HH:mm
     * @return 转为毫秒
     */
    public static long SYMDHM2t(String time) {
        long second = 0;
        // Returns milliseconds with the seconds at zero, because the pattern has no seconds field;
        // returns 0 on failure.
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date cDate = sDate.parse(time);
            second = cDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }

    /**
     * DateFormt
     * yyyy-MM-dd 转 yyyy年MM月dd日 EEEE
     *
     * @param time
     * @return
     */
    public static String DateFormt(String time) {
        // On any failure the input string is returned unchanged, whereas DateFormt_ returns an
        // empty string.
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date cDate = sDate.parse(time);
            Long stamp = cDate.getTime();
            time = t2sNYRW(stamp);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * DateFormt_
     * yyyy年MM月dd日 转 yyyy-MM-dd
     *
     * @param time
     * @return 转换失败时返回空串
     */
    public static String DateFormt_(String time) {
        // Parses the same 年/月/日 form that getToday produces, so that output converts back to
        // yyyy-MM-dd here.
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date cDate = sDate.parse(time);
            long stramp = cDate.getTime();
            time = t2SYMD(stramp);
        } catch (ParseException e) {
            e.printStackTrace();
            time = "";
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        }
        return time;
    }

    public static String S2HMS(String time) {
        // Keeps only the clock part of a yyyy-MM-dd HH:mm:ss string; input that fails to parse is
        // returned unchanged.
        SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date cDate = sDate.parse(time);
            Long stamp = cDate.getTime();
            time = t2SHMS(stamp);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将时间戳转换成日期形式
     * @param timestamps 秒
     * @return
     */
    public static String getDateStr(long timestamps) throws Exception {
        // Seconds and milliseconds both work here through the scaling rule of timestamps2String.
        String timeStr = DateUtils.timestamps2String(timestamps);

        // Fixed offsets into "yyyy-MM-dd HH:mm:ss": yyyy at 0-4, MM at 5-7, dd at 8-10, and " HH:mm"
        // at 10-16 with its leading space.
        String year = timeStr.substring(0,4);
        String month = timeStr.substring(5,7);
        String day = timeStr.substring(8,10);
        String hourMinute = timeStr.substring(10,16);

        // The current time is formatted with the same pattern, so its year, month and day sit at
        // the same offsets.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();
        String nowTime = sdf.format(currentTime);
        String nowYear = nowTime.substring(0,4);
        String nowMonth = nowTime.substring(5,7);
        String nowDay  = nowTime.substring(8,10);
        String flag = "";
        // Only the year and month are compared, so dayDiff is a difference of day numbers within it.
        if(nowYear.equals(year) && nowMonth.equals(month)){
            // 如果查询时间为当月，则只显示日期
            int dayDiff = Integer.parseInt(nowDay) - Integer.parseInt(day);
            // A later day in the current month gives a negative dayDiff and falls to the month-day
            // form, as does any gap of two days or more; for example, day 12 against today's 15
            // gives 3.
            switch (dayDiff){
                case 0://今天
                    flag = "今天";
                    break;
                case 1: // 昨天
                    flag = "昨天";
                    break;
                default: // 一个月之内
                    // parseInt drops the zero padding, so 09 becomes 9月.
                    String m = Integer.parseInt(month) + "月";
                    String d = Integer.parseInt(day) + "日";
                    flag = m + d;
                    break;
            }
        }else{
            String m = Integer.parseInt(month) + "月";
            String d = Integer.parseInt(day) + "日";
            flag = m + d;
        }
        // With month 03, day 05 and 14:20, another month or year gives "3月5日 14:20", and today gives
        // "今天 14:20".
        return flag + hourMinute;
    }

}
