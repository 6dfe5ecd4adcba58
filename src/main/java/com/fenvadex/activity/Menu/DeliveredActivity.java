/*
 * Shows the details of a single order: a map with pickup and drop-off markers and a route between
 * them, a package heading with the order date, a description, an optional cancel reason and a
 * five-row charge breakdown. onCreate reads the launching extras and requests the order detail.
 * When that reply succeeds, parseData fills the fields and views, and only then is the map
 * requested. onMapReady places the markers, fits the camera to both points and requests a
 * directions path. That second reply is also handled in getResponse, which turns the route points
 * into a polyline. Back returns to HomeActivity when the screen was opened from a notification,
 * and otherwise just closes.
 */
package com.fenvadex.activity.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.fenvadex.R;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.adapter.AmountDetailAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.custom.CustomTextView;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.DirectionsJSONParser;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.AmountDetailItem;
import com.fenvadex.recycleviewcustom.SimpleDividerItemDecoration;
import com.fenvadex.webservice.ApiRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DeliveredActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener, SnackBarClickListener, ApiResponse {

    private ImageView iv_delivered_back_btn;
    private CustomTextView tv_delivered;

    private CustomTextView tv_description_heading, tv_detail_description, tv_detail_reason;

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;

    //pickup lat long
    private Double pickupLatitude = 0.00;
    private Double pickupLongitude = 0.00;

    //drop lat long
    private Double dropoffLatitude = 0.00;
    private Double dropoffLongitude = 0.00;

    //Data
    private String order_heading = "";
    private String order_description = "";
    private String cancel_reason = "";
    private String from = "";
    private String order_id = "";
    private String opened_by = "";


    /**
     * Charge amounts in the breakdown; setText prefixes each with "SAR ", so 15.0 is shown as "SAR
     * 15.0".
     */
    private double Delivery_Charge = 0.0;
    private double Discount = 0.0;
    private double Outstanding_balance = 0.0;
    private double Package_Price = 0.0;
    private double total_charges = 0.0;

    /**
     * Row labels indexed 0 to 4, in the same order setText builds the breakdown rows.
     */
    private String amount_detail[] = {"Delivery Charge", "Discount", "Outstanding balance", "Package Price", "Total Charges"};

    private AmountDetailAdapter adapter;
    private ArrayList<AmountDetailItem> listData;
    private RecyclerView recycle_amount_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_delivered);

        listData = new ArrayList<>();

        try {
            Intent intent = getIntent();

            // Every extra is optional; a missing one keeps its "" default, and any failure while
            // reading is caught so the detail request still runs.
            if (intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                from = intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            }

            if (intent.hasExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey())) {
                order_id = intent.getStringExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey());
            }

            if (intent.hasExtra("opened_by")) {
                opened_by = intent.getStringExtra("opened_by");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The detail is requested only when online; without it the map is never requested, because
        // getMapAsync runs only after a successful parse.
        if (Constants.isInternetOn(DeliveredActivity.this)) {
            requestGetDelivery(order_id);
        } else {
            Constants.showAlert(DeliveredActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
        initView();
    }

    private void initView() {
        // The fragment is kept so getResponse can ask for the map later, once the coordinates have
        // been parsed.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        iv_delivered_back_btn = (ImageView) findViewById(R.id.iv_delivered_back_btn);
        iv_delivered_back_btn.setOnClickListener(this);

        tv_delivered = (CustomTextView) findViewById(R.id.tv_delivered);
        // The title shows the text passed in the from extra.
        tv_delivered.setText(from);

        tv_description_heading = (CustomTextView) findViewById(R.id.tv_description_heading);
        tv_detail_description = (CustomTextView) findViewById(R.id.tv_detail_description);
        tv_detail_reason = (CustomTextView) findViewById(R.id.tv_detail_reason);

        adapter = new AmountDetailAdapter(DeliveredActivity.this, listData);
        // Draws a 1f-thick gray divider between the amount rows.
        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(DeliveredActivity.this, getResources().getColor(R.color.gray), 1f);
        recycle_amount_list = (RecyclerView) findViewById(R.id.recycle_amount_list);
        recycle_amount_list.setAdapter(adapter);
        recycle_amount_list.setLayoutManager(new LinearLayoutManager(DeliveredActivity.this));
        recycle_amount_list.addItemDecoration(dividerItemDecoration);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.clear();
        // Padding of 30 on each side keeps markers clear of the edges; the bounds update below
        // adds another 50 of padding and animates for 3000 ms.
        mMap.setPadding(30, 30, 30, 30);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(DeliveredActivity.this, R.raw.style_json));

        LatLng pickup = new LatLng(pickupLatitude, pickupLongitude);
        LatLng dropoff = new LatLng(dropoffLatitude, dropoffLongitude);
        mMap.addMarker(new MarkerOptions().position(pickup).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_customer)));
        mMap.addMarker(new MarkerOptions().position(dropoff).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination)));

        // Including both points makes the camera frame pickup and drop-off together, whichever one
        // lies further north or east.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(pickup);
        builder.include(dropoff);

        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
        mMap.animateCamera(update, 3000, null);

        if (Constants.isInternetOn(DeliveredActivity.this)) {
            getDirectionsUrl(pickup, dropoff);
        } else {
            Constants.showAlert(DeliveredActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private void getDirectionsUrl(LatLng pickup, LatLng dropoff) {
        // Origin and destination are saved as "lat,lng" strings, for example 24.7 and 46.6 become
        // "24.7,46.6". Way points are saved empty, so the route has no intermediate stops.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORIGIN.getKey(), (pickup.latitude + "," + pickup.longitude));
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DESTINATION.getKey(), (dropoff.latitude + "," + dropoff.longitude));
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_WAY_POINTS.getKey(), "");

        ApiRequest.apiResponse = DeliveredActivity.this;
        ApiRequest.makeRequest(DeliveredActivity.this, ApiRequestKey.GOOGLE_API_REQUEST_FOR_DIRECTION_PATH, true, false, true);
    }


    private void requestGetDelivery(String id) {
        // The order id goes through DataHolder, where the detail request is built from stored
        // parameters.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), id);

        Constants.snackBarListener = DeliveredActivity.this;
        ApiRequest.apiResponse = DeliveredActivity.this;
        ApiRequest.makeRequest(DeliveredActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_DELIVERY_DETAIL, true, true, false);
    }

    @Override
    public void showError(String string, ApiRequestKey type) {

    }

    @Override
    public void onClick(boolean flag, ApiRequestKey type) {
        if (flag) {
            switch (type) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(DeliveredActivity.this);
                    break;
            }
        }
    }

    @Override
    public void getResponse(JSONObject response, ApiRequestKey requestType) {
        try {
            switch (requestType) {

                case API_REQUEST_FOR_GET_DELIVERY_DETAIL:
                    if (response.optString("success").equals("true")) {
                        // Markers and the route depend on parsed coordinates, so the map is
                        // requested only after parseData succeeds.
                        if (parseData(response)) {
                            mapFragment.getMapAsync(this);
                        }
                    }
                    break;
                case GOOGLE_API_REQUEST_FOR_DIRECTION_PATH:
                    // DirectionsJSONParser yields a list of routes, each a list of points stored
                    // as maps with "lat" and "lng" string values.
                    List<List<HashMap<String, String>>> routes = null;
                    try {
                        DirectionsJSONParser parser = new DirectionsJSONParser();
                        routes = parser.parse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PolylineOptions polyLineOptions = null;
                    ArrayList<LatLng> points;
                    for (int i = 0; i < routes.size(); i++) {
                        points = new ArrayList<>();
                        polyLineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = routes.get(i);

                        // Converts each point's string coordinates to doubles and collects them in
                        // order into one LatLng list for the line.
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        polyLineOptions.addAll(points);
                        // Line is 10 wide, drawn in the twt_blue color and geodesic, so each
                        // segment follows the earth's curve.
                        polyLineOptions.width(10);
                        polyLineOptions.color(getResources().getColor(R.color.twt_blue));
                        polyLineOptions.geodesic(true);
                    }
                    mMap.addPolyline(polyLineOptions);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Reads the order fields from the data object. Coordinates arrive as strings and are parsed to
     * doubles, and any key that is absent keeps its previous value. Once the fields are read, it
     * fills the views through setText and returns true; otherwise, or if any step throws, it
     * returns false.
     */
    private boolean parseData(JSONObject response) {
        try {
            if (response.optString("success").equals("true") && response.has("data")) {
                if (response.optJSONObject("data").has("pick_up_lat")) {
                    pickupLatitude = Double.parseDouble(response.optJSONObject("data").optString("pick_up_lat"));
                }
                if (response.optJSONObject("data").has("pick_up_long")) {
                    pickupLongitude = Double.parseDouble(response.optJSONObject("data").optString("pick_up_long"));
                }
                if (response.optJSONObject("data").has("drop_up_lat")) {
                    dropoffLatitude = Double.parseDouble(response.optJSONObject("data").optString("drop_up_lat"));
                }
                if (response.optJSONObject("data").has("drop_up_long")) {
                    dropoffLongitude = Double.parseDouble(response.optJSONObject("data").optString("drop_up_long"));
                }
                if (response.optJSONObject("data").has("package_type")) {
                    // A JSON null becomes "" and a literal "null" string is also skipped.
                    // Otherwise the capitalised value gets " Size" appended, and the order date is
                    // then added after a comma.
                    order_heading = response.optJSONObject("data").isNull("package_type") ? "" : response.optJSONObject("data").optString("package_type");
                    if (order_heading != null && !order_heading.equalsIgnoreCase("") && !order_heading.equalsIgnoreCase("null")) {
                        order_heading = Constants.getFirstLatterCaps(order_heading);
                        order_heading = (order_heading + " Size");
                        if (response.optJSONObject("data").has("created_at")) {
                            String order_created_at = response.optJSONObject("data").optString("created_at");
                            if (order_created_at != null && !order_created_at.equalsIgnoreCase("") && !order_created_at.equalsIgnoreCase("null")) {
                                // created_at is expected as "YYYY-MM-DD hh:mm:ss". Splitting on
                                // the space keeps the date, and splitting that on "-" gives year,
                                // month and day. Month "03" becomes index 2, the third month name,
                                // cut to its first three letters, so the heading ends with ", Mar
                                // DD YYYY".
                                String[] each = order_created_at.split(" ")[0].split("-");
                                // Month names come from DateFormatSymbols for the default locale,
                                // so the abbreviation follows the device language.
                                String month = new DateFormatSymbols().getMonths()[Integer.parseInt(each[1]) - 1].substring(0, 3);

                                order_heading = (order_heading + ", " + month + " " + each[2] + " " + each[0]);
                            }
                        }
                    }
                }
                if (response.optJSONObject("data").has("package_name_description")) {
                    // Same null and "null" handling as the heading; a non-empty description is
                    // capitalised with getFirstLatterCaps.
                    order_description = response.optJSONObject("data").isNull("package_name_description") ? "" : response.optJSONObject("data").optString("package_name_description");
                    if (order_description != null && !order_description.equalsIgnoreCase("") && !order_description.equalsIgnoreCase("null")) {
                        order_description = Constants.getFirstLatterCaps(order_description);
                    }
                }

                if (response.optJSONObject("data").has("cancel_reason")) {
                    // An empty result here makes setText hide the reason view.
                    cancel_reason = response.optJSONObject("data").isNull("cancel_reason") ? "" : response.optJSONObject("data").optString("cancel_reason");
                    if (cancel_reason != null && !cancel_reason.equalsIgnoreCase("") && !cancel_reason.equalsIgnoreCase("null")) {
                        cancel_reason = Constants.getFirstLatterCaps(cancel_reason);
                    }
                }

                if (response.optJSONObject("data").has("service_charge")) {
                    response.optJSONObject("data").optString("service_charge");
                }

                if (response.optJSONObject("data").has("package_price")) {
                    // optDouble yields NaN for a value that is not numeric, which would then be
                    // displayed as "SAR NaN".
                    Package_Price = response.optJSONObject("data").optDouble("package_price");
                }

                // The delivery, outstanding, discount and total charges are read from the nested
                // transaction_detail object, each only when its key is present.
                if (response.optJSONObject("data").has("transaction_detail")) {
                    if (response.optJSONObject("data").optJSONObject("transaction_detail").has("delivery_charge")) {
                        Delivery_Charge = response.optJSONObject("data").optJSONObject("transaction_detail").optDouble("delivery_charge");
                    }

                    if (response.optJSONObject("data").optJSONObject("transaction_detail").has("out_standing_amount")) {
                        Outstanding_balance = response.optJSONObject("data").optJSONObject("transaction_detail").optDouble("out_standing_amount");
                    }

                    if (response.optJSONObject("data").optJSONObject("transaction_detail").has("discount")) {
                        Discount = response.optJSONObject("data").optJSONObject("transaction_detail").optDouble("discount");
                    }

                    if (response.optJSONObject("data").optJSONObject("transaction_detail").has("total_charges")) {
                        total_charges = response.optJSONObject("data").optJSONObject("transaction_detail").optDouble("total_charges");
                    }
                }
                // Views are filled before returning true, so the text is already set when the
                // caller requests the map.
                setText();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each call appends five rows to listData, one per amount_detail label in the same index
     * order. String.valueOf prints a double with at least one decimal, for example 20 becomes "SAR
     * 20.0".
     */
    public void setText() {
        tv_description_heading.setText(order_heading);
        tv_detail_description.setText(order_description);
        // The reason view is removed from the layout with GONE when there is no cancel reason, so
        // it takes up no space.
        if (cancel_reason != null && !cancel_reason.equalsIgnoreCase("")) {
            tv_detail_reason.setText(cancel_reason);
        } else {
            tv_detail_reason.setVisibility(View.GONE);
        }

        AmountDetailItem delivery_charge = new AmountDetailItem();
        delivery_charge.setAmount_type(amount_detail[0]);
        delivery_charge.setAmount("SAR " + String.valueOf(Delivery_Charge));
        listData.add(delivery_charge);

        AmountDetailItem discount = new AmountDetailItem();
        discount.setAmount_type(amount_detail[1]);
        discount.setAmount("SAR " + String.valueOf(Discount));
        listData.add(discount);

        AmountDetailItem outstanding_balance = new AmountDetailItem();
        outstanding_balance.setAmount_type(amount_detail[2]);
        outstanding_balance.setAmount("SAR " + String.valueOf(Outstanding_balance));
        listData.add(outstanding_balance);

        AmountDetailItem package_price = new AmountDetailItem();
        package_price.setAmount_type(amount_detail[3]);
        package_price.setAmount("SAR " + String.valueOf(Package_Price));
        listData.add(package_price);

        AmountDetailItem total_charges_detail = new AmountDetailItem();
        total_charges_detail.setAmount_type(amount_detail[4]);
        total_charges_detail.setAmount("SAR " + String.valueOf(total_charges));
        listData.add(total_charges_detail);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delivered_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;
        }
    }

    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_BACKPRESSED:
                // opened_by defaults to "", so only the exact "from_notification" value, in any
                // letter case, opens HomeActivity before closing, with a right-to-left animation.
                // Every other case simply closes with a left-to-right animation.
                if(opened_by.equalsIgnoreCase("from_notification")){
                    Intent intent = new Intent(DeliveredActivity.this,HomeActivity.class);
                    startActivity(intent);
                    finish();
                    Constants.animateRightToLeft(DeliveredActivity.this);
                }else {
                    finish();
                    Constants.animateLeftToRight(DeliveredActivity.this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

}
