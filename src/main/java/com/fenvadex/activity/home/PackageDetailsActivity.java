/*
 * Collects the details of a package delivery order and checks them before asking the server what
 * the delivery will cost. The details are the package size, an item description, a person in
 * charge, a contact number, and whether the driver buys the item and at what price. onCreate reads
 * whether the screen was opened from the shops-nearby flow. In that mode it sends a place-detail
 * request whose reply fills the contact field, and initView prefills the person in charge from
 * DataHolder. Choice buttons record their value and restyle through nextIntent. Submit runs the
 * validators in order and then requests charges by distance; a successful reply stores the
 * charges, writes every field to DataHolder through getOrderPackage, and opens
 * DeliveryChargesActivity.
 */
package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.MoneyTextWatcher;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The activity is its own ApiResponse and SnackBarClickListener. Before each request it puts
 * itself into the static ApiRequest.apiResponse (and Constants.snackBarListener for the charges
 * request), so server replies arrive in getResponse and snack-bar taps in onClick(boolean,
 * ApiRequestKey).
 */
public class PackageDetailsActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    private RelativeLayout iv_packageDetails_back_btn;
    private Button btn_packageDetails_small;
    private TextView tv_prefix;
    private Button btn_packageDetails_medium, btn_packageDetails_large, btn_packageDetails_yes, btn_packageDetails_no, btn_packageDetails_submit;
    private EditText et_packageDetails_item, et_packageDetails_person, et_packageDetails_contact, et_packageDetails_sar;
    private FrameLayout layout_packageDetails_item_hint, layout_packageDetails_person_hint, layout_packageDetails_sar_hint;
    private TextView tv_counter;
    private LinearLayout layout_amount, layout_et_amount;

    /**
     * True only while the "yes" purchase option is selected; validateAmount checks the price field
     * only when this is set.
     */
    private boolean amount_flag = false;
    /**
     * Set once in onCreate from the intent. It decides the prefix visibility, the person-in-charge
     * prefill, the place lookup and whether an empty person field blocks submit.
     */
    private boolean fromShopsNearby = false;

    /**
     * Characters left under the 200-character item limit, shown in tv_counter and recomputed on
     * every change to the item text.
     */
    private int counter = 200;
    /**
     * Filled from the fields by the validators and click handlers, then written to DataHolder by
     * getOrderPackage; initView sets package_type to "small" and driver_purchase to "no" as the
     * starting choices.
     */
    private String package_type = "", package_name_description = "", person_in_charge = "", contact_number = "";
    private String driver_purchase = "", package_price = "";
    /**
     * Taken from the delivery-charges reply; a key missing from the reply leaves its value
     * unchanged, which is 0 on the first request.
     */
    private double delivery_charge = 0d, service_charge = 0d, outstanding_balance = 0d, final_delivery_charge = 0d, discount = 0d;
    private ArrayList<String> temp = new ArrayList<String>();
    private String amount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws
        // when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_package_details);
        try {
            Intent intent = getIntent();
            // A missing "from" extra means normal mode; a present one is compared
            // case-insensitively with the shops-nearby key.
            if (intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                fromShopsNearby = (intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey())).toString().equalsIgnoreCase(ConditionalKey.TAG_FROM_SHOPS_NEARBY.getKey());
            } else {
                fromShopsNearby = false;
            }
            // The place lookup happens only in shops-nearby mode; with no connection an alert is
            // shown and the contact field is left for the user to type.
            if (fromShopsNearby) {
                if (Constants.isInternetOn(this)) {
                    getPlaceDetailByPlaceId();
                } else {
                    Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initView comes after the mode is decided because it reads fromShopsNearby for the prefix
        // and the prefill; it still runs if the block above throws.
        initView();
    }

    /**
     * Registers this activity as the response listener, then asks ApiRequest for the place detail;
     * the reply is handled in getResponse under GOOGLE_API_REQUEST_FOR_PLACE_DETAIL.
     */
    private void getPlaceDetailByPlaceId() {
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(this, ApiRequestKey.GOOGLE_API_REQUEST_FOR_PLACE_DETAIL, true, false, true);
    }

    /**
     * Binds the views, sets the default selections, and attaches length filters and watchers so
     * each field is re-validated while the user types.
     */
    private void initView() {
        iv_packageDetails_back_btn = (RelativeLayout) findViewById(R.id.iv_packageDetails_back_btn);
        iv_packageDetails_back_btn.setOnClickListener(this);
        btn_packageDetails_small = (Button) findViewById(R.id.btn_packageDetails_small);
        btn_packageDetails_small.setOnClickListener(this);
        package_type = "small";
        tv_prefix = (TextView) findViewById(R.id.tv_prefix);
        if (fromShopsNearby) {
            tv_prefix.setVisibility(View.GONE);
        } else {
            tv_prefix.setVisibility(View.VISIBLE);
        }
        btn_packageDetails_medium = (Button) findViewById(R.id.btn_packageDetails_medium);
        btn_packageDetails_medium.setOnClickListener(this);
        btn_packageDetails_large = (Button) findViewById(R.id.btn_packageDetails_large);
        btn_packageDetails_large.setOnClickListener(this);
        btn_packageDetails_no = (Button) findViewById(R.id.btn_packageDetails_no);
        btn_packageDetails_no.setOnClickListener(this);
        driver_purchase = "no";
        btn_packageDetails_yes = (Button) findViewById(R.id.btn_packageDetails_yes);
        btn_packageDetails_yes.setOnClickListener(this);
        btn_packageDetails_submit = (Button) findViewById(R.id.btn_packageDetails_submit);
        btn_packageDetails_submit.setOnClickListener(this);
        et_packageDetails_item = (EditText) findViewById(R.id.et_packageDetails_item);
        // The 200-character item limit matches the starting value of counter, so the remaining
        // count shown never goes below zero.
        et_packageDetails_item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        et_packageDetails_item.addTextChangedListener(new MyTextWatcher(et_packageDetails_item));
        et_packageDetails_person = (EditText) findViewById(R.id.et_packageDetails_person);
        // Person names are capped at 50 characters and the price at 8 characters by the filters
        // below.
        et_packageDetails_person.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        et_packageDetails_person.addTextChangedListener(new MyTextWatcher(et_packageDetails_person));
        et_packageDetails_contact = (EditText) findViewById(R.id.et_packageDetails_contact);
        // Contact input is cut at 10 characters; the place lookup drops the limit before it fills
        // in a phone number.
        et_packageDetails_contact.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        et_packageDetails_contact.addTextChangedListener(new MyTextWatcher(et_packageDetails_contact));
        et_packageDetails_sar = (EditText) findViewById(R.id.et_packageDetails_sar);
        et_packageDetails_sar.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The price field gets MoneyTextWatcher instead of MyTextWatcher, so its text is formatted
        // as money while it is typed.
        et_packageDetails_sar.addTextChangedListener(new MoneyTextWatcher(et_packageDetails_sar));
        layout_packageDetails_item_hint = (FrameLayout) findViewById(R.id.layout_packageDetails_item_hint);
        layout_packageDetails_person_hint = (FrameLayout) findViewById(R.id.layout_packageDetails_person_hint);
        layout_packageDetails_sar_hint = (FrameLayout) findViewById(R.id.layout_packageDetails_sar_hint);
        layout_amount = (LinearLayout) findViewById(R.id.layout_amount);
        // The price row stays hidden until "yes" is chosen; FOR_PACKAGE_PRICE_YES shows it again.
        layout_amount.setVisibility(View.GONE);
        if (fromShopsNearby) {
            // Prefills only when the stored value is non-null and, once trimmed, is neither blank
            // nor the text "null". For example, " null " is skipped and the field stays empty.
            if (DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey()) != null && !(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey())).toString().trim().equals("") && !(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey())).toString().trim().equals("null")) {
                person_in_charge = (DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey())).toString().trim();
                et_packageDetails_person.setText(person_in_charge);
            }
        }
        tv_counter = (TextView) findViewById(R.id.tv_counter);
        // Shows 200 before anything is typed.
        tv_counter.setText("" + counter);
        layout_et_amount = (LinearLayout) findViewById(R.id.layout_et_amount);
    }

    @Override
    public void onClick(View view) { //@formatter:off
        // Each choice button records its value first and then lets nextIntent restyle the buttons;
        // the recorded value is what getOrderPackage later saves.
        switch (view.getId()) {
            case R.id.iv_packageDetails_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;
            case R.id.btn_packageDetails_small:
                package_type = "small";
                nextIntent(IntentKey.FOR_SMALL_PACKAGE);
                break;
            case R.id.btn_packageDetails_medium:
                package_type = "medium";
                nextIntent(IntentKey.FOR_MEDIUM_PACKAGE);
                break;
            case R.id.btn_packageDetails_large:
                package_type = "large";
                nextIntent(IntentKey.FOR_LARGE_PACKAGE);
                break;
            case R.id.btn_packageDetails_no:
                driver_purchase = "no";
                nextIntent(IntentKey.FOR_PACKAGE_PRICE_NO);
                break;
            case R.id.btn_packageDetails_yes:
                driver_purchase = "yes";
                nextIntent(IntentKey.FOR_PACKAGE_PRICE_YES);
                break;
            case R.id.btn_packageDetails_submit:
                submitForm();
                break;
        }
    }   //@formatter:on

    /**
     * Saves the price the charges request depends on. The price is kept only when it is non-empty
     * and driver_purchase is not "no"; otherwise "0.0" is saved. For example, "25.00" with "yes"
     * saves "25.00", while the same leftover text after switching to "no" saves "0.0". The reply
     * arrives in getResponse under API_REQUEST_FOR_GET_DELIVERY_CHARGES_BY_DISTANCE.
     */
    private void requestOrderChargeByDistance() {
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        if (package_price != null && !package_price.equalsIgnoreCase("") && !driver_purchase.equalsIgnoreCase("no")) {
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey(), package_price);
        } else {
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey(), "0.0");
        }
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DRIVER_PURCHASE.getKey(), driver_purchase);
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_GET_DELIVERY_CHARGES_BY_DISTANCE, true, true, false);
    }

    /**
     * The validators run in a fixed order and stop at the first failure, so only one field is
     * flagged and focused at a time. validateContact always passes but copies the contact text.
     * The charges request is sent only when a connection is available.
     */
    private void submitForm() {
        if (!validateItem()) {
            return;
        }
        if (!validatePerson()) {
            return;
        }
        if (!validateContact()) {
            return;
        }
        if (!validateAmount()) {
            return;
        }
        if (Constants.isInternetOn(this)) {
            requestOrderChargeByDistance();
        } else {
            Constants.showAlert(PackageDetailsActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    /**
     * Whitespace-only text counts as empty: the field gets a red underline, the hint is shown and
     * the field takes focus. Otherwise the marks are cleared and the trimmed text is stored. The
     * watcher also calls this on every change, so the hint appears as soon as the field is
     * cleared.
     */
    private boolean validateItem() {
        if (et_packageDetails_item.getText().toString().trim().isEmpty()) {
            et_packageDetails_item.setBackgroundResource(R.drawable.line_red_bottom);
            layout_packageDetails_item_hint.setVisibility(View.VISIBLE);
            requestFocus(et_packageDetails_item);
            return false;
        } else {
            et_packageDetails_item.setBackgroundResource(R.drawable.line_gray);
            layout_packageDetails_item_hint.setVisibility(View.GONE);
            package_name_description = et_packageDetails_item.getText().toString().trim();
        }
        return true;
    }

    /**
     * A person in charge is required only in shops-nearby mode. Otherwise an empty field is
     * accepted and clears person_in_charge.
     */
    private boolean validatePerson() {
        // The text is trimmed first, so a field holding only spaces counts as empty here.
        if (et_packageDetails_person.getText().toString().trim().isEmpty()) {
            if (fromShopsNearby) {
                et_packageDetails_person.setBackgroundResource(R.drawable.line_red_bottom);
                layout_packageDetails_person_hint.setVisibility(View.VISIBLE);
                requestFocus(et_packageDetails_person);
                return false;
            } else {
                person_in_charge = "";
                return true;
            }
        } else {
            et_packageDetails_person.setBackgroundResource(R.drawable.line_gray);
            layout_packageDetails_person_hint.setVisibility(View.GONE);
            person_in_charge = et_packageDetails_person.getText().toString().trim();
        }
        return true;
    }

    /**
     * Accepts any text, including none, and copies the trimmed text into contact_number; this
     * overwrites a number set by the place reply with whatever the field now shows.
     */
    private boolean validateContact() {
        contact_number = et_packageDetails_contact.getText().toString().trim();
        return true;
    }

    /**
     * The price is checked only in "yes" mode. An empty price turns the surrounding row red rather
     * than the EditText, shows the hint and focuses the field; otherwise the trimmed price goes
     * into package_price. In "no" mode this always passes and package_price keeps any earlier
     * value. That value is not sent, because requestOrderChargeByDistance and getOrderPackage
     * ignore it when driver_purchase is "no".
     */
    private boolean validateAmount() {
        if (amount_flag) {
            if (et_packageDetails_sar.getText().toString().trim().isEmpty()) {
                layout_et_amount.setBackgroundResource(R.drawable.line_red_bottom);
                layout_packageDetails_sar_hint.setVisibility(View.VISIBLE);
                requestFocus(et_packageDetails_sar);
                return false;
            } else {
                layout_et_amount.setBackgroundResource(R.drawable.line_gray);
                layout_packageDetails_sar_hint.setVisibility(View.GONE);
                package_price = et_packageDetails_sar.getText().toString().trim();
            }
            if (et_packageDetails_sar.getText().toString().trim().equals("")) {
                layout_et_amount.setBackgroundResource(R.drawable.line_red_bottom);
                layout_packageDetails_sar_hint.setVisibility(View.VISIBLE);
                requestFocus(et_packageDetails_sar);
                return false;
            }
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One switch handles both navigation and button styling. The selected size or purchase button
     * gets a filled yellow background with white text, and its siblings get a yellow border with
     * black text.
     */
    private void nextIntent(IntentKey mKey) {   //@formatter:off
        switch (mKey) {
            case FOR_BACKPRESSED:
                // The activity is finished first, then the left-to-right transition is applied to
                // the closing screen.
                finish();
                Constants.animateLeftToRight(this);
                break;
            case FOR_SMALL_PACKAGE:
                btn_packageDetails_small.setBackground(this.getResources().getDrawable(R.drawable.rounded_corner_yellow));
                btn_packageDetails_small.setTextColor(this.getResources().getColor(R.color.white));
                btn_packageDetails_medium.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                btn_packageDetails_medium.setTextColor(this.getResources().getColor(R.color.black));
                btn_packageDetails_large.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                btn_packageDetails_large.setTextColor(this.getResources().getColor(R.color.black));
                break;
            case FOR_MEDIUM_PACKAGE:
                btn_packageDetails_small.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                btn_packageDetails_small.setTextColor(this.getResources().getColor(R.color.black));
                btn_packageDetails_medium.setBackground(this.getResources().getDrawable(R.drawable.rounded_corner_yellow));
                btn_packageDetails_medium.setTextColor(this.getResources().getColor(R.color.white));
                btn_packageDetails_large.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                btn_packageDetails_large.setTextColor(this.getResources().getColor(R.color.black));
                break;
            case FOR_LARGE_PACKAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_small.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                }
                btn_packageDetails_small.setTextColor(this.getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_medium.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                }
                btn_packageDetails_medium.setTextColor(this.getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_large.setBackground(this.getResources().getDrawable(R.drawable.rounded_corner_yellow));
                }
                btn_packageDetails_large.setTextColor(this.getResources().getColor(R.color.white));
                break;
            case FOR_PACKAGE_PRICE_NO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_no.setBackground(this.getResources().getDrawable(R.drawable.rounded_corner_yellow));
                }
                btn_packageDetails_no.setTextColor(this.getResources().getColor(R.color.white));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_yes.setBackground(this.getResources().getDrawable(R.drawable.rounded_border_yellow));
                }
                btn_packageDetails_yes.setTextColor(this.getResources().getColor(R.color.black));
                // Choosing "no" hides the price row, turns off the price check in validateAmount,
                // and hides the keyboard, since the price field may have held focus.
                layout_amount.setVisibility(View.GONE);
                amount_flag = false;
                hideSoftKeyboard();
                break;
            case FOR_PACKAGE_PRICE_YES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_no.setBackground(getResources().getDrawable(R.drawable.rounded_border_yellow));
                }
                btn_packageDetails_no.setTextColor(getResources().getColor(R.color.black));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btn_packageDetails_yes.setBackground(getResources().getDrawable(R.drawable.rounded_corner_yellow));
                }
                btn_packageDetails_yes.setTextColor(getResources().getColor(R.color.white));
                // Choosing "yes" shows the price row and turns on the price check; the keyboard is
                // not opened here.
                layout_amount.setVisibility(View.VISIBLE);
                amount_flag = true;
                break;
            case FOR_DELIVERY_CHARGES_SCREEN:
                // getOrderPackage has to run before startActivity so that DeliveryChargesActivity
                // finds the order values already stored in DataHolder.
                getOrderPackage();
                startActivity(new Intent(PackageDetailsActivity.this, DeliveryChargesActivity.class));
                Constants.animateRightToLeft(this);
                break;
        }
    }   //@formatter:on

    /**
     * Uses the window token of the focused view; when no view has focus there is nothing to hide
     * and the call is skipped.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Dispatches on the request key. Any exception is caught and printed, leaving the screen
     * unchanged; one example is a missing "data" object, where optJSONObject returns null and the
     * chained call throws.
     */
    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey mKey) {
        try {
            switch (mKey) {
                case GOOGLE_API_REQUEST_FOR_PLACE_DETAIL:
                    // The phone number is taken only when both "result" and
                    // "international_phone_number" exist; otherwise the contact field keeps what
                    // the user typed.
                    if (jsonObject.has("result")) {
                        JSONObject jsonDetail = jsonObject.optJSONObject("result");
                        if (jsonDetail.has("international_phone_number")) {
                            contact_number = jsonDetail.optString("international_phone_number");
                            // setText runs the input filters too; the full number is longer than 10.
                            et_packageDetails_contact.setFilters(new InputFilter[]{});
                            et_packageDetails_contact.setText(contact_number);
                        }
                    }
                    break;
                case API_REQUEST_FOR_GET_DELIVERY_CHARGES_BY_DISTANCE:
                    // Only a "success" string equal to "true" goes on, and any other reply does
                    // nothing here. Each charge is overwritten only if its key is present, and
                    // optDouble gives NaN for a value that is not a number.
                    if (jsonObject.optString("success").equals("true")) {
                        if (jsonObject.optJSONObject("data").has("delivery_charge")) {
                            delivery_charge = jsonObject.optJSONObject("data").optDouble("delivery_charge");
                        }
                        if (jsonObject.optJSONObject("data").has("service_charge")) {
                            service_charge = jsonObject.optJSONObject("data").optDouble("service_charge");
                        }
                        if (jsonObject.optJSONObject("data").has("outstanding")) {
                            outstanding_balance = jsonObject.optJSONObject("data").optDouble("outstanding");
                        }
                        if (jsonObject.optJSONObject("data").has("final_delivery_charge")) {
                            final_delivery_charge = jsonObject.optJSONObject("data").optDouble("final_delivery_charge");
                        }
                        if (jsonObject.optJSONObject("data").has("discount")) {
                            discount = jsonObject.optJSONObject("data").optDouble("discount");
                        }
                        // The connection is checked again before leaving; without one an alert is
                        // shown and the user stays on this screen with the charges already stored
                        // in fields.
                        if (Constants.isInternetOn(this)) {
                            nextIntent(IntentKey.FOR_DELIVERY_CHARGES_SCREEN);
                        } else {
                            Constants.showAlert(PackageDetailsActivity.this, getResources().getString(R.string.err_msg_for_internet));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String msg, ApiRequestKey mKey) {
    }

    /**
     * Acts only when the snack bar was confirmed and its key is the invalid-access-token key; it
     * then clears the stored login data through ClearPreference.clearDataLogout. Any other key, or
     * a false flag, is ignored.
     */
    @Override
    public void onClick(boolean flag, ApiRequestKey apiRequestKey) {
        if (flag) {
            switch (apiRequestKey) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(this);
                    break;
            }
        }
    }

    /**
     * One watcher class serves several fields and switches on the id of the view it was built
     * with. It validates in both onTextChanged and afterTextChanged, so the hints and red
     * underlines follow the text as it is typed.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.et_packageDetails_item:
                    // Remaining count is 200 minus the current length; for example, 35 typed
                    // characters show 165. The length filter keeps the result from going negative.
                    counter = (200 - s.length());
                    tv_counter.setText("" + counter);
                    validateItem();
                    break;
                case R.id.et_packageDetails_person:
                    validatePerson();
                    break;
                case R.id.et_packageDetails_contact:
                    // Keeps contact_number in step with the field, including when the place reply
                    // fills it through setText.
                    validateContact();
                    break;
                case R.id.et_packageDetails_sar:
                    amount = amount + s.toString() + ",";
                    PrintLog.d("Amount", "Amount = " + s.toString() + " " + amount);
                    validateAmount();
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.et_packageDetails_item:
                    validateItem();
                    break;
                case R.id.et_packageDetails_person:
                    validatePerson();
                    break;
                case R.id.et_packageDetails_contact:
                    validateContact();
                    break;
                case R.id.et_packageDetails_sar:
                    validateAmount();
                    break;
            }
        }
    }

    /**
     * Writes every order field and all five charges into the DataHolder singleton for the next
     * screen. The price rule matches requestOrderChargeByDistance, so both places save the same
     * value; for example, driver_purchase "no" with a leftover price of "40" saves "0.0".
     */
    private void getOrderPackage() {
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PACKAGE_TYPE.getKey(), package_type);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PACKAGE_NAME_DESCRIPTION.getKey(), package_name_description);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey(), person_in_charge);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_CONTACT_NUMBER.getKey(), contact_number);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DRIVER_PURCHASE.getKey(), driver_purchase);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DELIVERY_CHARGES.getKey(), delivery_charge);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_SERVICE_CHARGES.getKey(), service_charge);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DISCOUNT.getKey(), discount);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FINAL_DELIVERY_CHARGES.getKey(), final_delivery_charge);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_OUTSTANDING_BALANCE.getKey(), outstanding_balance);
        if (package_price != null && !package_price.equalsIgnoreCase("") && !driver_purchase.equalsIgnoreCase("no")) {
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey(), package_price);
        } else {
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey(), "0.0");
        }
    }

    /**
     * The hardware back key goes through the same path as the on-screen back button, so both
     * finish the activity with the same left-to-right animation; super is not called because
     * nextIntent already calls finish.
     */
    @Override
    public void onBackPressed() {
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }
}
