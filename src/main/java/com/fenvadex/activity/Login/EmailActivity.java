/*
 * Collects an email address for sign-up, checks it on every edit and on the continue tap, and
 * sends it as an email-check API request when the device is online. validateEmail copies the
 * trimmed text into the email field and switches the clear button and the error hint on or off.
 * submitFormForEmail adds a connectivity check, and requestAccountCheckEmail then registers this
 * activity as the static ApiRequest response and snackbar listener. A response whose success is
 * "true" leads to NameActivity through nextIntent, and a request error appears in the same hint
 * area as validation errors.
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

public class EmailActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    private EditText et_login_email;
    private FrameLayout btn_login_email_continue, layout_login_email_hint;
    private Button btn_login_email_clear;
    private TextView tv_hint;

    /**
     * Holds the trimmed text from the last validateEmail call, which runs on every edit, so it
     * follows the field; nextIntent saves this value when moving on to sign-up.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_email);
        initView();

    }


    /*
     *
     * init layout view. and set listener
     * */
    private void initView() {

        btn_login_email_continue = (FrameLayout) findViewById(R.id.btn_login_email_continue);
        btn_login_email_continue.setOnClickListener(this);
        et_login_email = (EditText) findViewById(R.id.et_login_email);
        et_login_email.addTextChangedListener(new MyTextWatcher(et_login_email));
        btn_login_email_clear = (Button) findViewById(R.id.btn_login_email_clear);
        btn_login_email_clear.setOnClickListener(this);
        layout_login_email_hint = (FrameLayout) findViewById(R.id.layout_login_email_hint);
        tv_hint = (TextView) findViewById(R.id.tv_hint);


    }


    /*
    *
    * check for valide email, if email got success, make call for check email validation
    * */
    private void submitFormForEmail() {
        // Validation runs first so email holds the current trimmed text before it is sent.
        if (!validateEmail()) {
            return;
        }

        if (Constants.isInternetOn(EmailActivity.this)) {
            requestAccountCheckEmail(email);

        } else {
            Constants.showAlert(EmailActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }


    /*
     *
     * check blank and valide email here.
     * */
    private boolean validateEmail() {

        email = et_login_email.getText().toString().trim();
        if (email.isEmpty()) {
            requestFocus(et_login_email);
            // When there is nothing to clear, the clear button is hidden; for non-empty but
            // invalid text it stays visible so the user can wipe it.
            btn_login_email_clear.setVisibility(View.INVISIBLE);
            showError(getResources().getString(R.string.err_msg_for_email));
            return false;
        } else if (!Constants.isValidEmail(email)) {
            requestFocus(et_login_email);
            btn_login_email_clear.setVisibility(View.VISIBLE);
            showError(getResources().getString(R.string.err_msg_for_incorrect_email));
            return false;
        } else {
            btn_login_email_clear.setVisibility(View.VISIBLE);
            // The hint is only hidden on this branch, so an error, including one from the server,
            // stays on screen until the text becomes a valid address.
            layout_login_email_hint.setVisibility(View.INVISIBLE);
            return true;
        }
    }


    /*
     *
     *request to focus to view
     *
     * */
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /*
    *
    * print error here.
    * */
    private void showError(String message) {
        layout_login_email_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(message);

    }

    /*
    * make api request for check email validation
    * */
    private void requestAccountCheckEmail(String email) {

        // The email is stored in DataHolder under the email key before the request is made.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), email);
        // Both listeners are single static fields, so they are assigned just before each request,
        // and the last screen to assign them replaces any earlier one.
        ApiRequest.apiResponse = this;
        Constants.snackBarListener = this;
        ApiRequest.makeRequest(EmailActivity.this, ApiRequestKey.API_REQUEST_FOR_EMAIL_CHECK, true, false, false);

    }

    /*
    * get success response here.
    * */
    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey) {
        try {
            // optString returns an empty string for a missing key, so a response without success,
            // or with "false", leaves the user on this screen.
            if (jsonObject.optString("success").equals("true")) {
                nextIntent(IntentKey.FOR_SIGNUP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errorMessage, ApiRequestKey apiRequestKey) {
        showError(errorMessage);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login_email_continue:
                submitFormForEmail();
                break;

            case R.id.btn_login_email_clear:
                // Clearing the text fires MyTextWatcher, which runs validateEmail on the empty
                // string: the clear button hides and the blank-email error appears.
                et_login_email.setText("");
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

    /**
     * Reruns validation after each change to the watched view; only afterTextChanged does any
     * work.
     */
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
            if (view.getId() == R.id.et_login_email) {
                validateEmail();
            }

        }
    }


    private void nextIntent(IntentKey intentKey) {

        switch (intentKey) {
            case FOR_SIGNUP:
                // This activity is not finished here, so pressing back in NameActivity returns to
                // this screen.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), email);
                Intent iname = new Intent(EmailActivity.this, NameActivity.class);
                iname.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey());
                startActivity(iname);
                Constants.animateRightToLeft(EmailActivity.this);
                break;

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(EmailActivity.this);
                break;
        }

    }

    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey) {
        // The dialog's OK only closes it on this screen.
    }
}
