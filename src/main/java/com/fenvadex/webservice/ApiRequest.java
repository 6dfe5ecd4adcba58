/*
 * Sends the app's server and map-service requests through Retrofit and hands each reply back to
 * the screen that asked for it. makeRequest shows a shared progress dialog, asks buildCall for a
 * Call chosen by the ApiRequestKey, and enqueues it. buildCall reads its inputs from the
 * DataHolder singleton and the stored access token from shared preferences, and uses
 * getRequestParam or getRequestBodyParam to assemble plain or multipart field maps. Replies go to
 * the static apiResponse listener, to updateSearchDriver after a successful driver search, or to
 * the alert and dialog helpers in Constants, so callers set those statics and store the needed
 * DataHolder values before calling makeRequest.
 */
package com.fenvadex.webservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.custom.LineProgressBar;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.Api;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.UpdateSearchDriver;
import com.fenvadex.utils.SharedPreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members. The three static fields are shared by every request in flight and are
 * read when a reply arrives, so whichever listener was assigned last receives the replies of all
 * pending calls.
 */
public class ApiRequest {

    /**
     * Gets successful results and, when showError is false, error messages from 2xx replies and
     * transport failures; read inside the callbacks rather than captured when the request is made.
     */
    public static ApiResponse apiResponse;
    /**
     * Notified only after a successful API_REQUEST_FOR_SEARCH_DRIVER reply, and only after
     * apiResponse has already received the same reply.
     */
    public static UpdateSearchDriver updateSearchDriver;
    /**
     * One dialog shared by all requests: it is created only when the field is null, and the first
     * request with showLineProgress to finish dismisses it and clears the field, even while other
     * requests are still pending.
     */
    public static LineProgressBar lineProgressBar;


