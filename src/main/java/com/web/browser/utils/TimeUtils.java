package com.web.browser.utils;

import com.web.browser.managers.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static long getGmtTimeMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+0")).getTimeInMillis();
    }

    public static String getFileTimestamp() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public static String getCompactTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(getGmtTimeMillis()));
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        return simpleDateFormat.format(time);
    }

    public static long parseHttpDate(String utcDate) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        return simpleDateFormat.parse(utcDate).getTime();
    }

    public static long hoursToMillis(int hours) {
        final long oneHour = 1000 * 60 * 60;
        return hours * oneHour;
    }

    public static long getAffiliateTime(Preferences preferences) {
        long launch = preferences.getFirstLaunchTime();
        long install = DeviceUtils.getInstallTime();
        long lastLaunch = preferences.getLastUpdateTime();

        //case: last session start time is more than 2 days before both the launch time and the install time
        if (daysBetween(launch, lastLaunch) > 2 && daysBetween(install, lastLaunch) > 2) {
            lastLaunch = 0;
        }
        //case: no last session start time, or it is at most 3 days before the launch time
        if (lastLaunch == 0 || TimeUtils.daysBetween(launch, lastLaunch) <= 3) {
            //if the install time is more than 30 days before the launch time return the launch time, else the install time
            lastLaunch = TimeUtils.daysBetween(launch, install) > 30 ? launch : install;
        }
        return lastLaunch;
    }

    private static long daysBetween(long dateLeft, long dateRight) {
        return TimeUnit.MILLISECONDS.toDays(dateLeft - dateRight);
    }

    public static String formatMillisSeconds(long millis) {
        return new SimpleDateFormat("ss.SSS", Locale.US).format(new Date(millis));
    }
}
