/*
 * Declares the Retrofit HTTP endpoints the app calls: place, directions and geocoding lookups that
 * pass an API key as a query parameter, followed by account, user, order and master-data calls.
 * Each method returns an unexecuted Call<ResponseBody>, so the caller must execute or enqueue it
 * and parse the raw body itself. Paths are relative and resolve against the base URL of the
 * Retrofit instance that creates the implementation. Calls that act for a signed-in user send the
 * token in the access-token header.
 */
package com.fenvadex.listener;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations at runtime. Almost every value goes
 * out as a String, so callers must format numbers such as radius, distance, page or rating
 * themselves.
 */
public interface Api {

    @GET("place/nearbysearch/json")
    Call<ResponseBody> getPlacesByNearBy(@Query("key") final String API_KEY,
                                         @Query("language") final String LANGUAGE,
                                         @Query("location") final String LOCATION,
                                         @Query("radius") final String RADIUS,
                                         @Query("types") final String TYPE,
                                         @Query("keyword") final String KEYWORD
    );

    /**
     * location and radius bias the suggestions around a point, and input carries the text to
     * complete.
     */
    @GET("place/autocomplete/json")
    Call<ResponseBody> getPlacesByAutoComplete(@Query("key") final String API_KEY,
                                               @Query("language") final String LANGUAGE,
                                               @Query("location") final String LOCATION,
                                               @Query("radius") final String RADIUS,
                                               @Query("input") final String INPUT
    );

    /**
     * The id goes under the query key placeid, which differs from the key naming used by the other
     * lookups here.
     */
    @GET("place/details/json")
    Call<ResponseBody> getDetailByPlaceId(@Query("key") final String API_KEY,
                                          @Query("language") final String LANGUAGE,
                                          @Query("placeid") final String PLACE_ID
    );


    /**
     * DirectionsJSONParser.parse reads routes, legs, steps and polyline points from a JSONObject,
     * so this raw body must be converted into one before it is parsed. A null waypoints value is
     * dropped from the URL.
     */
    @GET("directions/json")
    Call<ResponseBody> getDirections(@Query("key") final String API_KEY,
                                     @Query("origin") final String ORIGIN,
                                     @Query("destination") final String DESTINATION,
                                     @Query("waypoints") final String WAY_POINTS,
                                     @Query("sensor") final String SENSOR,
                                     @Query("mode") final String MODE
    );

    /**
     * Shares geocode/json with getLatLongFromAddress; the two calls differ only in sending latlng
     * instead of address, plus language.
     */
    @GET("geocode/json")
    Call<ResponseBody> getAddressFromLatLong(@Query("key") final String API_KEY,
                                             @Query("language") final String LANGUAGE,
                                             @Query("sensor") final String SENSOR,
                                             @Query("latlng") final String LAT_LNG
    );

    /**
     * No language parameter is sent here, unlike the reverse lookup above.
     */
    @GET("geocode/json")
    Call<ResponseBody> getLatLongFromAddress(@Query("key") final String API_KEY,
                                             @Query("sensor") final String SENSOR,
                                             @Query("address") final String ADDRESS
    );

    /**
     * The map body is serialised by the configured converter, so its keys must match the server's
     * field names. Like the account/ calls below, it carries no access-token header.
     */
    @POST("user/send-otp")
    Call<ResponseBody> requestUserSendOtp(@Body final Map<String, Object> payload);

    @GET("account/check")
    Call<ResponseBody> requestAccountCheck(@Query("mobile") final String number,
                                           @Query("role") final String role);

    /**
     * Unlike requestAccountCheck, this variant needs the access-token header, so it can only be
     * used once a token exists.
     */
    @GET("user/check-mobile-number")
    Call<ResponseBody> requestAccountCheckMobile(@Header("access-token") final String header,
                                                 @Query("mobile") final String number,
                                                 @Query("role") final String role);

    @GET("account/check-email")
    Call<ResponseBody> requestAccountCheckEmail(@Query("email") final String email,
                                                @Query("mobile") final String number,
                                                @Query("role") final String role);

    @POST("account/signup")
    @Multipart
    Call<ResponseBody> requestAccountSignUp(@PartMap Map<String, RequestBody> payload);

    @POST("account/signup/facebook")
    Call<ResponseBody> requestAccountSignUpFacebook(@Body final Map<String, Object> payload);

    @POST("account/signup/twitter")
    Call<ResponseBody> requestAccountSignUpTwitter(@Body final Map<String, Object> payload);

    /**
     * The OTP is sent as a query parameter, so it becomes part of the request URL.
     */
    @GET("account/check-otp")
    Call<ResponseBody> requestAccountCheckOTP(@Query("otp") final String otp);

    @POST("account/check-social-account")
    Call<ResponseBody> requestAccountCheckSocial(@Body final Map<String, Object> payload);

    @POST("account/login")
    Call<ResponseBody> requestAccountLogin(@Body final Map<String, Object> payload);

