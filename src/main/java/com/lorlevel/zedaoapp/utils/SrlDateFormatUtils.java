/*
 * Formats a date as a relative, localized string. The parent SimpleDateFormat first renders a
 * three-part, space-separated pattern (year, month-day, time). format then rebuilds the text from
 * those parts, adding a time-of-day label and, for recent days in the current month, a yesterday,
 * day-before or weekday label. The result finally passes through mFormat, a String.format template
 * with one %s.
 */
package com.lorlevel.zedaoapp.utils;

import android.content.Context;

import com.lorlevel.zedaoapp.R;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SrlDateFormatUtils extends SimpleDateFormat {
    private String mFormat = "%s";
    private Context context;
    private static int[] weeks = {
            R.string.sun_simple_txt,
            R.string.mon_simple_txt,
            R.string.tue_simple_txt,
            R.string.wed_simple_txt,
            R.string.thu_simple_txt,
            R.string.fri_simple_txt,
            R.string.sat_simple_txt,
    };

    private static int[] moments = {
            R.string.middenday,
            R.string.dawn,
            R.string.morning,
            R.string.afternoon,
            R.string.night
    };

    public SrlDateFormatUtils(Context context, String year, String date, String time) {
        // The three parts are joined with single spaces, and format splits on spaces. So none of
        // year, date or time may contain a space, or titles[2] will not be the time.
        super(String.format("%s %s %s", year, date, time));
        this.context = context;
    }

    public SrlDateFormatUtils(Context context) {
        // Resolves to the five-argument constructor with format "%s", so the default pattern is
        // "yyyy- MM-dd HH:mm" and the output is not wrapped.
        this(context, "%s", "yyyy-", "MM-dd", "HH:mm");
    }

    public SrlDateFormatUtils(Context context, String format) {
        this(context);
        mFormat = format;
    }

    public SrlDateFormatUtils(Context context, String format, String year, String date, String time) {
        this(context, year, date, time);
        mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer buffer, FieldPosition field) {
        StringBuffer buf = super.format(date, buffer, field);
        // This is the parent's calendar field, which super.format has just set to the given date.
        Calendar calendar = this.calendar;
        Calendar today = Calendar.getInstance();
        int day = calendar.get(Calendar.HOUR_OF_DAY);
        String[] titles = buf.toString().split(" ");
        // Hour 12 gets moments[0]; any other hour h uses moments[h / 6 + 1]. For example, hour 3
        // gives index 1, 9 gives 2, 15 gives 3 and 20 gives 4.
        String shortDate = (day == 12 ? context.getString(moments[0]) : context.getString(moments[day / 6 + 1])) + " " + titles[2];
        String shortPubdate = titles[1] + " " + shortDate;// 月-日 时段 时:分
        String longPubdate = titles[0] + shortPubdate; // 年月-日 时段 时:分
        buf.delete(0, buf.length());

        boolean isSameYear = (today.get(Calendar.YEAR) == calendar
                .get(Calendar.YEAR));//是否是同一年

        if (isSameYear) {
            if (today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                // This is a difference of day-of-month numbers within one month. A date later in
                // the month than today gives a negative value and falls to default.
                switch (today.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH)) {//这里根据差值显示用户发布的时间
                    case 0:
                        buf.append(shortDate);
                        break;
                    case 1:
                        buf.append(context.getString(R.string.yesterday)).append(" ");
                        buf.append(shortDate);
                        break;
                    case 2:
                        buf.append(context.getString(R.string.the_day_before_yesterday)).append(" ");
                        buf.append(shortDate);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        if (calendar.get(Calendar.WEEK_OF_MONTH) == today.get(Calendar.WEEK_OF_MONTH)) {//这里判断如果发布时间是在同一周内
                            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                buf.append(shortPubdate);
                            } else {
                                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes
                                // weeks. Sunday is excluded above and shows the month-day form
                                // instead.
                                buf.append(context.getString(weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]));
                                buf.append(' ');
                                buf.append(shortDate);
                            }
                        } else {
                            buf.append(shortPubdate);
                        }
                        break;
                    default:
                        buf.append(shortPubdate);
                        break;
                }
            } else {
                buf.append(shortPubdate);
            }
        } else {//如果不是同一年只显示全时间
            buf.append(longPubdate);
        }

        // The template output is appended after the built text, then the first len characters are
        // deleted, so only the formatted text remains in the buffer.
        int len = buf.length();
        buf.append(String.format(mFormat, buf.toString()));
        buf.delete(0, len);
        return buf;
    }
}
