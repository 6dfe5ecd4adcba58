/*
 * Lets a user ask for a password reset by email: the address is checked on each edit and on the
 * continue tap, then sent as a forgot-password API request if the device is online.
 * validateReEmail keeps the trimmed text in the email field and controls the clear button and the
 * error hint. requestAccountForgotPassword saves the email to DataHolder and registers this
 * activity as the static response and snackbar listener. A successful response carries an otp
 * inside a data object, which nextIntent stores before replacing this screen with
 * VerificationCodeActivity. A failed response shows the server's first error message in the hint
 * area.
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
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.webservice.ApiRequest;

import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {


    private EditText et_login_re_email;
    private FrameLayout btn_login_re_email_continue, layout_login_re_email_hint;
    private TextView tv_hint;
    private Button btn_login_re_email_clear;
    /**
     * Updated by validateReEmail on every edit, so it follows the trimmed text of the field.
     */
    private String email = "";
    /**
     * Filled from the response's data.otp only on success, then saved to DataHolder by nextIntent.
     */
    private String verification_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_forgot_password);
        initView();

    }


    /*
     *
     * init and set listener to view
     * */
    private void initView() {

        btn_login_re_email_continue = (FrameLayout) findViewById(R.id.btn_login_re_email_continue);
        btn_login_re_email_continue.setOnClickListener(this);
        et_login_re_email = (EditText) findViewById(R.id.et_login_re_email);
        et_login_re_email.addTextChangedListener(new MyTextWatcher(et_login_re_email));
        btn_login_re_email_clear = (Button) findViewById(R.id.btn_login_re_email_clear);
        btn_login_re_email_clear.setOnClickListener(this);
        layout_login_re_email_hint = (FrameLayout) findViewById(R.id.layout_login_re_email_hint);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

    }


    /*
    *
    * do vaidation with email, if success make api request for forgot password
    * */
    private void submitFormForReEmail() {
        // The same check that runs while typing runs again here, so email is current before the
        // request.
        if (!validateReEmail()) {
            return;
        }

        // When offline, an alert is shown and no request is made.
        if (Constants.isInternetOn(ForgotPasswordActivity.this)) {
            requestAccountForgotPassword(email);

        } else {
            Constants.showAlert(ForgotPasswordActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }


    /*
    *
    * validate blank and valid email
    * */
    private boolean validateReEmail() {

        email = et_login_re_email.getText().toString().trim();
        // Input of only spaces trims to empty, so it gets the blank-email message rather than the
        // incorrect-email one.
        if (email.isEmpty()) {
            btn_login_re_email_clear.setVisibility(View.INVISIBLE);
            showError(getResources().getString(R.string.err_msg_for_email));
            requestFocus(et_login_re_email);
            return false;
        } else if (!Constants.isValidEmail(email)) {
            requestFocus(et_login_re_email);
            btn_login_re_email_clear.setVisibility(View.VISIBLE);
            showError(getResources().getString(R.string.err_msg_for_incorrect_email));
            return false;
        } else {
            btn_login_re_email_clear.setVisibility(View.VISIBLE);
            // Hiding the hint here also removes a server error once the user edits the address
            // into a valid form.
            layout_login_re_email_hint.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /*
    * request to focus on error omplement
    *
    * */
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_login_re_email_continue:
                submitFormForReEmail();
                break;

            case R.id.btn_login_re_email_clear:
                // Setting empty text fires MyTextWatcher, which reruns validateReEmail and shows
                // the blank-email error with the clear button hidden.
                et_login_re_email.setText("");
                break;


        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, FOR_BACKPRESSED finishes the activity and plays the
        // left-to-right transition.
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }


    /*
    *
    * for maniputale next events
    * */
    private void nextIntent(IntentKey intentKey) {

        switch (intentKey) {

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(ForgotPasswordActivity.this);
                break;
            case FOR_FORGOT_PASSWORD:
                // The otp is saved under the verification-code key before VerificationCodeActivity
                // starts, and finish() then removes this screen from the back stack so going back
                // from verification does not return here.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_VERIFICATION_CODE.getKey(), verification_code);
                Intent iVerificationCode = new Intent(ForgotPasswordActivity.this, VerificationCodeActivity.class);
                iVerificationCode.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_FORGOT_PASSWORD.getKey());
                startActivity(iVerificationCode);
                finish();
                Constants.animateRightToLeft(ForgotPasswordActivity.this);
                break;
        }


    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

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
            // The id check limits validation to the email field, the only view this watcher is
            // attached to.
            if (view.getId() == R.id.et_login_re_email) {
                validateReEmail();
            }
        }
    }


    /*
    * mai request for forgot password
    * */
    private void requestAccountForgotPassword(String email) {

        // The email is stored in DataHolder under the email key before the request is made.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), email);
        // Both listeners are single static fields, so they are assigned just before each request,
        // and the last screen to assign them replaces any earlier one.
        ApiRequest.apiResponse = this;
        Constants.snackBarListener = this;
        ApiRequest.makeRequest(ForgotPasswordActivity.this, ApiRequestKey.API_REQUEST_FOR_FORGOT_PASSWORD, true, false, false);


    }

    /*
    *
    * get response, and next event to verification screen
    * */
    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey) {

        try {
            if (jsonObject.optString("success").equals("true")) {

                // The otp is read only when data is a JSONObject; if data is missing or of another
                // type, such as an array, nothing happens and the user stays here.
                if (jsonObject.opt("data") instanceof JSONObject) {
                    verification_code = jsonObject.optJSONObject("data").optString("otp").trim();
                    nextIntent(IntentKey.FOR_FORGOT_PASSWORD);

                }
            } else if (jsonObject.optString("success").equals("false")) {
                // On success "false", the message comes from the first object in the error array,
                // so {"success":"false","error":[{"message":"m"}]} shows "m"; any exception while
                // reading the response is caught below, and only its stack trace is printed.
                showError(jsonObject.optJSONArray("error").optJSONObject(0).optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showError(String errorMessage, ApiRequestKey apiRequestKey) {
        // Errors from the request use the same hint area as local validation errors, and the next
        // valid edit hides them.
        showError(errorMessage);
    }

    private void showError(String message) {
        layout_login_re_email_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(message);
    }

    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey) {
        // The dialog's OK only closes it on this screen.
    }
}
