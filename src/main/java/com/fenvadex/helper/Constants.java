/*
 * Static constants and helpers shared across the app: server addresses and media types for
 * requests, preference and notification names, a connectivity check, string cleanup and
 * validation, red snackbar-style alerts with white text in a custom font, locale-aware slide
 * transitions, and time formatting. Alerts that carry an action report taps through the shared
 * static snackBarListener, which callers must set before such an alert is tapped.
 * Direction-sensitive helpers mirror their slides for Arabic and treat every other language like
 * English.
 */
package com.fenvadex.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.listener.SnackBarClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;

public class Constants {
    /**
     * Whether log output is printed
     */
    public static final boolean PRINT_LOG = true;

    public static final String BASE_URL = "https://rider-api.example/api/web/v1/";
    public static final String GOOGLE_BASE_URL = "https://maps.googleapis.com/maps/api/";
    public static final String invalid_access_toke = "Invalid access token";
    /**
     * OkHttp content types for multipart form bodies and for parts of any type.
     */
    public static final MediaType MEDIA_TYPE_FORM_DATA = MediaType.parse("multipart/form-data");
    public static final MediaType MEDIA_TYPE_WILD_CARD = MediaType.parse("*/*");
    /**
     * Tag for printing logs in Logcat
     */
    public static final String TAG_LOGCAT ="Beeptab_rider";


    public static final String IMAGE_TYPE=".jpg";
    public static final String PREFRENCE_NAME="beeptab_rider_pref";

    public static final String STRING_CASE_OF_RESEND="Sent from your Twilio trial account - your Otp is: ";
    public static final String STRING_CASE_OF_FORGOT_PASS="Sent from your Twilio trial account - Your Verification Code is :";

    /**
     * Notifications ID.....
     */
    public static int NOTIFICATION_ID = 100;
    public static int NOTIFICATION_ID_BIG_IMAGE = 101;
    public static final String PUSH_NOTIFICATION = "pushNotification";

    /**
     * Single shared receiver for action taps from showDialog and showAlertDialog; it holds one
     * listener at a time, so the last assignment wins, and it must be non-null when an action is
     * tapped.
     */
    public static SnackBarClickListener snackBarListener;

