/*
 * Lets the user pick a contact reason from a spinner and send it with a typed comment. onCreate
 * asks the server for the reason list, and getResponse hands that reply to parseData, which fills
 * two parallel lists: the names shown in the spinner and the ids behind them. Choosing a spinner
 * item copies the matching id into reason. Send checks the comment, stores reason and comment in
 * the DataHolder singleton and fires the submit request. A successful reply closes the screen.
 * Before each request, the activity registers itself in the static ApiRequest.apiResponse and
 * Constants.snackBarListener fields so the replies come back to getResponse and onClick here.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.ContactUsReasonItem;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends Activity implements View.OnClickListener, SnackBarClickListener, ApiResponse {

    private ImageView iv_contact_us_back_btn;
    private Button btn_contact_us_send;

    private Spinner spinner_contact_us;
    private ArrayAdapter<String> dataAdapter;
    private List<String> list_data;
    /**
     * Stays index-aligned with list_data: both are appended together in parseData, so a spinner
     * position maps directly to its id.
     */
    private List<String> list_reason_ids = new ArrayList<>();

    private EditText et_contact_us_type;
    private FrameLayout layout_hint;

    /**
     * Values copied into DataHolder on submit; reason stays "" until the spinner reports a
     * selection.
     */
    private String comment = "";
    private String reason = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_contact_us);

        // Must exist before initView, because the adapter is built over this same list and later
        // shows whatever parseData appends to it.
        list_data = new ArrayList<>();

        initView();
        // Reasons are fetched only when online; offline, an alert is shown and the spinner stays
        // empty.
        if (Constants.isInternetOn(ContactUsActivity.this)) {
            requestGetContactUsReasons();
        } else {
            Constants.showAlert(ContactUsActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private void initView() {

        iv_contact_us_back_btn = (ImageView) findViewById(R.id.iv_contact_us_back_btn);
        iv_contact_us_back_btn.setOnClickListener(ContactUsActivity.this);

        spinner_contact_us = (Spinner) findViewById(R.id.spinner_contact_us);

        // The adapter wraps list_data itself rather than a copy, so parseData only needs
        // notifyDataSetChanged to refresh the spinner.
        dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_black, list_data);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_contact_us.setAdapter(dataAdapter);

        spinner_contact_us.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // list_reason_ids holds the id of each name in list_data, at the same position.
                reason = list_reason_ids.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_contact_us_type = (EditText) findViewById(R.id.et_contact_us_type);
        layout_hint = (FrameLayout) findViewById(R.id.layout_hint);

        btn_contact_us_send = (Button) findViewById(R.id.btn_contact_us_send);
        btn_contact_us_send.setOnClickListener(ContactUsActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contact_us_send:
                submitForm();
                break;
            case R.id.iv_contact_us_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Validation runs before the connectivity check, so an empty comment is flagged even when
     * offline.
     */
    private void submitForm() {
        if (!validateComment()) {
            return;
        }

        if (Constants.isInternetOn(ContactUsActivity.this)) {
            requestSubmitContactUs();
        } else {
            Constants.showAlert(ContactUsActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private boolean validateComment() {
        // Checks the trimmed text, so input of only spaces fails and shows the hint; on success
        // the untrimmed text is what gets stored in comment.
        if (et_contact_us_type.getText().toString().trim().isEmpty()) {
            layout_hint.setVisibility(View.VISIBLE);
            requestFocus(et_contact_us_type);
            return false;
        } else {
            layout_hint.setVisibility(View.INVISIBLE);
            comment = et_contact_us_type.getText().toString();
            return true;
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void requestGetContactUsReasons() {
        // These static fields are shared by every screen, so they are reassigned right before each
        // request to route the reply and snack bar clicks to this instance.
        Constants.snackBarListener = ContactUsActivity.this;
        ApiRequest.apiResponse = ContactUsActivity.this;
        ApiRequest.makeRequest(ContactUsActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_CONTACT_US_REASONS, true, true, false);
    }

    private void requestSubmitContactUs() {
        // Request parameters travel through the DataHolder singleton under ConditionalKey keys, so
        // they are saved before makeRequest is called.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REASON_ID.getKey(), reason);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_COMMENT.getKey(), comment);

        Constants.snackBarListener = ContactUsActivity.this;
        ApiRequest.apiResponse = ContactUsActivity.this;
        ApiRequest.makeRequest(ContactUsActivity.this, ApiRequestKey.API_REQUEST_FOR_SUBMIT_CONTACT_US, true, true, false);
    }

    @Override
    public void showError(String string, ApiRequestKey type) {

    }

    @Override
    public void onClick(boolean flag, ApiRequestKey type) {
        // Reacts only to a confirmed snack bar click for an invalid access token, which clears
        // stored data and logs out through ClearPreference.
        if (flag) {
            switch (type) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(ContactUsActivity.this);
                    break;
            }
        }
    }

    @Override
    public void getResponse(JSONObject response, ApiRequestKey requestType) {
        try {
            switch (requestType) {
                case API_REQUEST_FOR_GET_CONTACT_US_REASONS:
                    parseData(response);
                    break;
                case API_REQUEST_FOR_SUBMIT_CONTACT_US:
                    // success is compared as the string "true"; optString gives "" for a missing
                    // key, so the screen stays open unless the server reports success.
                    if (response.optString("success").equals("true")) {
                        nextIntent(IntentKey.FOR_CONTACT_US_SUBMIT);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each element of the data array, builds a ContactUsReasonItem and appends its name and id
     * at the same index. Returns true on success even when no data key is present, leaving the
     * lists unchanged.
     */
    private boolean parseData(JSONObject response) {
        try {
            if (response.optString("success").equals("true")) {
                if (response.has("data")) {
                    JSONArray array_data = response.optJSONArray("data");
                    for (int i = 0, l = array_data.length(); i < l; i++) {
                        ContactUsReasonItem contactUsReasonItem = new ContactUsReasonItem();

                        if (array_data.optJSONObject(i).has("reason")) {
                            contactUsReasonItem.setReason_name(array_data.optJSONObject(i).optString("reason"));
                        }
                        if (array_data.optJSONObject(i).has("id")) {
                            contactUsReasonItem.setReason_id(array_data.optJSONObject(i).optString("id"));
                        }
                        list_data.add(contactUsReasonItem.getReason_name());
                        list_reason_ids.add(contactUsReasonItem.getReason_id());
                    }
                    dataAdapter.notifyDataSetChanged();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Back closes with a left-to-right animation; a successful submit closes with right-to-left.
     */
    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(ContactUsActivity.this);
                break;
            case FOR_CONTACT_US_SUBMIT:
                finish();
                Constants.animateRightToLeft(ContactUsActivity.this);
                break;
        }
    }

}
