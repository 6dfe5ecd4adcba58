/*
 * Shows the rating screen after a delivery. It takes the order id from the launching intent or
 * from DataHolder, loads rating reasons from the server into a two-column grid, and collects a
 * star rating, one chosen reason and an optional comment. On creation it also clears
 * notifications, disconnects the app socket and removes the stored order and notification
 * preference keys. Before each of its two requests it registers itself as the static ApiRequest
 * and snack bar listener, so results come back to getResponse here. A successful submit, or the
 * back button, opens HomeActivity and closes this screen.
 */
package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.fenvadex.AppController;
import com.fenvadex.R;
import com.fenvadex.adapter.DeliverySuccessfulReasonAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.custom.CustomEditText;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.DeliverySuccessfulReasonItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.utils.NotificationUtils;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * this activity is use to display all the details after delivery is successful.
 */
public class DeliverySuccessfulActivity extends Activity implements RatingBar.OnRatingBarChangeListener,ApiResponse, SnackBarClickListener, View.OnClickListener {

    /**
     * Backing list shared with the adapter. parseData appends to it and then notifies the adapter,
     * and onListItemOnClick reads it by position, so grid positions must match indexes in this
     * list.
     */
    private ArrayList<DeliverySuccessfulReasonItem>listData;
    private DeliverySuccessfulReasonAdapter adapter;

    // all activity controls
    private RecyclerView recycle_successful_reasons;
    private CustomEditText et_successful_delivery_type_comment;
    private Button btn_successful_delivery_done;
    private FrameLayout layout_hint;
    private RatingBar rt_successful_delivery_ratingReview;

    // variable to store comment, rating, id or order
    private String feedback = "", review_id = "", rating = "", order_id = "";

    // ============================ Activity ====================================== //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_delivery_successful);

        listData = new ArrayList<>();

