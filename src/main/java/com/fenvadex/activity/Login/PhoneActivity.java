/*
 * Collects a phone number with a country prefix picked from a spinner and, for the two sign-up
 * flows named in the incoming "from" extra, asks the server whether that number is known.
 * Validation runs on every keystroke and also builds the number sent to the server, the prefix
 * digits followed by the typed digits. The check request reports back through the static
 * ApiRequest callback to getResponse. getResponse and nextIntent route the user to OTP
 * verification for a new number, to the password screen for a registered one, or to the social
 * sign-up OTP screen, and leave the number and flags in DataHolder for the next screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class PhoneActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    private FrameLayout btn_login_phone_no_continue;

    private EditText et_login_phone_no;
    private Button btn_login_phone_no_clear;

    private FrameLayout layout_login_phone_no_hint;
    private TextView tv_hint;

    /**
     * Built by validatePhoneNo as prefix digits plus the typed text, and saved to DataHolder
     * before the request and again on navigation.
     */
    private String mobile = "";
    /**
     * Stays empty when the launching intent has no "from" extra, and in that case Continue sends
     * no request.
     */
    private String from = "";
    /**
     * Set only from an object-valued "data" in a sign-up response and passed on to the OTP screen.
     */
    private String otp = "";

    private TextView tv_prefix;
    private Spinner spinner_login_phone;

    /**
     * Empty until the spinner reports a selection, and after the first validation it holds digits
     * only, so a later validation puts no "+" back into mobile.
     */
    private String prefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_phone);

        try {
            Intent intent = getIntent();

            if (intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey()))
                from = intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());

        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
    }

    private void initView() {
        btn_login_phone_no_continue = findViewById(R.id.btn_login_phone_no_continue);
        btn_login_phone_no_continue.setOnClickListener(this);

        et_login_phone_no = findViewById(R.id.et_login_phone_no);
        et_login_phone_no.addTextChangedListener(new MyTextWatcher(et_login_phone_no));

        layout_login_phone_no_hint = findViewById(R.id.layout_login_phone_no_hint);
        tv_hint = findViewById(R.id.tv_hint);

        btn_login_phone_no_clear = findViewById(R.id.btn_login_phone_no_clear);
        btn_login_phone_no_clear.setOnClickListener(this);

        tv_prefix = findViewById(R.id.tv_prefix);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("+966");
        arrayList.add("+91");

        // The spinner offers exactly these two prefixes; supporting another country means adding
        // its string to arrayList.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(PhoneActivity.this, R.layout.simple_spinner_item, arrayList);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_login_phone = findViewById(R.id.spinner_login_phone);
        spinner_login_phone.setAdapter(myAdapter);

        spinner_login_phone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item resets prefix to the string with its "+", which the next
                // validation strips again.
                prefix = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * When online, the check request is sent only when "from" matches the normal or social sign-up
     * key; any other value makes Continue do nothing.
     */
    private void submitFormForPhone() {
        if (!validatePhoneNo())
            return;

        if (Constants.isInternetOn(this)) {
            if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey())
                    || from.equalsIgnoreCase(ConditionalKey.TAG_FROM_SOCIAL_SIGNUP.getKey())) {
                requestAccountCheck(mobile);
            }

        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    /**
     * Rejects blank input, and otherwise updates the shown prefix and builds mobile; for example,
     * selecting "+966" and typing "5551234" shows "+966", strips prefix to "966" and gives mobile
     * "9665551234".
     */
    private boolean validatePhoneNo() {
        if (et_login_phone_no.getText().toString().trim().isEmpty()) {
            showError(getResources().getString(R.string.err_msg_for_mobile_no));
            btn_login_phone_no_clear.setVisibility(View.INVISIBLE);
            requestFocus(et_login_phone_no);
            return false;

        } else {
            // Adds the "+" back for display only, because prefix may already have been stripped by
            // an earlier keystroke.
            tv_prefix.setText(prefix.contains("+") ? prefix : "+" + prefix);
            layout_login_phone_no_hint.setVisibility(View.INVISIBLE);
            btn_login_phone_no_clear.setVisibility(View.VISIBLE);
        }

        mobile = et_login_phone_no.getText().toString();

        if(prefix.contains("+")) {
            // Removes "+" along with "-", ".", "^", ":" and ",", so only the digits of the prefix
            // reach the request.
            prefix = prefix.replaceAll("[-+.^:,]","");
        }

        // The typed text is appended untrimmed, so spaces the user typed stay in the number that
        // is sent.
        mobile = prefix + mobile;

        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_login_phone_no_continue:
                submitFormForPhone();
                break;

            case R.id.btn_login_phone_no_clear:
                et_login_phone_no.setText("");
                break;

        }
    }

    /**
     * Each branch saves the state the next screen reads from DataHolder, with the
     * registered-number flag set to "false" for the sign-up paths and "true" for login.
     */
    private void nextIntent(IntentKey intentKey) {

        Intent mainIntent;

        switch (intentKey) {

            case FOR_SIGNUP:
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_OTP.getKey(), otp);
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REGISTERED_NUMBER.getKey(), "false");
                mainIntent = new Intent(this, OtpActivity.class);
                mainIntent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey());
                // This screen is not finished here, so back from the OTP screen returns to this
                // number entry.
                startActivity(mainIntent);
                Constants.animateRightToLeft(PhoneActivity.this);
                break;

            case FOR_lOGIN:
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REGISTERED_NUMBER.getKey(), "true");
                mainIntent = new Intent(this, PasswordActivity.class);
                startActivity(mainIntent);
                // Finishing here drops this screen, so back from the password screen goes through
                // its own handler to the login screen.
                finish();
                Constants.animateRightToLeft(PhoneActivity.this);
                break;

            // Writes no OTP, so the OTP value already in DataHolder is left as it was.
            case FOR_SOCIAL_SIGNUP:
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REGISTERED_NUMBER.getKey(), "false");
                mainIntent = new Intent(this, OtpActivity.class);
                mainIntent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SOCIAL_SIGNUP.getKey());
                startActivity(mainIntent);
                Constants.animateRightToLeft(PhoneActivity.this);
                break;

            case FOR_BACKPRESSED:
                mainIntent = new Intent(this, LoginActivity.class);
                startActivity(mainIntent);
                finish();
                Constants.animateLeftToRight(PhoneActivity.this);
                break;

        }
    }

    /**
     * The response and snackbar hooks are static and shared, so they must point at this instance
     * before makeRequest or the result goes to whichever screen set them last.
     */
    private void requestAccountCheck(String mobile) {

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_MOBILE.getKey(), mobile);

        ApiRequest.apiResponse = PhoneActivity.this;
        Constants.snackBarListener = this;
        ApiRequest.makeRequest(PhoneActivity.this, ApiRequestKey.API_REQUEST_FOR_AMREK_ACCOUNT_CHECK, true, false, false);
    }

    @Override
    public void getResponse(JSONObject response, ApiRequestKey apiRequestKey) {
        try {

            // A response whose "success" is not "true" is ignored here.
            if (response.optString("success").equals("true")) {

                // The social sign-up flow continues to its OTP screen whatever "data" holds; only
                // the normal sign-up flow tells a new number from a registered one.
                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_SOCIAL_SIGNUP.getKey())) {
                    nextIntent(IntentKey.FOR_SOCIAL_SIGNUP);

                } else if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey())) {

                    // An object in "data" carries an OTP for a new number; otherwise the number is already registered
                    if (response.opt("data") instanceof JSONObject) {

                        // The OTP is trimmed of surrounding whitespace and is empty when "data"
                        // has no "otp" key.
                        otp = response.optJSONObject("data").optString("otp").trim();
                        nextIntent(IntentKey.FOR_SIGNUP);

                    } else {
                        nextIntent(IntentKey.FOR_lOGIN);
                    }
                }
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
     * Shared by local validation and request-layer errors, so both show their message in the same
     * hint banner.
     */
    private void showError(String errorMsg) {
        layout_login_phone_no_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(errorMsg);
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
         * Runs validation after every edit, which also refreshes prefix and mobile, so they follow
         * the field and the spinner choice made at that moment.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.et_login_phone_no:
                    validatePhoneNo();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super starts finishing this screen, and nextIntent then opens the login screen in its
        // place.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey) {
        // The dialog's OK only closes it on this screen.
    }
}
