/*
 * Verifies a one-time code. On opening, if the device is online, it asks the server to send a code
 * and starts a 25-second countdown that detaches the resend link's click listener until the count
 * reaches zero. A successful send reply with data.otp stores that code in otpServer and writes it
 * into the input field; a failed reply shows the first error message in the hint bar. On continue,
 * the entered text is compared with otpServer on the device, and a match returns verify as true
 * with RESULT_OK. When offline, createRequest shows a retry dialog whose answer comes back through
 * the SnackBarClickListener onClick and reissues the same request. onDestroy cancels the current
 * timer.
 */
package com.fenvadex.activity.EditProfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.webservice.ApiRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Requests an OTP, checks the entered code and returns the verification result.
 */
public class OtpActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {
    // widgets
    private FrameLayout btn_verify_continue;
    private EditText et_verify_otp;
    private FrameLayout layout_verify_hint;
    private TextView tv_hint;
    private TextView tv_verify_resend;
    private Button btn_verify_clear;

    // vars
    private String otpServer = "";
    /**
     * The text from the field, captured by validateOTP.
     */
    private String otpUser = "";
    /**
     * Set only in accountCheckOTP; the result is sent only on a match, so it goes out as true.
     */
    private boolean verify = false;
    /**
     * Prefix for the countdown label, loaded in forTimer.
     */
    String resend_in;
    /**
     * Seconds left on the countdown; forTimer resets it to 25.
     */
    private int totalTimeInSeconds = 25;
    /**
     * The same countdown in milliseconds, used to build the "mm : ss" text.
     */
    private int timeInMilliSeconds;
    /**
     * Replaced by each forTimer call; onDestroy cancels whichever timer is current.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_otp);

        initView();
        registerReceiver();

        if (Constants.isInternetOn(this)) {
            // The code is requested as soon as the screen opens.
            createRequest(ApiRequestKey.API_REQUEST_FOR_SEND_OTP);
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private void initView() {
        btn_verify_continue = findViewById(R.id.btn_verify_continue);
        btn_verify_continue.setOnClickListener(this);
        et_verify_otp = findViewById(R.id.et_verify_otp);
        et_verify_otp.addTextChangedListener(new MyTextWatcher(et_verify_otp));
        layout_verify_hint = findViewById(R.id.layout_verify_hint);
        tv_hint = findViewById(R.id.tv_hint);
        btn_verify_clear = findViewById(R.id.btn_verify_clear);
        btn_verify_clear.setOnClickListener(this);
        tv_verify_resend = findViewById(R.id.tv_verify_resend);
        tv_verify_resend.setOnClickListener(this);
    }

    private void submitForm() {
        // Blank input stops here with an error and makes no check.
        if (!validateOTP()) {
            return;
        }
        createRequest(ApiRequestKey.API_REQUEST_FOR_CHECK_OTP);
    }

    private boolean validateOTP() {
        // Only blank input is rejected; the stored text is untrimmed.
        if (et_verify_otp.getText().toString().trim().isEmpty()) {
            btn_verify_clear.setVisibility(View.VISIBLE);
            showError(getResources().getString(R.string.err_msg_for_otp));
            requestFocus(et_verify_otp);
            return false;
        } else {
            layout_verify_hint.setVisibility(View.INVISIBLE);
            btn_verify_clear.setVisibility(View.VISIBLE);
            otpUser = et_verify_otp.getText().toString();
            return true;
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Both requests need connectivity, including the code check, even though that check runs on
     * the device. When offline, this activity is registered as Constants.snackBarListener and the
     * request key goes to the dialog, so a retry repeats the same request.
     */
    private void createRequest(ApiRequestKey request) {
        if (Constants.isInternetOn(this)) {
            switch (request) {
                case API_REQUEST_FOR_SEND_OTP:
                    // The countdown starts before the send request, so the resend link is detached
                    // while the request is pending.
                    forTimer();
                    ApiRequest.apiResponse = this;
                    ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_SEND_OTP, false, false, false);
                    break;

                case API_REQUEST_FOR_CHECK_OTP:
                    accountCheckOTP(otpUser);
                    break;
            }
        } else {
            Constants.snackBarListener = this;
            Constants.showAlertDialog(this, getResources().getString(R.string.err_msg_for_internet), this.getString(R.string.retry_btn)
                    , false, false, request);
        }
    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey) {
        try {
            if (jsonObject.optString("success").equals("true")) {
                if (jsonObject.optJSONObject("data").has("otp")) {
                    otpServer = (String) jsonObject.optJSONObject("data").opt("otp");
                    et_verify_otp.setText(otpServer);
                }
            } else if (jsonObject.optString("success").equals("false")) {
                // Shows the message of the first object in the "error" array.
                showError((String) jsonObject.optJSONArray("error").optJSONObject(0).opt("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error, ApiRequestKey apiRequestKey) {
        showError(error);
    }

    @Override
    public void onClick(boolean yesNo, ApiRequestKey apiRequestKey) {
        if (yesNo) {
            switch (apiRequestKey) {
                case API_REQUEST_FOR_SEND_OTP:
                    createRequest(ApiRequestKey.API_REQUEST_FOR_SEND_OTP);
                    break;

                case API_REQUEST_FOR_CHECK_OTP:
                    createRequest(ApiRequestKey.API_REQUEST_FOR_CHECK_OTP);
                    break;
            }
        }
    }

    private void showError(String error) {
        layout_verify_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(error);
    }


    // account verify using OTP
    private void accountCheckOTP(String otp) {
        // Matching ignores case, so if otpServer is "a1b2", input "A1B2" matches. Before any code
        // arrives, otpServer is "", which no non-blank entry can match.
        if (otpServer.equalsIgnoreCase(otp)) {
            verify = true;
            nextIntent(IntentKey.FOR_DONE_BTN);
        } else {
            verify = false;
            showError(getResources().getString(R.string.err_msg_for_incorrect_otp));
        }
    }

    //timer method for otp
    private void forTimer() {
        // Puts the link in its waiting state: the initial label reads "00:25" and the click
        // listener is removed until the count ends.
        resend_in = getResources().getString(R.string.login_otp_resend_in);
        totalTimeInSeconds = 25;
        tv_verify_resend.setText(resend_in + " " + "00:" + totalTimeInSeconds);
        tv_verify_resend.setOnClickListener(null);

        timeInMilliSeconds = totalTimeInSeconds * 1000;

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, but views may only be changed on the main
                // thread, so each tick posts its work there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            tv_verify_resend.setText(resend_in + " " + totalTimeInSeconds);

                            timeInMilliSeconds = timeInMilliSeconds - 1000;
                            // Formats the remaining milliseconds as minutes and seconds within the
                            // minute; the first tick gives 24000 ms, shown as "00 : 24".
                            String hms = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds))
                                    , TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)));

                            tv_verify_resend.setText(resend_in + " " + hms);
                            // After 25 ticks the count reaches 0, the resend listener returns, the
                            // label shows the resend text and the timer stops.
                            if (totalTimeInSeconds <= 0) {
                                tv_verify_resend.setOnClickListener(OtpActivity.this);
                                tv_verify_resend.setText(getResources().getString(R.string.login_otp_resend));
                                timer.cancel();
                            }
                        } catch (Exception e) {
                            // Any failure during a tick stops the countdown.
                            timer.cancel();
                        }
                    }
                });

            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify_continue:
                submitForm();
                break;

            case R.id.btn_verify_clear:
                et_verify_otp.setText("");
                break;

            case R.id.tv_verify_resend:
                // Resending goes through createRequest, which restarts the countdown when online.
                createRequest(ApiRequestKey.API_REQUEST_FOR_SEND_OTP);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from reaching views after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Done returns verify as a boolean extra under the TAG_KEY_VERIFY key with RESULT_OK; back
     * only finishes, with a left-to-right slide.
     */
    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_DONE_BTN:
                Intent intent = new Intent();
                intent.putExtra(ConditionalKey.TAG_KEY_VERIFY.getKey(), verify);
                setResult(RESULT_OK, intent);
                finish();
                Constants.animateRightToLeft(OtpActivity.this);
                break;

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(OtpActivity.this);
                break;
        }
    }

    private void registerReceiver() {
    }

    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Re-runs validateOTP after each change, including the code written in by getResponse.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_verify_otp:
                    validateOTP();
                    break;
            }
        }
    }
}
