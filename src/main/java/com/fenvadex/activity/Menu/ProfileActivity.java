/*
 * Shows the signed-in user's profile and handles logout. onCreate requests the profile when the
 * device is online. getResponse passes the reply to parseData, which saves each user field to
 * shared preferences, reads it back into the string fields and calls setData to fill the views.
 * Before each request and confirm dialog, this activity is set as the static
 * Constants.snackBarListener and ApiRequest.apiResponse, so callbacks come back to it. A confirmed
 * logout reaches onClick(boolean, ApiRequestKey), sends the logout request and clears local data
 * on success. Returning from the edit screen with RESULT_OK reloads the profile.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    private ImageView iv_profile_back_btn;

    private Button btn_profile_edit;
    private Button btn_profile_logout;

    private CircleImageView iv_profile_pic_view;

    private TextView tv_profile_customer_nm1;
    private TextView tv_profile_customer_nm2;

    private TextView tv_profile_phone_no;
    private TextView tv_profile_email_id;

    /**
     * Start as empty strings. A field keeps "" when the reply lacks its key, and setData then
     * leaves the matching view unchanged.
     */
    private String phone_no = "", first_name = "", last_name = "", email = "", profile = "";

    private SharedPreferenceUtils sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_profile);

        try {
            // Failure here is caught and printed, which leaves sharedPreferences null. parseData
            // would then throw on its first write, and that exception is caught there.
            sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offline, only an alert is shown and no request is retried, so the views keep their
        // layout defaults until a reload after editing.
        if (Constants.isInternetOn(this))
            requestForApi(ApiRequestKey.API_REQUEST_FOR_GET_USER_PROFILE);
        else
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));

        initView();

    }

    private void initView() {
        iv_profile_back_btn = (ImageView) findViewById(R.id.iv_profile_back_btn);

        btn_profile_edit = (Button) findViewById(R.id.btn_profile_edit);
        btn_profile_logout = (Button) findViewById(R.id.btn_profile_logout);

        iv_profile_pic_view = (CircleImageView) findViewById(R.id.iv_profile_pic_view);

        tv_profile_customer_nm1 = (TextView) findViewById(R.id.tv_profile_customer_nm1);
        tv_profile_customer_nm2 = (TextView) findViewById(R.id.tv_profile_customer_nm2);

        tv_profile_phone_no = (TextView) findViewById(R.id.tv_profile_phone_no);
        tv_profile_email_id = (TextView) findViewById(R.id.tv_profile_email_id);

        setOnClick();
    }

    private void setOnClick() {
        iv_profile_back_btn.setOnClickListener(this);
        btn_profile_edit.setOnClickListener(this);
        btn_profile_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_profile_back_btn:
                moveBack();
                break;

            case R.id.btn_profile_edit:
                // Request code 1 is the one onActivityResult checks before it reloads the profile.
                startActivityForResult(new Intent(this, com.fenvadex.activity.EditProfile.ProfileActivity.class), 1);
                Constants.animateRightToLeft(this);

                break;

            case R.id.btn_profile_logout:

                showAlert();

                break;

            default:
                break;
        }

    }

    private void showAlert() {
        // Makes this activity receive the dialog's result. The API_REQUEST_FOR_USER_LOGOUT key
        // passed to showDialog is the one onClick(boolean, ApiRequestKey) tests for, so a
        // confirmation leads to the logout request.
        Constants.snackBarListener = this;
        Constants.showDialog(this, getResources().getString(R.string.message),
                getResources().getString(R.string.btn_logout), true,
                ApiRequestKey.API_REQUEST_FOR_USER_LOGOUT);
    }

    @Override
    public void onClick(boolean status, ApiRequestKey apiRequestFor) {

        // INVALID ACCESS TOKEN: CLEAR DATA AND LOG OUT
        if (status && apiRequestFor == ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN) {
            // Only a true status acts. A false status, or any other key, leaves the session as it
            // is.
            ClearPreference.clearDataLogout(this);
        }
        // FOR LOGOUT
        else if (status && apiRequestFor == ApiRequestKey.API_REQUEST_FOR_USER_LOGOUT) {
            if (Constants.isInternetOn(this))
                requestForApi(ApiRequestKey.API_REQUEST_FOR_USER_LOGOUT);
            else
                Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }

    }

    private void requestForApi(ApiRequestKey requestFor) {
        switch (requestFor) {

            case API_REQUEST_FOR_USER_LOGOUT:
                // Both listeners are static, shared fields, so they are set again just before each
                // request. Whichever screen set them last receives the callbacks.
                Constants.snackBarListener = this;
                ApiRequest.apiResponse = this;
                ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_USER_LOGOUT, true, true, false);

                break;

            case API_REQUEST_FOR_GET_USER_PROFILE:
                Constants.snackBarListener = this;
                ApiRequest.apiResponse = this;
                ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_GET_USER_PROFILE, true, true, false);
                break;
            default:
                break;
        }

    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey requestFor) {
        // Exceptions from either branch are printed and swallowed, so a bad reply leaves the
        // screen as it was.
        try {
            switch (requestFor) {
                case API_REQUEST_FOR_USER_LOGOUT:
                    // optString turns a JSON boolean true into "true", so this check holds whether
                    // the server sends true or "true". Only then are DataHolder and the stored
                    // session cleared.
                    if (jsonObject.optString("success").equals("true")) {
                        // CLEAR DATA HOLDER
                        DataHolder.getInstance().clear();

                        ClearPreference.clearDataLogout(this);
                    }
                    break;

                case API_REQUEST_FOR_GET_USER_PROFILE:
                    parseData(jsonObject);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are written in order: access token, id, role, names, email, mobile and picture. A
     * missing "data" or "user" object makes optJSONObject return null, and the next call on it
     * throws. That exception is caught and returns false, but any values already written stay
     * saved. The boolean result is not read by getResponse.
     */
    private boolean parseData(JSONObject jsonObject) {
        try {
            if (jsonObject.optString("success").equals("true")) {

                if (jsonObject.optJSONObject("data").has("access_token")) {
                    // Each key is removed before it is added, and a present key always overwrites
                    // the old value, even when the new value is empty.
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, jsonObject.optJSONObject("data").optString("access_token"));
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("id")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ID);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ID, jsonObject.optJSONObject("data").optJSONObject("user").optString("id"));
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("role")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ROLE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ROLE, jsonObject.optJSONObject("data").optJSONObject("user").optString("role"));
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("first_name")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_FIRST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_FIRST_NAME, jsonObject.optJSONObject("data").optJSONObject("user").optString("first_name"));
                    // The display fields are read back from preferences, not from the JSON, so the
                    // screen shows exactly what was stored.
                    first_name = sharedPreferences.getValue(SharedPreferencesKey.KEY_FIRST_NAME);
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("last_name")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_LAST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_LAST_NAME, jsonObject.optJSONObject("data").optJSONObject("user").optString("last_name"));
                    last_name = sharedPreferences.getValue(SharedPreferencesKey.KEY_LAST_NAME);
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("email")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_EMAIL);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_EMAIL, jsonObject.optJSONObject("data").optJSONObject("user").optString("email"));
                    email = sharedPreferences.getValue(SharedPreferencesKey.KEY_EMAIL);
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("mobile")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_MOBILE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_MOBILE, jsonObject.optJSONObject("data").optJSONObject("user").optString("mobile"));
                    phone_no = sharedPreferences.getValue(SharedPreferencesKey.KEY_MOBILE);
                }

                if (jsonObject.optJSONObject("data").optJSONObject("user").has("profile_pic")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_PROFILE_PIC);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_PROFILE_PIC, jsonObject.optJSONObject("data").optJSONObject("user").optString("profile_pic"));
                    profile = sharedPreferences.getValue(SharedPreferencesKey.KEY_PROFILE_PIC);
                }

                setData();

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void setData() {

        // optString yields the literal string "null" for a JSON null, which is why that value also
        // counts as no picture and falls back to R.mipmap.profile_pic.
        if (profile != null && !profile.equalsIgnoreCase("") && !profile.equalsIgnoreCase("null") && !profile.isEmpty()) {

            // LOAD THE PROFILE PICTURE ASYNCHRONOUSLY
            Glide.with(this).load(profile).crossFade().thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    iv_profile_pic_view.setImageDrawable(drawable);
                }
            });
        } else {
            iv_profile_pic_view.setImageResource(R.mipmap.profile_pic);
        }

        if (first_name != null && !first_name.equalsIgnoreCase("") && !first_name.isEmpty())
            tv_profile_customer_nm1.setText(first_name);

        if (last_name != null && !last_name.equalsIgnoreCase("") && !last_name.isEmpty())
            tv_profile_customer_nm2.setText(last_name);

        if (phone_no != null && !phone_no.equalsIgnoreCase("") && !phone_no.isEmpty()) {
            // A "+" is added only when the number has none anywhere: "911234" is shown as
            // "+911234", and "+911234" is shown unchanged.
            if (!phone_no.contains("+"))
                tv_profile_phone_no.setText("+" + phone_no);
            else
                tv_profile_phone_no.setText(phone_no);
        }

        if (email != null && !email.equalsIgnoreCase("") && !email.isEmpty())
            tv_profile_email_id.setText(email);

    }

    @Override
    public void onBackPressed() {
        moveBack();
    }

    private void moveBack() {
        // RESULT_OK with an empty Intent tells the launching screen that the user came back from
        // here, whether by the back button or the back key.
        setResult(RESULT_OK, new Intent());
        finish();
        Constants.animateLeftToRight(this);
    }

    @Override
    public void showError(String error, ApiRequestKey apiRequestKey) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RELOAD THE PROFILE AFTER IT WAS EDITED
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (Constants.isInternetOn(this))
                requestForApi(ApiRequestKey.API_REQUEST_FOR_GET_USER_PROFILE);
            else
                Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }

    }
}
