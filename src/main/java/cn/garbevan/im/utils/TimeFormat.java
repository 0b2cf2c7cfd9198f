/*
 * Turns a millisecond timestamp into a short chat-style label by comparing it with the current
 * time from JCoreInterface. Both instants are rendered through the same pattern resource and then
 * cut at fixed character positions into year, month, day, hour and minute, so both methods depend
 * on that pattern's layout. getTime picks one label: clock time, yesterday, the day before, a
 * weekday name, month-day, or year-month-day. getDetailTime follows the same decision tree but
 * adds the clock time to most labels. Both read the context and timestamp given to the constructor
 * and share the static format helper.
 */
package cn.garbevan.im.utils;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.garbevan.im.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormat {

    /**
     * Used only to look up string resources: the date pattern and the weekday names.
     */
    private Context mContext;
    /**
     * Milliseconds since the epoch. This is the unit Date(long) takes and the unit the current
     * time is scaled to before the two are compared.
     */
    private long mTimeStamp;

    public TimeFormat(Context context, long timeStamp) {
        this.mContext = context;
        this.mTimeStamp = timeStamp;
    }

    /**
     * Checks run from coarse to fine: a different year, then the same day, then the gap in days.
     * Comparisons use calendar fields in the default time zone, not elapsed time, so 23:59 on one
     * day and 00:01 on the next are already one day apart and give yesterday.
     */
    public String getTime() {
        // 传入的时间
        Date date = new Date(mTimeStamp);
        // The substring offsets assume the pattern yields a four-digit year at positions 0-3,
        // month at 5-6, day at 8-9, hour at 11-12 and minute at 14-15. A pattern with any other
        // layout makes substring or parseInt throw.
        String pitchTime = format(date, this.mContext.getString(R.string.jmui_time_format_accuracy));
        String pitchTimeYear = pitchTime.substring(0, 4);
        // Month and day are parsed to int, so leading zeros drop and month 03, day 07 renders as
        // 3-7. Hour and minute stay zero-padded strings.
        int pitchTimeMonth = Integer.parseInt(pitchTime.substring(5, 7));
        int pitchTimeDay = Integer.parseInt(pitchTime.substring(8, 10));
        String pitchTimeHour = pitchTime.substring(11, 13);
        String pitchTimeMin = pitchTime.substring(14, 16);
        // 当前时间
        long nowTime = JCoreInterface.getReportTime() * 1000L;
        String nowTimes = format(new Date(nowTime), this.mContext.getString(R.string.jmui_time_format_accuracy));
        String now_time_year = nowTimes.substring(0, 4);
        int now_time_month = Integer.parseInt(nowTimes.substring(5, 7));
        int now_time_day = Integer.parseInt(nowTimes.substring(8, 10));
        String now_time_hour = nowTimes.substring(11, 13);
        String now_time_min = nowTimes.substring(14, 16);
        // 相差的时间
        long differ_time = nowTime - this.mTimeStamp;
        long da = differ_time / (1000 * 60 * 60 * 24);
        long h = differ_time / (60 * 60 * 1000);
        long m = differ_time / (60 * 1000);
        long s = (differ_time / 1000);
        // Years are compared as text. A change from December to January lands here and gets the
        // full date, so it never reaches the month switch below.
        if (!pitchTimeYear.equals(now_time_year)) {//不同年
            return pitchTimeYear + "-" + pitchTimeMonth + "-" + pitchTimeDay;
        } else {
            if (pitchTimeMonth == now_time_month) {//同月
                if (pitchTimeDay == now_time_day) {//同天
                    return pitchTimeHour + ":" + pitchTimeMin;
                } else {// 非同天，下面处理月份相同天数不相同的情况，月份不同的情况在下面。
                    // Gap in calendar days within one month. For example, now on day 20 and stored
                    // day 17 gives 3, so a weekday name is returned. A gap of 0 was handled above;
                    // a negative gap (stored day later than today) or a gap of 8 or more falls
                    // through to month-day.
                    int day = now_time_day - pitchTimeDay;
                    if (day == 1) {
                        return "昨天";
                    } else if (day == 2) {
                        return "前天";
                    } else if (day > 2 && day < 8) {
                        // Date.getDay counts 0 for Sunday through 6 for Saturday in the default
                        // time zone, so the final else handles 0, Sunday.
                        int dayOfWeek = date.getDay();
                        if (dayOfWeek == 1) {
                            return this.mContext.getString(R.string.jmui_monday);
                        } else if (dayOfWeek == 2) {
                            return this.mContext.getString(R.string.jmui_tuesday);
                        } else if (dayOfWeek == 3) {
                            return this.mContext.getString(R.string.jmui_wednesday);
                        } else if (dayOfWeek == 4) {
                            return this.mContext.getString(R.string.jmui_thursday);
                        } else if (dayOfWeek == 5) {
                            return this.mContext.getString(R.string.jmui_friday);
                        } else if (dayOfWeek == 6) {
                            return this.mContext.getString(R.string.jmui_saturday);
                        } else {
                            return this.mContext.getString(R.string.jmui_sunday);
                        }
                    } else {
                        return pitchTimeMonth + "-" + pitchTimeDay;
                    }
                }
            } else {
                // 下面处理月份不同天数也不同的情况，月份相同天数不相同和天数相同的情况上面已经做了处理。
                if (now_time_month != pitchTimeMonth + 1) {
                    return pitchTimeMonth + "-" + pitchTimeDay;
                }
                // Branches on the stored month's length. For example, stored day 31 of month 3
                // with now on day 1 of month 4 passes the check above, hits the 31-day case and
                // returns yesterday.
                switch (pitchTimeMonth) {
                    //大月
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        // For a 31-day month: day 31 to day 1 is yesterday, and 30 to 1 or 31 to 2
                        // is the day before yesterday. The months are already known to be adjacent.
                        if (now_time_day == 1 && pitchTimeDay == 30) {
                            return "前天";
                        }
                        if (now_time_day == 1 && pitchTimeDay == 31) {
                            return "昨天";
                        }
                        if (now_time_day == 2 && pitchTimeDay == 31) {
                            return "前天";
                        }
                        return pitchTimeMonth + "-" + pitchTimeDay;
                    // February is taken as 28 days: stored day 28 with now on day 1 gives
                    // yesterday; day 27 with now on day 1, or day 28 with now on day 2, gives the
                    // day before.
                    case 2:
                        if (now_time_day == 1 && pitchTimeDay == 27 || now_time_day == 2 && pitchTimeDay == 28) {
                            return "前天";
                        }
                        if (now_time_day == 1 && pitchTimeDay == 28) {
                            return "昨天";
                        }
                        return pitchTimeMonth + "-" + pitchTimeDay;
                    // 30-day months: stored day 30 with now on day 1 gives yesterday; 29 with now
                    // on 1, or 30 with now on 2, gives the day before. Anything else gives
                    // month-day.
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        if (now_time_day == 1 && pitchTimeDay == 29) {
                            return "前天";
                        }
                        if (now_time_day == 1 && pitchTimeDay == 30) {
                            return "昨天";
                        }
                        if (now_time_day == 2 && pitchTimeDay == 30) {
                            return "前天";
                        }
                        return pitchTimeMonth + "-" + pitchTimeDay;
                    // Reached only when the stored month is outside 1 to 12.
                    default:
                        return "";
                }
            }
        }
    }

    /**
     * Same decision tree as getTime, but each label except the same-day one gets a space and
     * HH:mm. For example, a stored time of 09:05 yesterday yields the yesterday word followed by
     * 09:05.
     */
    public String getDetailTime() {
        // 传入的时间
        Date date = new Date(mTimeStamp);
        String pitchTime = format(date, this.mContext.getString(R.string.jmui_time_format_accuracy));
        String pitchTimeYear = pitchTime.substring(0, 4);
        int pitchTimeMonth = Integer.parseInt(pitchTime.substring(5, 7));
        int pitchTimeDay = Integer.parseInt(pitchTime.substring(8, 10));
        String pitchTimeHour = pitchTime.substring(11, 13);
        String pitchTimeMin = pitchTime.substring(14, 16);
        // 当前时间
        long nowTime = JCoreInterface.getReportTime() * 1000L;
        String nowTimes = format(new Date(nowTime), this.mContext.getString(R.string.jmui_time_format_accuracy));
        String now_time_year = nowTimes.substring(0, 4);
        int now_time_month = Integer.parseInt(nowTimes.substring(5, 7));
        int now_time_day = Integer.parseInt(nowTimes.substring(8, 10));
        String now_time_hour = nowTimes.substring(11, 13);
        String now_time_min = nowTimes.substring(14, 16);
        // 相差的时间
        long differ_time = nowTime - this.mTimeStamp;
        long da = differ_time / (1000 * 60 * 60 * 24);
        long h = differ_time / (60 * 60 * 1000);
        long m = differ_time / (60 * 1000);
        long s = (differ_time / 1000);
        // A different year gives year, unpadded month and day, then the clock time.
        if (!pitchTimeYear.equals(now_time_year)) {//不同年
            return pitchTimeYear + "-" + pitchTimeMonth + "-" + pitchTimeDay + " " + pitchTimeHour + ":" + pitchTimeMin;
        } else {
            // 同一个月相差的天数
            if (pitchTimeMonth == now_time_month) {//同月
                if (pitchTimeDay == now_time_day) {//同天
                    return pitchTimeHour + ":" + pitchTimeMin;
                } else {// 非同天
                    // Same gap rules as getTime: 1 and 2 map to fixed words, 3 to 7 to the stored
                    // weekday, and anything else, negatives included, to month-day with the time.
                    int day = now_time_day - pitchTimeDay;
                    if (day == 1) {
                        return "昨天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                    } else if (day == 2) {
                        return "前天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                    } else if (day > 2 && day < 8) {
                        int dayOfWeek = date.getDay();
                        if (dayOfWeek == 1) {
                            return this.mContext.getString(R.string.jmui_monday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        } else if (dayOfWeek == 2) {
                            return this.mContext.getString(R.string.jmui_tuesday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        } else if (dayOfWeek == 3) {
                            return this.mContext.getString(R.string.jmui_wednesday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        } else if (dayOfWeek == 4) {
                            return this.mContext.getString(R.string.jmui_thursday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        } else if (dayOfWeek == 5) {
                            return this.mContext.getString(R.string.jmui_friday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        } else if (dayOfWeek == 6) {
                            return this.mContext.getString(R.string.jmui_saturday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        } else {
                            return this.mContext.getString(R.string.jmui_sunday) + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                    } else {
                        return pitchTimeMonth + "-" + pitchTimeDay + " " + pitchTimeHour + ":" + pitchTimeMin;
                    }
                }
            } else {
                // Non-adjacent months skip the switch. The switch repeats getTime's month-length
                // table and adds the time to each label.
                if (now_time_month != pitchTimeMonth + 1) {
                    return pitchTimeMonth + "-" + pitchTimeDay + " " + pitchTimeHour + ":" + pitchTimeMin;
                }
                switch (pitchTimeMonth) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:

                        if (now_time_day == 1 && pitchTimeDay == 30) {
                            return "前天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        if (now_time_day == 1 && pitchTimeDay == 31) {
                            return "昨天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        if (now_time_day == 2 && pitchTimeDay == 31) {
                            return "前天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        return pitchTimeMonth + "-" + pitchTimeDay + " " + pitchTimeHour + ":" + pitchTimeMin;
                    case 2:

                        if (now_time_day == 1 && pitchTimeDay == 27 || now_time_day == 2 && pitchTimeDay == 28) {
                            return "前天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        if (now_time_day == 1 && pitchTimeDay == 28) {
                            return "昨天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        return pitchTimeMonth + "-" + pitchTimeDay + " " + pitchTimeHour + ":" + pitchTimeMin;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        if (now_time_day == 1 && pitchTimeDay == 29) {
                            return "前天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        if (now_time_day == 1 && pitchTimeDay == 30) {
                            return "昨天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        if (now_time_day == 2 && pitchTimeDay == 30) {
                            return "前天" + " " + pitchTimeHour + ":" + pitchTimeMin;
                        }
                        return pitchTimeMonth + "-" + pitchTimeDay + " " + pitchTimeHour + ":" + pitchTimeMin;
                    default:
                        return "";
                }
            }
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
     * SimpleDateFormat keeps mutable state, so no instance is shared between callers; the cost is
     * parsing the pattern again each time.
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
