/*
 * Signs a user in with the password typed on this screen, after an earlier screen has already
 * chosen the account. Each edit to the password field re-runs validation, which toggles the clear
 * button and the error banner. Sign-in saves the password in DataHolder, points the static
 * ApiRequest callback at this activity and starts the login request, whose answer arrives in
 * getResponse. A successful answer is written field by field into shared preferences by parseData,
 * and nextIntent then replaces the whole task with the home or notification screen. The other
 * links and the back key lead to sign-up, password recovery or the login screen.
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
import com.fenvadex.custom.CustomTextView;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;

import org.json.JSONObject;

/**
 * Acts as the click handler for its own views, as the callback for API results and errors, and as
 * the snackbar listener, so one instance serves all three roles while it is the registered target.
 */
public class PasswordActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    private Button btn_login_password_clear;
    private FrameLayout btn_login_password_signin;
    private CustomTextView tv_login_password_forgot_password;
    private CustomTextView tv_login_password_dont_have;

    private EditText et_login_password;
    private FrameLayout layout_login_password_hint;
    private TextView tv_hint;

    /**
     * Stays null if the constructor in onCreate throws, since that exception is only printed.
     */
    private SharedPreferenceUtils sharedPreferences;

    /**
     * Holds the raw text from the last validation, untrimmed, so leading or trailing spaces are
     * sent as typed.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_password);

        try {
            sharedPreferences = new SharedPreferenceUtils(PasswordActivity.this, "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
    }

    private void initView() {
        btn_login_password_signin = findViewById(R.id.btn_login_password_signin);
        btn_login_password_signin.setOnClickListener(this);

        tv_login_password_forgot_password = findViewById(R.id.tv_login_password_forgot_password);
        tv_login_password_forgot_password.setOnClickListener(this);

        tv_login_password_dont_have = findViewById(R.id.tv_login_password_dont_have);
        tv_login_password_dont_have.setOnClickListener(this);

        et_login_password = findViewById(R.id.et_login_password);
        // The watcher calls validatePassword after every change, so the error banner and clear
        // button track the field on each keystroke.
        et_login_password.addTextChangedListener(new MyTextWatcher(et_login_password));

        btn_login_password_clear = findViewById(R.id.btn_login_password_clear);
        btn_login_password_clear.setOnClickListener(this);

        layout_login_password_hint = findViewById(R.id.layout_login_password_hint);
        tv_hint = findViewById(R.id.tv_hint);
    }

    /**
     * Runs only on the sign-in button, and the request goes out only when the field is non-blank
     * and a connection is reported.
     */
    private void submitFormForPassword() {
        if (!validatePassword())
            return;

        if (Constants.isInternetOn(this)) {
            requestAccountLogin(password);

        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    /**
     * Reads the field into password and reports whether it is usable; a whitespace-only value such
     * as "   " fails the trimmed check, shows the error, hides the clear button and refocuses the
     * field.
     */
    private boolean validatePassword() {
        password = et_login_password.getText().toString();

        if (password.trim().isEmpty()) {
            showError(getResources().getString(R.string.err_msg_for_password));
            btn_login_password_clear.setVisibility(View.INVISIBLE);
            requestFocus(et_login_password);
            return false;

        } else {
            btn_login_password_clear.setVisibility(View.VISIBLE);
            layout_login_password_hint.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    /**
     * Forces the soft keyboard open only when the view actually took focus, so a failed focus
     * request leaves the input mode alone.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_login_password_dont_have:
                nextIntent(IntentKey.FOR_SIGNUP);
                break;

            case R.id.tv_login_password_forgot_password:
                nextIntent(IntentKey.FOR_FORGOT_PASSWORD);
                break;

            case R.id.btn_login_password_signin:
                submitFormForPassword();
                break;

            case R.id.btn_login_password_clear:
                // Emptying the field fires the text watcher, which validates the empty text, so
                // this also shows the password error and hides the clear button.
                et_login_password.setText("");
                break;

        }
    }

    /**
     * Maps each navigation intent key to a screen; the sign-up and forgot-password cases keep this
     * activity on the back stack, while the login and back cases finish it.
     */
    private void nextIntent(IntentKey intentKey) {

        Intent mainIntent;

        switch (intentKey) {

            case FOR_SIGNUP:
                mainIntent = new Intent(this, OtpActivity.class);
                mainIntent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey());
                startActivity(mainIntent);
                Constants.animateRightToLeft(this);
                break;

            case FOR_FORGOT_PASSWORD:
                mainIntent = new Intent(this, ForgotPasswordActivity.class);
                mainIntent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_FORGOT_PASSWORD.getKey());
                startActivity(mainIntent);
                Constants.animateRightToLeft(this);
                break;

            case FOR_lOGIN:

                // The stored notification flag picks the destination: the exact text "true", in
                // any case, opens the home screen, and any other value opens the notification
                // screen.
                if (sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION).equalsIgnoreCase("true")) {
                    mainIntent = new Intent(this, HomeActivity.class);

                } else {
                    mainIntent = new Intent(this, NotificationActivity.class);
                }

                // NEW_TASK with CLEAR_TASK starts the destination in a fresh task with nothing
                // beneath it, so back cannot return to the login flow.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                // Also finishes every activity below this one that shares its affinity, not just
                // this screen.
                finishAffinity();
                Constants.animateRightToLeft(PasswordActivity.this);
                break;

            // Reached from onBackPressed after super has already begun finishing this activity, so
            // this opens the login screen in its place.
            case FOR_BACKPRESSED:
                mainIntent = new Intent(this, LoginActivity.class);
                startActivity(mainIntent);
                finish();
                Constants.animateLeftToRight(PasswordActivity.this);
                break;

        }
    }

    /**
     * The password goes into DataHolder before the request starts, and the static response and
     * snackbar hooks are set to this instance so the result is delivered here rather than to an
     * earlier screen.
     */
    private void requestAccountLogin(String password) {

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PASSWORD.getKey(), password);

        ApiRequest.apiResponse = PasswordActivity.this;
        Constants.snackBarListener = this;
        ApiRequest.makeRequest(PasswordActivity.this, ApiRequestKey.API_REQUEST_FOR_AMREK_ACCOUNT_LOGIN, true, false, false);
    }

    /**
     * The "success" value is compared as text, so both a JSON boolean true and the string "true"
     * take the success branch; any other value does nothing here.
     */
    @Override
    public void getResponse(JSONObject response, ApiRequestKey apiRequestKey) {
        try {

            if (response.optString("success").equals("true")) {

                // Navigation happens only if parseData finished without an exception; otherwise
                // the generic problem message is shown and the user stays on this screen.
                if (parseData(response)) {
                    nextIntent(IntentKey.FOR_lOGIN);

                } else {
                    showError(getResources().getString(R.string.err_msg_for_some_problem));
                }

            } else if (response.optString("success").equals("false")) {
                // Shows the message of the first entry in the "error" array; an exception while
                // reading it is caught below and only printed.
                showError(response.optJSONArray("error").optJSONObject(0).optString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errorMsg, ApiRequestKey apiRequestKey) {
        showError(errorMsg);
    }

    /**
     * Used both for local validation failures and for errors reported by the request layer, so
     * both share one banner.
     */
    private void showError(String errorMsg) {
        layout_login_password_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(errorMsg);
    }

    /**
     * Copies the token and profile fields from "data" and "data.user" into preferences, replacing
     * each key only when the response contains it, so an absent field keeps its earlier stored
     * value.
     */
    private boolean parseData(JSONObject response) {

        try {

            if (response.optString("success").equals("true")) {

                // The token is stored before "user" is read, so a response with a token but no
                // "user" object still saves the token and then returns false through the caught
                // exception.
                if (response.optJSONObject("data").has("access_token")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, response.optJSONObject("data").optString("access_token"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("id")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ID);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ID, response.optJSONObject("data").optJSONObject("user").optString("id"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("role")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ROLE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ROLE, response.optJSONObject("data").optJSONObject("user").optString("role"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("first_name")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_FIRST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_FIRST_NAME, response.optJSONObject("data").optJSONObject("user").optString("first_name"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("last_name")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_LAST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_LAST_NAME, response.optJSONObject("data").optJSONObject("user").optString("last_name"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("email")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_EMAIL);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_EMAIL, response.optJSONObject("data").optJSONObject("user").optString("email"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("mobile")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_MOBILE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_MOBILE, response.optJSONObject("data").optJSONObject("user").optString("mobile"));
                }

                if (response.optJSONObject("data").optJSONObject("user").has("profile_pic")) {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_PROFILE_PIC);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_PROFILE_PIC, response.optJSONObject("data").optJSONObject("user").optString("profile_pic"));
                }

                // True here means every present field was written without an exception; it does
                // not mean that any field was present.
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when "success" is not "true" or when any step above threw.
        return false;
    }

    /**
     * Ties validation to a specific field through its stored view id, so one class could serve
     * several inputs.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {

                case R.id.et_login_password:
                    validatePassword();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes this activity, and nextIntent then opens the login screen and
        // calls finish a second time.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey) {
        // The dialog's OK only closes it on this screen.
    }
}
