/*
 * Shows the user's own invite code, which can be copied or shared, and either a form for applying
 * another code or the details of a code already applied. onCreate builds the views with the entry
 * form hidden and, when online, requests the invite-code state. getResponse handles that reply and
 * the reply to the apply request, telling them apart by request key, and picks setAppliedCodeView
 * or setApplyCodeView. Typing in the field revalidates it on each edit, and Apply stores the typed
 * code in DataHolder before sending the apply request. promo_code is shared by all these paths and
 * holds whichever code was last read or typed.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.webservice.ApiRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * This activity use to get Free Delivery Code.
 */

public class FreeDeliveryActivity extends Activity implements View.OnClickListener,
        ApiResponse, SnackBarClickListener {

    /* Initialise variables for attaching with UI component. */
    private ImageView iv_free_delivery_menu_btn;
    private EditText et_payment_promo;
    private TextView tv_payment_promo_code, tv_payment_promo_offer, tv_payment_promo_offer_city,
            tv_free_delivery_promo_code, tv_payment_promo_date, tv_free_delivery_get,
            tv_free_delivery_you;
    private LinearLayout layout_free_delivery_social;
    private Button btn_free_delivery_copy_code, btn_payment_promo_clear, btn_payment_apply;
    private TextInputLayout input_layout_payment_promo;

    /**
     * Holds the last code read: the typed code after validation, or the own invite code after it
     * is loaded, copied or shared.
     */
    private String promo_code;
    private boolean isApplied = false;

    /**
     * This is life cycle method.
     * This is called very first time when activity object is instantiate.
     *
     * @param savedInstanceState is used to preserve temporary data.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_free_delivery);

        initView();

        if (Constants.isInternetOn(this)) {
            requestUserFreeDelivery();
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    /**
     * Use to initialise views to attach with layout with some property setup.
     */
    private void initView() {
        iv_free_delivery_menu_btn = (ImageView) findViewById(R.id.iv_free_delivery_menu_btn);
        iv_free_delivery_menu_btn.setOnClickListener(this);

        tv_free_delivery_promo_code = (TextView) findViewById(R.id.tv_free_delivery_promo_code);

        btn_free_delivery_copy_code = (Button) findViewById(R.id.btn_free_delivery_copy_code);
        btn_free_delivery_copy_code.setOnClickListener(this);

        layout_free_delivery_social = (LinearLayout) findViewById(R.id.layout_free_delivery_social);
        layout_free_delivery_social.setOnClickListener(this);

        btn_payment_promo_clear = (Button) findViewById(R.id.btn_payment_promo_clear);
        btn_payment_promo_clear.setOnClickListener(this);
        // The entry form starts hidden; setApplyCodeView shows it only when the server reports a
        // status other than applied.
        btn_payment_promo_clear.setVisibility(View.GONE);

        input_layout_payment_promo = (TextInputLayout) findViewById(R.id.input_layout_payment_promo);
        input_layout_payment_promo.setVisibility(View.GONE);

        et_payment_promo = (EditText) findViewById(R.id.et_payment_promo);
        // The watcher calls validatePromoCode after every edit, so the clear button and the
        // empty-code alert follow the field as it changes.
        et_payment_promo.addTextChangedListener(new MyTextWatcher(et_payment_promo));
        et_payment_promo.setVisibility(View.GONE);

        btn_payment_apply = (Button) findViewById(R.id.btn_payment_apply);
        btn_payment_apply.setOnClickListener(this);
        btn_payment_apply.setVisibility(View.GONE);

        tv_payment_promo_offer = (TextView) findViewById(R.id.tv_payment_promo_offer);
        tv_payment_promo_offer_city = (TextView) findViewById(R.id.tv_payment_promo_offer_city);

        tv_payment_promo_code = (TextView) findViewById(R.id.tv_payment_promo_code);
        tv_payment_promo_date = (TextView) findViewById(R.id.tv_payment_promo_date);
        tv_free_delivery_get = (TextView) findViewById(R.id.tv_free_delivery_get);
        tv_free_delivery_you = (TextView) findViewById(R.id.tv_free_delivery_you);
    }

    /**
     * Use to validate the entered promo code.
     */
    private boolean validatePromoCode() {
        // Reads the trimmed field text. An empty or blank-only entry hides the clear button, shows
        // an alert and returns false; otherwise it shows the clear button, copies the text into
        // promo_code and returns true, so "  AB12 " is stored as "AB12".
        String enteredCode = et_payment_promo.getText().toString().trim();

        if (enteredCode.isEmpty()) {
            btn_payment_promo_clear.setVisibility(View.GONE);
            Constants.showAlert(this, getString(R.string.free_delivery_enter));
            return false;
        }
        btn_payment_promo_clear.setVisibility(View.VISIBLE);
        promo_code = et_payment_promo.getText().toString().trim();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_free_delivery_menu_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

            case R.id.btn_free_delivery_copy_code:
                // Copies the code as displayed, not the typed one, and overwrites promo_code with
                // it; clipboard failures are logged rather than shown.
                promo_code = tv_free_delivery_promo_code.getText().toString();
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", promo_code);
                    clipboard.setPrimaryClip(clip);
                    Constants.showAlert(this, getString(R.string.free_delivery_code));
                } catch (Exception e) {
                    PrintLog.v("Generic Exception ", "" + e.toString());
                }
                break;

            case R.id.layout_free_delivery_social:
                nextIntent(IntentKey.FOR_SHARE);
                break;

            case R.id.btn_payment_promo_clear:
                // Clearing the field fires the text watcher, so the now empty field hides this
                // button and shows the enter-code alert.
                et_payment_promo.setText("");
                break;

            case R.id.btn_payment_apply:

                // The apply request is sent only when validation passes, so an empty field never
                // leads to a request.
                if (validatePromoCode()) requestApplyCode();
                break;


        }
    }

    /**
     * This method use to show applied promo code view.
     *
     * @param code      Promo Code.
     * @param amount    promo code applied amount
     * @param valid_ill valided promo code valid till
     */
    private void setAppliedCodeView(String code, String amount, String valid_ill) {

        // Hides the whole entry form and shows the code, amount and expiry instead; the offer-city
        // label is made visible, but its text is left unchanged.
        input_layout_payment_promo.setVisibility(View.GONE);
        btn_payment_promo_clear.setVisibility(View.GONE);
        et_payment_promo.setVisibility(View.GONE);
        btn_payment_apply.setVisibility(View.GONE);

        tv_payment_promo_code.setText(code);
        tv_payment_promo_code.setVisibility(View.VISIBLE);

        tv_payment_promo_offer.setText(amount);
        tv_payment_promo_offer.setVisibility(View.VISIBLE);
        tv_payment_promo_offer_city.setVisibility(View.VISIBLE);

        try {
            // Converts the expiry from year-month-day to short month name, day and year. Month
            // names come from the device's default locale, since no Locale is given. A value not
            // in the input form throws ParseException, and the text is then shown as received.
            String outputPattern = "MMM dd,yyyy";
            String inputPattern = "yyyy-MM-dd";

            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


            Date date = inputFormat.parse(valid_ill);
            valid_ill = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        tv_payment_promo_date.setText(valid_ill);
        tv_payment_promo_date.setVisibility(View.VISIBLE);
    }

    /**
     * This method use to show the view for entering and applying a promo code.
     */
    private void setApplyCodeView() {
        // The reverse of setAppliedCodeView: shows the form and hides the four applied-code views
        // without changing their texts.
        input_layout_payment_promo.setVisibility(View.VISIBLE);
        btn_payment_promo_clear.setVisibility(View.VISIBLE);
        et_payment_promo.setVisibility(View.VISIBLE);
        btn_payment_apply.setVisibility(View.VISIBLE);

        tv_payment_promo_offer.setVisibility(View.GONE);
        tv_payment_promo_offer_city.setVisibility(View.GONE);
        tv_payment_promo_code.setVisibility(View.GONE);
        tv_payment_promo_date.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Use to close this screen or open social sharing option by calling intent.
     */
    private void nextIntent(IntentKey key) {

        Intent sharingIntent;
        switch (key) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(FreeDeliveryActivity.this);
                break;

            case FOR_SHARE:

                // Reads the code from the displayed view, so sharing before the reply has set it
                // sends whatever text that view currently shows.
                promo_code = tv_free_delivery_promo_code.getText().toString();

                try {
                    sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, promo_code);
                    startActivity(Intent.createChooser(sharingIntent, "Share Code"));
                } catch (Exception e) {
                    PrintLog.v("Generic Exception ", "" + e.toString());
                }
                break;
        }
    }

    /**
     * This method use to make request for user free delivery code information.
     */
    private void requestUserFreeDelivery() {
        // Both are static fields, so assigning them replaces any listener an earlier screen
        // stored; requestApplyCode does the same.
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_GET_FREE_DELIVERY_CODE
                , true, true, false);

    }

    /**
     * This method use to make request for user promo code apply information.
     */
    private void requestApplyCode() {
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        // The code goes into DataHolder under the code key before makeRequest, because the request
        // call itself takes no code argument.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_CODE.getKey(), promo_code);
        ApiRequest.makeRequest(FreeDeliveryActivity.this, ApiRequestKey.API_REQUEST_FOR_APPLY_CODE
                , true, true, false);
    }

    @Override
    public void onClick(boolean check, ApiRequestKey key) {
        // Only a confirmed invalid-access-token action clears stored data; other keys or a false
        // check do nothing.
        if (check && key == ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN) {
            ClearPreference.clearDataLogout(FreeDeliveryActivity.this);
        }
    }

    @Override
    public void showError(String error, ApiRequestKey key) {

    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey key) {

        try {
            // Both requests reply here and are told apart by key. A success value other than the
            // string "true", or a missing data key, leaves the screen unchanged.
            switch (key) {
                case API_REQUEST_FOR_GET_FREE_DELIVERY_CODE:
                    if (jsonObject.optString("success").equals("true")) {

                        if (jsonObject.has("data")) {

                            // A status of applied, in any letter case, shows the applied details,
                            // and any other status shows the entry form. Without a status key
                            // neither view changes. Missing code, discount or expiry keys are
                            // passed on as empty text.
                            if (jsonObject.optJSONObject("data").has("status")) {
                                if (jsonObject.optJSONObject("data").optString("status").equalsIgnoreCase("applied")) {
                                    setAppliedCodeView(jsonObject.optJSONObject("data").has("applied_invite_code") ? jsonObject.optJSONObject("data").optString("applied_invite_code") : "",
                                            jsonObject.optJSONObject("data").has("discount") ? jsonObject.optJSONObject("data").optString("discount") : "",
                                            jsonObject.optJSONObject("data").has("valid_till") ? jsonObject.optJSONObject("data").optString("valid_till") : "");
                                } else {
                                    setApplyCodeView();
                                }
                            }

                            // The own invite code is read outside the status branch, so it is
                            // shown whether or not a code was applied.
                            if (jsonObject.optJSONObject("data").has("my_invite_code")) {
                                promo_code = jsonObject.optJSONObject("data").optString("my_invite_code");
                                tv_free_delivery_promo_code.setText(promo_code);
                            }
                            if (jsonObject.optJSONObject("data").has("message")) {
                                String msg = jsonObject.optJSONObject("data").optString("message");
                                // optString gives the text "null" for a JSON null, hence the extra
                                // check. Only a real non-blank message replaces the default text,
                                // with its first letter capitalised, and hides the second line.
                                if (msg != null && !msg.trim().equals("") && !msg.equals("null")) {
                                    tv_free_delivery_get.setText(Constants.makeFirstLetterUpperCase(msg));
                                    tv_free_delivery_you.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                case API_REQUEST_FOR_APPLY_CODE:
                    if (jsonObject.optString("success").equals("true")) {

                        if (jsonObject.has("data")) {

                            // The apply reply names the code used_invite_code rather than
                            // applied_invite_code. Any status other than applied leaves the entry
                            // form as it was and shows no message.
                            if (jsonObject.optJSONObject("data").has("status") && jsonObject.optJSONObject("data")
                                    .optString("status").equalsIgnoreCase("applied")) {
                                setAppliedCodeView(jsonObject.optJSONObject("data").has("used_invite_code") ? jsonObject.optJSONObject("data").optString("used_invite_code") : "",
                                        jsonObject.optJSONObject("data").has("discount") ? jsonObject.optJSONObject("data").optString("discount") : "",
                                        jsonObject.optJSONObject("data").has("valid_till") ? jsonObject.optJSONObject("data").optString("valid_till") : "");
                            }
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            // A data value that is not an object makes optJSONObject return null, and the
            // exception lands here, so the views may be only partly updated.
            e.printStackTrace();
        }
    }

    /**
     * The My Edittext Text Changed Listener of {@link MyTextWatcher}.
     */
    private class MyTextWatcher implements TextWatcher {

        /**
         * The edited view, kept so afterTextChanged can switch on its id.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the promo field is handled; this watcher is attached to no other view.
            switch (view.getId()) {
                case R.id.et_payment_promo:
                    validatePromoCode();
                    break;
            }
        }
    }
}