        // Without this extra the order id is the one the tracking screen or the push kept in
        // DataHolder.
        if (getIntent().hasExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey())){
            order_id = getIntent().getStringExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).toString().trim();
        } else if (DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORDER_ID.getKey()) != null) {
            order_id = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).toString();
        }

        initViews();

        // Reasons are only requested when a connection is present. Otherwise an alert is shown and
        // the grid stays empty, so no reason can be picked and validateReview blocks any submit.
        if (Constants.isInternetOn(this)) {
            getReason();
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }

        NotificationUtils.clearNotifications(this);

        AppController.getInstance().disconnectSocket();

        clearSharedPrefrence();

    }

    // ==================== Clear All shared preference data ============== /
    private void clearSharedPrefrence(){
        // Same preference file MapSearchActivity reads stored coordinates from. Only these three
        // keys are removed; other stored values stay.
        SharedPreferenceUtils preferenceUtils = new SharedPreferenceUtils(this, "beeptab_rider_pref");

        preferenceUtils.removeValue(SharedPreferencesKey.KEY_ORDER_ID);
        preferenceUtils.removeValue(SharedPreferencesKey.KEY_IS_NOTIFICATION);
        preferenceUtils.removeValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE);
    }



    // =========================== Init all views ====================== //
    private void initViews() {
        adapter = new DeliverySuccessfulReasonAdapter(this, listData);

        recycle_successful_reasons = (RecyclerView)findViewById(R.id.recycle_successful_reasons);
        recycle_successful_reasons.setAdapter(adapter);
        // Two columns put reason i at row i/2, column i%2. For example, the fifth reason (index 4)
        // sits in row 2, column 0.
        recycle_successful_reasons.setLayoutManager(new GridLayoutManager(this, 2));
        // Taps are caught on the RecyclerView through RecyclerTouchListener, which hands over the
        // tapped position. Long presses do nothing.
        recycle_successful_reasons.addOnItemTouchListener(new RecyclerTouchListener(this, recycle_successful_reasons, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                onListItemOnClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        et_successful_delivery_type_comment = (CustomEditText)findViewById(R.id.et_successful_delivery_type_comment);
        btn_successful_delivery_done = (Button)findViewById(R.id.btn_successful_delivery_done);
        btn_successful_delivery_done.setOnClickListener(this);
        layout_hint = (FrameLayout)findViewById(R.id.layout_hint);
        rt_successful_delivery_ratingReview = (RatingBar)findViewById(R.id.rt_successful_delivery_ratingReview);
        rt_successful_delivery_ratingReview.setOnRatingBarChangeListener(this);
    }


    // =============================== On list item on click  change list icon ========//

    public void onListItemOnClick(View v, int position) {
        adapter.changeImage(position);
        // The int id becomes a string, so id 7 gives "7". A later tap overwrites it, so only the
        // last tapped reason is submitted.
        review_id = ""+listData.get(position).getSuccessReasonId();
    }

    // ================= get rating from rating bar and store in string =============//
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // The float is turned into text, so 3.5 stars gives "3.5" and a cleared bar gives "0.0".
        // Because "0.0" is not empty, validateRating passes once the bar has been touched at all.
        this.rating = "" + rating;
    }

    // ======================= submit form rating ==================== //

    private void submitFormRating() {
        // Checks run in the order rating, reason, feedback and stop at the first failure, so only
        // one alert appears at a time.
        if (!validateRating()) {
            return;
        }
        if (!validateReview()) {
            return;
        }
        if (!validateFeedback()) {
            return;
        }

        if (Constants.isInternetOn(this)) {
            requestUserRating();
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }


    // ================ Validate rating ======================== //

    private boolean validateRating() {
        if (rating.toString().trim().isEmpty()) {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_rate_driver));
            return false;
        }
        return true;
    }

    // ================== validate review =================== //
    private boolean validateReview() {
        if (review_id.toString().trim().isEmpty()) {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_select_reason));
            return false;
        }
        return true;
    }

    // ==================== Validte feddback ================= //

    private boolean validateFeedback() {
        if (et_successful_delivery_type_comment.getText().toString().trim().isEmpty()) {
            requestFocus(et_successful_delivery_type_comment);
            // An empty comment only moves focus and the keyboard to the field and still returns
            // true. That makes the comment optional; feedback then keeps its earlier value, ""
            // unless it was set before.
            return true;
        }
        // With text present, the hint frame is hidden and the untrimmed text is kept as feedback.
        layout_hint.setVisibility(View.INVISIBLE);
        feedback = et_successful_delivery_type_comment.getText().toString();
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The soft keyboard is forced visible only when the field actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    // ============================ Make request to add rating ============================== //
    private void requestUserRating() {
        // The four submit values are saved in DataHolder under their ConditionalKey names before
        // the request is made. order_id is written back even when it was first read from
        // DataHolder.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REVIEW_ID.getKey(), review_id);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FEEDBACK.getKey(), feedback);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_RATING.getKey(), rating);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), order_id);

        // These static listener fields are reassigned on every request, so whichever caller set
        // them last gets the callbacks. Setting them here sends the submit result to getResponse
        // below.
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;

        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_SUBMIT_MOVER_RATING, true, true, false);
    }


    // ========================== Get rating list reasons ====================== //

    private void getReason(){
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;

        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_GET_MOVER_RATING_REASONS, true, true, false);
    }


    // ================== On repete request on click ======================= //
    @Override
    public void onClick(boolean isActionButtonClick, ApiRequestKey whichRequest) {
        // Only the action button of the invalid-access-token snack bar does anything; it clears
        // the stored login data. Every other snack bar click is ignored.
        if (isActionButtonClick && whichRequest == ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN) {
            ClearPreference.clearDataLogout(this);
        }
    }


    // ========================== Get response of Delviery successful reason list and submit data. ============//

    @Override
    public void getResponse(JSONObject response, ApiRequestKey whichRequest) {
        try {
            switch (whichRequest) {
                case API_REQUEST_FOR_GET_MOVER_RATING_REASONS:
                    // optString turns a JSON boolean true into "true" as well, so both a string
                    // and a boolean success value match.
                    if (response.optString("success").equals("true")) {
                        parseData(response);
                    }
                    break;
                case API_REQUEST_FOR_SUBMIT_MOVER_RATING:
                    if (response.optString("success").equals("true")) {

                        // The socket is disconnected again before going home. A response without
                        // success "true" leaves the user on this screen with no message.
                        AppController.getInstance().disconnectSocket();
                        nextIntent(IntentKey.FOR_HOME_SCREEN);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception while handling either response is printed and swallowed, so the screen
            // stays as it was.
            e.printStackTrace();
        }
    }


    // ================================ Parse data and show in adapter ======================= //

    private boolean parseData(JSONObject response){
        try{
            // Returns true when success is "true", even with no "data" key. Returns false when
            // success is anything else or parsing throws.
            if(response.optString("success").equals("true")){

                if(response.has("data")){
                    JSONArray dataArray = response.optJSONArray("data");

                    int length = dataArray.length();
                    for(int i=0;i<length;i++){
                        DeliverySuccessfulReasonItem deliverySuccessfulReasonItem = new DeliverySuccessfulReasonItem();

                        // An entry missing "id" or "message" is still added, with that field left
                        // at the item's default.
                        if(dataArray.optJSONObject(i).has("id")){
                            deliverySuccessfulReasonItem.setSuccessReasonId(dataArray.optJSONObject(i).optInt("id"));
                        }
                        if(dataArray.optJSONObject(i).has("message")){
                            deliverySuccessfulReasonItem.setSuccessReasonName(dataArray.optJSONObject(i).optString("message").toString());
                        }
                        listData.add(deliverySuccessfulReasonItem);
                    }
                    // A single notify after the loop redraws the grid with every appended reason.
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showError(String errorMessage, ApiRequestKey whichRequest) {
    }

    // ============================== On click ===================================================

    @Override
    public void onClick(View v) {

        submitFormRating();
    }


    // ============================== On Back Pressd ========================================= //

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens HomeActivity and closes this one.
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }



    // ================== Intent from current screen to other screen with close current screen ========

    private void nextIntent(IntentKey nextIntent) {
        // Both cases start HomeActivity and finish this screen. They differ only in transition
        // direction: left-to-right for back, right-to-left after a successful submit.
        switch (nextIntent) {
            case FOR_BACKPRESSED:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                Constants.animateLeftToRight(this);
                break;

            case FOR_HOME_SCREEN:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                Constants.animateRightToLeft(this);
                break;
        }
    }

}
