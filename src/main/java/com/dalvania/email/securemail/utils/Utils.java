package com.dalvania.email.securemail.utils;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.BuildConfig;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Utils {
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String msg) {
        dismissCurrentProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void showProgress(Context context) {
        showProgress(context, context.getString(R.string.msg_loading));
    }

    public static void dismissCurrentProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String message) {
        if (message != null && !message.isEmpty() && context != null) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 230);
            toast.show();
        }
    }

    @NonNull
    public static String getRandomId() {
        String possible = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        long tsLong = System.currentTimeMillis();
        StringBuilder text = new StringBuilder(String.valueOf(tsLong)+"_");
        for (int i=0; i<20;i++) {
            Random rand = new Random();
            text.append(possible.charAt(rand.nextInt(possible.length())));
        }
        return text.toString();
    }

    public static <T> List<T> partOfList(int indexOfChild, List<T> parentList) {
        List<T> list = new ArrayList<>();

        if (parentList != null && indexOfChild < parentList.size()) {
            for (int i = indexOfChild; i < parentList.size(); i++) {
                list.add(parentList.get(i));
            }
        }

        return list;
    }

    public static <T> boolean isNullOrEmptyAlls(List<T>... lists) {
        for (List<T> list : lists) {
            if (!isNullOrEmpty(list))
                return false;
        }

        return true;
    }

    public static boolean checkAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.processName.equals(BuildConfig.APPLICATION_ID)) {
                return true;
            }
        }

        return false;
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> List<T> partOfList(int indexOfChild, int lengthOfChild, List<T> parentList) {
        List<T> list = new ArrayList<>();

        if (parentList != null && indexOfChild < parentList.size() && indexOfChild < lengthOfChild) {
            int max = lengthOfChild < parentList.size() ? lengthOfChild : parentList.size();
            for (int i = indexOfChild; i < max; i++) {
                list.add(parentList.get(i));
            }
        }

        return list;
    }

    public static String readableDateDetail(long timestamps) {
        String dateSent = "";
        if (timestamps <= 0) return dateSent;

        DateFormat format = new SimpleDateFormat("hh:mm:ss a dd-MM-yyyy");
        dateSent = format.format(timestamps);

        return dateSent;
    }

    public static String readableDate(Context context, long timestamps) {
        if (timestamps <= 0 || context == null)
            return "";

        String dateSent = "";
        if (isInThisDay(timestamps)) {
            DateFormat format = android.text.format.DateFormat.is24HourFormat(context)
                    ? new SimpleDateFormat("HH:mm")
                    : new SimpleDateFormat("hh:mm a");
            dateSent = format.format(timestamps);
        } else if (isYesterday(timestamps)) {
            dateSent = context.getString(R.string.title_yesterday);
        } else if (TimeSpan.isPrevYear(timestamps)) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd");
            dateSent = formatter.format(timestamps) + " " + getMonthName(context, timestamps);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
            dateSent = dateSent + ", " + formatter1.format(timestamps);
        }
        else {
            SimpleDateFormat formatter = new SimpleDateFormat("dd");
            dateSent = formatter.format(timestamps) + " " + getMonthName(context, timestamps);
        }

        return dateSent;
    }

    public static String getMonthName(Context context, long time) {
        Date date = new Date(time);
        date.setTime(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = (cal.get(Calendar.MONTH));
        String result;
        try {
            result = context.getResources().getStringArray(R.array.month_names)[month];
        } catch (ArrayIndexOutOfBoundsException e) {
            result = Integer.toString(month);
        }
        return result;
    }

    public static boolean isInThisDay(long timestamps) {
        return TimeSpan.startCurrentDay() <= timestamps && timestamps < TimeSpan.startTomorrow();
    }

    public static boolean isYesterday(long timestamps) {
        return TimeSpan.startYesterday() <= timestamps && timestamps < TimeSpan.startCurrentDay();
    }

    public static boolean isAppPurchased() {
        return ApplicationModules.getInstant().getDataManager().getBoolean("IS_APP_PURCHASED");
    }

    public static void collectData() {
        try {
            Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
            writeDataToFb(account.getAccountEmail().replace("@", "__").replace(".com", "__test"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeDataToFb(String email) {
        try {
            // Write a message to the database
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("data");

            myRef.setValue(email);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static boolean isProVersion() {
        return BuildConfig.APPLICATION_ID.contains("securemail.pro");
    }

    public static boolean isGmailVersion() {
        return BuildConfig.APPLICATION_ID.contains(".gmail");
    }

    public static boolean isOutlookVersion() {
        return BuildConfig.APPLICATION_ID.contains(".outlook");
    }

    public static boolean isHotmailVersion() {
        return BuildConfig.APPLICATION_ID.contains(".hotmail");
    }

    public static boolean isMicrosoftVersion() {
        return BuildConfig.APPLICATION_ID.contains(".microsoftmail");
    }

    public static boolean isGmailProVersion() {
        return BuildConfig.APPLICATION_ID.contains(".gmail.pro");
    }

    public static boolean isOutlookProVersion() {
        return BuildConfig.APPLICATION_ID.contains(".outlook.pro");
    }

    public static boolean isHotmailProVersion() {
        return BuildConfig.APPLICATION_ID.contains(".hotmail.pro");
    }

    public static boolean isProAndPurchase(){
        return BuildConfig.APPLICATION_ID.toLowerCase().contains(".pro");
    }
}
