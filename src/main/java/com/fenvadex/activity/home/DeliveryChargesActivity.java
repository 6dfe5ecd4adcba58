/*
 * Shows the summary of a delivery order before the user confirms it, with the rounded final
 * charge, a list of label/value rows and a map of pickup and drop-off. All inputs come from the
 * shared DataHolder store. onCreate calls initView, which calls setText; setText loads the
 * coordinates, requests the map and fills the rows. onMapReady then places the markers and starts
 * the directions request. The route reply and the place-order reply both come back through
 * getResponse, told apart by ApiRequestKey, because the activity registers itself as the static
 * ApiRequest.apiResponse before each call. A failed post offers a Retry that returns through
 * onClick(boolean, ApiRequestKey).
 */
package com.fenvadex.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.AddNewCardActivity;
import com.fenvadex.adapter.AmountDetailAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.DirectionsJSONParser;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.AmountDetailItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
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

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the map callback, the click handler for its own views, the API response listener and the
 * snackbar/dialog listener, so all of those paths end in methods of this one activity.
 */
public class DeliveryChargesActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener, ApiResponse, SnackBarClickListener {

    /**
     * Rows backing the adapter, in the order setText appends them; a tap position indexes straight
     * into this list.
     */
    private ArrayList<AmountDetailItem> listData;
    private AmountDetailAdapter adapter;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;

