/*
 * Checks a verification code typed by the user against one stored earlier in the shared
 * DataHolder. onCreate reads the optional "from" extra, binds the views, then loads the stored
 * code. The continue button runs validation, then an internet check, then a case-insensitive
 * comparison; a match moves on to the new-password screen. A text watcher re-runs validation on
 * every edit to toggle the clear button and the hint. Back navigation returns to the password
 * screen.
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
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.custom.LineProgressBar;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;

public class VerificationCodeActivity extends Activity implements View.OnClickListener {

    private EditText  et_login_otp;

    private  Button btn_login_otp_clear;
    private FrameLayout btn_login_otp_continue;
    private FrameLayout layout_login_otp_hint;
    private TextView tv_hint;


    private Intent mIntent;

    /**
     * The server code is filled once in onCreate; the user code holds the trimmed input and is
     * only updated when validation passes.
     */
    private String  verification_code_server="", verification_code_user ="";

    private LineProgressBar lineProgressBar;
    private String from = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_verification_code);
        // The returned instance is kept so accountCheckOTP can show and dismiss it.
        lineProgressBar = LineProgressBar.show(this);

        try {
            mIntent = getIntent();
            if (mIntent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())){
                from= mIntent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            }else {
                from="";
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        initView();
        // toString() is called directly on what the holder returns, so a null entry under this key
        // would throw here.
        verification_code_server =  DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_VERIFICATION_CODE.getKey()).toString();
    }




    private void initView(){

        btn_login_otp_continue= (FrameLayout) findViewById(R.id.btn_login_otp_continue);
        btn_login_otp_continue.setOnClickListener(this);

        et_login_otp = (EditText) findViewById(R.id.et_login_otp);
        et_login_otp.addTextChangedListener(new MyTextWatcher(et_login_otp));
        btn_login_otp_clear= (Button) findViewById(R.id.btn_login_otp_clear);
        btn_login_otp_clear.setOnClickListener(this);

        layout_login_otp_hint = (FrameLayout) findViewById(R.id.layout_login_otp_hint);
        tv_hint= (TextView) findViewById(R.id.tv_hint);
    }

    private void submitFormForOtp() {
        if (!validateOTP()) {
            return;
        }
        if(Constants.isInternetOn(this)){
            accountCheckOTP(verification_code_user);
        }else{
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }

    }


    /**
     * Empty or whitespace-only input focuses the field, hides the clear button, shows the error
     * and returns false. Otherwise it shows the clear button, hides the hint and stores the
     * trimmed text, so "  1234 " is kept as "1234".
     */
    private boolean validateOTP() {
        if (et_login_otp.getText().toString().trim().isEmpty()) {
            requestFocus(et_login_otp);
            btn_login_otp_clear.setVisibility(View.INVISIBLE);
            showError(getResources().getString(R.string.err_msg_for_verification));
            return false;
        }else {
            btn_login_otp_clear.setVisibility(View.VISIBLE);
            layout_login_otp_hint.setVisibility(View.INVISIBLE);
        }
        verification_code_user = et_login_otp.getText().toString().trim();

        return true;
    }




    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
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

        public void afterTextChanged(Editable editable) {
            // Only the OTP field is given this watcher, so only its id is matched.
            switch (view.getId()) {
                case R.id.et_login_otp:
                    validateOTP();
                    break;

            }
        }
    }



    private void accountCheckOTP(String verificationCode) {
        lineProgressBar.show();

        // The comparison ignores case, so input "ab12" matches a stored "AB12". Everything runs
        // synchronously on the UI thread, so the progress bar is dismissed right after being
        // shown.
        if(verification_code_server.equalsIgnoreCase(verificationCode)){
            lineProgressBar.dismiss();
            nextIntent(IntentKey.FOR_FORGOT_PASSWORD);

        }else{
            lineProgressBar.dismiss();
            showError(getResources().getString(R.string.err_msg_for_incorrect_verification));
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_login_otp_continue:
                submitFormForOtp();
                break;

            case R.id.btn_login_otp_clear:
                // Clearing the text fires afterTextChanged, which runs validateOTP's empty branch:
                // the error hint appears and the clear button is hidden.
                et_login_otp.setText("");
                break;
        }
    }



    private void nextIntent(IntentKey key) {
        switch (key) {
            case FOR_FORGOT_PASSWORD:
                Intent iNewPassword = new Intent(this,NewPasswordActivity.class);
                // Tags the next screen as reached through the forgot-password path.
                iNewPassword.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_FORGOT_PASSWORD.getKey());
                startActivity(iNewPassword);
                // finish() drops this screen from the back stack; the transition animation is
                // applied after both calls.
                finish();
                Constants.animateRightToLeft(this);
                break;

            case FOR_BACKPRESSED:
                Intent iPassword = new Intent(this, PasswordActivity.class);
                startActivity(iPassword);
                finish();
                Constants.animateLeftToRight(this);
                break;
            default:
                break;
        }
    }

    /**
     * validateOTP hides this hint layout again as soon as the field holds non-blank text.
     */
    private void showError(String msg){
        layout_login_otp_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(msg);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity, and nextIntent then opens the password
        // screen with a left-to-right animation.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }
}
