/*
 * Asks for a new password, checks it as it is typed and on Continue, and then follows one of two
 * flows chosen by a "from" extra in the launching intent. In the forgot-password flow it sends a
 * reset request. A success shows a confirmation dialog, and confirming it restarts the task at the
 * login screen. In every other case the password goes into the DataHolder singleton and the user
 * moves on to EmailActivity as part of sign-up. Errors from validation and from the server share
 * one hint panel.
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

public class NewPasswordActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener
{

    private Intent mIntent;
    /**
     * Equal, ignoring case, to the forgot-password key means a reset request; any other value,
     * including a missing extra, continues sign-up.
     */
    private String from = "";
    /**
     * Last password that passed validateNewPassword, kept untrimmed.
     */
    private String password = "";

    private EditText et_login_new_password;
    private Button btn_login_new_password_clear;
    private FrameLayout btn_login_new_password_continue, layout_login_new_password_hint;
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_new_password);
        try
        {
            // A failure here is only logged, and from stays empty, which selects the sign-up flow.
            mIntent = getIntent();
            if (mIntent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey()))
            {
                from = mIntent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            }
            else
            {
                from = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        initView();
    }

    /**
     * Initialize view
     */
    private void initView()
    {
        btn_login_new_password_continue = (FrameLayout) findViewById(R.id.btn_login_new_password_continue);
        btn_login_new_password_continue.setOnClickListener(this);
        et_login_new_password = (EditText) findViewById(R.id.et_login_new_password);
        et_login_new_password.addTextChangedListener(new MyTextWatcher(et_login_new_password));
        btn_login_new_password_clear = (Button) findViewById(R.id.btn_login_new_password_clear);
        btn_login_new_password_clear.setOnClickListener(this);
        layout_login_new_password_hint = (FrameLayout) findViewById(R.id.layout_login_new_password_hint);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * Validating form
     */
    private void submitFormForNewPass()
    {
        if (!validateNewPassword())
        {
            return;
        }
        // The reset flow needs a network connection and calls the server; the sign-up flow only
        // moves to the next screen locally.
        if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_AMREK_FORGOT_PASSWORD.getKey()))
        {
            if (Constants.isInternetOn(this))
            {
                requestAccountResetPassword(this.password);
            }
            else
            {
                Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
            }
        }
        else
        {
            nextIntent(IntentKey.FOR_SIGNUP);
        }
    }

    /**
     * Validation for new password
     */
    private boolean validateNewPassword()
    {
        // The clear button is hidden only when the field is blank after trimming; in the other two
        // branches it stays visible.
        if (et_login_new_password.getText().toString().trim().isEmpty())
        {
            btn_login_new_password_clear.setVisibility(View.INVISIBLE);
            showError(getResources().getString(R.string.err_msg_for_password));
            requestFocus(et_login_new_password);
            return false;
        }
        else
        {
            // The length is counted on the untrimmed text, so "  ab  " has length 6 and passes,
            // while "abcde" has length 5 and fails.
            if (et_login_new_password.getText().length() < 6)
            {
                btn_login_new_password_clear.setVisibility(View.VISIBLE);
                showError(getResources().getString(R.string.err_msg_for_new_password));
                requestFocus(et_login_new_password);
                return false;
            }
            else
            {
                btn_login_new_password_clear.setVisibility(View.VISIBLE);
                layout_login_new_password_hint.setVisibility(View.INVISIBLE);
                // The hint panel is hidden only here, so an error clears as soon as the input
                // becomes valid.
                this.password = et_login_new_password.getText().toString();
            }
        }
        return true;
    }

    /**
     * Request focus on the view and show the keyboard
     */
    private void requestFocus(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_login_new_password_continue:
                submitFormForNewPass();
                break;

            case R.id.btn_login_new_password_clear:
                // Clearing the text fires the watcher, which then shows the empty-password error
                // and hides this button.
                et_login_new_password.setText("");
                break;
        }
    }

    /**
     * Handle next intent operation
     */
    private void nextIntent(IntentKey value)
    {
        switch (value)
        {
            case FOR_SIGNUP:
            {
                // The password is stored before moving on, and this activity is not finished, so
                // pressing back on EmailActivity returns here.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PASSWORD.getKey(), this.password);
                Intent intent = new Intent(this, EmailActivity.class);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey());
                startActivity(intent);
                Constants.animateRightToLeft(this);
                break;
            }
            case FOR_FORGOT_PASSWORD:
            {
                Intent intent = new Intent(this, LoginActivity.class);
                // Makes LoginActivity the root of a new task, so back cannot return to the reset
                // steps.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                finishAffinity();
                Constants.animateRightToLeft(this);
                break;
            }
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(this);
                break;
        }
    }

    /**
     * Requesting reset password for the user
     */
    private void requestAccountResetPassword(String password)
    {
        // The new password is stored in DataHolder before makeRequest runs, and the static
        // listener points at this activity so the result reaches getResponse.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_NEW_PASSWORD.getKey(), password);
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_RESET_PASSWORD, true, false, false);
    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey)
    {
        try
        {
            if (jsonObject.optString("success").equals("true"))
            {
                // The listener is set before the dialog is shown, so its button click reaches
                // onClick(boolean, ApiRequestKey) below.
                Constants.snackBarListener = this;
                Constants.showDialog(this, getResources().getString(R.string.err_msg_for_password_reset), getString(R.string.ok_btn), false, ApiRequestKey.SNACK_BAR_CLICK_FOR_PASSWORD_RESET);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errorMessage, ApiRequestKey apiRequestKey)
    {
        showError(errorMessage);
    }

    @Override
    public void onClick(boolean value, ApiRequestKey apiRequestKey)
    {
        // Only a positive click on the reset-confirmation dialog navigates; other keys and
        // negative clicks do nothing.
        if (value && apiRequestKey == ApiRequestKey.SNACK_BAR_CLICK_FOR_PASSWORD_RESET)
        {
            nextIntent(IntentKey.FOR_FORGOT_PASSWORD);
        }
    }

    /**
     * Show error message
     */
    private void showError(String message)
    {
        layout_login_new_password_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(message);
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity; nextIntent adds the left-to-right
        // transition.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Custom listener
     */
    private class MyTextWatcher implements TextWatcher
    {

        private View view;

        private MyTextWatcher(View view)
        {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i,
                                      int i1, int i2)
        {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2)
        {
        }

        public void afterTextChanged(Editable editable)
        {
            // Runs after every edit, so the error text and the clear button follow the input as it
            // changes.
            switch (view.getId())
            {
                case R.id.et_login_new_password:
                    validateNewPassword();
                    break;
            }
        }
    }
}
