/*
 * Shows a list of FAQ entries fetched from the server in an expandable list. onCreate builds the
 * views and an adapter over an initially empty list, then sends the FAQ request when a connection
 * is available. The reply reaches getResponse, which parses each entry into an FAQItem, appends it
 * to that list and tells the adapter to refresh. The menu button and the back key close the
 * screen, and the contact link opens the contact screen.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.adapter.FAQExpandableAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.FAQItem;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This activity for showing FAQ data with Expandable Adapter.
 */

public class FAQActivity extends Activity implements View.OnClickListener, SnackBarClickListener, ApiResponse {

    /* Initialise variables for attaching with UI component. */
    private ExpandableListView expandableListView_faq;
    private ImageView iv_faq_menu_btn;
    private TextView tv_faq_contact;

    /**
     * Backs the adapter; it starts empty and grows only in parseData.
     */
    private ArrayList<FAQItem> listData;
    private FAQExpandableAdapter adapter;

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
        setContentView(R.layout.activity_menu_faq);

        // Must exist before initView runs, since initView passes it to the adapter constructor.
        listData = new ArrayList<>();

        initView();

        // Without a connection no request is sent, so the list stays empty and only an alert is
        // shown.
        if (Constants.isInternetOn(this)) {
            requestGetFAQ();
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    /**
     * Use to initialise views to attach with layout with some property setup.
     */
    private void initView() {
        iv_faq_menu_btn = (ImageView) findViewById(R.id.iv_faq_menu_btn);
        iv_faq_menu_btn.setOnClickListener(this);

        tv_faq_contact = (TextView) findViewById(R.id.tv_faq_contact);
        tv_faq_contact.setOnClickListener(this);

        expandableListView_faq = (ExpandableListView) findViewById(R.id.expandableListView_faq);
        adapter = new FAQExpandableAdapter(this, listData);

        /* Setting list adapter */
        expandableListView_faq.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_faq_menu_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

            case R.id.tv_faq_contact:
                nextIntent(IntentKey.FOR_CONTACT_US);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Closing finishes the screen and plays the left-to-right transition; the contact case opens
     * ContactUsActivity on top of this screen with the right-to-left transition.
     */
    private void nextIntent(IntentKey key) {

        switch (key) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(FAQActivity.this);
                break;

            case FOR_CONTACT_US:
                Intent contactUs = new Intent(FAQActivity.this, ContactUsActivity.class);
                startActivity(contactUs);
                Constants.animateRightToLeft(FAQActivity.this);
                break;
        }
    }

    private void requestGetFAQ() {
        // Both are static fields, so assigning them here replaces whatever listener an earlier
        // screen stored in them.
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(FAQActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_FAQ, true, true, false);
    }

    @Override
    public void showError(String error, ApiRequestKey key) {

    }

    @Override
    public void onClick(boolean check, ApiRequestKey key) {
        // Only a confirmed snack-bar action for an invalid access token clears stored data; other
        // keys or a false check do nothing.
        if (check && key == ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN) {
            ClearPreference.clearDataLogout(FAQActivity.this);
        }
    }

    /**
     * The key is not checked; every response is passed to parseData.
     */
    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey key) {

        try {
            parseData(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever success is the string "true", even if data is absent or empty, and
     * false for any other success value or a caught exception. Items are appended and listData is
     * not cleared first, so a second response would add its entries after the first.
     */
    private boolean parseData(JSONObject obj) {

        try {
            if (obj.optString("success").equals("true")) {

                if (obj.has("data")) {
                    FAQItem faqItem;

                    // An element that is not a JSON object gives null from optJSONObject, and the
                    // resulting exception is caught below, leaving earlier items in the list
                    // without a refresh.
                    JSONArray jsonArray = obj.optJSONArray("data");
                    int number = jsonArray.length();

                    for (int i = 0; i < number; i++) {

                        faqItem = new FAQItem();

                        // A missing category or detail key leaves that field of the item unset
                        // rather than skipping the item.
                        if (jsonArray.optJSONObject(i).has("category"))
                            faqItem.setFaq_heading(jsonArray.optJSONObject(i).optString("category"));

                        if (jsonArray.optJSONObject(i).has("detail"))
                            faqItem.setFaq_detail(jsonArray.optJSONObject(i).optString("detail"));

                        listData.add(faqItem);
                    }

                    // Called once after the loop, also when the array is empty, so the list view
                    // redraws from listData.
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
