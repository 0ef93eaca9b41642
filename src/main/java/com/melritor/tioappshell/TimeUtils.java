/*
 * Static helpers that format, parse and compare times with SimpleDateFormat and Calendar, mostly
 * against the device clock read at the moment of the call. getSpecifyFormatStr2Date, getTimeShow
 * and isBeforeCurrTime log failures through LogUtils and return null, a fixed label or false
 * instead of throwing. getTimeShow builds its relative label from isYesterday plus the second
 * thresholds in the public fields. getSecDuration2HMSFormatString pads each part through
 * getDoubleDigitLeftFillZeroString. getRemainDays and get2DateInterval cut both times to midnight
 * before subtracting, so partial days do not count.
 */
package com.melritor.tioappshell;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /** 输出时间时用到的常量 */
    public static long perMinuteSeconds = 60, perHourSeconds = 3600, perDaySeconds = 24 * perHourSeconds, perMonthSeconds =
            30 * perDaySeconds, perYearSeconds = 12 * perMonthSeconds;


    /**
     * 获得指定格式的当前时间字符串
     * 
     * @param format  Example："yyyyMMdd_HHmmss" 、"yyyy/MM/dd HH:mm:ss"、"yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String getCurrTimeStrByFormat(String format) {
        // A new formatter is built on each call with the default locale and time zone; an invalid
        // pattern makes the constructor throw, and that is not caught here.
        return String.valueOf(new SimpleDateFormat(format).format(new Date()));
    }

    /**
     * 把特定格式时间字符串转成Date对象
     * TimeUtils.getSpecifyFormatStr2Date("yyyy-MM-dd hh:mm:ss", strTime).after/before(TimeUtils.getSpecifyFormatStr2Date("yyyy-MM-dd hh:mm:ss",
     * strTime2)))
     * 
     * @param pattern  Example："yyyyMMdd_HHmmss" 、"yyyy/MM/dd HH:mm:ss"、"yyyy-MM-dd HH:mm:ss"
     * @param time
     * @return
     */
    public static Date getSpecifyFormatStr2Date(String pattern, String time) {
        try {
            // A bad pattern and text that does not match both end in the catch and yield null, so
            // a chained after or before call needs a null check first.
            return new SimpleDateFormat(pattern).parse(time);
        } catch (Exception e) {
            LogUtils.ex(e);
            return null;
        }
    }

    /**
     * 得到距离
     * 当前日期dayoffset天的 月--日,如果dayoffset=0 就是今天，
     * dayoffset>0,是dayoffset天后，dayoffset<0是dayoffset天前
     * 
     * @param formate  Example："yy年MM月"、"yy-MM-dd"
     * @param dayoffset
     * @return
     */
    public static String getWhichDayFromToday(String formate, int dayoffset) {
        SimpleDateFormat df = new SimpleDateFormat(formate);
        Calendar c = Calendar.getInstance();
        // add, unlike roll, carries into month and year, so an offset of -1 on the first day of a
        // year gives the last day of the previous year.
        c.add(Calendar.DAY_OF_YEAR, dayoffset);
        return df.format(c.getTime());
    }

    /**
     * 获取指定秒后的时间表示，格式为{时:分:秒}
     * 
     * @param time->单位（秒）
     * @return
     */
    public static String getSecDuration2HMSFormatString(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            // Under an hour only minutes and seconds show, e.g. 125 gives minute 2, second 5,
            // "02:05"; zero or negative input gave "00:00" above.
            if (minute < 60) {
                second = time % 60;
                timeStr = getDoubleDigitLeftFillZeroString(minute) + ":" + getDoubleDigitLeftFillZeroString(second);
            } else {
                hour = minute / 60;
                // 100 hours or more (360000 seconds and up) is capped at the fixed text
                // "99:59:59".
                if (hour > 99) return "99:59:59";
                minute = minute % 60;
                // Seconds are what is left after whole hours and minutes, e.g. 3725 gives hour 1,
                // minute 62 % 60 = 2, second 3725 - 3600 - 120 = 5, "01:02:05".
                second = time - hour * 3600 - minute * 60;
                if (hour > 0) {
                    timeStr = getDoubleDigitLeftFillZeroString(hour) + ":"
                            + getDoubleDigitLeftFillZeroString(minute) + ":"
                            + getDoubleDigitLeftFillZeroString(second);
                } else {
                    timeStr =
                            getDoubleDigitLeftFillZeroString(minute) + ":"
                                    + getDoubleDigitLeftFillZeroString(second);
                }
            }

            return timeStr;
        }
    }

    /**
     * 给0-9之间的数字填充左边0
     * 如： "2"->"02", "9"->"09"
     * 
     * @param num->任何整型数字
     * @return
     */
    public static String getDoubleDigitLeftFillZeroString(int num) {
        // Only 0 to 9 get a leading zero; 12 stays "12" and -3 stays "-3".
        if (num >= 0 && num < 10)
            return "0" + Integer.toString(num);
        return num + "";
    }

    /***
     * 把一个日历对象里面的时间设置成当天的23:59:59
     * 
     * @param endTime
     */
    public static void DateTo_day_end(Calendar endTime) {
        // A null calendar is ignored, and the millisecond field keeps its value.
        if (endTime != null) {
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
        }
    }

    /***
     * 把一个日历对象里面的时间设置成当天的 0:0:0
     * 
     * @param beginTime
     */
    public static void DateTo_day_start(Calendar beginTime) {
        if (beginTime != null) {
            beginTime.set(Calendar.HOUR_OF_DAY, 0);
            beginTime.set(Calendar.MINUTE, 0);
            beginTime.set(Calendar.SECOND, 0);
        }
    }

    /**
     * 
     * 方法说明：用于显示日期时间
     * 
     * @param time ：2012-10-11 17:33:16
     * @param timeFormat  Example："yyyyMMdd_HHmmss" 、"yyyy/MM/dd HH:mm:ss"、"yyyy-MM-dd HH:mm:ss"
     * @param timeSeparator  Example："/" 、"-"、":""_"
     * @return
     */
    public static String getTimeShow(String time, String timeFormat, String timeSeparator) {
        // Split pieces 0 to 4 are read as year, month, day, hour and minute, so the separator,
        // taken as a regular expression, must cut the text into at least five pieces; fewer make
        // an index fail, and that, like a parse failure, ends in the catch with 时间未知.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
            Date timeDate;
            timeDate = simpleDateFormat.parse(time);

            Date nowDate = new Date();
            String[] timeSplits = time.split(timeSeparator);
            // Checked before the elapsed time, so a time from yesterday shows as 昨天 with hour and
            // minute even if it is only minutes old.
            if (isYesterday(timeDate))
                return "昨天 " + timeSplits[3] + ":" + timeSplits[4];
            long duration = (nowDate.getTime() - timeDate.getTime()) / 1000;
            // Zero or negative elapsed time, i.e. now or later, gives 刚刚; 90 seconds gives 90 / 60
            // = 1, 1分钟前; under 86400 shows hour:minute; under 30 days or 360 days shows month-day
            // hour:minute; beyond that the full date. The thresholds are public non-final fields,
            // so changing them changes these labels.
            if (duration > 0)
                if (duration < perMinuteSeconds)
                    return duration + "秒前";
                else if (duration < perHourSeconds)
                    return duration / perMinuteSeconds + "分钟前";
                else if (duration < perDaySeconds)
                    return timeSplits[3] + ":" + timeSplits[4];
                else if (duration < perMonthSeconds)
                    return timeSplits[1] + "-" + timeSplits[2] + " " + timeSplits[3] + ":" + timeSplits[4];
                else if (duration < perYearSeconds)
                    return timeSplits[1] + "-" + timeSplits[2] + " " + timeSplits[3] + ":" + timeSplits[4];
                else
                    return timeSplits[0] + "-" + timeSplits[1] + "-" + timeSplits[2] + " " + timeSplits[3] + ":"
                            + timeSplits[4];
            else
                return "刚刚";
        } catch (Exception e) {
            LogUtils.ex(e);
            return "时间未知";
        }
    }

    /**
     * 是否为昨天
     * 
     * @param date
     * @return
     */
    public static boolean isYesterday(Date date) {
        Calendar calendar_minute = Calendar.getInstance();
        calendar_minute.set(calendar_minute.get(Calendar.YEAR), calendar_minute.get(Calendar.MONTH),
                calendar_minute.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // set(year, month, day, 0, 0, 0) keeps the current millisecond field, so subtracting it
        // gives exactly today's midnight; the same holds for yesterday's value below.
        long minTime = calendar_minute.getTimeInMillis() - calendar_minute.get(Calendar.MILLISECOND);
        calendar_minute.add(Calendar.DATE, -1);
        long minTimeYester = calendar_minute.getTimeInMillis() - calendar_minute.get(Calendar.MILLISECOND);
        // Yesterday is the half-open range from yesterday's midnight up to, not including, today's
        // midnight; a null date throws NullPointerException.
        return date.getTime() >= minTimeYester && date.getTime() < minTime;
    }

    /**
     * 计算endTime(单位秒)与当前时间相比还有多少个整天【endTime: 比如:1457606399】
     * 
     * @param endtime
     * @return
     */
    public static long getRemainDays(double endtime) {
        // 求当前系统时间
        Calendar cal_now = Calendar.getInstance();
        cal_now.setTimeInMillis(System.currentTimeMillis());
        cal_now.set(Calendar.HOUR_OF_DAY, 0);// 把当前系统时间也得设置成0点，确保后面求整天数不受时分秒的影响
        cal_now.set(Calendar.MINUTE, 0);
        cal_now.set(Calendar.SECOND, 0);

        // 求endTime对应的时间
        Calendar cal_endtime = Calendar.getInstance();
        cal_endtime.setTimeInMillis((long) (endtime * 1000));// endtime->秒，这里需要把它转换为毫秒再setTimeInMillis
        cal_endtime.set(Calendar.HOUR_OF_DAY, 0);// 把比较截止时间也得设置成0点，确保后面求整天数不受时分秒的影响
        cal_endtime.set(Calendar.MINUTE, 0);
        cal_endtime.set(Calendar.SECOND, 0);
        // Moving the end to the following midnight counts the end day itself: an end at noon today
        // gives 1, an end anywhere yesterday gives 0, and earlier ends go negative and return 0
        // below.
        cal_endtime.add(Calendar.DATE, 1);
        long time1 = cal_endtime.getTimeInMillis();
        long time2 = cal_now.getTimeInMillis();
        // Milliseconds are reset on neither calendar and a daylight-saving day is an hour shorter
        // or longer, so rounding turns the near-whole quotient into whole days.
        float days = Math.round((time1 - time2) / (24 * 60 * 60 * 1000.0f));
        if (days < 0)
            return 0;

        return (long) days;
    }

    /**
     * 判断时间是否在当前时间之前
     * 
     * @param dateStr
     * @param formatStr  "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static boolean isBeforeCurrTime(String dateStr, String formatStr) {
        DateFormat format = new SimpleDateFormat(formatStr);
        Date date_now = new Date();
        Date dDate;
        try {
            // Null or empty text, or a parse failure after logging, returns false; before is
            // strict, so a time equal to now is not before it.
            if (!TextUtils.isEmpty(dateStr)) {
                dDate = format.parse(dateStr);
                return dDate.before(date_now);// 这里一定要用Date.before方法，别手贱把dDate,date_now换位置
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return false;
    }

    /**
     * 现在距离startMillisTime之前已经过了多少毫秒
     * 
     * @param startMillisTime
     * @return
     */
    public static long costMillisTime(long startMillisTime) {
        return System.currentTimeMillis() - startMillisTime;
    }

    /**
     * 
     * 方法说明：用于计算某个日期到现在，过了多少天
     * 
     * @param oldDate ：2012-10-11 22:33:16
     * @param dateFormat  Example："yyyyMMdd_HHmmss" 、"yyyy/MM/dd HH:mm:ss"、"yyyy-MM-dd HH:mm:ss"
     * @param separator  Example："/" 、"-"、":""_"
     * @return
     */
    public static int getDaysFromDate(String oldDate, String dateFormat, String separator) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date d = new Date();
        // Today is formatted with the same pattern so both texts split in the same order; the
        // first three pieces must be year, month and day.
        String t = sdf.format(d);

        String[] today_result = t.split(separator);// 以separator为分隔符
        String[] oldday_result = oldDate.split(separator);

        if (today_result.length >= 3 && oldday_result.length >= 3) {
            int year_gap = Integer.parseInt(today_result[0]) - Integer.parseInt(oldday_result[0]);// 计算年份之间的差
            int month_gap = Integer.parseInt(today_result[1]) - Integer.parseInt(oldday_result[1]);// 计算月份之间的差
            // A non-numeric piece makes parseInt throw NumberFormatException, which is not caught
            // here.
            int day_gap = Integer.parseInt(today_result[2]) - Integer.parseInt(oldday_result[2]);// 计算天数之间的差

            // Every year counts as 365 days and every month as 30, e.g. gaps of 1 year, -2 months
            // and 3 days give 365 - 60 + 3 = 308.
            int total_day_gap = year_gap * 365 + month_gap * 30 + day_gap;// 计算总天数
            return total_day_gap;
        }
        return -1;// -1表示参数传输的日期有错误
    }

    /***
     * 获取当前的时间
     * 
     * @return 返回时间的字符串表示
     */
    public static String getNowTime(String formate) {

        SimpleDateFormat sdf = new SimpleDateFormat(formate);
        Date d = new Date();
        String t = sdf.format(d);
        return t;
    }

    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the names
        // from 周日; Monday, 2, gives index 1, 周一.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDaysName[intWeek];
    }

    /**
     * Both dates are cut to local midnight, milliseconds included, so only calendar days count:
     * 23:00 one day to 01:00 the next gives 1, and an end before the start gives a negative
     * result.
     */
    public static int get2DateInterval(Date startDate, Date endDate) {
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // 相减(四舍五入,夏令时切换的那天比24小时多或少1小时)
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
    }
}
