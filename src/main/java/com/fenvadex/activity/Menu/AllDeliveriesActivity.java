/*
 * Shows a rider's deliveries in a paged list, loading page 1 on creation and further pages as the
 * user scrolls to the bottom. Each server response reaches getResponse, where parseData turns the
 * JSON items into AllDeliveriesItem rows, maps server statuses to display texts and drops the null
 * loading row. showError undoes a page step that could not be loaded. listData, page, isLoading
 * and first_request are shared by the scroll listener, the request methods and these callbacks,
 * and paging starts only after the first page has been parsed. Push updates arrive through
 * updateDeliveryStatus, and a tap opens a detail screen chosen by the row's status text.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.AppController;
import com.fenvadex.R;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.activity.home.InProcessActivity;
import com.fenvadex.adapter.AllDeliveriesAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.listener.UpdateAllDeliveriesListener;
import com.fenvadex.model.AllDeliveriesItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.recycleviewcustom.SimpleDividerItemDecoration;
import com.fenvadex.service.MyFirebaseMessagingService;
import com.fenvadex.utils.NotificationUtils;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the static listener for push status updates and snack bar clicks in
 * onResume, and as ApiRequest.apiResponse before each request.
 */
public class AllDeliveriesActivity extends Activity implements View.OnClickListener, SnackBarClickListener, ApiResponse, UpdateAllDeliveriesListener {