    /**
     * Returns true as soon as any network reports CONNECTED, scanning all networks on Lollipop and
     * later and the older all-network-info list before that; no connected network, or any
     * exception such as a missing service, yields false.
     */
    public static boolean isInternetOn(Context context) {
        try {
            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Network[] allNetworks = connec.getAllNetworks();
                for (Network network : allNetworks) {
                    final NetworkInfo info = connec.getNetworkInfo(network);
                    if (info != null && info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                if (connec != null) {
                    //noinspection deprecation
                    final NetworkInfo[] allNetworkInfo = connec.getAllNetworkInfo();
                    if (allNetworkInfo != null) {
                        for (NetworkInfo ni : allNetworkInfo) {
                            if (ni.getState() == NetworkInfo.State.CONNECTED) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uppercases only the first character, so "john smith" becomes "John smith"; an empty or null
     * name throws inside the try and is logged and returned unchanged.
     */
    public static String makeFirstLetterUpperCase(String name) {
        try {
            return name.substring(0, 1).toUpperCase() + name.substring(1);
        } catch (Exception exception) {
            PrintLog.v("", "Some Exception in  name " + name);
        }
        return name;
    }
    /**
     * Treats null, the empty string and the text "null" in any letter case ("NULL", "Null") as
     * blank; whitespace such as " " is not blank and gives false.
     */
    public static boolean isStringNullOrBlank(String aString) {

        String str = aString;
        if (str == null) {
            return true;
        }
        try {
            if (str.equals("null") || str.equals("")) {
                return true;
            } else if (str != null && str.isEmpty()) {
                return true;
            } else if (str != null && str.length() <= 0) {
                return true;
            } else if (str.equalsIgnoreCase("null")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * False for null or empty input, otherwise true only if the whole string matches the platform
     * email address pattern.
     */
    public static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Shows a long-duration red snackbar with white text in the app's regular font over the
     * activity's content view, with no action.
     */
    public static void showAlert(Activity activity, String msg) {

        Snackbar snackBar= Snackbar.make(activity.findViewById(android.R.id.content),msg,Snackbar.LENGTH_LONG);
        View sbView = snackBar.getView();
        sbView.setBackgroundColor(activity.getResources().getColor( R.color.red));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getResources().getString(R.string.name_font_regular)));
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        snackBar.show();
    }

    /**
     * Show Alert while using Bottom Sheet Dailog Fragment
     * @param msg is the message shown in the snackbar
     * @param cancel is the label of the snackbar action
     * @param func is the request key passed to the snackbar listener when the action is clicked
     * @param outside whether the dialog can be cancelled, also by touching outside
     */
    public static void showDialog(Activity activity, String msg, String cancel, boolean outside, final ApiRequestKey func){
        // The snackbar here only supplies a styled view, which the bottom sheet takes as its
        // content once the action handler is attached.
        final BottomSheetDialog alertDialog = new BottomSheetDialog(activity, R.style.ProgressLine);
        Snackbar snackBar= Snackbar.make(activity.findViewById(android.R.id.content),msg,Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the tap with the request key passed in, then closes the sheet;
                // snackBarListener must already be set by this point.
                snackBarListener.onClick(true,func);
                alertDialog.dismiss();
            }
        });
        snackBar.setActionTextColor(activity.getResources().getColor(R.color.yellow));
        View sbView = snackBar.getView();
        sbView.setBackgroundColor(activity.getResources().getColor(R.color.red));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(),"fonts/" + activity.getResources().getString(R.string.name_font_regular)));
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        alertDialog.setContentView(sbView);
        // One flag controls both ways of cancelling, so with outside false only the action closes
        // the sheet.
        alertDialog.setCanceledOnTouchOutside(outside);
        alertDialog.setCancelable(outside);
        snackBar.show();
        alertDialog.show();
    }

    /**
     * Shown when a permission needs a rationale; GRANT requests the same permissions with the same
     * code, so the result reaches the activity's onRequestPermissionsResult like any other
     * request.
     */
    public static void showDialogForPermission(final Activity context,final String[] permissions,final int REQUEST_PERMISSIONS) {
        Snackbar snackBar= Snackbar.make(context.findViewById(android.R.id.content),
                R.string.runtime_permissions_txt, Snackbar.LENGTH_INDEFINITE)
                .setAction("GRANT", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions(context, permissions, REQUEST_PERMISSIONS);
                    }
                })
                .setActionTextColor(context.getResources().getColor(R.color.yellow));

        View sbView = snackBar.getView();
        sbView.setBackgroundColor(context.getResources().getColor(R.color.red));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.name_font_regular)));
        textView.setTextColor(context.getResources().getColor(R.color.white));
        snackBar.show();
    }

    public static void showAlertDialog(final Activity activity, String msg, String cancel, boolean showCross, boolean outside, final ApiRequestKey func){
        final BottomSheetDialog alertDialog = new BottomSheetDialog(activity, R.style.ProgressLine);
        Snackbar snackBar;
        // A non-empty action label gives an indefinite snackbar that stays until its action is
        // tapped; an empty label gives a long-duration message with no action. The label must not
        // be null.
        if(!cancel.equalsIgnoreCase("")){
            snackBar= Snackbar.make(activity.findViewById(android.R.id.content),msg,Snackbar.LENGTH_INDEFINITE);
            final Snackbar finalSnackBar = snackBar;
            snackBar.setAction(cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Notifies the shared listener, then dismisses both the snackbar and the
                    // sheet, whichever of them is on screen.
                    snackBarListener.onClick(true,func);
                    finalSnackBar.dismiss();
                    alertDialog.dismiss();
                }
            });
            snackBar.setActionTextColor(activity.getResources().getColor(R.color.yellow));
        }else{
            snackBar= Snackbar.make(activity.findViewById(android.R.id.content),msg,Snackbar.LENGTH_LONG);
        }
        View sbView = snackBar.getView();
        sbView.setBackgroundColor(activity.getResources().getColor( R.color.red));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getResources().getString(R.string.name_font_regular)));
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        // showCross puts the styled view in a bottom sheet whose cancelling follows outside;
        // otherwise the plain snackbar is shown and outside has no effect.
        if(showCross){
            alertDialog.setContentView(sbView);
            alertDialog.setCanceledOnTouchOutside(outside);
            alertDialog.setCancelable(outside);
            alertDialog.show();
        }else{
            snackBar.show();
        }
    }

    /**
     * Sets the pending activity transition to enter from the left and exit to the right, mirrored
     * under Arabic; every other language uses the English directions. The context must be an
     * Activity.
     */
    public static void animateLeftToRight(Context context) {
        if (Locale.getDefault().getLanguage().equals("en")) {
            ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else {
            ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }
    /**
     * Opposite of animateLeftToRight: the new screen enters from the right, except under Arabic
     * where it enters from the left.
     */
    public static void animateRightToLeft(Context context) {
        if (Locale.getDefault().getLanguage().equals("en")) {
            ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    /**
     * Loads the enter-from-right slide, or enter-from-left under Arabic; fill-after keeps the view
     * at the animation's end position instead of snapping back.
     */
    public static Animation animateFromRight(Context context) {
        Animation anim;
        if (Locale.getDefault().getLanguage().equals("en")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
            anim.setFillAfter(true);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
            anim.setFillAfter(true);
        } else {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
            anim.setFillAfter(true);
        }
        return anim;
    }
    /**
     * Exit-to-left slide, mirrored to exit-to-right under Arabic, also holding its end position.
     */
    public static Animation animateToLeft(Context context) {
        Animation anim;
        if (Locale.getDefault().getLanguage().equals("en")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_to_left);
            anim.setFillAfter(true);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_to_right);
            anim.setFillAfter(true);
        } else {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_to_left);
            anim.setFillAfter(true);
        }
        return anim;
    }

    /**
     * Enter-from-left slide, mirrored under Arabic.
     */
    public static Animation animateFromLeft(Context context) {
        Animation anim;
        if (Locale.getDefault().getLanguage().equals("en")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
            anim.setFillAfter(true);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
            anim.setFillAfter(true);
        } else {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
            anim.setFillAfter(true);
        }
        return anim;
    }
    /**
     * Exit-to-right slide, mirrored under Arabic.
     */
    public static Animation animateToRight(Context context) {
        Animation anim;
        if (Locale.getDefault().getLanguage().equals("en")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_to_right);
            anim.setFillAfter(true);
        } else if (Locale.getDefault().getLanguage().equals("ar")) {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_to_left);
            anim.setFillAfter(true);
        } else {
            anim = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.slide_to_right);
            anim.setFillAfter(true);
        }
        return anim;
    }
    /**
     * Returns "Ar" only when the default locale's language is Arabic, and "En" for every other
     * language.
     */
    public static String getLanguage() {
        String language = "";
        if (Locale.getDefault().getLanguage().equals("en")) {
            language = "En";
        } else {
            if (Locale.getDefault().getLanguage().equals("ar")) {
                language = "Ar";
            } else {
                language = "En";
            }
        }
        return language;
    }

    /**
     * Current device time as year-month-day hour:minute:second in 24-hour form, in the default
     * time zone.
     */
    public static String getCurrentTimeStamp(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
    }

    /**
     * Time zone id of the device, such as "Europe/London".
     */
    public static String getTimeZone(){
        return TimeZone.getDefault().getID();
    }

    /**
     * Maps only the exact lowercase text "null" to an empty string; a null argument throws.
     */
    public static String replaceNull(String value){
        if(value.equals("null"))
        {
            return "";
        }
        return value;
    }

    /**
     * Turns only the empty string into "0.0"; other values, whitespace included, come back
     * unchanged.
     */
    public static String replaceBlankToZero(String  value){
        if(value.equals("")) {
            return "0.0";
        }
        return value;
    }
    /**
     * Same result as makeFirstLetterUpperCase but without exception handling, so an empty or null
     * value throws to the caller.
     */
    public static String getFirstLatterCaps(String  value){
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /**
     * Describes how far a time in year-month-day hour:minute:second form, read in the default time
     * zone, lies from now, using the largest fitting unit among weeks, days, hours and minutes,
     * else "just now". An unparseable time gives the empty string.
     */
    public static String timeAgo(String time,Context context) {
        String TimeAgo = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz = TimeZone.getDefault();
            sdf.setTimeZone(tz);  // Set device timezone
            Date oldTime = simpleDateFormat.parse(time);
            // Now is formatted and parsed back with the same pattern, which drops its milliseconds
            // so both times are compared at whole-second precision.
            Date currentTime = simpleDateFormat.parse(sdf.format(new Date()));
            // Negative for past times; the units below take magnitudes, so a future time gets the
            // same "ago" wording.
            long diff = oldTime.getTime() - currentTime.getTime();

            long difference = Math.abs(diff / (60 * 1000));
            long second = Math.abs(diff / (1000));
            long hour = Math.abs(difference / 60);
            long day = Math.abs(hour / 24);
            long week = Math.abs(day / 7);
            long month = Math.abs(day / 30);
            long year = Math.abs(month / 12);
            // Worked case, 90 minutes ago: diff -5,400,000 ms, difference 90, second 5400, hour 1,
            // day 0, so the third branch gives "1 hour ago". Thresholds are strict: exactly 24
            // hours gives "24 hours ago", 8 days gives "1 week ago", and 60 seconds still gives
            // "just now".
            if (day > 7) {
                if (week == 1) {
                    TimeAgo = "" + week + " week ago";
                } else {
                    TimeAgo = "" + week + " weeks ago";
                }
            } else if (hour > 24) {
                if (day == 1) {
                    TimeAgo = "" + day + " day ago";
                } else {
                    TimeAgo = "" + day + " days ago";
                }
            } else if (difference > 60) {
                if (hour == 1) {
                    TimeAgo = "" + hour + " hour ago";
                } else {
                    TimeAgo = "" + hour + " hours ago";
                }
            } else if (second > 60) {
                if (difference == 1) {
                    TimeAgo = "" + difference + " minute ago";
                } else {
                    TimeAgo = "" + difference + " minutes ago";
                }
            } else {
                TimeAgo = "just now";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return TimeAgo;
    }
}