    @POST("account/forgot")
    Call<ResponseBody> requestAccountForgotPassword(@Body final Map<String, Object> payload);

    @POST("account/reset-password")
    Call<ResponseBody> requestAccountResetPassword(@Body final Map<String, Object> payload);

    @GET("user/address")
    Call<ResponseBody> requestUserGetAddress(@Header("access-token") final String header,
                                             @Query("address_type") final String AddressType);


    @POST("user/add-address")
    Call<ResponseBody> requestUserAddAddress(@Header("access-token") final String header,
                                             @Body final Map<String, Object> payload);

    /**
     * There is no body, so the access-token header is the only input.
     */
    @POST("user/logout")
    Call<ResponseBody> requestUserLogOut(@Header("access-token") final String header);

    /**
     * Paged through page and per-page, both sent as strings, with time_zone alongside.
     */
    @GET("notification")
    Call<ResponseBody> requestNotification(@Header("access-token") final String header,
                                           @Query("time_zone") final String timezone,
                                           @Query("page") final String page,
                                           @Query("per-page") final String perPage);

    /**
     * Asks for the charge of a delivery over the given distance; driver_purchase and package_price
     * are passed with it as strings.
     */
    @GET("order/charge-by-distance")
    Call<ResponseBody> requestOrderChargeByDistance(@Header("access-token") final String header,
                                                    @Query("distance") final String distance,
                                                    @Query("driver_purchase") final String DriverPurchase,
                                                    @Query("package_price") final String packageValue);

    @GET("user/profile")
    Call<ResponseBody> requestUserProfile(@Header("access-token") final String header,
                                          @Query("user_id") final String user_id);

    /**
     * Uses the same page, per-page and time_zone paging as requestNotification, plus a role
     * filter.
     */
    @GET("order/all-deliveries")
    Call<ResponseBody> requestGetAllDeliveries(@Header("access-token") final String header,
                                               @Query("role") final String role,
                                               @Query("time_zone") final String timezone,
                                               @Query("page") final String page,
                                               @Query("per-page") final String perPage);

    @GET("user/cancel-reason")
    Call<ResponseBody> requestCancelReason(@Header("access-token") final String header,
                                           @Query("role") final String role);


    @GET("master/faq-list")
    Call<ResponseBody> requestGetFAQ(@Header("access-token") final String header);

    @GET("order/most-active-shops")
    Call<ResponseBody> requestGetMostActive(@Header("access-token") final String header,
                                            @Query("is_shop_nearby") final String nearBy);

    @GET("mover")
    Call<ResponseBody> requestGetMover(@Header("access-token") final String header,
                                       @Query("lat") final String lat,
                                       @Query("long") final String lng);

    /**
     * Retrofit URL-encodes orderId and puts it into the {order_id} segment of the path.
     */
    @GET("order/delivery/{order_id}")
    Call<ResponseBody> requestGetDelivery(@Header("access-token") final String header,
                                          @Path("order_id") final String orderId);


    @GET("master/ratting-review-message")
    Call<ResponseBody> requestRatingReason(@Header("access-token") final String header,
                                           @Query("role") final String role);


    /**
     * Although this is a POST, every rating field goes as a query parameter and the request has no
     * body.
     */
    @POST("user/ratting")
    Call<ResponseBody> requestUserRating(@Header("access-token") final String header,
                                         @Query("to_user_id") final String toUserId,
                                         @Query("review_id") final String reviewId,
                                         @Query("order_id") final String orderId,
                                         @Query("feedback") final String feedback,
                                         @Query("rating") final String rating);


    @POST("master/contact-us")
    Call<ResponseBody> requestSubmitContactUs(@Header("access-token") final String header,
                                              @Body final Map<String, Object> payload);


    @GET("master/contact-reason-list")
    Call<ResponseBody> requestContactUsReason(@Header("access-token") final String header,
                                              @Query("role") final String role);


    @POST("user/cancel-delivery")
    Call<ResponseBody> requestUserCancelDelivery(@Header("access-token") final String header,
                                                 @Body final Map<String, Object> payload);


    /**
     * Sends only the access-token header, with no body or query.
     */
    @POST("user/free-delivery")
    Call<ResponseBody> requestUserFreeDelivery(@Header("access-token") final String header);


    @POST("user/apply-invite-code")
    Call<ResponseBody> requestApplyCode(@Header("access-token") final String header,
                                               @Body final Map<String, Object> payload);

    /**
     * order_id is sent as a query parameter on a POST with no body.
     */
    @POST("order/searching-driver")
    Call<ResponseBody> requestSearchDriver(@Header("access-token") final String header,
                                           @Query("order_id") final String orderId);


    @POST("order/package")
    Call<ResponseBody> requestOrderPackage(@Header("access-token") final String header,
                                           @Body final Map<String, Object> payload);

    @Multipart
    @POST("user/update")
    Call<ResponseBody> requestUserUpdate(@Header("access-token") final String header,
                                         @PartMap Map<String, RequestBody> body);



}
