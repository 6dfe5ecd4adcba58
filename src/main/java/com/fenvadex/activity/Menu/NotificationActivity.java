/*
 * Shows a paged list of notifications. onCreate asks for page 1 with a loader, and the reply
 * arrives in getResponse, which parses it and sets first_request once a page has been parsed.
 * After that, the scroll listener watches for the last row coming into view. When no load is
 * running and fewer items are held than the server's total, it appends a null loading row and asks
 * for the next page. parseData then removes that row and appends the new items, while showError
 * removes it and steps the page number back. Before each request this activity registers itself in
 * the static ApiRequest.apiResponse and Constants.snackBarListener, so replies reach whichever
 * activity registered last.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.adapter.NotificationAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.NotificationItem;
import com.fenvadex.recycleviewcustom.SimpleDividerItemDecoration;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements ApiResponse, SnackBarClickListener {

    private RecyclerView recyclerViewNotifications;
    private ArrayList<NotificationItem> listData;
    private ImageView iv_Notifications_menu_btn;
    private TextView tv_Notifications_no_data;
    /**
     * The page most recently asked for. It starts at 1, getMoreData raises it before a request,
     * and showError lowers it again.
     */
    private int page = 1;
    private LinearLayoutManager mLayoutManager;
    private NotificationAdapter adapter;
    /**
     * Once a later page is requested, this blocks repeat page requests. A parsed page, or
     * showError for a page that could not be had, sets it back to false.
     */
    public boolean isLoading = false;
    /**
     * Read from data._meta.totalCount of the latest parsed page. optInt gives 0 when the key is
     * absent, which stops further paging.
     */
    private int totalResultsCount;
    /**
     * Stays false until a first page parses, so scrolling cannot ask for more pages before any
     * data is there.
     */
    public boolean first_request = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_notification);
        listData = new ArrayList<>();
        // Lets snackbar button presses, such as the one for an invalid access token, reach onClick
        // below.
        Constants.snackBarListener = this;
        initViews();

        // When offline, only an alert is shown; no request is made and the list stays empty with
        // the no-data label visible.
        if (Constants.isInternetOn(NotificationActivity.this)) {
            requestNotification(page, true);
        } else {
            Constants.showAlert(NotificationActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }

    }

    private void initViews() {
        iv_Notifications_menu_btn = (ImageView) findViewById(R.id.iv_Notifications_menu_btn);
        iv_Notifications_menu_btn.setOnClickListener(listenerForScreen);

        tv_Notifications_no_data = (TextView) findViewById(R.id.tv_Notifications_no_data);
        tv_Notifications_no_data.setVisibility(View.GONE);

        // listData was just created and is still empty, so the no-data label always shows until
        // parseData fills the list.
        if (listData.size() <= 0) {
            tv_Notifications_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_Notifications_no_data.setVisibility(View.GONE);
        }


        adapter = new NotificationAdapter(NotificationActivity.this, listData);
        recyclerViewNotifications = (RecyclerView) findViewById(R.id.recyclerViewNotifications);
        recyclerViewNotifications.setAdapter(adapter);
        mLayoutManager = new LinearLayoutManager(NotificationActivity.this);
        recyclerViewNotifications.setLayoutManager(mLayoutManager);
        // Draws a gray divider of width 1f between rows.
        SimpleDividerItemDecoration itemDecoration = new SimpleDividerItemDecoration(this, getResources().getColor(R.color.gray), 1f);
        recyclerViewNotifications.addItemDecoration(itemDecoration);

        recyclerViewNotifications.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                if (first_request)
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                    // The bottom counts as reached when the first visible position plus the
                    // visible count covers the whole list. For example, with 10 items, first
                    // visible 4 and 6 on screen, 4 + 6 = 10 ≥ 10.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount)
                    {

                        if (!isLoading)
                        {
                            if (listData.size() < totalResultsCount)
                            {
                                // This is set before the request; parseData or showError clears it.
                                isLoading = true;
                                // The null entry stands for the loading row; parseData or
                                // showError removes it as the last element.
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

    View.OnClickListener listenerForScreen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_Notifications_menu_btn:
                    nextIntent(IntentKey.FOR_BACKPRESSED);
                    break;
            }
        }
    };


    public void getMoreData() {
        // The page number is raised before asking, so a failure has to lower it again for the same
        // page to be retried.
        page++;

        if (Constants.isInternetOn(NotificationActivity.this)) {
            requestNotification(page, false);
        } else {
            // The offline path goes through showError too, so the loading row is removed and the
            // page number restored as if the request had failed.
            showError(getResources().getString(R.string.err_msg_for_internet), ApiRequestKey.API_REQUEST_FOR_GET_NOTIFICATIONS);
        }

    }


    private void nextIntent(IntentKey pos) {
        switch (pos) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(NotificationActivity.this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    private void requestNotification(int pageNo, boolean showLoader) {

        // The page number is passed to the request through the DataHolder singleton under
        // TAG_KEY_PAGE_NO, not as an argument.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PAGE_NO.getKey(), pageNo);

        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        // The loader is shown only for the first page; later pages rely on the in-list loading
        // row.
        // Errors on later pages come back through showError, which drops the loading row.
        ApiRequest.makeRequest(NotificationActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_NOTIFICATIONS, showLoader, showLoader, false);

    }

    @Override
    public void getResponse(JSONObject object, ApiRequestKey apiRequestKey) {
        try {
            // Only replies whose success field reads "true" are parsed; any exception is printed
            // and dropped.
            if (object.optString("success").equals("true")) {

                if (parseData(object)) {
                    // The first parsed page turns on paging through the scroll listener.
                    first_request = true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showError(String error, ApiRequestKey apiKey) {
        // Alerts the user, then steps back to the page before. For example, a failed page 3 leaves
        // page at 2, so the next scroll to the bottom asks for 3 again.
        Constants.showAlert(NotificationActivity.this, error);
        // The loading row goes, so that the next scroll to the bottom asks for the same page again.
        page--;
        listData.remove(listData.size() - 1);
        adapter.notifyItemRemoved(listData.size());
        isLoading = false;
    }

    private boolean parseData(JSONObject result) {

        try {
            if (result.optString("success").equals("true")) {

                if (result.has("data")) {

                    JSONObject jsonObjectData = result.optJSONObject("data");
                    JSONArray jsonArrayItems = jsonObjectData.optJSONArray("items");
                    JSONObject jsonObjectMeta = jsonObjectData.optJSONObject("_meta");
                    // Each page refreshes the total, so a change in the server count moves where
                    // paging stops.
                    totalResultsCount = jsonObjectMeta.optInt("totalCount");


                    int length = jsonArrayItems.length();

                    // On later pages the last entry is the null loading row. On the first page the
                    // list is empty and nothing is removed.
                    if (listData.size() > 0) { // remove progress item
                        listData.remove(listData.size() - 1);
                        adapter.notifyItemRemoved(listData.size());
                    }

                    for (int i = 0; i < length; i++) {

                        NotificationItem item = new NotificationItem();

                        //NOTIFICATION_ID
                        if (jsonArrayItems.optJSONObject(i).has("id")) {
                            item.setNotification_id(jsonArrayItems.optJSONObject(i).optString("id").toString());
                        }

                        //NOTIFICATION_TITTLE
                        if (jsonArrayItems.optJSONObject(i).has("notification_title")) {
                            item.setNotification_tittle(jsonArrayItems.optJSONObject(i).optString("notification_title"));
                        }

                        //NOTIFICATION_MESSAGE
                        if (jsonArrayItems.optJSONObject(i).has("notification_text")) {
                            item.setNotification_message(jsonArrayItems.optJSONObject(i).optString("notification_text"));
                        }

                        //NOTIFICATION_DATE
                        if (jsonArrayItems.optJSONObject(i).has("created_at")) {
                            item.setNotification_date(jsonArrayItems.optJSONObject(i).optString("created_at"));
                        }

                        listData.add(item);

                    }

                    // Clears the paging block and redraws the whole list once the new items are
                    // in.
                    isLoading = false;
                    adapter.notifyDataSetChanged();

                    // The no-data label shows only when the parse left the list empty.
                    if (listData.size() <= 0) {
                        tv_Notifications_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_Notifications_no_data.setVisibility(View.GONE);
                    }

                }
                // Returns true whenever success is "true", even if there is no "data" key. It
                // returns false for any other success value or when parsing throws.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(boolean isPositiveBtnClick, ApiRequestKey apiRequestKey) {
        if (isPositiveBtnClick) {
            switch (apiRequestKey) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(NotificationActivity.this);
                    break;
            }
        }

    }
}
