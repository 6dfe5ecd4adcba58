/*
 * Collects a rider's first and last name as a sign-up step, then sends the sign-up request and
 * stores the returned account data. Each name is validated after every edit and again on Continue,
 * and only values that pass are kept for the request. The response comes back through the static
 * listener fields set just before the request. A parsed success opens either the home screen or
 * the notification screen, depending on a flag kept in shared preferences. Local and server errors
 * both appear in the same hint panel.
 */
package com.fenvadex.activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import org.json.JSONObject;

public class NameActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener
{

    /**
     * Opened in onCreate, read when choosing the next screen, and written in parseData with the
     * token and user fields from the sign-up response.
     */
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Hold the last values that passed validation; they start empty and are set only by
     * validateFirstName and validateLastName, so submitFormForName sends exactly what those just
     * accepted.
     */
    private String first_name = "", last_name = "";

    private EditText et_login_fullname_first_name,
            et_login_fullname_last_name;
    private FrameLayout btn_login_fullname_continue, layout_login_fullname_hint;
    private TextInputLayout
            input_layout_login_fullname_first_name,
            input_layout_login_fullname_last_name;
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_name);
        try
        {
            // If construction throws, the exception is only logged and the field stays null.
            sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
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
        btn_login_fullname_continue = (FrameLayout) findViewById(R.id.btn_login_fullname_continue);
        btn_login_fullname_continue.setOnClickListener(this);

        input_layout_login_fullname_first_name = (TextInputLayout) findViewById(R.id.input_layout_login_fullname_first_name);
        et_login_fullname_first_name = (EditText) findViewById(R.id.et_login_fullname_first_name);
        // Each watcher keeps its own EditText so afterTextChanged knows which validator to run;
        // validation therefore runs after every edit, not only when Continue is pressed.
        et_login_fullname_first_name.addTextChangedListener(new MyTextWatcher(et_login_fullname_first_name));

        input_layout_login_fullname_last_name = (TextInputLayout) findViewById(R.id.input_layout_login_fullname_last_name);
        et_login_fullname_last_name = (EditText) findViewById(R.id.et_login_fullname_last_name);
        et_login_fullname_last_name.addTextChangedListener(new MyTextWatcher(et_login_fullname_last_name));

        // The hint panel and its text view form the error area written by showError.
        layout_login_fullname_hint = (FrameLayout) findViewById(R.id.layout_login_fullname_hint);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * Validating form
     */
    private void submitFormForName()
    {
        // The first name is checked first, and a failure returns before the last name is checked,
        // so only one field takes focus and shows an error at a time.
        if (!validateFirstName())
        {
            return;
        }

        if (!validateLastName())
        {
            return;
        }

        // The network check runs only after both names pass; with no connection an alert is shown
        // and nothing is saved or sent.
        if (Constants.isInternetOn(this))
        {
            requestAccountSignUp(this.first_name, this.last_name);
        }
        else
        {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    /**
     * Validation for first name
     */
    private boolean validateFirstName()
    {
        // A name made only of spaces counts as empty, e.g. "   " trims to "" and fails; the error
        // is shown by swapping the layout's hint text and style.
        if (et_login_fullname_first_name.getText().toString().trim().isEmpty())
        {
            input_layout_login_fullname_first_name.setHint(getResources().getString(R.string.err_msg_for_first_name));
            input_layout_login_fullname_first_name.setHintTextAppearance(R.style.custom_hint_color);
            input_layout_login_fullname_first_name.setErrorEnabled(true);
            requestFocus(et_login_fullname_first_name);
            return false;
        }
        else
        {
            input_layout_login_fullname_first_name.setErrorEnabled(false);
            // The stored value is the untrimmed text, so " Ana " is kept with its spaces.
            this.first_name = et_login_fullname_first_name.getText().toString();
        }
        return true;
    }

    /**
     * Validation for last name
     */
    private boolean validateLastName()
    {
        if (et_login_fullname_last_name.getText().toString().trim().isEmpty())
        {
            input_layout_login_fullname_last_name.setHint(getResources().getString(R.string.err_msg_for_last_name));
            input_layout_login_fullname_last_name.setHintTextAppearance(R.style.custom_hint_color);
            input_layout_login_fullname_last_name.setErrorEnabled(true);
            requestFocus(et_login_fullname_last_name);
            return false;
        }
        else
        {
            input_layout_login_fullname_last_name.setErrorEnabled(false);
            this.last_name = et_login_fullname_last_name.getText().toString();
        }
        return true;
    }

    /**
     * Request focus on the view and show the keyboard
     */
    private void requestFocus(View view)
    {
        // The keyboard mode changes only when the view actually took focus.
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
            case R.id.btn_login_fullname_continue:
                submitFormForName();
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
                Intent intent;
                // Reads the flag that NotificationActivity writes as "true"; any other value
                // routes the user to that screen first.
                if(sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION).equalsIgnoreCase("true"))
                {
                    intent = new Intent(this, HomeActivity.class);
                } else
                {
                    intent = new Intent(this, NotificationActivity.class);
                }
                // Clear-task plus new-task makes the next screen the root of a fresh task, so back
                // cannot return to the login steps; finishAffinity also finishes the activities
                // below this one that share its affinity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                finishAffinity();
                Constants.animateRightToLeft(this);
                break;
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(this);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes this activity; nextIntent then adds the
        // left-to-right transition.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Requesting user signup
     */
    private void requestAccountSignUp(String first_name, String last_name)
    {
        // The names are put in the shared DataHolder singleton before makeRequest runs; this
        // method passes them to the request in no other way.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), first_name);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), last_name);
        // These listeners are static fields, so the screen that set them last gets the callbacks;
        // setting them here sends the sign-up result to getResponse or showError on this activity.
        ApiRequest.apiResponse = this;
        Constants.snackBarListener = this;
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_AMREK_SIGN_UP, true, false, false);
    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey)
    {
        try
        {
            // Only a "success" string of exactly "true" is handled, and any other response is
            // ignored here; a success whose data fails to parse shows the generic problem message
            // instead of navigating.
            if (jsonObject.optString("success").equals("true"))
            {
                boolean isDataParsed = parseData(jsonObject);
                if (isDataParsed)
                {
                    nextIntent(IntentKey.FOR_SIGNUP);
                }
                else
                {
                    showError(getResources().getString(R.string.err_msg_for_some_problem));
                }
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
        // Failures reported by the request appear in the same hint panel as local errors.
        showError(errorMessage);
    }

    /**
     * Saving response data in preference
     */
    private boolean parseData(JSONObject jsonObject)
    {
        try
        {
            // Repeats the success check so parseData returns false on its own for a failed
            // response.
            if (jsonObject.optString("success").equals("true"))
            {
                // A missing "data" or "user" object makes the chained calls throw a
                // NullPointerException, which the catch turns into a false return; a missing
                // individual key is skipped, and true is still returned.
                if (jsonObject.optJSONObject("data").has("access_token"))
                {
                    // Each key is removed and then added, so a value from an earlier sign-up is
                    // replaced with the new one.
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, jsonObject.optJSONObject("data").optString("access_token"));
                }

                // Saving response data in preference
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("id"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ID);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ID, jsonObject.optJSONObject("data").optJSONObject("user").optString("id"));
                }
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("role"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ROLE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ROLE, jsonObject.optJSONObject("data").optJSONObject("user").optString("role"));
                }
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("first_name"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_FIRST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_FIRST_NAME, jsonObject.optJSONObject("data").optJSONObject("user").optString("first_name"));
                }
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("last_name"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_LAST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_LAST_NAME, jsonObject.optJSONObject("data").optJSONObject("user").optString("last_name"));
                }
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("email"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_EMAIL);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_EMAIL, jsonObject.optJSONObject("data").optJSONObject("user").optString("email"));
                }
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("mobile"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_MOBILE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_MOBILE, jsonObject.optJSONObject("data").optJSONObject("user").optString("mobile"));
                }
                if (jsonObject.optJSONObject("data").optJSONObject("user").has("profile_pic"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_PROFILE_PIC);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_PROFILE_PIC, jsonObject.optJSONObject("data").optJSONObject("user").optString("profile_pic"));
                }

                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Show error message
     */
    private void showError(String message)
    {
        // Once shown, the panel stays visible, because the validators in this class never hide it.
        layout_login_fullname_hint.setVisibility(View.VISIBLE);
        tv_hint.setText(message);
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
            // Picks the validator by the id of the watched field; its boolean result is ignored,
            // since only the error display and the stored name matter here.
            switch (view.getId())
            {
                case R.id.et_login_fullname_first_name:
                    validateFirstName();
                    break;
                case R.id.et_login_fullname_last_name:
                    validateLastName();
                    break;
            }
        }
    }

    /**
     * Called for dialog button clicks because requestAccountSignUp registers this activity as
     * Constants.snackBarListener; no key is acted on.
     */
    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey)
    {
        // The dialog's OK only closes it on this screen.
    }
}