    /**
     * Starts one asynchronous request. showLineProgress controls both showing and dismissing the
     * shared dialog; showError chooses between an alert on the context, which is then cast to
     * Activity, and apiResponse.showError; getGoogleApi picks the map base URL and skips the
     * success-field check on 200 replies. synchronized serializes only the set-up and enqueue on
     * the class lock; the callback methods are not covered by it.
     */
    public synchronized static void makeRequest(final Context context, final ApiRequestKey request, final boolean showLineProgress, final boolean showError, boolean getGoogleApi) {
        try {
            // A second request made while the dialog is up reuses it instead of stacking another
            // one.
            if (showLineProgress && lineProgressBar == null) {
                lineProgressBar = LineProgressBar.show(context);
                // Keeps a touch outside the dialog from cancelling it, so it stays until a
                // callback dismisses it.
                lineProgressBar.setCanceledOnTouchOutside(false);
                lineProgressBar.show();
            }
        } catch (Exception e) {
            // A failure here is only printed; the request is still built and enqueued without a
            // dialog.
            e.printStackTrace();
        }
        // buildCall returns null for keys it does not map and when keyword encoding fails, so
        // request must be one of the keys handled there. The DataHolder values for the request are
        // read here, on the calling thread, before anything is enqueued.
        Call<ResponseBody> call = buildCall(context, request, getGoogleApi);
        // enqueue returns at once; the reply or failure comes back later through this callback,
        // after makeRequest has returned.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The dialog is dismissed before the body is read, so it closes even when
                    // reading or parsing fails below.
                    if (showLineProgress && lineProgressBar != null) {
                        if (lineProgressBar.isShowing()) {
                            lineProgressBar.dismiss();
                        }
                        // Clearing the field lets the next request with showLineProgress create a
                        // new dialog.
                        lineProgressBar = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // isSuccessful is true for codes 200 to 299; every other code takes the errorBody
                // branch further down.
                if (response.isSuccessful()) {
                    try {
                        // The body is read line by line and joined without separators, so a
                        // pretty-printed JSON body becomes one string; the line breaks dropped are
                        // only whitespace between tokens. InputStreamReader uses the platform
                        // default charset, which is UTF-8 on Android.
                        StringBuilder sb = new StringBuilder();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            String line;
                            try {
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);
                                }
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A body that is not a JSON object makes this throw JSONException, which
                        // the outer catch prints, so neither a listener nor an alert is called for
                        // that reply.
                        JSONObject responseJSON = new JSONObject(sb.toString());
                        // Any other 2xx code, such as 201, skips the success check and goes to the
                        // error handling below.
                        if (response.code() == 200) {
                            // For map-service calls no success field is checked: every 200 reply
                            // that parses is passed straight to apiResponse.
                            if (getGoogleApi) {
                                apiResponse.getResponse(responseJSON, request);
                            } else {
                                // optString turns a JSON boolean into its text and a missing key
                                // into an empty string, so {"success":true} and {"success":"true"}
                                // both pass, while {} or {"success":false} go to the error branch.
                                if (responseJSON.optString("success").equals("true")) {
                                    apiResponse.getResponse(responseJSON, request);
                                    // A driver search also notifies updateSearchDriver, after
                                    // apiResponse, with the parsed reply written back out as
                                    // compact JSON text.
                                    if (request.equals(ApiRequestKey.API_REQUEST_FOR_SEARCH_DRIVER)) {
                                        if (responseJSON.optString("success").equals("true"))
                                            updateSearchDriver.updateStatus(responseJSON.toString());
                                    }
                                } else {
                                    // The error field is accepted in two shapes: an object whose
                                    // message is used, or an array whose first element's message
                                    // is used. For example {"error":{"message":"X"}} gives X and
                                    // {"error":[{"message":"Y"},{"message":"Z"}]} gives Y. get
                                    // throws JSONException when error is absent, and the outer
                                    // catch prints it.
                                    if (responseJSON.get("error") instanceof JSONObject) {
                                        if (showError) {
                                            // With showError the message goes only to an alert and
                                            // apiResponse receives nothing; the context must be an
                                            // Activity or the cast throws and the outer catch
                                            // prints it.
                                            Constants.showAlert((Activity) context, responseJSON.optJSONObject("error").optString("message"));
                                        } else {
                                            apiResponse.showError(responseJSON.optJSONObject("error").optString("message"), request);
                                        }
                                    } else if (responseJSON.get("error") instanceof JSONArray) {
                                        if (showError) {
                                            // optJSONObject(0) is null for an empty array, and the
                                            // exception that follows is caught below, so an empty
                                            // error list shows no message.
                                            Constants.showAlert((Activity) context, responseJSON.optJSONArray("error").optJSONObject(0).optString("message"));
                                        } else {
                                            apiResponse.showError(responseJSON.optJSONArray("error").optJSONObject(0).optString("message"), request);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached for 2xx codes other than 200; they are treated as errors
                            // whatever their success field says.
                            if (responseJSON.get("error") instanceof JSONObject) {
                                if (showError) {
                                    Constants.showAlert((Activity) context, responseJSON.optJSONObject("error").optString("message"));
                                } else {
                                    apiResponse.showError(responseJSON.optJSONObject("error").optString("message"), request);
                                }
                            } else if (responseJSON.get("error") instanceof JSONArray) {
                                if (showError) {
                                    Constants.showAlert((Activity) context, responseJSON.optJSONArray("error").optJSONObject(0).optString("message"));
                                } else {
                                    apiResponse.showError(responseJSON.optJSONArray("error").optJSONObject(0).optString("message"), request);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!response.isSuccessful()) {
                    // error stays null if the error body cannot be read. Only the first line is
                    // read, so an error body spread over several lines is cut at the first line
                    // break and will not parse.
                    String error = null;
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        error = reader.readLine();
                        reader.close();
                    } catch (IOException e) {
                        PrintLog.e("Beeptab_rider", "IO IOException" + e.toString());
                    }
                    try {
                        JSONObject errorObj = null;
                        try {
                            // If the text is not valid JSON the JSONException is printed and
                            // errorObj stays null; using it below then throws into the outer
                            // catch, so no dialog appears.
                            errorObj = new JSONObject(error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Only bodies whose success reads false get a dialog; a missing success
                        // field gives an empty string and shows nothing.
                        if (errorObj.optString("success").equals("false")) {
                            if (errorObj.get("error") instanceof JSONObject) {
                                // The click key is chosen in this order: a message exactly equal
                                // to Invalid access token, then HTTP 401 whatever the message,
                                // else the generic key. For example a 401 with message Session
                                // expired and a 500 with message Invalid access token both get
                                // SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN, while a 422 with any
                                // other message gets SNACK_BAR_CLICK_FOR_OTHER.
                                if (errorObj.optJSONObject("error").optString("message").equals("Invalid access token")) {
                                    Constants.showDialog(
                                            (Activity) context,
                                            errorObj.optJSONObject("error").optString("message"),
                                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN);
                                } else if (response.code() == 401) {
                                    Constants.showDialog(
                                            (Activity) context,
                                            errorObj.optJSONObject("error").optString("message"),
                                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN);
                                } else {
                                    // Every other code and message combination falls here and gets
                                    // the generic click key.
                                    Constants.showDialog(
                                            (Activity) context,
                                            errorObj.optJSONObject("error").optString("message"),
                                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_OTHER);
                                }

                            } else if (errorObj.get("error") instanceof JSONArray) {
                                // Same three-way choice as the object case, using the message of
                                // the first element of the error array.
                                if (errorObj.optJSONArray("error").optJSONObject(0).optString("message").equals("Invalid access token")) {
                                    Constants.showDialog(
                                            (Activity) context,
                                            errorObj.optJSONArray("error").optJSONObject(0).optString("message"),
                                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN);
                                } else if (response.code() == 401) {
                                    Constants.showDialog(
                                            (Activity) context,
                                            errorObj.optJSONArray("error").optJSONObject(0).optString("message"),
                                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN);
                                } else {
                                    Constants.showDialog(
                                            (Activity) context,
                                            errorObj.optJSONArray("error").optJSONObject(0).optString("message"),
                                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_OTHER);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP reply was obtained, such as a network
                // error or timeout, or when creating the request or handling the response threw;
                // HTTP error codes never come here.
                PrintLog.v("EXCEPTION", "Throw == " + t.toString());
                // The match is on the text of toString, so it depends on the class name or message
                // containing SocketException. For example java.net.SocketTimeoutException: timeout
                // does not contain that text and falls through to the generic message.
                if (t.toString().contains("SocketException") && request.equals(ApiRequestKey.API_REQUEST_FOR_SEARCH_DRIVER)) {
                    // Only a driver search gets this no-connection dialog with its own click key,
                    // and it is shown whatever showError is.
                    Constants.showDialog(
                            (Activity) context,
                            "No Internet Connection !",
                            "OK", false, ApiRequestKey.SNACK_BAR_CLICK_FOR_DRIVER_SEARCH);
                } else if (showError) {
                    // Every other failure uses the generic string resource, as an alert or through
                    // apiResponse depending on showError.
                    Constants.showAlert(((Activity) context), context.getResources().getString(R.string.err_msg_for_some_problem));
                } else {
                    apiResponse.showError(context.getResources().getString(R.string.err_msg_for_some_problem), request);
                }
                // Here the dialog is dismissed after the message is shown, whereas onResponse
                // dismisses it before reading the body.
                try {
                    if (showLineProgress && lineProgressBar != null) {
                        if (lineProgressBar.isShowing()) {
                            lineProgressBar.dismiss();
                        }
                        lineProgressBar = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new Retrofit service for every call, choosing the base URL from getGoogleApi
     * alone, with the context passed to ApiFactory only for the app server, then switches on the
     * key to pick the service method and its arguments. Most app-server cases pass the stored
     * access token first. The key does not choose the base URL, so the flag and the key have to
     * agree for each request.
     */
    private static Call<ResponseBody> buildCall(final Context context, ApiRequestKey request,
                                                  boolean getGoogleApi) {
        Api apiList = null;
        if (getGoogleApi) {
            apiList = new ApiFactory().getClient("https://maps.googleapis.com/maps/api/").create(Api.class);
        } else {
            apiList = new ApiFactory().getClient(context, "https://rider-service.example/api/web/v1/").create(Api.class);
        }
        // All three builders open the same preference file name, so they read the same stored
        // token, user id, device id and location.
        SharedPreferenceUtils SP = new SharedPreferenceUtils(context, "beeptab_rider_pref");
        switch (request) {
            case API_REQUEST_FOR_AMREK_ACCOUNT_CHECK:
                // Account check reads the mobile number from DataHolder and sends it with the
                // fixed AMREK_ROLE key string.
                return apiList.requestAccountCheck(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString(), ConditionalKey.AMREK_ROLE.getKey());
            case API_REQUEST_FOR_AMREK_SIGN_UP:
                // Sign-up goes as a multipart map, since getRequestBodyParam wraps each field in a
                // RequestBody; the social check, login, OTP and password cases below use the plain
                // map from getRequestParam.
                return apiList.requestAccountSignUp(getRequestBodyParam(context, request));
            case API_REQUEST_FOR_EMAIL_CHECK:
                return apiList.requestAccountCheckEmail(
                        DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_EMAIL.getKey()).toString(),
                        DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString(),
                        ConditionalKey.AMREK_ROLE.getKey());
            case API_REQUEST_FOR_SOCIAL_ACCOUNT_CHECK:
                return apiList.requestAccountCheckSocial(getRequestParam(context, request));
            case API_REQUEST_FOR_AMREK_ACCOUNT_LOGIN:
                return apiList.requestAccountLogin(getRequestParam(context, request));
            case API_REQUEST_FOR_SEND_OTP:
                return apiList.requestUserSendOtp(getRequestParam(context, request));
            case API_REQUEST_FOR_FACEBOOK_SIGN_UP:
                return apiList.requestAccountSignUpFacebook(getRequestParam(context, request));
            case API_REQUEST_FOR_TWITTER_SIGN_UP:
                return apiList.requestAccountSignUpTwitter(getRequestParam(context, request));
            case API_REQUEST_FOR_RESET_PASSWORD:
                return apiList.requestAccountResetPassword(getRequestParam(context, request));
            case API_REQUEST_FOR_FORGOT_PASSWORD:
                return apiList.requestAccountForgotPassword(getRequestParam(context, request));
            case API_REQUEST_FOR_GET_USER_PROFILE:
                // The profile fetch takes both its token and its user id from preferences, not
                // from DataHolder.
                String userId = SP.getValue(SharedPreferencesKey.KEY_AMREK_ID);
                return apiList.requestUserProfile(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), userId);
            case API_REQUEST_FOR_USER_UPDATE_PROFILE:
                // The profile update and the mobile update call the same service method; only the
                // map contents differ, and getRequestBodyParam builds each in its own case.
                return apiList.requestUserUpdate(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestBodyParam(context, request));
            case API_REQUEST_FOR_UPDATE_MOBILE:
                return apiList.requestUserUpdate(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestBodyParam(context, request));
            case API_REQUEST_FOR_USER_LOGOUT:
                // Logout sends only the stored token.
                return apiList.requestUserLogOut(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
            case API_REQUEST_FOR_CHECK_MOBILE:
                return apiList.requestAccountCheckMobile(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString(), ConditionalKey.AMREK_ROLE.getKey());
            case API_REQUEST_FOR_SEARCH_DRIVER:
                // Reads the order id stored under TAG_KEY_ORDER_ID, the same key used by the
                // delivery detail, cancel and rating requests.
                String orderId = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).toString();
                return apiList.requestSearchDriver(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), orderId);
            case API_REQUEST_FOR_PLACE_ORDER_PACKAGE:
                return apiList.requestOrderPackage(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestParam(context, request));
            case API_REQUEST_FOR_GET_ALL_MOVERS:
                String latitude = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LATITUDE.getKey()).toString();
                String longitude = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LONGITUDE.getKey()).toString();
                // Movers are looked up from the latitude and longitude in DataHolder, whereas
                // sign-up reads its location from preferences.
                return apiList.requestGetMover(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), latitude, longitude);
            case API_REQUEST_FOR_GET_NOTIFICATIONS:
                String page_no = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PAGE_NO.getKey()).toString();
                // Notifications and deliveries are paged: the page number comes from DataHolder,
                // the page size is fixed at 20, and the time zone comes from Constants.
                return apiList.requestNotification(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), Constants.getTimeZone(), page_no, "20");
            case API_REQUEST_FOR_GET_ALL_DELIVERIES:
                String pageno = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PAGE_NO.getKey()).toString();
                return apiList.requestGetAllDeliveries(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), ConditionalKey.AMREK_ROLE.getKey(), Constants.getTimeZone(), pageno, "20");
            case API_REQUEST_FOR_GET_DELIVERY_DETAIL:
                String order_id = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).toString();
                return apiList.requestGetDelivery(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), order_id);
            case API_REQUEST_FOR_GET_ADDED_ADDRESSES:
                String address_type = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_TYPE_OF_ADDRESS.getKey()).toString();
                // The address list is filtered by the type string stored under
                // TAG_KEY_TYPE_OF_ADDRESS.
                return apiList.requestUserGetAddress(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), address_type);
            case API_REQUEST_FOR_GET_DELIVERY_CHARGES_BY_DISTANCE:
                String driverPurchase;
                String packagePricee;
                String distance = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DISTANCE.getKey()).toString();
                // Removes the unit and every character that is not a letter, digit, decimal point
                // or space. For example, "12.5 km" becomes "12.5" after trim() below, and
                // "1,200 km" becomes "1200".
                distance = distance.replace("km", "").replaceAll("[^a-zA-Z0-9. ]", "");
                // Package price and driver purchase are sent as stored, without the cleaning
                // applied to distance.
                packagePricee = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey()).toString();
                driverPurchase = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DRIVER_PURCHASE.getKey()).toString();
                return apiList.requestOrderChargeByDistance(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), distance.trim(), driverPurchase, packagePricee);
            case API_REQUEST_FOR_MOST_ACTIVE_ADDRESSES:
                // Most active addresses are requested with the fixed flag value yes.
                return apiList.requestGetMostActive(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), "yes");
            case API_REQUEST_FOR_ADD_ADDRESSES:
                return apiList.requestUserAddAddress(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestParam(context, request));
            case API_REQUEST_FOR_APPLY_CODE:
                return apiList.requestApplyCode(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestParam(context, request));
            case API_REQUEST_FOR_SUBMIT_CANCEL_DELIVERY:
                return apiList.requestUserCancelDelivery(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestParam(context, request));
            case API_REQUEST_FOR_GET_DELIVERY_CANCEL_REASONS:
                // The cancel, rating and contact reason lists are each fetched with the same fixed
                // role string.
                return apiList.requestCancelReason(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), ConditionalKey.AMREK_ROLE.getKey());
            case API_REQUEST_FOR_GET_MOVER_RATING_REASONS:
                return apiList.requestRatingReason(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), ConditionalKey.AMREK_ROLE.getKey());
            case API_REQUEST_FOR_SUBMIT_MOVER_RATING:
                // The mover's id is only in memory; after a restart the rating goes without it.
                Object from_id = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FROM_ID.getKey());
                // A missing id is sent as an empty string, while every other rating field below
                // calls toString directly and is required.
                String to_user_id = from_id == null ? "" : from_id.toString();
                String review_id = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_REVIEW_ID.getKey()).toString();
                String comment = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FEEDBACK.getKey()).toString();
                String rating = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_RATING.getKey()).toString();
                String order_id_rating = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).toString();
                return apiList.requestUserRating(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), to_user_id, review_id,order_id_rating, comment,rating);
            case API_REQUEST_FOR_GET_FREE_DELIVERY_CODE:
                return apiList.requestUserFreeDelivery(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
            case API_REQUEST_FOR_GET_FAQ:
                return apiList.requestGetFAQ(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
            case API_REQUEST_FOR_GET_CONTACT_US_REASONS:
                return apiList.requestContactUsReason(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), ConditionalKey.AMREK_ROLE.getKey());
            case API_REQUEST_FOR_SUBMIT_CONTACT_US:
                return apiList.requestSubmitContactUs(SP.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN), getRequestParam(context, request));
            // The map-service cases pass the server key string resource where the app-server cases
            // pass an access token.
            case GOOGLE_API_REQUEST_FOR_ADDRESS: {
                String latLng = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LATLNG.getKey()).toString();
                return apiList.getAddressFromLatLong(context.getResources().getString(R.string.google_api_key_for_server), Constants.getLanguage(), "true", latLng);
            }
            case GOOGLE_API_REQUEST_FOR_LAT_LONG: {
                String address = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ADDRESS.getKey()).toString();
                return apiList.getLatLongFromAddress(context.getResources().getString(R.string.google_api_key_for_server), "true", address);
            }
            case GOOGLE_API_REQUEST_FOR_DIRECTION_PATH: {
                String origin = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORIGIN.getKey()).toString();
                String destination = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DESTINATION.getKey()).toString();
                String waypoint = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_WAY_POINTS.getKey()).toString();
                // A blank or whitespace-only waypoint list is sent as an empty string, so "  "
                // becomes "", while any other text is passed unchanged.
                if (waypoint == null || waypoint.trim().equals(""))
                    return apiList.getDirections(context.getResources().getString(R.string.google_api_key_for_server), origin, destination, "", "false", "driving");
                else
                    return apiList.getDirections(context.getResources().getString(R.string.google_api_key_for_server), origin, destination, waypoint, "false", "driving");
            }
            case GOOGLE_API_REQUEST_FOR_PLACES_NEAR_BY: {
                String latLng = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LATLNG.getKey()).toString();
                String keyword = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_KEYWORD.getKey()).toString();
                try {
                    // Nearby search uses the fixed value 10000 and a fixed pipe-separated list of
                    // place types; only the keyword is URL-encoded here.
                    return apiList.getPlacesByNearBy(context.getResources().getString(R.string.google_api_key_for_server), Constants.getLanguage(),
                            latLng, "10000", "stadium|store|beauty_salon|food|health|electrician|gas_station|laundry|library|museum|painter|park|parking|plumber|post_office|school|shopping_mall|spa|storage|place_of_worship",
                            URLEncoder.encode(keyword, "utf8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
            case GOOGLE_API_REQUEST_FOR_PLACE_DETAIL: {
                String placeId = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PLACE_ID.getKey()).toString();
                return apiList.getDetailByPlaceId(context.getResources().getString(R.string.google_api_key_for_server), Constants.getLanguage(), placeId);
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the multipart parts for sign-up, mobile update and profile update, wrapping each text
     * value as a form-data RequestBody keyed by its ConditionalKey string; any other key yields an
     * empty map. Each case catches its own exceptions and returns the parts added before the
     * failure, so a missing value shortens the request instead of stopping it.
     */
    private static Map<String, RequestBody> getRequestBodyParam(Context context, ApiRequestKey request) {
        SharedPreferenceUtils SP = new SharedPreferenceUtils(context, "beeptab_rider_pref");

        Map<String, RequestBody> map = new HashMap<>();
        switch (request) {
            case API_REQUEST_FOR_AMREK_SIGN_UP:
                try {
                    // Sign-up reads names, mobile, email and password from DataHolder and location
                    // and device id from preferences; a failure on any put leaves out that field
                    // and all later ones.
                    map.put(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FIRST_NAME.getKey()).toString()));
                    map.put(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LAST_NAME.getKey()).toString()));
                    map.put(ConditionalKey.TAG_KEY_MOBILE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString()));
                    map.put(ConditionalKey.TAG_KEY_EMAIL.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_EMAIL.getKey()).toString()));
                    map.put(ConditionalKey.TAG_KEY_PASSWORD.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PASSWORD.getKey()).toString()));
                    map.put(ConditionalKey.TAG_KEY_LATITUDE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, SP.getValue(SharedPreferencesKey.KEY_LATITUDE).trim()));
                    map.put(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, SP.getValue(SharedPreferencesKey.KEY_LONGITUDE).trim()));
                    map.put(ConditionalKey.TAG_KEY_LANGUAGE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, Constants.getLanguage().trim()));
                    map.put(ConditionalKey.TAG_KEY_DEVICE_ID.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, SP.getValue(SharedPreferencesKey.KEY_DEVICE_ID).trim()));
                    map.put(ConditionalKey.TAG_KEY_DEVICE_TYPE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, ConditionalKey.DEVICE_TYPE.getKey()));
                    // Certification type is sent with the same DEVICE_TYPE value as device type,
                    // as in the login and social cases of getRequestParam.
                    map.put(ConditionalKey.TAG_KEY_CERTIFICATION_TYPE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, ConditionalKey.DEVICE_TYPE.getKey()));

                } catch (Exception e) {
                    PrintLog.e("", "Some Exception in Prop " + e.toString());
                }
                break;

            case API_REQUEST_FOR_UPDATE_MOBILE:
                try {
                    // Defaults to empty so a missing mobile still sends the field, blank.
                    String mobile = "";
                    if (DataHolder.getInstance().has(ConditionalKey.TAG_KEY_MOBILE.getKey())) {
                        mobile = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString();
                    }
                    map.put(ConditionalKey.TAG_KEY_MOBILE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, mobile));
                    map.put(ConditionalKey.TAG_KEY_ROLE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, ConditionalKey.AMREK_ROLE.getKey()));
                } catch (Exception e) {
                    PrintLog.e("", "Some Exception in Prop " + e.toString());
                }
                break;

            case API_REQUEST_FOR_USER_UPDATE_PROFILE:
                // The picture is read on its own so a missing key or a value of another type
                // leaves bitmap null while the text fields are still sent.
                Bitmap bitmap = null;
                try {
                    if (DataHolder.getInstance().has(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey())) {
                        bitmap = (Bitmap) DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String fname_update = "";
                    String lname_update = "";
                    String email_update = "";
                    String pass_update = "";
                    if (DataHolder.getInstance().has(ConditionalKey.TAG_KEY_FIRST_NAME.getKey())) {
                        fname_update = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FIRST_NAME.getKey()).toString();
                    }
                    if (DataHolder.getInstance().has(ConditionalKey.TAG_KEY_LAST_NAME.getKey())) {
                        lname_update = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LAST_NAME.getKey()).toString();
                    }
                    if (DataHolder.getInstance().has(ConditionalKey.TAG_KEY_EMAIL.getKey())) {
                        email_update = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_EMAIL.getKey()).toString();
                    }
                    if (DataHolder.getInstance().has(ConditionalKey.TAG_KEY_PASSWORD.getKey())) {
                        pass_update = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PASSWORD.getKey()).toString();
                    }
                    // Empty values and the placeholder ------ are left out, so only filled-in
                    // fields are sent; for example a first name of Ann with a last name of ------
                    // sends only the first name.
                    if (fname_update != null && !fname_update.equalsIgnoreCase("") && !fname_update.equalsIgnoreCase("------")) {
                        map.put(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, fname_update));
                    }
                    if (lname_update != null && !lname_update.equalsIgnoreCase("") && !lname_update.equalsIgnoreCase("------")) {
                        map.put(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, lname_update));
                    }
                    if (email_update != null && !email_update.equalsIgnoreCase("") && !email_update.equalsIgnoreCase("------")) {
                        map.put(ConditionalKey.TAG_KEY_EMAIL.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, email_update));
                    }
                    if (pass_update != null && !pass_update.equalsIgnoreCase("") && !pass_update.equalsIgnoreCase("------")) {
                        map.put(ConditionalKey.TAG_KEY_PASSWORD.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, pass_update));
                    }
                    // The role is always sent, even when no other text field is.
                    map.put(ConditionalKey.TAG_KEY_ROLE.getKey(), RequestBody.create(Constants.MEDIA_TYPE_FORM_DATA, ConditionalKey.AMREK_ROLE.getKey()));
                } catch (Exception e) {
                    PrintLog.e("", "Some Exception in Prop " + e.toString());
                }


                // The picture goes through a file in the cache directory whose name is fixed by
                // the key, so each update overwrites the previous file.
                if (bitmap != null) {
                    try {
                        File filesDir = context.getCacheDir();
                        File file = new File(filesDir, ConditionalKey.TAG_KEY_PROFILE_PIC.getKey() + ".jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        // JPEG quality 10 on the 0 to 100 scale keeps the upload small at a clear
                        // loss of detail.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fos);
                        fos.flush();
                        fos.close();
                        // The file RequestBody reads the file when the request is written, not
                        // here, so the file must still exist at upload time. The map key closes
                        // the part name and adds a filename, so the form-data header reads
                        // name="profile_pic"; filename="…jpg".
                        RequestBody requestFile = RequestBody.create(Constants.MEDIA_TYPE_WILD_CARD, file);
                        // the part name carries the file name for the multipart upload
                        map.put("profile_pic\"; filename=\"" + file.getName() + "\"", requestFile);
                    } catch (Exception exception) {
                        PrintLog.v("", "Exception----" + exception);
                    }
                }
                break;
            default:
                break;
        }
        return map;
    }

    /**
     * Builds plain field maps for the non-multipart requests; keys not listed give an empty map.
     * Nothing is caught here, so if retrieve yields null for a key, toString throws out through
     * buildCall and makeRequest on the caller's thread.
     */
    private static Map<String, Object> getRequestParam(Context context, ApiRequestKey request) {
        Map<String, Object> map = new HashMap<>();
        SharedPreferenceUtils SP = new SharedPreferenceUtils(context, "beeptab_rider_pref");

        switch (request) {
            // Login sends mobile and password from DataHolder, the device id from preferences, and
            // fixed role, certification and device type values.
            case API_REQUEST_FOR_AMREK_ACCOUNT_LOGIN:
                map.put(ConditionalKey.TAG_KEY_MOBILE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PASSWORD.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PASSWORD.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DEVICE_ID.getKey(), SP.getValue(SharedPreferencesKey.KEY_DEVICE_ID).toString().trim());
                map.put(ConditionalKey.TAG_KEY_ROLE.getKey(), ConditionalKey.AMREK_ROLE.getKey());
                map.put(ConditionalKey.TAG_KEY_CERTIFICATION_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                map.put(ConditionalKey.TAG_KEY_DEVICE_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                break;
            // The OTP request needs only the mobile number and the role.
            case API_REQUEST_FOR_SEND_OTP:
                map.put(ConditionalKey.TAG_KEY_MOBILE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_ROLE.getKey(), ConditionalKey.AMREK_ROLE.getKey());
                break;
            // The two social sign-ups build the same map except for the id key, TWITTER_ID here
            // and FACEBOOK_ID below. PROFILE_PIC here is sent as the text of whatever is stored,
            // while the profile update casts the value under the same key to a Bitmap.
            case API_REQUEST_FOR_TWITTER_SIGN_UP:
                map.put(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FIRST_NAME.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LAST_NAME.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_EMAIL.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_EMAIL.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_MOBILE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_TWITTER_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_TWITTER_ID.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DEVICE_ID.getKey(), SP.getValue(SharedPreferencesKey.KEY_DEVICE_ID).toString().trim());
                map.put(ConditionalKey.TAG_KEY_DEVICE_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                map.put(ConditionalKey.TAG_KEY_CERTIFICATION_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                break;
            case API_REQUEST_FOR_FACEBOOK_SIGN_UP:
                map.put(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FIRST_NAME.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LAST_NAME.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_EMAIL.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_EMAIL.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_MOBILE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_MOBILE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_FACEBOOK_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FACEBOOK_ID.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DEVICE_ID.getKey(), SP.getValue(SharedPreferencesKey.KEY_DEVICE_ID).toString().trim());
                map.put(ConditionalKey.TAG_KEY_DEVICE_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                map.put(ConditionalKey.TAG_KEY_CERTIFICATION_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                break;
            // The social check identifies the account by its type and social id plus device
            // details, with no mobile or email.
            case API_REQUEST_FOR_SOCIAL_ACCOUNT_CHECK:
                map.put(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_SOCIAL_MEDIA_TYPE_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_SOCIAL_MEDIA_TYPE_ID.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DEVICE_ID.getKey(), SP.getValue(SharedPreferencesKey.KEY_DEVICE_ID).toString().trim());
                map.put(ConditionalKey.TAG_KEY_DEVICE_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                map.put(ConditionalKey.TAG_KEY_CERTIFICATION_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                break;
            // Reset sends only the new password and the verification code, with no role or device
            // details.
            case API_REQUEST_FOR_RESET_PASSWORD:
                map.put(ConditionalKey.TAG_KEY_NEW_PASSWORD.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_NEW_PASSWORD.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_VERIFICATION_CODE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_VERIFICATION_CODE.getKey()).toString());
                break;
            // Forgot password sends the email with the role.
            case API_REQUEST_FOR_FORGOT_PASSWORD:
                map.put(ConditionalKey.TAG_KEY_EMAIL.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_EMAIL.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_ROLE.getKey(), ConditionalKey.AMREK_ROLE.getKey());
                break;
            // Each order field is read with toString, so every key below must be stored before the
            // order is placed; device type is the only fixed value.
            case API_REQUEST_FOR_PLACE_ORDER_PACKAGE:
                map.put(ConditionalKey.TAG_KEY_PICKUP_ADDRESS.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PICKUP_ADDRESS.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PICKUP_LATITUDE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PICKUP_LATITUDE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PICKUP_LONGITUDE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PICKUP_LONGITUDE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DROPOFF_ADDRESS.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DROPOFF_ADDRESS.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DROPOFF_LATITUDE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DROPOFF_LATITUDE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DROPOFF_LONGITUDE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DROPOFF_LONGITUDE.getKey()).toString());
                // Distance is sent unchanged here, whereas the charge request strips the unit
                // first.
                map.put(ConditionalKey.TAG_KEY_DISTANCE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DISTANCE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_TIME.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_TIME.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DELIVERY_CHARGES.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DELIVERY_CHARGES.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_SERVICE_CHARGES.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_SERVICE_CHARGES.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_IS_SHOP_NEARBY.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_IS_SHOP_NEARBY.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PACKAGE_TYPE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_TYPE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PACKAGE_NAME_DESCRIPTION.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_NAME_DESCRIPTION.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_CONTACT_NUMBER.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_CONTACT_NUMBER.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DRIVER_PURCHASE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DRIVER_PURCHASE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PAYMENT_TYPE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PAYMENT_TYPE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_DEVICE_TYPE.getKey(), ConditionalKey.DEVICE_TYPE.getKey());
                // The place id uses the same key that the place-detail map request reads.
                map.put(ConditionalKey.TAG_KEY_PLACE_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PLACE_ID.getKey()).toString());
                break;
            // Uses the same address, latitude and longitude keys that the map and movers requests
            // read.
            case API_REQUEST_FOR_ADD_ADDRESSES:
                map.put(ConditionalKey.TAG_KEY_TYPE_OF_ADDRESS.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_TYPE_OF_ADDRESS.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_ADDRESS.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ADDRESS.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_LATITUDE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LATITUDE.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_LONGITUDE.getKey()).toString());
                break;
            // Applying a code sends only the code string; the token goes separately in buildCall.
            case API_REQUEST_FOR_APPLY_CODE:
                map.put(ConditionalKey.TAG_KEY_CODE.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_CODE.getKey()).toString());
                break;
            // Cancel and contact share the REASON_ID and COMMENT keys, while the rating request
            // reads its text from TAG_KEY_FEEDBACK.
            case API_REQUEST_FOR_SUBMIT_CANCEL_DELIVERY:
                map.put(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_REASON_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_REASON_ID.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_COMMENT.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_COMMENT.getKey()).toString());
                break;

            case API_REQUEST_FOR_SUBMIT_CONTACT_US:
                map.put(ConditionalKey.TAG_KEY_REASON_ID.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_REASON_ID.getKey()).toString());
                map.put(ConditionalKey.TAG_KEY_COMMENT.getKey(), DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_COMMENT.getKey()).toString());
                break;
            default:
                break;
        }
        return map;
    }

}
