/*
 * Turns stored integers into display text: money and points held in hundredths, counts, and Unix
 * times in seconds formatted in the device's default time zone. It also compares such times. The
 * methods keep no state; each date method builds its own SimpleDateFormat.
 */
package com.lorlevel.zedaoapp.utils;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NumFormatUtils {

    /**
     * money is in hundredths: 1234 becomes ¥12.34, and 5 becomes ¥0.05.
     */
    public static String formatPrice(int money) {
        return String.format("¥%.2f", money * 1.0f / 100);
    }

    public static String formatPriceNOUnit(int money){
        return String.format("%.2f", money * 1.0f / 100);
    }

    public static String formatIntegral(int integral){
        // Zero prints as a plain 0 rather than 0.00; any other value is shown in hundredths, so
        // 150 becomes 1.50.
        if(integral == 0){
            return String.valueOf(integral);
        }else{
            return String.format("%.2f", integral * 1.0f / 100);
        }
    }

    public static String formatNum(int num) {
        return String.valueOf(num);
    }

    public static String formatNumX(int num) {
        return String.format("x%d", num);
    }

    public static void formatMsgCount(TextView tv, int num) {
        // More than 99 shows 99+, 1 to 99 shows the number, and zero or a negative count hides the
        // view.
        if (num > 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("99+");
        } else if (num > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(num));
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public static String formatTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // time is in seconds and is multiplied by 1000 for Date's milliseconds; the other date
        // formatters do the same.
        Date date = new Date(time * 1000);
        return formatter.format(date);
    }

    public static String formatTimeNOs(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time *1000);
        return formatter.format(date);
    }

    public static String formatTimeYMD(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time *1000);
        return formatter.format(date);
    }

    public static String formatTimeYMDCn(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time *1000);
        return formatter.format(date);
    }

    public static String formatTimeHM(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    public static String formatTimeZH(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return simpleDateFormat.format(date);
    }

    public static int formatRank(int... ranks) {
        int rank = 0;
        for (int i = 0; i < ranks.length; i++) {
            rank += ranks[i];
        }
        // Integer average truncated toward zero: 4 and 5 give 9 / 2 = 4. At least one value is
        // required, since the sum is divided by the count.
        return rank / ranks.length;
    }

    public static String formatPhone(String phone) {

        // Keeps the first three and last four characters, so 12345678901 becomes 123****8901; the
        // string needs at least four characters.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    //判断直播是否正在直播
    public static int curAndLiving(long startTime, long endTime){
        // Compared in seconds, so startTime and endTime must be Unix seconds. -1 means not
        // started, 1 means ended, and 0 means live, with both ends inclusive.
        long current = System.currentTimeMillis() / 1000; //当前时间
        if (current < startTime) {
            return -1;
        } else if(current > endTime){
            return 1;
        }else{
            return 0;
        }
    }

    public static String formatDuration(long startTime, long endTime) {

        // An empty or reversed range prints 0 with no unit. Otherwise seconds are shown as hours
        // to one decimal, so 5400 seconds gives 1.5小时.
        if(endTime <= startTime){
            return "0";
        }else{
            return String.format("%.1f小时", (endTime-startTime)*1.0f /60 /60);
        }
    }
}