    private RelativeLayout iv_deliveryCharges_back_btn;
    private Button btn_deliveryCharges_request;
    private TextView tv_deliveryCharges_money, tv_description_heading;
    private RecyclerView recycle_amount_list;
    private ImageView iv_deliveryCharges_info;
    /**
     * deliver holds the raw delivery-charge text read once in initView and shown later in the
     * tooltip.
     */
    private String payment_type = "", deliver = "";
    private boolean cash_payment = false;
    /**
     * These stay 0.0 only until setText overwrites them, which happens before getMapAsync is
     * called, so onMapReady sees the stored coordinates.
     */
    private Double pickupLatitude = 0.0;
    private Double pickupLongitude = 0.0;
    private Double dropoffLatitude = 0.0;
    private Double dropoffLongitude = 0.0;
    private String order_heading = "";
    /**
     * Row labels by index; onListItemOnClick compares against the text at index 3, so renaming
     * that entry would disable tap-to-call.
     */
    private String[] amount_detail = {"Purchase required", "Size", "Person/In charge", "Contact No", "Outstanding balance", "Discount"};
    String discount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_delivery_charges);
        // Created before initView because the adapter is built around this same list instance and
        // setText later appends to it.
        listData = new ArrayList<>();
        initView();
    }

    private void initView() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        tv_description_heading = findViewById(R.id.tv_description_heading);

        adapter = new AmountDetailAdapter(this, listData);
        SimpleDividerItemDecoration bothDecoration = new SimpleDividerItemDecoration(this, getResources().getColor(R.color.gray), 1);
        recycle_amount_list = findViewById(R.id.recycle_amount_list);
        recycle_amount_list.setAdapter(adapter);
        recycle_amount_list.setLayoutManager(new LinearLayoutManager(this));
        recycle_amount_list.addItemDecoration(bothDecoration);
        // Taps are forwarded with their adapter position, and long presses are ignored.
        recycle_amount_list.addOnItemTouchListener(new RecyclerTouchListener(this, recycle_amount_list, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                onListItemOnClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        iv_deliveryCharges_back_btn = findViewById(R.id.iv_deliveryCharges_back_btn);
        iv_deliveryCharges_back_btn.setOnClickListener(this);
        iv_deliveryCharges_info = findViewById(R.id.iv_deliveryCharges_info);
        iv_deliveryCharges_info.setOnClickListener(this);
        btn_deliveryCharges_request = findViewById(R.id.btn_deliveryCharges_request);
        btn_deliveryCharges_request.setOnClickListener(this);
        tv_deliveryCharges_money = findViewById(R.id.tv_deliveryCharges_money);
        // The stored values are converted with toString, so a missing key here fails before the
        // screen is drawn.
        deliver = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DELIVERY_CHARGES.getKey()).toString();
        // Rounds to one decimal place: a stored 12.345 becomes 123.45, Math.round gives 123, and
        // dividing by 10 gives 12.3, shown as "SAR 12.3"; a whole 12 shows as "SAR 12.0".
        double amount = Math.round(Double.parseDouble(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_FINAL_DELIVERY_CHARGES.getKey()).toString()) * 10);
        amount = amount / 10;
        tv_deliveryCharges_money.setText("SAR " + amount);
        // Runs last because it uses mapFragment, tv_description_heading and adapter, which are
        // bound above.
        setText();
    }

    private void onListItemOnClick(View view, int position) {
        AmountDetailItem amountDetailItem = listData.get(position);
        // Only the contact row reacts to a tap; the other rows do nothing.
        if (amountDetailItem.getAmount_type().equals("Contact No")) {
            try {
                // ACTION_CALL places the call directly and needs the call permission; without it a
                // SecurityException is logged and nothing else happens.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The value may carry the "+966 " prefix that setText adds, space included.
                callIntent.setData(Uri.parse("tel:" + amountDetailItem.getAmount()));
                startActivity(callIntent);
            } catch (SecurityException se) {
                PrintLog.e("Security Exception ", "" + se.toString());
            } catch (Exception e) {
                PrintLog.e("Generic Exception ", "" + e.toString());
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Clears any earlier markers and polylines if the map is delivered again.
        mMap.clear();
        mMap.setPadding(30, 30, 30, 30);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        LatLng dargLatLng = new LatLng(pickupLatitude, pickupLongitude);
        LatLng finnalPosition = new LatLng(dropoffLatitude, dropoffLongitude);

        mMap.addMarker(new MarkerOptions().position(dargLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_customer)));
        mMap.addMarker(new MarkerOptions().position(finnalPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination)));

        // The camera bounds cover exactly the two markers, so both stay in view after the
        // animation.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(dargLatLng);
        builder.include(finnalPosition);
        // create a CameraUpdate that fits both markers and animate to it
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50); // `50` is padding
        // Animates over 3000 ms with no completion callback.
        mMap.animateCamera(cu, 3000, null);

        // The route is only requested when online; offline, the user sees an alert and the map
        // shows just the two markers.
        if (Constants.isInternetOn(DeliveryChargesActivity.this)) {
            getDirectionsUrl(dargLatLng, finnalPosition);
        } else {
            Constants.showAlert(DeliveryChargesActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }

    }

    /**
     * Coordinates are read first so they are set before getMapAsync, then rows are appended. Size
     * is always added; the other rows only when their stored text is non-empty. For example, with
     * no package price and no discount the list is Size, Person/In charge, Contact No, Outstanding
     * balance.
     */
    public void setText() {
        pickupLatitude = Double.parseDouble(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PICKUP_LATITUDE.getKey()).toString());
        pickupLongitude = Double.parseDouble(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PICKUP_LONGITUDE.getKey()).toString());
        dropoffLatitude = Double.parseDouble(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DROPOFF_LATITUDE.getKey()).toString());
        dropoffLongitude = Double.parseDouble(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DROPOFF_LONGITUDE.getKey()).toString());
        mapFragment.getMapAsync(this);

        order_heading = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_NAME_DESCRIPTION.getKey()).toString();
        tv_description_heading.setText(order_heading);
        String package_cost = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_PRICE.getKey()).toString();
        // The value comes from toString, so the check that matters is the empty-string test; an
        // empty price leaves out the "Purchase required" row.
        if (package_cost != null && !package_cost.equalsIgnoreCase("")) {
            AmountDetailItem amountDetailItem1 = new AmountDetailItem();
            amountDetailItem1.setAmount_type(amount_detail[0]);
            amountDetailItem1.setAmount("SAR " + package_cost);
            listData.add(amountDetailItem1);
        }

        AmountDetailItem amountDetailItem = new AmountDetailItem();
        amountDetailItem.setAmount_type(amount_detail[1]);
        // Size has no emptiness check and is always the first or second row.
        amountDetailItem.setAmount(Constants.getFirstLatterCaps(DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PACKAGE_TYPE.getKey()).toString()));
        listData.add(amountDetailItem);

        String person_in_charge = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey()).toString();
        if (person_in_charge != null && !person_in_charge.equalsIgnoreCase("")) {
            AmountDetailItem amountDetailItem2 = new AmountDetailItem();
            amountDetailItem2.setAmount_type(amount_detail[2]);
            amountDetailItem2.setAmount(Constants.getFirstLatterCaps(person_in_charge));
            listData.add(amountDetailItem2);
        }
        String contact_number = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_CONTACT_NUMBER.getKey()).toString();
        if (contact_number != null && !contact_number.equalsIgnoreCase("")) {
            AmountDetailItem amountDetailItem2 = new AmountDetailItem();
            amountDetailItem2.setAmount_type(amount_detail[3]);
            // A number such as 512345678 becomes "+966 512345678"; one already containing "+966"
            // or "+91" anywhere is kept as is, because contains rather than a prefix test is used.
            if (contact_number.contains("+966") || contact_number.contains("+91")) {
                amountDetailItem2.setAmount(contact_number);
            } else {
                amountDetailItem2.setAmount("+966 " + contact_number);
            }

            listData.add(amountDetailItem2);
        }
        String outstanding_balance = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_OUTSTANDING_BALANCE.getKey()).toString();
        if (outstanding_balance != null && !outstanding_balance.equalsIgnoreCase("")) {
            AmountDetailItem amountDetailItem2 = new AmountDetailItem();
            amountDetailItem2.setAmount_type(amount_detail[4]);
            amountDetailItem2.setAmount("SAR " + outstanding_balance);
            listData.add(amountDetailItem2);
        }
        discount = DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DISCOUNT.getKey()).toString();
        if (discount != null && !discount.equalsIgnoreCase("")) {
            AmountDetailItem amountDetailItem2 = new AmountDetailItem();
            amountDetailItem2.setAmount_type(amount_detail[5]);
            amountDetailItem2.setAmount("SAR " + discount);
            listData.add(amountDetailItem2);
        }
        // A single refresh after all rows are appended, so the list redraws once.
        adapter.notifyDataSetChanged();

    }

    /**
     * Builds no URL itself; it writes origin and destination as "lat,lng" strings, e.g.
     * "24.7,46.6", plus an empty waypoint value into DataHolder, and the request call carries only
     * its key.
     */
    private void getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = origin.latitude + "," + origin.longitude;
        String str_dest = dest.latitude + "," + dest.longitude;
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORIGIN.getKey(), str_origin);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DESTINATION.getKey(), str_dest);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_WAY_POINTS.getKey(), "");
        // apiResponse is a static field shared by all callers, so it is reassigned right before
        // the request to make the reply arrive in this activity's getResponse.
        ApiRequest.apiResponse = DeliveryChargesActivity.this;
        ApiRequest.makeRequest(DeliveryChargesActivity.this, ApiRequestKey.GOOGLE_API_REQUEST_FOR_DIRECTION_PATH, true, false, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_deliveryCharges_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;
            case R.id.iv_deliveryCharges_info:
                showDialog(v);
                break;
            case R.id.btn_deliveryCharges_request:
                // The payment type is fixed to "cash" in DataHolder before each order attempt,
                // including when offline.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PAYMENT_TYPE.getKey(), "cash");
                if (Constants.isInternetOn(DeliveryChargesActivity.this)) {
                    requestOrderPackage();
                } else {
                    Constants.showAlert(DeliveryChargesActivity.this, getResources().getString(R.string.err_msg_for_internet));
                }
        }
    }

    /**
     * Tooltip anchored under the info icon. Its fields are read from DataHolder each time it
     * opens.
     */
    private void showDialog(View view) {
        // Unlike the other fields, the delivery-charge line uses the deliver value captured in
        // initView rather than a fresh read.
        SimpleTooltip s = new SimpleTooltip.Builder(DeliveryChargesActivity.this)
                .anchorView(view)
                .arrowColor(getResources().getColor(R.color.colorPrimaryDarkLight))
                .margin(getResources().getDimension(R.dimen.default_padding))
                .padding(getResources().getDimension(R.dimen.default_padding))
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .maxWidth(R.dimen.simpletooltip_max_width)
                .contentView(R.layout.window_popup)
                .focusable(true)
                .build();
        ((TextView) s.findViewById(R.id.tv_delivery_charges)).setText(" " + deliver);
        ((TextView) s.findViewById(R.id.tv_service_charges)).setText("SAR " + DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_SERVICE_CHARGES.getKey()).toString());
        ((TextView) s.findViewById(R.id.tv_total_km)).setText(" " + DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_DISTANCE.getKey()).toString() + " ");
        ((TextView) s.findViewById(R.id.tv_time)).setText(" " + DataHolder.getInstance().retrieve(ConditionalKey.TAG_KEY_TIME.getKey()).toString());
        s.show();
    }

    private void requestOrderPackage() {
        // Both static listeners point here, so the Retry dialog and the order reply each come back
        // to this activity.
        Constants.snackBarListener = DeliveryChargesActivity.this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(DeliveryChargesActivity.this, ApiRequestKey.API_REQUEST_FOR_PLACE_ORDER_PACKAGE, true, true, false);
    }

    @Override
    public void onClick(boolean isTrue, ApiRequestKey apiRequestKey) {
        // A false result is ignored for every key.
        if (isTrue) {
            switch (apiRequestKey) {
                // An invalid-token snackbar clears stored data via ClearPreference and logs the
                // user out.
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(DeliveryChargesActivity.this);
                    break;
                case API_REQUEST_FOR_PLACE_ORDER_PACKAGE:
                    // Retry re-sends the same order request with the same listeners re-registered.
                    requestOrderPackage();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void showError(String msg, ApiRequestKey apiRequestKey) {

    }

    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey) {
        try {
            // Directions reply: the parser yields one list of points per route, each point a map
            // with "lat" and "lng" strings.
            if (apiRequestKey == ApiRequestKey.GOOGLE_API_REQUEST_FOR_DIRECTION_PATH) {//direction api
                List<List<HashMap<String, String>>> routes = null;
                try {
                    DirectionsJSONParser parser = new DirectionsJSONParser();
                    routes = parser.parse(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new PolylineOptions is made for each route, so only the one from the final
                // route is still held after the loop and drawn.
                PolylineOptions lineOptions = null;
                // traversing through routes
                for (int i = 0; i < routes.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = routes.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        // Point coordinates arrive as strings and are parsed to double before
                        // becoming LatLng values.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(10);
                    lineOptions.color(getResources().getColor(R.color.twt_blue));
                    lineOptions.geodesic(true);

                }
                mMap.addPolyline(lineOptions);
            } else if (jsonObject.optString("success").equals("true")) {
                if (jsonObject.has("data")) {
                    // The order id, when present, is saved to DataHolder for later screens.
                    if (jsonObject.optJSONObject("data").has("order_id")) {
                        String order_id = jsonObject.optJSONObject("data").optString("order_id");
                        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), order_id);
                    }
                    if (jsonObject.optJSONObject("data").has("message")) {
                        // Only this exact message, in any letter case, counts as posted; any other
                        // message shows a Retry dialog keyed with this request's key, so pressing
                        // Retry reaches onClick and reposts the order.
                        if (jsonObject.optJSONObject("data").optString("message").equalsIgnoreCase("package posted successfully")) {
                            nextIntent(IntentKey.FOR_HOME_SCREEN);
                        } else {
                            Constants.snackBarListener = DeliveryChargesActivity.this;
                            Constants.showDialog(DeliveryChargesActivity.this, getResources().getString(R.string.err_msg_for_other), "Retry", false, apiRequestKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the on-screen back button.
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    private void nextIntent(IntentKey key) {
        switch (key) {
            case FOR_BACKPRESSED:
                // Closes this screen and plays the left-to-right transition.
                finish();
                Constants.animateLeftToRight(DeliveryChargesActivity.this);
                break;
            case FOR_HOME_SCREEN:
                Intent home = new Intent(DeliveryChargesActivity.this, HomeActivity.class);
                home.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_DELIVERY_CHARGES.getKey());
                // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, and
                // finishAffinity also closes the activities below this one in the task.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
                finishAffinity();
                Constants.animateRightToLeft(DeliveryChargesActivity.this);
                break;
            case FOR_ADD_NEW_CARD_SCREEN:
                // Unlike the other cases, this one does not finish, so leaving the card screen
                // returns here.
                Intent addNewCard = new Intent(DeliveryChargesActivity.this, AddNewCardActivity.class);
                addNewCard.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_DELIVERY_CHARGES.getKey());
                startActivity(addNewCard);
                Constants.animateRightToLeft(DeliveryChargesActivity.this);

        }
    }
}
