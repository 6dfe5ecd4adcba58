/*
 * Screen where the user picks a reason for cancelling a delivery and may add a comment before
 * submitting. On creation it fetches the reasons over the network and parses them into listData,
 * which a two-column grid shows; tapping a cell records that reason's id. The cancel button checks
 * that a reason was chosen, stores the id and comment in the DataHolder singleton and sends the
 * submit request. Each request first sets this activity as the static ApiRequest.apiResponse and
 * Constants.snackBarListener, so results arrive in getResponse, keyed by request type. A
 * successful submit disconnects the socket and opens HomeActivity.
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
import android.widget.TextView;

import com.fenvadex.AppController;
import com.fenvadex.R;
import com.fenvadex.adapter.DeliveryCancelReasonAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.custom.CustomEditText;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.DeliveryCancelReasonItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryCancelActivity extends Activity implements ApiResponse,SnackBarClickListener,View.OnClickListener {
    private CustomEditText et_cancel_delivery_type_comment;
    private Button btn_cancel_delivery_cancel;
    private RecyclerView recycle_cancel_reasons;
    private FrameLayout layout_hint;
    private TextView tv_cancel_delivery_3rd,tv_cancel_delivery_with;
    /**
     * Both start as empty strings. cancel_reason_id stays empty until a grid cell is tapped, and
     * validateCancelReason tests exactly that. comment stays empty if the field is left blank.
     */
    private String comment = "", cancel_reason_id = "";
    private DeliveryCancelReasonAdapter adapter;
    private ArrayList<DeliveryCancelReasonItem> listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_delivery_cancel);

        // The list must exist before initViews, because the adapter is built on this same
        // reference and later appends to it must reach the grid.
        listData = new ArrayList<DeliveryCancelReasonItem>();

        initViews();

        // Without a connection only an alert is shown and the grid stays empty, so no reason can
        // be picked and any submit stops at validateCancelReason.
        if (Constants.isInternetOn(DeliveryCancelActivity.this)) {
            getReason();
        } else {
            Constants.showAlert(DeliveryCancelActivity.this, getResources()
                    .getString(R.string.err_msg_for_internet));
        }
    }

    private void initViews() {
        adapter = new DeliveryCancelReasonAdapter(DeliveryCancelActivity.this, listData);
        recycle_cancel_reasons = (RecyclerView) findViewById(R.id.recycle_cancel_reasons);
        recycle_cancel_reasons.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recycle_cancel_reasons.setLayoutManager(mLayoutManager);
        // Taps go through RecyclerTouchListener to onListItemOnClick; long presses do nothing.
        recycle_cancel_reasons.addOnItemTouchListener(new RecyclerTouchListener(DeliveryCancelActivity.this, recycle_cancel_reasons, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                onListItemOnClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        et_cancel_delivery_type_comment = (CustomEditText) findViewById(R.id.et_cancel_delivery_type_comment);
        btn_cancel_delivery_cancel = (Button) findViewById(R.id.btn_cancel_delivery_cancel);
        btn_cancel_delivery_cancel.setOnClickListener(this);
        layout_hint = (FrameLayout) findViewById(R.id.layout_hint);
        tv_cancel_delivery_3rd = (TextView) findViewById(R.id.tv_cancel_delivery_3rd);
        tv_cancel_delivery_with = (TextView) findViewById(R.id.tv_cancel_delivery_with);
    }

    /**
     * position indexes listData directly, so the grid must list items in list order. For example,
     * tapping the third cell whose reason id is 7 sets cancel_reason_id to "7"; the + "" turns the
     * int id into a String.
     */
    public void onListItemOnClick(View view, int position) {
        adapter.changeImage(position);
        cancel_reason_id = listData.get(position).getCancelReasonId() + "";
    }

    /**
     * Checks run in order: reason, then comment (which always passes), then connectivity, so an
     * alert about a missing reason comes before any network check.
     */
    private void submitFormForCancel() {
        if (!validateCancelReason()) {
            return;
        }

        if (!validateComment()) {
            return;
        }

        if (Constants.isInternetOn(DeliveryCancelActivity.this)) {
            requestUserCancelDelivery();
        } else {
            Constants.showAlert(DeliveryCancelActivity.this, getResources()
                    .getString(R.string.err_msg_for_internet));
        }
    }

    private boolean validateCancelReason() {
        if (cancel_reason_id.toString().trim().isEmpty()) {
            Constants.showAlert(DeliveryCancelActivity.this, getResources().getString(R.string.err_msg_for_select_reason));
            return false;
        }
        return true;
    }

    // The comment is optional: an empty one only focuses the field.
    private boolean validateComment() {
        if (et_cancel_delivery_type_comment.getText().toString().trim().isEmpty()) {
            requestFocus(et_cancel_delivery_type_comment);
            return true;
        }
        // A non-empty comment hides the hint overlay and stores the untrimmed text. An empty field
        // leaves comment at its earlier value, which is "" unless an earlier submit captured text.
        layout_hint.setVisibility(View.INVISIBLE);
        comment = et_cancel_delivery_type_comment.getText().toString();
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void requestUserCancelDelivery() {
        // The reason id and comment go into the DataHolder singleton under their ConditionalKey
        // keys; the request call below receives only the request key.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REASON_ID.getKey(), cancel_reason_id);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_COMMENT.getKey(), comment);
        // These static fields hold one listener each and are overwritten on every call, so the
        // latest caller receives the callbacks; setting them here routes this response to
        // getResponse.
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(DeliveryCancelActivity.this, ApiRequestKey.API_REQUEST_FOR_SUBMIT_CANCEL_DELIVERY, true, true, false);
    }

    private void getReason() {
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(DeliveryCancelActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_DELIVERY_CANCEL_REASONS, true, true, false);
    }

    @Override
    public void onClick(boolean isRetry, ApiRequestKey apiKey) {
        // Only a retry click on the invalid-access-token snackbar acts, by calling
        // clearDataLogout; other snackbar clicks are ignored.
        if (isRetry && apiKey == ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN) {
            ClearPreference.clearDataLogout(DeliveryCancelActivity.this);
        }
    }

    @Override
    public void getResponse(JSONObject responce, ApiRequestKey apiKey) {
        try {
            switch (apiKey) {
                case API_REQUEST_FOR_GET_DELIVERY_CANCEL_REASONS:
                    // optString turns a boolean true into "true", so either form matches; a
                    // missing key gives "", and the response is then ignored.
                    if (responce.optString("success").equals("true")) {
                        parseData(responce);
                    }
                    break;
                case API_REQUEST_FOR_SUBMIT_CANCEL_DELIVERY:
                    if (responce.optString("success").equals("true")) {
                        // The socket is disconnected before the home screen is opened.
                        AppController.getInstance().disconnectSocket();
                        nextIntent(IntentKey.FOR_HOME_SCREEN);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever success is "true", even when "data" is absent, and false otherwise or
     * on an exception. For example, {"success":"true","data":{"item":[{"id":3,"reason":"Late"}]}}
     * adds one item with id 3 and name "Late"; since there is no cancellation_message, it also
     * shows tv_cancel_delivery_with.
     */
    private boolean parseData(JSONObject response) {
        try {
            if (response.optString("success").equals("true")) {
                if (response.has("data")) {
                    if (response.optJSONObject("data").has("item")) {
                        JSONArray reasons = response.optJSONObject("data").optJSONArray("item");
                        for (int i = 0; i < reasons.length(); i++) {
                            DeliveryCancelReasonItem item = new DeliveryCancelReasonItem();
                            if (reasons.optJSONObject(i).has("id")) {
                                item.setCancelReasonId(reasons.optJSONObject(i).optInt("id"));
                            }
                            if (reasons.optJSONObject(i).has("reason")) {
                                item.setCancelReasonName(reasons.optJSONObject(i).optString("reason").toString());
                            }
                            // Items are appended to whatever listData already holds; nothing
                            // clears it first.
                            listData.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // A server message replaces the text of tv_cancel_delivery_3rd and hides
                    // tv_cancel_delivery_with. Without it, the latter is shown and the former
                    // keeps the text it already has.
                    if (response.optJSONObject("data").has("cancellation_message")) {
                        String message = response.optJSONObject("data").optString("cancellation_message");
                        tv_cancel_delivery_3rd.setText(message);
                        tv_cancel_delivery_with.setVisibility(View.GONE);
                    } else {
                        tv_cancel_delivery_with.setVisibility(View.VISIBLE);
                    }

                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showError(String error, ApiRequestKey apiKey) {

    }

    @Override
    public void onClick(View view) {
        // The cancel button is the only view registered with this listener.
        submitFormForCancel();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; nextIntent then calls finish again
        // and applies the left-to-right transition.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * It is used for move one screen to another screen
     *
     * @param value
     */
    private void nextIntent(IntentKey value) {
        // Any other IntentKey falls to default and does nothing.
        switch (value) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(DeliveryCancelActivity.this);
                break;

            case FOR_HOME_SCREEN:
                // HomeActivity is started before finish, so this screen is removed and the
                // right-to-left transition plays between the two.
                Intent homeIntent = new Intent(DeliveryCancelActivity.this,
                        HomeActivity.class);
                startActivity(homeIntent);
                finish();
                Constants.animateRightToLeft(DeliveryCancelActivity.this);
                break;
            default:
                break;
        }
    }
}
