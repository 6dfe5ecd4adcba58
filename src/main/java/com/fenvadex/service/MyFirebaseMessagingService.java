/*
 * Handles incoming Firebase push messages for a signed-in user and turns each into an in-app
 * action. onMessageReceived drops messages that have no data, or that arrive when no usable access
 * token is stored; otherwise it hands the data map to parseTheNotification. That method reads the
 * type and related fields and, depending on the type, starts an activity directly, posts a system
 * notification, and may save order state in the shared preference file. Most types also report a
 * status through the static updateAllDeliveriesListener. Foreground checks rely on
 * NotificationUtils and on the name of the top running activity.
 */
package com.fenvadex.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.fenvadex.AppController;
import com.fenvadex.R;
import com.fenvadex.activity.Menu.DeliveredActivity;
import com.fenvadex.activity.SplashActivity;
import com.fenvadex.activity.home.DeliverySuccessfulActivity;
import com.fenvadex.activity.home.InProcessActivity;
import com.fenvadex.activity.home.ViewPackageActivity;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.UpdateAllDeliveriesListener;
import com.fenvadex.utils.NotificationUtils;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static and assigned by other code. parseTheNotification calls it directly, so if it is null
     * the call throws and the catch block ends handling of that message.
     */
    public static UpdateAllDeliveriesListener updateAllDeliveriesListener;
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private NotificationUtils notificationUtils;
    /**
     * Set to the app name on each parse and used as the title of every posted notification.
     */
    private String TITLE;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) {
            return;
        }

        // Only data payloads are handled; a message with an empty data map does nothing.
        if (remoteMessage.getData().size() > 0) {
            PrintLog.e(TAG, "Data Payload: " + remoteMessage.getData());
            SharedPreferenceUtils pref = new SharedPreferenceUtils(getApplicationContext(), "beeptab_rider_pref");
            String mAccessToken = pref.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);

            // A token that is null, empty or the text "null" in any case counts as signed out, and
            // the message is dropped.
            if (mAccessToken != null && !mAccessToken.equalsIgnoreCase("") && !mAccessToken.equalsIgnoreCase("null")) {
                parseTheNotification(remoteMessage.getData());
            }
        }

    }

    /**
     * Each known key is read into a local that starts as an empty string, so a missing key leaves
     * "" rather than null.
     */
    private void parseTheNotification(Map<String, String> notificationData) {

        try {

            String type = "";
            String message = "";
            String from_id = "";
            String packageImage = "";
            String orderId = "";
            String deliveryStatus = "";

            if (notificationData.containsKey("type")) {
                type = notificationData.get("type");
            }
            if (notificationData.containsKey("message")) {
                message = notificationData.get("message");
            }
            if (notificationData.containsKey("from_id")) {
                from_id = notificationData.get("from_id");
            }
            if (notificationData.containsKey("package_image")) {
                packageImage = notificationData.get("package_image");
            }
            if (notificationData.containsKey("id")) {
                orderId = notificationData.get("id");
            }
            if (notificationData.containsKey("delivery_status")) {
                deliveryStatus = notificationData.get("delivery_status");
            }

            TITLE = getApplicationContext().getString(R.string.app_name);

            // Copies the payload into a HashMap so it can be put into intents as a Serializable
            // extra.
            HashMap<String, String> data = new HashMap<>(notificationData);

            // An empty or missing type skips all handling; any other unmatched type falls through
            // to the default case.
            if (!type.equalsIgnoreCase("")) {
                switch (type) {
                    case "order_accept":
                        // The accepted-order keys are written on every path. In the foreground
                        // InProcessActivity opens immediately; in the background the general
                        // order, type and flag keys are also written, and no notification is
                        // posted.
                        storeDataInPrefOrderAccept(orderId, type, "YES");
                        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                            Intent intent = new Intent(getApplicationContext(), InProcessActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("order_accepted_data", data);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        } else {
                            storeDataInPref(orderId, type, "YES");
                        }
                        // Passes the type itself as the status, whereas most other cases pass
                        // delivery_status.
                        updateAllDeliveriesListener.updateDeliveryStatus(orderId,type);
                        break;

                    case "mover_confirm_arrive_pickup":
                        // A notification is posted unless InProcessActivity is already on top for
                        // this same order. Being in the background, having another activity on
                        // top, or having a different stored order id all lead to a notification.
                        if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                            Intent intent = new Intent(getApplicationContext(), InProcessActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("opened_by", "from_notification");
                            intent.putExtra("order_accepted_data", data);
                            showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intent);
                        } else if (!getActivityName().equals("com.fenvadex.activity.home.InProcessActivity")){
                            Intent intent = new Intent(getApplicationContext(), InProcessActivity.class);
                            intent.putExtra("order_id", orderId);
                            intent.putExtra("opened_by", "from_notification");
                            intent.putExtra("order_accepted_data", data);
                            showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intent);
                        } else {
                            SharedPreferenceUtils pref = new SharedPreferenceUtils(getApplicationContext(), "beeptab_rider_pref");
                            // Compares against the order id last written by storeDataInPref.
                            String checkOrderId = pref.getValue(SharedPreferencesKey.KEY_ORDER_ID);
                            if (!checkOrderId.equals(orderId)) {
                                Intent intent = new Intent(getApplicationContext(), InProcessActivity.class);
                                intent.putExtra("order_id", orderId);
                                intent.putExtra("opened_by", "from_notification");
                                intent.putExtra("order_accepted_data", data);
                                showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intent);
                            }
                            }
                        updateAllDeliveriesListener.updateDeliveryStatus(orderId,deliveryStatus);
                        break;

                    case "mover_upload_package_photo":
                        // Always posts a notification, whatever the foreground state, that opens
                        // the package view with the payload's package image value.
                        Intent intentPackage = new Intent(getApplicationContext(), ViewPackageActivity.class);
                        intentPackage.putExtra(ConditionalKey.TAG_KEY_PACKAGE_IMAGE.getKey(), packageImage);
                        intentPackage.putExtra("opened_by", "from_notification");
                        showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intentPackage);
                        updateAllDeliveriesListener.updateDeliveryStatus(orderId,deliveryStatus);
                        break;

                    case "mover_confirm_delivery_complete_customer":

                        // The sender and order ids go into DataHolder, because the delivery intent
                        // built next carries no extras of its own.
                        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FROM_ID.getKey(), from_id);
                        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), orderId);
                        Intent intentDelivery = new Intent(getApplicationContext(), DeliverySuccessfulActivity.class);
                        // In the background, order state is saved and the app's socket is
                        // disconnected before the notification is posted. In the foreground, a
                        // notification is posted only when InProcessActivity is not on top, and
                        // nothing is shown otherwise.
                        if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                            storeDataInPref(orderId, type, "YES");
                            AppController.getInstance().disconnectSocket();
                            showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intentDelivery);
                        } else if (!getActivityName().equals("com.fenvadex.activity.home.InProcessActivity")){
                            showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intentDelivery);
                        }
                        updateAllDeliveriesListener.updateDeliveryStatus(orderId,deliveryStatus);

                        break;

                    case "delivery_cancel_by_mover":

                        // This type may carry its order under order_id; when that key is present
                        // it replaces the value read from id.
                        if (notificationData.containsKey("order_id")) {
                            orderId = notificationData.get("order_id");
                        }

                        Intent intents = new Intent(getApplicationContext(), DeliveredActivity.class);
                        intents.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.STATUS_CANCELLED_BY_DRIVER.getKey());
                        intents.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), orderId);
                        intents.putExtra("opened_by", "from_notification");

                        // In the foreground the delivered screen starts immediately and needs
                        // NEW_TASK because it is launched from a service context. In the
                        // background, order state is saved and a notification is posted instead.
                        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                            intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intents);
                        } else {
                            storeDataInPref(orderId, type, "YES");
                            showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intents);
                        }
                        break;
                    case "cash_collected":

                        // Always posts a notification and, unlike the cases above, reports nothing
                        // to the listener.
                        Intent intentCash = new Intent(getApplicationContext(), InProcessActivity.class);
                        intentCash.putExtra("order_id", orderId);
                        intentCash.putExtra("opened_by", "from_notification");
                        intentCash.putExtra("order_accepted_data", data);
                        showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intentCash);

                        break;


                    default:
                        // Any other non-empty type posts a notification that opens the splash
                        // screen.
                        Intent intentDefault = new Intent(getApplicationContext(), SplashActivity.class);
                        showNotificationMessage(getApplicationContext(), TITLE, message, Constants.getCurrentTimeStamp(), intentDefault);
                }
            }

        } catch (Exception e) {
            // Any failure during parsing, including one from startActivity or from the listener,
            // is only logged, and the rest of that message's handling is skipped.
            PrintLog.v("", "Some Exception in parse Notification " + e.toString());
        }

    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces any flags already on the intent, such as a NEW_TASK added earlier.
        // NEW_TASK and CLEAR_TASK are then added, so tapping the notification starts a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Works like showNotificationMessage but also passes an image address to
        // NotificationUtils, and sets only NEW_TASK and CLEAR_TASK.
        notificationUtils = new NotificationUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

    private void storeDataInPref(String orderId, String notification_type, String isNotification) {
        // Writes the order id, the notification type and the notification flag under the general
        // order keys, removing each old value before adding the new one.
        SharedPreferenceUtils pref = new SharedPreferenceUtils(getApplicationContext(), "beeptab_rider_pref");
        pref.removeValue(SharedPreferencesKey.KEY_ORDER_ID);
        pref.addValue(SharedPreferencesKey.KEY_ORDER_ID, orderId);

        pref.removeValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE);
        pref.addValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE, notification_type);

        pref.removeValue(SharedPreferencesKey.KEY_IS_NOTIFICATION);
        pref.addValue(SharedPreferencesKey.KEY_IS_NOTIFICATION, isNotification);
    }

    private void storeDataInPrefOrderAccept(String orderId, String notification_type, String isNotification) {
        // Stores the same three values under separate accepted-order keys, so handling an
        // order_accept leaves the general order keys untouched.
        SharedPreferenceUtils pref = new SharedPreferenceUtils(getApplicationContext(), "beeptab_rider_pref");
        pref.removeValue(SharedPreferencesKey.KEY_ACCEPTED_ORDER_ID);
        pref.addValue(SharedPreferencesKey.KEY_ACCEPTED_ORDER_ID, orderId);

        pref.removeValue(SharedPreferencesKey.KEY_ACCEPTED_NOTIFICATION_TYPE);
        pref.addValue(SharedPreferencesKey.KEY_ACCEPTED_NOTIFICATION_TYPE, notification_type);

        pref.removeValue(SharedPreferencesKey.KEY_ACCEPTED_IS_NOTIFICATION);
        pref.addValue(SharedPreferencesKey.KEY_ACCEPTED_IS_NOTIFICATION, isNotification);
    }
    private String getActivityName() {
        // Returns an empty string if the lookup fails for any reason, so callers comparing against
        // a class name treat a failure as some other screen being on top.
        String activityName = "";
        try {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            // Asks for only the single most recent running task and takes the class name of its
            // top activity.
            List<ActivityManager.RunningTaskInfo> mRecentTasks = mActivityManager.getRunningTasks(1);
            activityName = mRecentTasks.get(0).topActivity.getClassName();
            PrintLog.v("", "Current Opened Screen = " + mRecentTasks.get(0).topActivity.getClassName());
        } catch (Exception e) {
            PrintLog.e("", "Exception in case " + e.toString());
        }
        return activityName;
    }
}
