/*
 * Lets the user edit an email address, validating it after every text change so the hint bar and
 * clear button follow the input. Tapping done validates again and, if the device is online, saves
 * the email and the launching intent's "mobile" extra in the DataHolder singleton. It then asks
 * ApiRequest for an email check, with this activity registered as the response callback. A reply
 * whose "success" is "true" returns the trimmed email with RESULT_OK, and server errors appear in
 * the hint bar through showError. Back finishes without calling setResult.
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
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.webservice.ApiRequest;

import org.json.JSONObject;

/**
 * Edits the email address, checks it with the server and returns it as the activity result.
 */
public class EmailActivity extends Activity implements View.OnClickListener, ApiResponse {

    // widgets
    private FrameLayout btn_done;
    private EditText et_email_edit_email_id;
    /**
     * Error bar: showError makes it visible with a message, and a valid address hides it again.
     */
    private FrameLayout layout_edit_email_hint;
    private TextView tv_hint;
    private Button btn_edit_email_clear;

    // vars
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_email);

        // Runs after setContentView because findViewById searches the inflated layout and would
        // return null before it.
        initView();
    }

    private void initView() {
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        et_email_edit_email_id = findViewById(R.id.et_email_edit_email_id);
        // The watcher calls validateEmail after each edit, including the programmatic setText("")
        // from the clear button, so clearing shows the empty-email error at once.
        et_email_edit_email_id.addTextChangedListener(new MyTextWatcher(et_email_edit_email_id));
        layout_edit_email_hint = findViewById(R.id.layout_edit_email_hint);
        tv_hint = findViewById(R.id.tv_hint);
        btn_edit_email_clear = findViewById(R.id.btn_edit_email_clear);
        btn_edit_email_clear.setOnClickListener(this);
    }

    private void submitForm() {
        // Validation runs again on tap so the email field is refreshed from the current text
        // before it is sent.
        if (!validateEmail()) {
            return;
        }
        if (Constants.isInternetOn(this)) {
            requestAccountCheckEmail(email);
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private boolean validateEmail() {
        email = et_email_edit_email_id.getText().toString().trim();
        if (email.isEmpty()) {
            btn_edit_email_clear.setVisibility(View.VISIBLE);
            showError(getResources().getString(R.string.err_msg_for_email));
            // On an error, focus moves back to the field so the user can correct it.
            requestFocus(et_email_edit_email_id);
            return false;
        } else if (!Constants.isValidEmail(email)) {
            requestFocus(et_email_edit_email_id);
            btn_edit_email_clear.setVisibility(View.VISIBLE);
            showError(getResources().getString(R.string.err_msg_for_incorrect_email));
            return false;
        } else {
            layout_edit_email_hint.setVisibility(View.INVISIBLE);
            btn_edit_email_clear.setVisibility(View.VISIBLE);
            email = et_email_edit_email_id.getText().toString().trim();
            return true;
        }
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void requestAccountCheckEmail(String email) {
        // makeRequest receives no payload, so the values go into DataHolder first; getStringExtra
        // gives null when the launching intent has no "mobile" extra.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), email);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), getIntent().getStringExtra("mobile"));
        // The callback is a shared static field, so it is assigned right before the request to
        // route the reply to this activity.
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_EMAIL_CHECK, true, false, false);
    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey) {
        try {
            // optString yields "" for a missing key, so only a literal "true" closes the screen;
            // any other reply leaves it open. A null reply throws inside the try and is only
            // logged.
            if (jsonObject.optString("success").equals("true")) {
                nextIntent(IntentKey.FOR_DONE_BTN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String error, ApiRequestKey apiRequestKey) {
        // Server-side errors reuse the local hint bar; the request key is not examined.
        showError(error);
    }

    private void showError(String error) {
        layout_edit_email_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                submitForm();
                break;
            case R.id.btn_edit_email_clear:
                // Emptying the field fires the watcher, which shows the empty-address message.
                et_email_edit_email_id.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Done returns the last validated email under the TAG_KEY_EMAIL key with RESULT_OK. Each
     * branch finishes and then runs a Constants slide helper, right-to-left for done and
     * left-to-right for back.
     */
    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_DONE_BTN:
                Intent intent = new Intent();
                intent.putExtra(ConditionalKey.TAG_KEY_EMAIL.getKey(), email);
                setResult(RESULT_OK, intent);
                finish();
                Constants.animateRightToLeft(EmailActivity.this);
                break;

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(EmailActivity.this);
                break;
        }
    }

    // TextWatcher that validates the input field on every change
    private class MyTextWatcher implements TextWatcher {
        /**
         * Kept so afterTextChanged can switch on the id of the field it was attached to.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after each change, whether typed or set in code.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_email_edit_email_id:
                    validateEmail();
                    break;
            }
        }
    }
}