    private ImageView iv_all_deliveries_nav_btn;
    private RecyclerView recycle_all_deliveries_List;
    private AllDeliveriesAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Page number of the last page requested, starting at 1; getMoreData raises it before asking
     * and showError lowers it again when that page fails.
     */
    private int page = 1;
    /**
     * Rows given to the adapter; besides parsed items it may hold one trailing null while a later
     * page is loading.
     */
    private ArrayList<AllDeliveriesItem> listData;
    private TextView tv_all_deliveries_no_data;
    /**
     * Total reported by the server in data._meta.totalCount; the scroll listener asks for no more
     * pages once listData holds this many entries.
     */
    private int totalResultsCount;
    /**
     * True from the moment a page placeholder is added until parseData or showError is done with
     * it.
     */
    public boolean isLoading = false;
    /**
     * Stays false until a first response has been parsed, so scroll events before the first page
     * arrives start no paging.
     */
    public boolean first_request = false;


    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are static fields, so they are set again each time this screen comes to
        // the front.
        MyFirebaseMessagingService.updateAllDeliveriesListener = this;
        Constants.snackBarListener = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_all_deliveries);
        // Must exist before initView, which reads its size and hands it to the adapter.
        listData = new ArrayList<>();
        initView();

        if (Constants.isInternetOn(AllDeliveriesActivity.this)) {
            // Page 1 is asked for with a progress indicator; without a connection only an alert
            // shows and the list stays empty.
            requestGetAllDeliveries(page, true);
        } else {
            Constants.showAlert(AllDeliveriesActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }

        // These steps run after the request has been issued, whatever the network state.
        clearSharedPrefrence();
        AppController.getInstance().disconnectSocket();
        NotificationUtils.clearNotifications(this);

    }

    private void clearSharedPrefrence() {
        // Removes only the order id and the two notification keys from this preference file; other
        // values in it are kept.
        SharedPreferenceUtils preferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        preferences.removeValue(SharedPreferencesKey.KEY_ORDER_ID);
        preferences.removeValue(SharedPreferencesKey.KEY_IS_NOTIFICATION);
        preferences.removeValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE);

    }

    private void initView() {


        iv_all_deliveries_nav_btn = (ImageView) findViewById(R.id.iv_all_deliveries_nav_btn);
        iv_all_deliveries_nav_btn.setOnClickListener(this);

        tv_all_deliveries_no_data = (TextView) findViewById(R.id.tv_all_deliveries_no_data);
        // The list was just created and is still empty, so the check below makes the no-data text
        // visible until parseData hides it.
        tv_all_deliveries_no_data.setVisibility(View.GONE);
        if (listData.size() <= 0) {
            tv_all_deliveries_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_all_deliveries_no_data.setVisibility(View.GONE);
        }

        adapter = new AllDeliveriesAdapter(AllDeliveriesActivity.this, listData);
        recycle_all_deliveries_List = (RecyclerView) findViewById(R.id.recycle_all_deliveries_List);
        recycle_all_deliveries_List.setAdapter(adapter);
        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(AllDeliveriesActivity.this, getResources().getColor(R.color.gray), 1.0F);
        recycle_all_deliveries_List.addItemDecoration(itemDecoration);
        mLayoutManager = new LinearLayoutManager(AllDeliveriesActivity.this);
        recycle_all_deliveries_List.setLayoutManager(mLayoutManager);

        // Only short taps are handled; long presses do nothing.
        recycle_all_deliveries_List.addOnItemTouchListener(new RecyclerTouchListener(AllDeliveriesActivity.this, recycle_all_deliveries_List, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                onListItemOnClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        recycle_all_deliveries_List.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Example: 5 children visible, first visible position 15 and 20 items gives 5 + 15
                // = 20 ≥ 20, so the bottom is reached and, if no page is loading and fewer than
                // totalResultsCount rows are held, the next page is asked for.
                if (first_request) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();

                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        if (!isLoading) {
                            if (listData.size() < totalResultsCount) {
                                // Set before the request, so further scroll events add no second
                                // placeholder or request; parseData clears it after a page has
                                // been parsed, showError when the page could not be had.
                                isLoading = true;
                                // null entry acts as the loading row
                                listData.add(null);
                                adapter.notifyItemInserted(listData.size() - 1);
                                getMoreData();
                            }
                        }
                    }
                }
            }
        });
    }


    // on List Item Click
    public void onListItemOnClick(View view, int position) {

        AllDeliveriesItem item = listData.get(position);
        try {

            // The row text decides the target: the three finished statuses open DeliveredActivity
            // with a matching from tag, and every other status, including the texts set by
            // updateDeliveryStatus, opens InProcessActivity. A null loading row or a row whose
            // status was never set makes this switch throw, which the catch below swallows, so the
            // tap does nothing.
            switch (item.getRide_status()) {
                case "Delivered":
                    Intent intent = new Intent(AllDeliveriesActivity.this, DeliveredActivity.class);
                    intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_DELIVERED.getKey());
                    intent.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), item.getOrder_id());
                    startActivity(intent);
                    Constants.animateRightToLeft(AllDeliveriesActivity.this);
                    break;

                case "Cancelled by Customer":
                    Intent intent1 = new Intent(AllDeliveriesActivity.this, DeliveredActivity.class);
                    intent1.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.STATUS_CANCELLED_BY_CUSTOMER.getKey());
                    intent1.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), item.getOrder_id());
                    startActivity(intent1);
                    Constants.animateRightToLeft(AllDeliveriesActivity.this);
                    break;

                case "Cancelled by Driver":
                    Intent intent2 = new Intent(AllDeliveriesActivity.this, DeliveredActivity.class);
                    intent2.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.STATUS_CANCELLED_BY_DRIVER.getKey());
                    intent2.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), item.getOrder_id());
                    startActivity(intent2);
                    Constants.animateRightToLeft(AllDeliveriesActivity.this);
                    break;

                default:
                    Intent in = new Intent(AllDeliveriesActivity.this, InProcessActivity.class);
                    in.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_ALL_DELIVERIES.getKey());
                    in.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), item.getOrder_id());
                    startActivity(in);
                    Constants.animateRightToLeft(AllDeliveriesActivity.this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // API REQUEST FOR DELIVERIES
    private void requestGetAllDeliveries(int page_no, boolean isProgress) {
        // The page number travels through the shared DataHolder under the page-number key rather
        // than as a request argument, and is saved before makeRequest is called.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PAGE_NO.getKey(), page_no);
        // Points ApiRequest's static callback at this activity, whose getResponse then receives
        // the result; isProgress is true for page 1 from onCreate and false for pages fetched
        // while scrolling.
        ApiRequest.apiResponse = this;
        // Errors on later pages come back through showError, which drops the loading row.
        ApiRequest.makeRequest(AllDeliveriesActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_ALL_DELIVERIES, isProgress, isProgress, false);
    }


    // request the next page of deliveries
    public void getMoreData() {
        // Raised before the connection check, so the offline branch relies on showError to lower
        // it again and drop the loading row.
        page++;
        if (Constants.isInternetOn(AllDeliveriesActivity.this)) {
            requestGetAllDeliveries(page, false);
        } else {
            showError(getResources().getString(R.string.err_msg_for_internet), ApiRequestKey.API_REQUEST_FOR_GET_ALL_DELIVERIES);
        }
    }


    @Override
    public void onClick(View v) {

        // Only the navigation button is routed here, and it behaves like the system back key.
        switch (v.getId()) {
            case R.id.iv_all_deliveries_nav_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

        }
    }

    // for navigate the user
    private void nextIntent(IntentKey tag) {
        // The origin tag comes from the TAG_KEY_FROM extra, else from "opened_by", else stays
        // empty; an empty tag matches none of the named cases below, so the screen just finishes.
        String from = "";
        if (getIntent().hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
            from = getIntent().getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
        } else if (getIntent().hasExtra("opened_by")) {
            from = getIntent().getStringExtra("opened_by");
        }

        Intent intent;
        switch (tag) {

            // Opened from splash, from a notification or with the cancelled-by-driver tag, this
            // screen starts HomeActivity with NEW_TASK and CLEAR_TASK, which removes the other
            // activities of the task, and finishAffinity closes this one's affinity stack too; any
            // other origin simply finishes.
            case FOR_BACKPRESSED:
                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_SPLASH.getKey())) {
                    intent = new Intent(AllDeliveriesActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);

                } else if (from.equalsIgnoreCase("from_notification")) {
                    intent = new Intent(AllDeliveriesActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);

                } else if (from.equalsIgnoreCase(ConditionalKey.STATUS_CANCELLED_BY_DRIVER.getKey())) {
                    intent = new Intent(AllDeliveriesActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);

                } else {
                    finish();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);
                }

                break;

            // Same three origins as for back, but the cleared task starts MenuActivity instead of
            // HomeActivity.
            case FOR_MENU_SCREEN:

                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_SPLASH.getKey())) {
                    intent = new Intent(AllDeliveriesActivity.this, MenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);

                } else if (from.equalsIgnoreCase("from_notification")) {
                    intent = new Intent(AllDeliveriesActivity.this, MenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);

                }
                else if (from.equalsIgnoreCase(ConditionalKey.STATUS_CANCELLED_BY_DRIVER.getKey())) {
                    intent = new Intent(AllDeliveriesActivity.this, MenuActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);

                } else {
                    finish();
                    Constants.animateLeftToRight(AllDeliveriesActivity.this);
                }
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // The back key and the navigation button share the FOR_BACKPRESSED route.
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }


    // snack bar click
    @Override
    public void onClick(boolean click, ApiRequestKey requestKey) {
        // Only the invalid access token snack bar acts, by clearing the stored login data; other
        // request keys are ignored.
        if (click) {
            switch (requestKey) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(AllDeliveriesActivity.this);
                    break;
            }
        }

    }

    @Override
    public void showError(String error, ApiRequestKey requestKey) {
        // Example: page 3 fails, so page returns to 2, and the next scroll to the bottom raises it
        // to 3 again.
        Constants.showAlert(AllDeliveriesActivity.this, error);
        // drop the loading row, so that the next scroll to the bottom asks for the same page again
        page--;
        listData.remove(listData.size() - 1);
        adapter.notifyItemRemoved(listData.size());
        isLoading = false;
    }

    // get value from the api hit
    @Override
    public void getResponse(JSONObject response, ApiRequestKey requestKey) {
        try {
            // Responses without success "true" are ignored and leave first_request unchanged.
            if (response.optString("success").equals("true")) {
                // parseData returns true whenever success is "true", even with no data, so paging
                // stays enabled from then on.
                if (parseData(response)) {
                    first_request = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    // Update allDeliveries @UpdateAllDeliveriesListener
    @Override
    public void updateDeliveryStatus(final String order_id, final String status) {
        // Posted to the UI thread, since the list and adapter belong to it and this method is
        // called through the messaging service's static listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if ((listData != null) && (listData.size() > 0)) {

                    for (int i = 0; i < listData.size(); i++) {
                        // Every row with a matching order id is updated and the null loading row
                        // is skipped; an unknown status leaves the row text unchanged.
                        if (listData.get(i) != null && listData.get(i).getOrder_id().equals(order_id)) {
                            AllDeliveriesItem item = listData.get(i);

                            switch (status) {
                                case "order_accept":
                                    item.setRide_status(getResources().getString(R.string.all_deliveries_status1));
                                    break;

                                case "arrived_at_pick_up":
                                    item.setRide_status(getResources().getString(R.string.all_deliveries_status2));
                                    break;

                                case "started_delivery":
                                    item.setRide_status(getResources().getString(R.string.all_deliveries_status3));
                                    break;

                                case "completed_delivery":
                                    item.setRide_status(getResources().getString(R.string.all_deliveries_status4));
                                    break;


                            }

                            // item is the same object already at index i, so this set leaves the
                            // list as it is; the new text shows after the full data-set
                            // notification below.
                            listData.set(i, item);

                        }
                    }

                    adapter.notifyDataSetChanged();

                }

            }
        });

    }


    /**
     * Returns true for any response with success "true", and false when that flag is missing or a
     * step throws, for example when data has no items array.
     */
    private boolean parseData(JSONObject responce) {

        try {
            JSONArray items;
            if (responce.optString("success").equals("true")) {
                if (responce.has("data")) {

                    items = responce.optJSONObject("data").optJSONArray("items");

                    // Read again on every page, so a changed server total moves the paging limit.
                    totalResultsCount = responce.optJSONObject("data").optJSONObject("_meta").optInt("totalCount");

                    int Size = items.length();

                    // drop the loading row added for paging
                    if (listData.size() > 0) {
                        listData.remove(listData.size() - 1);
                        adapter.notifyItemRemoved(listData.size());

                    }

                    // Items without a status or with status "pending" are left out; the rest are
                    // appended as rows in server order after the rows already held.
                    for (int i = 0; i < Size; i++) {
                        AllDeliveriesItem deliveriesItem = new AllDeliveriesItem();

                        if (items.optJSONObject(i).has("status")) {
                            if (!(items.optJSONObject(i).optString("status").equalsIgnoreCase("pending"))) {

                                switch (items.optJSONObject(i).optString("status")) {
                                    // Server status names map to the display texts that
                                    // onListItemOnClick later matches, e.g. "completed_delivery"
                                    // becomes "Delivered" and opens DeliveredActivity; an unmapped
                                    // status is shown as sent.
                                    case "in progress":
                                        deliveriesItem.setRide_status("On the route to pick up");
                                        break;

                                    case "arrived_at_pick_up":
                                        deliveriesItem.setRide_status("At pick up location");
                                        break;

                                    case "started_delivery":
                                        deliveriesItem.setRide_status("On the way to drop off location");
                                        break;

                                    case "completed_delivery":
                                        deliveriesItem.setRide_status("Delivered");
                                        break;

                                    case "cancelled":

                                        // A cancelled item whose cancelled_by is neither driver
                                        // nor customer gets no status text at all.
                                        switch (items.optJSONObject(i).optString("cancelled_by")) {
                                            case "driver":
                                                deliveriesItem.setRide_status("Cancelled by Driver");
                                                break;

                                            case "customer":
                                                deliveriesItem.setRide_status("Cancelled by Customer");
                                                break;
                                        }
                                        break;

                                    default:
                                        deliveriesItem.setRide_status(items.optJSONObject(i).optString("status"));
                                        break;
                                }

                                if (items.optJSONObject(i).has("mover_name")) {
                                    deliveriesItem.setDriver_name(items.optJSONObject(i).optString("mover_name"));
                                }
                                if (items.optJSONObject(i).has("mover_image")) {
                                    deliveriesItem.setDriver_pic(items.optJSONObject(i).optString("mover_image"));
                                }
                                if (items.optJSONObject(i).has("id")) {
                                    deliveriesItem.setOrder_id(items.optJSONObject(i).optString("id"));
                                }
                                if (items.optJSONObject(i).has("transaction_detail")) {
                                    if (items.optJSONObject(i).optJSONObject("transaction_detail").has("total_charges")) {
                                        // optDouble gives a double, so total_charges 25 shows as
                                        // "SAR 25.0" and 12.5 as "SAR 12.5".
                                        deliveriesItem.setRide_fare("SAR " + items.optJSONObject(i).optJSONObject("transaction_detail").optDouble("total_charges"));
                                    }
                                }
                                listData.add(deliveriesItem);
                            }
                        }

                    }

                    // Cleared only after the page's rows have been added, so the scroll listener
                    // cannot ask again while rows are still coming in.
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    // If only pending items came back, nothing was added and the no-data text
                    // stays visible.
                    if (listData.size() <= 0) {
                        tv_all_deliveries_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_all_deliveries_no_data.setVisibility(View.GONE);
                    }

                }
                return true;
            }

        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

        return false;
    }
}
