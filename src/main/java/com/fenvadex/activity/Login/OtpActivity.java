/*
 * Drives the one-time-code screen that sits between sign-up and the next step of the app. onCreate
 * reads the "from" tag and then either asks the server for a code or takes one already kept in
 * DataHolder, and forTimer runs a 25-second countdown before resend is offered again. Each edit of
 * the code field re-runs validateOTP, which captures otpUser, and Continue compares it with
 * otpServer in accountCheckOTP. A match leads to NewPasswordActivity for the normal sign-up, or to
 * a social sign-up request. That request's response is stored by parseData before moving to
 * HomeActivity or NotificationActivity.
 */
package com.fenvadex.activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Registers itself in the static slots ApiRequest.apiResponse and Constants.snackBarListener
 * before each request, so replies come back through getResponse and showError(String,
 * ApiRequestKey).
 */
public class OtpActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    /*TextView*/
    private TextView tv_login_otp_resend, tv_hint;
    /*Button*/
    private Button btn_login_otp_clear;
    /*EditText*/
    private EditText et_login_otp;
    /*Otp*/
    private String otpServer = "", otpUser = "", from = "";
    /*FrameLayout*/
    private FrameLayout btn_login_otp_continue, layout_login_otp_hint;
    /*SharedPreferenceUtils*/
    private SharedPreferenceUtils sharedPreferences;
    /*TIMER*/
    private Timer timer;
    /**
     * Seconds left on the resend countdown; forTimer resets it to 25 every time a countdown
     * starts.
     */
    private int totalTimeInSeconds = 25;
    /**
     * Milliseconds form of the same countdown, used only to build the "mm : ss" text.
     */
    private int timeInMilliSeconds;
    String resend_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_otp);
        try {
            // If this constructor throws, the field stays null and the later reads in nextIntent
            // and parseData throw.
            sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent intent = getIntent();
            // Without the extra, "from" stays empty, no request is made on create, otpServer stays
            // empty, and any typed code fails the match in accountCheckOTP.
            if (intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                from = intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            } else {
                from = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        // registerReceiver has an empty body, so this call does nothing.
        registerReceiver();

        if (Constants.isInternetOn(OtpActivity.this)) {
            if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_SOCIAL_SIGNUP.getKey())) {
                requestForApi(ApiRequestKey.API_REQUEST_FOR_SEND_OTP);
            } else if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey())) {
                // The flag is compared as the text "true"; any other value, for example "false",
                // uses the code already kept in DataHolder instead of sending a new one.
                if (DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_REGISTERED_NUMBER.getKey()).toString().equalsIgnoreCase("true")) {
                    requestForApi(ApiRequestKey.API_REQUEST_FOR_SEND_OTP);
                } else {
                    otpServer = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_OTP.getKey()).toString();
                    // setText fires MyTextWatcher, so validateOTP runs at once and copies this
                    // value into otpUser.
                    et_login_otp.setText(otpServer);

                    // The countdown starts here directly because no send request runs on this
                    // path, and only requestForApi starts it otherwise.
                    forTimer();
                }
            }
        } else {
            Constants.showAlert(OtpActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private void initView() {
                /*Button*/
        btn_login_otp_continue = (FrameLayout) findViewById(R.id.btn_login_otp_continue);
        btn_login_otp_continue.setOnClickListener(this);

                /*TextView*/
        tv_login_otp_resend = (TextView) findViewById(R.id.tv_login_otp_resend);
        tv_login_otp_resend.setOnClickListener(this);

        /*EditText*/
        et_login_otp = (EditText) findViewById(R.id.et_login_otp);
        et_login_otp.setFocusableInTouchMode(true);
        // Focusing the field and asking for the keyboard lets the user type the code without
        // tapping the field first.
        et_login_otp.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_login_otp, InputMethodManager.SHOW_IMPLICIT);
        // Validation runs after every change, so the clear button and the error hint follow the
        // field's contents as they change.
        et_login_otp.addTextChangedListener(new MyTextWatcher(et_login_otp));

        /*Button*/
        btn_login_otp_clear = (Button) findViewById(R.id.btn_login_otp_clear);
        btn_login_otp_clear.setOnClickListener(this);

        /*FrameLayout*/
        layout_login_otp_hint = (FrameLayout) findViewById(R.id.layout_login_otp_hint);

        /*TextView*/
        tv_hint = (TextView) findViewById(R.id.tv_hint);

    }

    private void submitFormForOtp() {
        // Stops on an empty field, leaving the error hint shown by validateOTP.
        if (!validateOTP()) {
            return;
        }
        if (Constants.isInternetOn(OtpActivity.this)) {
            accountCheckOTP(otpUser);
        } else {
            Constants.showAlert(OtpActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private boolean validateOTP() {
        // Only the emptiness check trims; otpUser keeps the raw text, so "1234 " does not match a
        // server code of "1234".
        if (et_login_otp.getText().toString().trim().isEmpty()) {
            requestFocus(et_login_otp);
            // The clear button is hidden while there is nothing to clear.
            btn_login_otp_clear.setVisibility(View.INVISIBLE);
            showError(getResources().getString(R.string.err_msg_for_otp));
            return false;
        } else {
            btn_login_otp_clear.setVisibility(View.VISIBLE);
            layout_login_otp_hint.setVisibility(View.INVISIBLE);
            // Every non-empty edit overwrites otpUser, which is what accountCheckOTP later
            // compares.
            otpUser = et_login_otp.getText().toString();
        }
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // Keeps the keyboard open when focus moves back to the empty field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /*Overrides Methods*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
                /*Button*/
            case R.id.btn_login_otp_continue:
                submitFormForOtp();
                break;

                    /*Button*/
            case R.id.btn_login_otp_clear:
                // Clearing fires the watcher, so the empty-field error hint appears and the clear
                // button hides.
                et_login_otp.setText("");
                break;

            /*TextView*/
            case R.id.tv_login_otp_resend:
                // Resend sends a new request, and on that path requestForApi also calls forTimer;
                // the second call cancels the first timer and starts over at 25.
                nextIntent(IntentKey.FOR_RESEND_OTP);
                forTimer();
                break;
        }
    }

    /*Next Activity Based on Tags*/
    private void nextIntent(final IntentKey intentKey) {
        switch (intentKey) {
            case FOR_SIGNUP:
                Intent intentSignUp = new Intent(OtpActivity.this, NewPasswordActivity.class);
                intentSignUp.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey());
                startActivity(intentSignUp);
                finish();
                Constants.animateRightToLeft(OtpActivity.this);
                break;

            case FOR_SOCIAL_SIGNUP:
                Intent intentSocialSignUp;
                // The stored notification value must be the text "true" to go straight to
                // HomeActivity; otherwise NotificationActivity is shown first.
                if(sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION).equalsIgnoreCase("true")) {
                    intentSocialSignUp = new Intent(OtpActivity.this, HomeActivity.class);
                } else {
                    intentSocialSignUp = new Intent(OtpActivity.this, NotificationActivity.class);
                }
                // Starting in a cleared task, together with finishAffinity, leaves no sign-up
                // screens to return to with Back.
                intentSocialSignUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentSocialSignUp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentSocialSignUp);
                finish();
                finishAffinity();
                Constants.animateRightToLeft(OtpActivity.this);
                break;

            case FOR_RESEND_OTP:
                if (Constants.isInternetOn(OtpActivity.this)) {
                    requestForApi(ApiRequestKey.API_REQUEST_FOR_SEND_OTP);
                } else {
                    Constants.showAlert(OtpActivity.this, getResources().getString(R.string.err_msg_for_internet));
                }
                break;

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(OtpActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this screen and plays the left-to-right animation.
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its task no longer posts updates to the views of a destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void forTimer() {
        resend_in = getResources().getString(R.string.login_otp_resend_in);
        totalTimeInSeconds = 25;
        tv_login_otp_resend.setText(resend_in + " " + "00:25");
        // The resend link stops taking clicks until the countdown reaches zero and the listener is
        // restored.
        tv_login_otp_resend.setOnClickListener(null);
        //Convert total time into milli seconds
        timeInMilliSeconds = totalTimeInSeconds * 1000;

        // Stop a countdown that is still running before starting a new one
        if (timer != null) {
            // Only one timer may tick at a time; without this cancel two tasks would each take a
            // second off the shared counter.
            timer.cancel();
        }
        timer = new Timer();
        // The first tick runs at once (delay 0) and then every 1000 ms; each tick posts its view
        // changes to the UI thread because Timer runs on a background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The first tick takes the counter from 25 to 24, so 25 ticks bring it
                            // to zero about 24 seconds after the start.
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            tv_login_otp_resend.setText(resend_in + " " + totalTimeInSeconds);
                            //Decrement one second from total time and keep updating the min and sec unless task is finished
                            timeInMilliSeconds = timeInMilliSeconds - 1000;
                            // Worked example: 24000 ms gives 0 minutes and 24 - 0 = 24 seconds,
                            // shown as "00 : 24"; this string replaces the text set just above.
                            String time = String.format("%02d : %02d",
                                    TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) -
                                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)),
                                    TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)));
                            tv_login_otp_resend.setText(resend_in + " " + time);

                            // At zero the link takes clicks again, shows the plain resend text,
                            // and the timer stops.
                            if (totalTimeInSeconds <= 0) {
                                tv_login_otp_resend.setOnClickListener(OtpActivity.this);
                                tv_login_otp_resend.setText(getResources().getString(R.string.login_otp_resend));
                                timer.cancel();
                            }
                        } catch (Exception e) {
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /*Default Methods*/
    private void registerReceiver() {

    }

    /*Requesting For Api*/
    private void requestForApi(final ApiRequestKey apiRequestKey) {
        // Each case makes this activity the receiver of the reply before calling makeRequest.
        switch (apiRequestKey) {
            case API_REQUEST_FOR_SEND_OTP:
                // Every code request, whether from onCreate or from resend, restarts the
                // countdown.
                forTimer();
                ApiRequest.apiResponse = OtpActivity.this;
                Constants.snackBarListener = this;
                ApiRequest.makeRequest(OtpActivity.this, ApiRequestKey.API_REQUEST_FOR_SEND_OTP, false, false, false);
                break;

            case API_REQUEST_FOR_FACEBOOK_SIGN_UP:
                ApiRequest.apiResponse = OtpActivity.this;
                Constants.snackBarListener = this;
                ApiRequest.makeRequest(OtpActivity.this, ApiRequestKey.API_REQUEST_FOR_FACEBOOK_SIGN_UP, true, false, false);
                break;

            case API_REQUEST_FOR_TWITTER_SIGN_UP:
                ApiRequest.apiResponse = OtpActivity.this;
                Constants.snackBarListener = this;
                ApiRequest.makeRequest(OtpActivity.this, ApiRequestKey.API_REQUEST_FOR_TWITTER_SIGN_UP, true, false, false);
                break;
        }
    }

    /*Response*/
    @Override
    public void getResponse(final JSONObject result, final ApiRequestKey apiRequestKey) {
        try {
            switch (apiRequestKey) {
                case API_REQUEST_FOR_SEND_OTP:
                    // success is compared as text, so both a JSON boolean true and the string
                    // "true" match here.
                    if (result.optString("success").equals("true")) {
                        // When the reply carries a code, it becomes otpServer and is also written
                        // into the field, which fires validation.
                        if (result.optJSONObject("data").has("otp")) {
                            otpServer = result.optJSONObject("data").optString("otp");
                            et_login_otp.setText(otpServer);
                        }
                    } else if (result.optString("success").equals("false")) {
                        // Only the message of the first entry in the error array is shown.
                        showError(result.optJSONArray("error").optJSONObject(0).optString("message"));
                    }
                    break;

                case API_REQUEST_FOR_FACEBOOK_SIGN_UP:
                    if (result.optString("success").equals("true")) {
                        // Moves on only if parseData finds a true success flag and reads the data
                        // and user objects without an exception.
                        if (parseData(result)) {
                            nextIntent(IntentKey.FOR_SOCIAL_SIGNUP);
                        } else {
                            showError(getResources().getString(R.string.err_msg_for_some_problem));
                        }
                    }
                    break;

                case API_REQUEST_FOR_TWITTER_SIGN_UP:
                    if (result.optString("success").equals("true")) {
                        if (parseData(result)) {
                            nextIntent(IntentKey.FOR_SOCIAL_SIGNUP);
                        } else {
                            showError(getResources().getString(R.string.err_msg_for_some_problem));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errorMsg, ApiRequestKey apiRequestKey) {
        // Errors from the request layer use the same inline hint as local validation.
        showError(errorMsg);
    }

    private void accountCheckOTP(String otp) {

        if (Constants.isInternetOn(OtpActivity.this)) {
            // Case-insensitive match against the last code received; with no code received,
            // otpServer is empty and never equals the non-empty input.
            if (otpServer.equalsIgnoreCase(otp)) {
                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_SOCIAL_SIGNUP.getKey())) {
                    // The account type kept in DataHolder picks the Facebook or Twitter sign-up
                    // request; any other type makes no request and shows no message.
                    if (DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey()).toString().equalsIgnoreCase(ConditionalKey.FACEBOOK_TYPE.getKey())) {
                        requestForApi(ApiRequestKey.API_REQUEST_FOR_FACEBOOK_SIGN_UP);
                    } else if (DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey()).toString().equalsIgnoreCase(ConditionalKey.TWITTER_TYPE.getKey())) {
                        requestForApi(ApiRequestKey.API_REQUEST_FOR_TWITTER_SIGN_UP);
                    }
                } else {
                    // Every path other than social sign-up, including an empty "from", goes on to
                    // NewPasswordActivity.
                    nextIntent(IntentKey.FOR_SIGNUP);
                }
            } else {
                showError(getResources().getString(R.string.err_msg_for_incorrect_otp));
            }
        } else {
            Constants.showAlert(OtpActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private boolean parseData(JSONObject object) {
        try {
            if (object.optString("success").equals("true")) {
                // A missing data object throws here; the exception is caught and the method
                // returns false.
                if (object.optJSONObject("data").has("access_token")) {
                    // Each value is removed and then added, so a key absent from the reply keeps
                    // its earlier stored value.
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, object.optJSONObject("data").optString("access_token"));
                }

                // The access token is saved before the user object is read, so a reply without
                // "user" saves the token and still returns false.
                if (object.optJSONObject("data").optJSONObject("user").has("id")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ID);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ID, object.optJSONObject("data").optJSONObject("user").optString("id"));
                }

                if (object.optJSONObject("data").optJSONObject("user").has("role")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ROLE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ROLE, object.optJSONObject("data").optJSONObject("user").optString("role"));
                }

                if (object.optJSONObject("data").optJSONObject("user").has("first_name")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_FIRST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_FIRST_NAME, object.optJSONObject("data").optJSONObject("user").optString("first_name"));
                }

                if (object.optJSONObject("data").optJSONObject("user").has("last_name")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_LAST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_LAST_NAME, object.optJSONObject("data").optJSONObject("user").optString("last_name"));
                }

                if (object.optJSONObject("data").optJSONObject("user").has("email")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_EMAIL);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_EMAIL, object.optJSONObject("data").optJSONObject("user").optString("email"));
                }

                if (object.optJSONObject("data").optJSONObject("user").has("mobile")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_MOBILE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_MOBILE, object.optJSONObject("data").optJSONObject("user").optString("mobile"));
                }

                if (object.optJSONObject("data").optJSONObject("user").has("profile_pic")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_PROFILE_PIC);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_PROFILE_PIC, object.optJSONObject("data").optJSONObject("user").optString("profile_pic"));
                }

                // True only when success is "true" and every read above finished without an
                // exception.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when success is not "true" or when any step above throws.
        return false;
    }

    private void showError(String errorMsg) {
        // Errors appear in the inline hint rather than a dialog, and validateOTP hides the hint
        // again on the next non-empty edit.
        layout_login_otp_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(errorMsg);
    }
    private class MyTextWatcher implements TextWatcher {

        private View view;

        /**
         * The watched view's id picks the check in afterTextChanged; only et_login_otp has one.
         */
        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_login_otp:
                    validateOTP();
                    break;
            }
        }
    }

    /**
     * Called by the snack bar with its try-again choice; the method body is empty.
     */
    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey) {
        // The dialog's OK only closes it on this screen.
    }
}
