/*
 * Runs the rider's main map screen as one activity that switches between overlays: a location-off
 * panel, a home panel showing the current address, a slide-in address picker, a pickup/drop-off
 * summary, and a driver-search panel with cancel and retry. A location fix from LocationService is
 * stored in shared preferences and reverse-geocoded, and then nearby movers are loaded around it.
 * A chosen pickup or drop-off comes back either from the autocomplete field, which is geocoded, or
 * from a child activity's result. Network calls go through ApiRequest: inputs are first saved in
 * the DataHolder singleton, this activity is set as the static response listener, and replies come
 * back to getResponse or updateStatus keyed by ApiRequestKey. Every map change is made by calling
 * getMapAsync(this), so onMapReady clears and redraws from the current fields, while view_no
 * records which overlay the back button should close.
 */
package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.activity.Menu.AllDeliveriesActivity;
import com.fenvadex.activity.Menu.MenuActivity;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.DirectionsJSONParser;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.Api;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.GPSListener;
import com.fenvadex.listener.LocationListener;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.listener.UpdateSearchDriver;
import com.fenvadex.model.MoverItem;
import com.fenvadex.receiver.GPSReceiver;
import com.fenvadex.service.LocationService;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiFactory;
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
import com.skyfishjy.library.RippleBackground;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends FragmentActivity implements View.OnClickListener,
        OnMapReadyCallback, AdapterView.OnItemClickListener, ApiResponse,
        SnackBarClickListener, LocationListener, GPSListener, UpdateSearchDriver {

    /**
     * Values for view_no, which onBackPressed reads to decide which overlay to close. The back
     * steps depend on these exact numbers: forDropOff opened from the location-off panel goes 2 −
     * 2 = 0, from the home panel 2 − 1 = 1, the summary goes 3 − 2 = 1, and a picker opened from
     * the summary goes 4 − 1 = 3.
     */
    private final int forHomeOff = 0, forHome = 1, forDropOff = 2, forHomeAddress = 3, forPickUp = 4;
    /**
     * Where the current flow started. It is compared with ConditionalKey values to choose the back
     * step and the panel setHomeScreen replaces, and it is passed on to the package and in-process
     * screens.
     */
    private String from = "";
    /**
     * Armed by exitDialog for 2000 ms; a second back press while it is true leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;


    private SupportMapFragment mapFragment;
    private GoogleMap map_home;

    private RippleBackground ripple_home_off_bg_location, ripple_request_sending_bg_location;
    private RelativeLayout layout_home_off;
    private Button btn_home_off_turn_on_btn, btn_home_off_enter_btn;
    private TextView tv_home_off_turn_off;

    private RelativeLayout layout_home;
    private Button btn_home_change_add, btn_home_im_here;
    private TextView tv_home_address1, tv_home_address2;

    private RelativeLayout layout_pickup_location;
    private View view_pickup_layout;
    private ImageView iv_change_add_cancel, iv_home_marker_pin, iv_home_menu_btn, iv_home_current_location;
    private Button btn_change_add_choose;
    private TextView tv_change_add_tittle;
    private LinearLayout layout_change_add_shop, layout_change_add_home, layout_change_add_work;
    private AutoCompleteTextView actv_change_add;

    private RelativeLayout layout_home_adress;
    private RelativeLayout layout_home_adress_middle;
    private Button btn_home_adress_next;
    private TextView tv_home_adress_pick_add, tv_home_adress_drop_add;
    private TextView tv_home_adress_pick, tv_home_adress_drop;
    private ImageView iv_home_adress_switch;


    private RelativeLayout layout_request_sending;
    private Button btn_request_cancel;
    private LinearLayout layout_request_cancel;
    private TextView tv_request_sending1, tv_request_sending2, tv_request_cancel;
    private Button btn_request_retry;
    //***********************      View no details     *************************************************************
    /**
     * 0:Home Off
     * 1:Home
     * 2:Pickup Location
     * 3:Home Address {Pick and Drop Location}
     * 4:Change Pick or Drop Location from Home Address
     */
    private int view_no = forHomeOff;
    /**
     * isDrawMarker switches onMapReady to pins-and-route mode once both addresses are set.
     * isPickupLocation and dropup_location say which side a picker or geocode result fills; every
     * path here sets one true and the other false.
     */
    private boolean isDrawMarker = false, isPickupLocation = false, dropup_location = false;
    /**
     * Text of the chosen addresses and the route distance and time. home_address also acts as a
     * guard, since a reverse-geocode reply shows the home panel only while it is empty.
     */
    private String pickup_address = "", dropoff_address = "", distance = "", time = "", home_address = "";
    private double pick_latitude, pick_longitude;
    private double drop_latitude, drop_longitude;
    /**
     * Screen width and 40% of the screen height, in pixels; height becomes the bottom map padding
     * when pins and route are drawn.
     */
    private int width = 0, height = 0;

    /**
     * request_screen is set while a driver search is pending and request_cancel while the retry
     * panel shows. Either one makes getLocation(Location, ApiRequestKey) ignore fixes and makes
     * onMapReady show the customer pin.
     */
    private boolean request_screen = false, request_cancel = false;
    /**
     * Nearby movers from the last successful movers reply, drawn as driver pins by onMapReady.
     */
    private List<MoverItem> moverItemList;
    private boolean isLocationEnabled = false;
    /**
     * Set by the two home panel buttons; while true, onRestart does not restart this activity for
     * an accepted-order flag.
     */
    private boolean isHereClicked = false;

    /**
     * Map centre: the latest fix, the saved pickup on the request screens, or the last geocoded
     * choice.
     */
    private double lat, lon;
    float zoomLevel = 15;
    /**
     * address holds the last autocomplete pick so the geocode reply can be paired with its text;
     * the other values come from the shops screen and are passed on by getOrderPackage.
     */
    private String address = "", person_in_charge = "", shop_tiltle = "", is_shop_nearby = "no";
    private String place_id = "";

    private SharedPreferenceUtils sharedPreferences;

    private GPSReceiver mGpsReceiver;
    private LocationService locationService;

    /**
     * Latest autocomplete suggestions, replaced by each reply that parses.
     */
    private ArrayList<String> resultList = new ArrayList<String>();
    /**
     * True once a fix has been handled; later fixes are ignored until isGPSEnabled resets it on
     * the home panel.
     */
    private boolean getlocation = false;

    /**
     * Order id taken from the search reply and passed to InProcessActivity.
     */
    private String order_id = "";
    //**************************************    for Timer    ************************************************
    public Timer timer = null;
    private int timeInMilliSeconds;
    private int totalTimeInSeconds;
    private int TIME_IN_MINUTES;
    //**************************************    for Timer    ************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen metrics are computed first because onMapReady uses height. Registering this as
        // ApiRequest.updateSearchDriver lets the driver-search reply reach updateStatus. When the
        // launch extra says the user came from delivery charges, the pickup coordinates are read
        // back from DataHolder, where getOrderPackage stored them as doubles, so they are turned
        // to text and parsed; request_screen is then set so initView opens the driver search. A
        // missing extra leaves from empty and both branches are skipped.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        calculateWidthHeightForLayouts();
        ApiRequest.updateSearchDriver = this;
        moverItemList = new ArrayList<>();
        try {
            sharedPreferences = new SharedPreferenceUtils(this,
                    "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = getIntent();
            if (intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                from = intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            }
            if (!from.equalsIgnoreCase("") && from.equalsIgnoreCase(ConditionalKey.TAG_FROM_DELIVERY_CHARGES.getKey())) {
                pick_latitude = Double.parseDouble(DataHolder.getInstance().retrieve(
                        ConditionalKey.TAG_KEY_PICKUP_LATITUDE.getKey()).toString());
                pick_longitude = Double.parseDouble(DataHolder.getInstance().retrieve(
                        ConditionalKey.TAG_KEY_PICKUP_LONGITUDE.getKey()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!from.equalsIgnoreCase("") && from.equalsIgnoreCase(ConditionalKey.TAG_FROM_DELIVERY_CHARGES.getKey())) {
            request_screen = true;
        }


        try {
            // Runs before initView because initView reads isLocationEnabled to decide whether to
            // show the location-off panel.
            getLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
    }

    /**
     * Makes this activity the static LocationService listener, creating the service once and
     * reusing it afterwards. isLocationEnabled records whether a fix can be obtained; only then is
     * a fix requested, and it arrives later in getLocation(Location, ApiRequestKey).
     */
    private void getLocation() {
        try {
            LocationService.locationListener = this;
            if (locationService == null)
                locationService = new LocationService(this);
            isLocationEnabled = locationService.canGetLocation();
            if (isLocationEnabled)
                locationService.getLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every overlay and starts each one hidden, so only the branches at the end decide what
     * is first shown. The address picker layout is inflated once with no parent and kept in
     * view_pickup_layout. setPickUpScreen attaches it to layout_pickup_location and the close
     * paths detach it, so its views and listeners survive between openings.
     */
    private void initView() {

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_home);
        iv_home_marker_pin = (ImageView) findViewById(R.id.iv_home_marker_pin);
        iv_home_menu_btn = (ImageView) findViewById(R.id.iv_home_menu_btn);
        iv_home_menu_btn.setOnClickListener(this);
        iv_home_current_location = (ImageView) findViewById(R.id.iv_home_current_location);
        iv_home_current_location.setOnClickListener(this);

        layout_home_off = (RelativeLayout) findViewById(R.id.layout_home_off);
        layout_home_off.setVisibility(View.GONE);
        ripple_home_off_bg_location = (RippleBackground) findViewById(R.id.ripple_home_off_bg_location);
        ripple_home_off_bg_location.startRippleAnimation();

        btn_home_off_turn_on_btn = (Button) findViewById(R.id.btn_home_off_turn_on_btn);
        btn_home_off_turn_on_btn.setOnClickListener(this);
        btn_home_off_enter_btn = (Button) findViewById(R.id.btn_home_off_enter_btn);
        btn_home_off_enter_btn.setOnClickListener(this);
        tv_home_off_turn_off = (TextView) findViewById(R.id.tv_home_off_turn_off);

        layout_home = (RelativeLayout) findViewById(R.id.layout_home);
        layout_home.setVisibility(View.GONE);
        tv_home_address1 = (TextView) findViewById(R.id.tv_home_address1);
        tv_home_address2 = (TextView) findViewById(R.id.tv_home_address2);
        btn_home_change_add = (Button) findViewById(R.id.btn_home_change_add);
        btn_home_change_add.setOnClickListener(this);
        btn_home_im_here = (Button) findViewById(R.id.btn_home_im_here);
        btn_home_im_here.setOnClickListener(this);

        layout_pickup_location = (RelativeLayout) findViewById(R.id.layout_pickup_location);
        layout_pickup_location.setVisibility(View.GONE);
        view_pickup_layout = getLayoutInflater().inflate(R.layout.activity_home_change_address, null);
        iv_change_add_cancel = (ImageView) view_pickup_layout.findViewById(R.id.iv_change_add_cancel);
        iv_change_add_cancel.setOnClickListener(this);
        tv_change_add_tittle = (TextView) view_pickup_layout.findViewById(R.id.tv_change_add_tittle);
        actv_change_add = (AutoCompleteTextView) view_pickup_layout.findViewById(R.id.actv_change_add);
        // The adapter fetches suggestions as the user types; picking one calls onItemClick.
        actv_change_add.setAdapter(new GooglePlacesAdapter(this, R.layout.list_item));
        actv_change_add.setOnItemClickListener(this);
        layout_change_add_shop = (LinearLayout) view_pickup_layout.findViewById(R.id.layout_change_add_shop);
        layout_change_add_shop.setOnClickListener(this);
        layout_change_add_home = (LinearLayout) view_pickup_layout.findViewById(R.id.layout_change_add_home);
        layout_change_add_home.setOnClickListener(this);
        layout_change_add_work = (LinearLayout) view_pickup_layout.findViewById(R.id.layout_change_add_work);
        layout_change_add_work.setOnClickListener(this);
        btn_change_add_choose = (Button) view_pickup_layout.findViewById(R.id.btn_change_add_choose);
        btn_change_add_choose.setOnClickListener(this);

        layout_home_adress = (RelativeLayout) findViewById(R.id.layout_home_adress);
        layout_home_adress.setVisibility(View.GONE);
        layout_home_adress_middle = (RelativeLayout) findViewById(R.id.layout_home_adress_middle);
        tv_home_adress_pick_add = (TextView) findViewById(R.id.tv_home_adress_pick_add);
        tv_home_adress_pick_add.setOnClickListener(this);
        tv_home_adress_drop_add = (TextView) findViewById(R.id.tv_home_adress_drop_add);
        tv_home_adress_drop_add.setOnClickListener(this);
        tv_home_adress_pick = (TextView) findViewById(R.id.tv_home_adress_pick);
        tv_home_adress_drop = (TextView) findViewById(R.id.tv_home_adress_drop);
        iv_home_adress_switch = (ImageView) findViewById(R.id.iv_home_adress_switch);
        iv_home_adress_switch.setOnClickListener(this);
        btn_home_adress_next = (Button) findViewById(R.id.btn_home_adress_next);
        btn_home_adress_next.setOnClickListener(this);

        layout_request_sending = (RelativeLayout) findViewById(R.id.layout_request_sending);
        layout_request_sending.setVisibility(View.GONE);
        tv_request_sending1 = (TextView) findViewById(R.id.tv_request_sending1);
        tv_request_sending1.setText(getResources().getString(R.string.request_sending_system));
        tv_request_sending2 = (TextView) findViewById(R.id.tv_request_sending2);
        tv_request_sending2.setText(getResources().getString(R.string.request_sending_for));
        ripple_request_sending_bg_location = (RippleBackground) findViewById(R.id.ripple_request_sending_bg_location);
        ripple_request_sending_bg_location.startRippleAnimation();

        layout_request_cancel = (LinearLayout) findViewById(R.id.layout_request_cancel);
        layout_request_cancel.setVisibility(View.GONE);
        tv_request_cancel = (TextView) findViewById(R.id.tv_request_cancel);
        tv_request_cancel.setText(getResources().getString(R.string.request_cancel_there));
        btn_request_retry = (Button) findViewById(R.id.btn_request_retry);
        btn_request_retry.setOnClickListener(this);
        btn_request_cancel = (Button) findViewById(R.id.btn_request_cancel);
        btn_request_cancel.setOnClickListener(this);

        // Coming from the delivery charges screen: show the driver search screen
        if (request_screen) {
            // Centres the map on the pickup that getOrderPackage saved as strings. A missing or
            // non-numeric value leaves lat and lon unchanged, which is 0.0 on a new activity. The
            // search request starts at once and its reply reaches updateStatus.
            try {
                lat = Double.parseDouble(sharedPreferences
                        .getValue(SharedPreferencesKey.KEY_PICKUP_LATITUDE));
                lon = Double.parseDouble(sharedPreferences
                        .getValue(SharedPreferencesKey.KEY_PICKUP_LONGITUDE));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapFragment.getMapAsync(this);
            layout_home_off.setVisibility(View.GONE);
            layout_request_sending.setVisibility(View.VISIBLE);

            requestSearchDriver();
            request_cancel = false;
        }
        // Runs whatever request_screen is, so when no fix can be obtained the location-off panel
        // is shown and the current-location button hidden.
        if (!isLocationEnabled) {
            layout_home_off.setVisibility(View.VISIBLE);
            iv_home_current_location.setVisibility(View.GONE);
        }
    }

    /**
     * Each start registers a new GPSReceiver for provider-change broadcasts and points its static
     * listener here, so turning location on or off while the screen is visible calls isGPSEnabled.
     * onStop unregisters it, which keeps the registration tied to the visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            GPSReceiver.mGpsListener = this;
            mGpsReceiver = new GPSReceiver();
            registerReceiver(mGpsReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (mGpsReceiver != null) {
                unregisterReceiver(mGpsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the pending-notification keys so onRestart does not act on the same notification
     * twice; it opens its own SharedPreferenceUtils on the same preferences file as the field.
     */
    private void clearSharedPrefrence() {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(
                HomeActivity.this, "beeptab_rider_pref");
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_ORDER_ID);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_IS_NOTIFICATION);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE);
    }

    private void clearSharedPrefrenceAccepted() {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(
                HomeActivity.this, "beeptab_rider_pref");
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_ACCEPTED_ORDER_ID);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_ACCEPTED_IS_NOTIFICATION);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_ACCEPTED_NOTIFICATION_TYPE);
    }

    /**
     * On each return to this activity the stored notification flags choose one of three paths. A
     * pending notification of type order_accept opens InProcessActivity and one of type
     * delivery_cancel_by_mover opens AllDeliveriesActivity, each with the stored order id; other
     * types do nothing. An accepted-order flag of type order_accept restarts HomeActivity in a
     * new, cleared task unless isHereClicked is set. With no flag, location is checked again: a
     * fix refreshes through getLocation(Location, ApiRequestKey), and without one the location-off
     * panel comes back only while the home panel is current.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (sharedPreferences.getValue(SharedPreferencesKey.KEY_IS_NOTIFICATION).equals("YES")) {
            String order_id = sharedPreferences
                    .getValue(SharedPreferencesKey.KEY_ORDER_ID);
            if (sharedPreferences
                    .getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equals("order_accept")) {
                // The keys are cleared before the next screen starts, so a later restart falls
                // through to the location branch.
                clearSharedPrefrence();
                /*FOR_IN_PROCESS_SCREEN*/
                Intent i_in_process = new Intent(HomeActivity.this, InProcessActivity.class);
                i_in_process.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                i_in_process.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), order_id);
                startActivity(i_in_process);
                Constants.animateRightToLeft(HomeActivity.this);
            } else if (sharedPreferences
                    .getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equals("delivery_cancel_by_mover")) {
                clearSharedPrefrence();
                /*FOR_DELIVERIES*/
                Intent i_deliveries = new Intent(HomeActivity.this, AllDeliveriesActivity.class);
                i_deliveries.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                i_deliveries.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), order_id);
                startActivity(i_deliveries);
                Constants.animateRightToLeft(HomeActivity.this);
            }
        } else if (sharedPreferences.getValue(SharedPreferencesKey.KEY_ACCEPTED_IS_NOTIFICATION).
                equalsIgnoreCase("YES")) {
            if (sharedPreferences.getValue(SharedPreferencesKey.KEY_ACCEPTED_NOTIFICATION_TYPE).
                    equalsIgnoreCase("order_accept")) {
                sharedPreferences
                        .getValue(SharedPreferencesKey.KEY_ACCEPTED_ORDER_ID);
                clearSharedPrefrenceAccepted();
                if (!isHereClicked) {
                    Intent i_home = new Intent(HomeActivity.this, HomeActivity.class);
                    i_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i_home);
                    finish();
                }
            }
        } else {
            LocationService.locationListener = this;
            if (locationService == null)
                locationService = new LocationService(this);
            isLocationEnabled = locationService.canGetLocation();
            if (isLocationEnabled) {
                tv_home_off_turn_off.setText(getResources().getString(R.string.home_off_turn_on));
                locationService.getLocation();
            } else {
                // Only the home panel is swapped for the location-off panel; other overlays stay
                // as they are.
                if (view_no == forHome) {
                    layout_home_off.setVisibility(View.VISIBLE);
                    iv_home_current_location.setVisibility(View.GONE);
                }
            }
        }
    }
    //***************************    Home on and off ******************************************************//

    @Override
    public void onClick(View v) {
        // Handles the buttons of every overlay. Several cases set the pickup/drop flags, from and
        // view_no before opening a picker, because onActivityResult, getResponse and onBackPressed
        // read them later to decide which address to fill and which overlay to close.
        switch (v.getId()) {
            // Without location, the dialog's OK reaches onClick(boolean, ApiRequestKey) with the
            // MAP key, which starts location. The fix then comes back with that same key, and
            // getLocation(Location, ApiRequestKey) opens the map search, so the user lands where
            // they meant to go.
            case R.id.btn_change_add_choose:
                if (isLocationEnabled)
                    nextIntent(IntentKey.FOR_MAP_SEARCH_SCREEN);
                else {
                    Constants.snackBarListener = this;
                    Constants.showDialog(HomeActivity.this, getResources().getString(R.string.err_msg_for_location_services),
                            getString(R.string.ok_btn), true, ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP);
                }
                break;
            // Both addresses must be non-empty. A missing pickup is reported before a missing
            // drop-off, so when both are empty only the pickup error shows.
            case R.id.btn_home_adress_next:
                if (pickup_address != null && !pickup_address.equalsIgnoreCase(""))
                    if (dropoff_address != null && !dropoff_address.equalsIgnoreCase(""))
                        nextIntent(IntentKey.FOR_PACKAGE_DETAILS_SCREEN);
                    else
                        Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_drop_location));
                else
                    Constants.showAlert(HomeActivity.this, getString(R.string.err_msg_for_pickup_location));
                break;
            // Opens the picker for a drop-off from the home panel. view_no becomes forDropOff (2)
            // and from is TAG_FROM_HOME, so back subtracts 1 and returns to forHome (1).
            case R.id.btn_home_change_add:
                from = ConditionalKey.TAG_FROM_HOME.getKey();
                isPickupLocation = false;
                dropup_location = true;
                view_no = forDropOff;
                isHereClicked = true;
                setPickUpScreen();
                break;
            // Uses the current fix and its geocoded address as the drop-off, leaving the pickup to
            // be chosen on the summary screen.
            case R.id.btn_home_im_here:
                dropoff_address = home_address;
                drop_latitude = lat;
                drop_longitude = lon;
                isHereClicked = true;
                setHomeAddressScreen();
                break;
            // From the location-off panel the picker opens for a pickup. Here from is
            // TAG_FROM_HOME_OFF, so back subtracts 2 and forDropOff (2) becomes forHomeOff (0),
            // skipping the home panel that was never shown.
            case R.id.btn_home_off_enter_btn:
                from = ConditionalKey.TAG_FROM_HOME_OFF.getKey();
                view_no = forDropOff;
                isPickupLocation = true;
                dropup_location = false;
                setPickUpScreen();
                break;
            // The HOME key matches no case in getLocation(Location, ApiRequestKey), so the fix
            // takes the default path: reverse geocode, then the home panel.
            case R.id.btn_home_off_turn_on_btn:
                if (locationService != null) {
                    locationService.startLocationService(ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_HOME);
                }
                break;
            // After sending the cancel, both request flags are cleared so getLocation(Location,
            // ApiRequestKey) stops skipping fixes. from becomes TAG_FROM_ORDER_PACKAGE_RETRY so
            // that setHomeScreen, reached after reverse geocoding, hides the request panels rather
            // than the location-off panel. Without location, the request panels are hidden here
            // and the location-off panel is shown directly.
            case R.id.btn_request_cancel:
                requestUserCancelDelivery();
                from = ConditionalKey.TAG_FROM_ORDER_PACKAGE_RETRY.getKey();
                request_screen = false;
                request_cancel = false;
                if (isLocationEnabled) {
                    if (locationService != null) {
                        locationService.getLocation();
                    }
                } else {
                    layout_request_cancel.setVisibility(View.GONE);
                    layout_request_sending.setVisibility(View.GONE);
                    iv_home_current_location.setVisibility(View.GONE);
                    tv_home_off_turn_off.setText(getResources().getString(R.string.home_off_turn_off));
                    layout_home_off.setVisibility(View.VISIBLE);
                }
                break;
            // Swaps the cancel panel back to the sending panel and repeats the search; the reply
            // again reaches updateStatus.
            case R.id.btn_request_retry:
                setSearchDriverScreen();
                requestSearchDriver();
                break;
            // Closes the picker the same way back does for forDropOff: view_no drops by 2 when the
            // flow started on the location-off panel and by 1 otherwise. Opened from the summary,
            // forPickUp (4) becomes 3, the summary again.
            case R.id.iv_change_add_cancel:
                hideSoftKeyboard();
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.this,
                        R.anim.slide_out_up);
                animation.setFillAfter(true);
                layout_pickup_location.startAnimation(animation);
                layout_pickup_location.setVisibility(View.GONE);
                layout_pickup_location.removeAllViews();
                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_HOME_OFF.getKey())) {
                    view_no -= 2;
                } else
                    view_no -= 1;
                break;
            // Swaps the two addresses and both coordinates together, so each pair stays matched.
            // This is allowed only when both addresses are set; the redraw then moves the pickup
            // and destination pins and asks for the route again.
            case R.id.iv_home_adress_switch:
                if (pickup_address != null && !pickup_address.equalsIgnoreCase(""))
                    if (dropoff_address != null && !dropoff_address.equalsIgnoreCase("")) {
                        String tempPickupAddress = pickup_address;
                        pickup_address = dropoff_address;
                        dropoff_address = tempPickupAddress;

                        double tempPickupLatitude = pick_latitude;
                        pick_latitude = drop_latitude;
                        drop_latitude = tempPickupLatitude;

                        double tempPickupLongitude = pick_longitude;
                        pick_longitude = drop_longitude;
                        drop_longitude = tempPickupLongitude;

                        tv_home_adress_pick_add.setText(pickup_address);
                        tv_home_adress_pick.setVisibility(View.VISIBLE);
                        tv_home_adress_drop_add.setText(dropoff_address);
                        tv_home_adress_drop.setVisibility(View.VISIBLE);

                        mapFragment.getMapAsync(this);
                    } else
                        Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_drop_location));
                else
                    Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_pickup_location));
                break;
            // Recentres on the last fix stored by getLocation(Location, ApiRequestKey). If none is
            // stored the parse fails and the map redraws at the previous lat and lon.
            case R.id.iv_home_current_location:
                try {
                    lat = Double.parseDouble(sharedPreferences
                            .getValue(SharedPreferencesKey.KEY_LATITUDE));
                    lon = Double.parseDouble(sharedPreferences
                            .getValue(SharedPreferencesKey.KEY_LONGITUDE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mapFragment.getMapAsync(this);
                break;
            case R.id.iv_home_menu_btn:
                nextIntent(IntentKey.FOR_MENU_SCREEN);
                break;
            case R.id.layout_change_add_home:
                nextIntent(IntentKey.FOR_ADD_HOME_ADDRESS_SCREEN);
                break;
            // The shops screen result (request code 2) always fills the pickup, so the flags are
            // set to match before leaving.
            case R.id.layout_change_add_shop:
                if (isLocationEnabled) {
                    isPickupLocation = true;
                    dropup_location = false;
                    nextIntent(IntentKey.FOR_SHOPS_NEARBY_SCREEN);
                } else {
                    Constants.snackBarListener = this;
                    Constants.showDialog(HomeActivity.this, getResources().getString(R.string.err_msg_for_location_services),
                            getString(R.string.ok_btn), true, ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_SHOPS);
                }
                break;
            case R.id.layout_change_add_work:
                nextIntent(IntentKey.FOR_ADD_WORK_ADDRESS_SCREEN);
                break;
            // Opened from the summary. view_no is set to forPickUp (4) after setPickUpScreen, so
            // back subtracts 1 and returns to forHomeAddress (3).
            case R.id.tv_home_adress_drop_add:
                from = ConditionalKey.TAG_FROM_HOME.getKey();
                isPickupLocation = false;
                dropup_location = true;
                setPickUpScreen();
                view_no = forPickUp;
                break;
            case R.id.tv_home_adress_pick_add:
                from = ConditionalKey.TAG_FROM_HOME.getKey();
                isPickupLocation = true;
                dropup_location = false;
                setPickUpScreen();
                view_no = forPickUp;
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows the home panel with the geocoded address and sets view_no to forHome. The panel it
     * slides in over depends on from: after a cancelled request (TAG_FROM_ORDER_PACKAGE_RETRY) the
     * sending and cancel panels are hidden, and otherwise the location-off panel is.
     */
    private void setHomeScreen(String address, String from) {
        view_no = forHome;
        tv_home_address1.setText(address);
        mapFragment.getMapAsync(this);
        tv_home_address2.setVisibility(View.GONE);
        iv_home_current_location.setVisibility(View.VISIBLE);
        if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_ORDER_PACKAGE_RETRY.getKey())) {
            layout_request_sending.setVisibility(View.GONE);
            layout_request_cancel.startAnimation(Constants.animateToLeft(HomeActivity.this));
            layout_request_cancel.setVisibility(View.GONE);
            layout_request_cancel.clearAnimation();
        } else {
            layout_home_off.startAnimation(Constants.animateToLeft(HomeActivity.this));
            layout_home_off.setVisibility(View.GONE);
            layout_home_off.clearAnimation();
        }
        layout_home.startAnimation(Constants.animateFromRight(HomeActivity.this));
        layout_home.setVisibility(View.VISIBLE);
    }
    /**
     * set width and height of the View's
     */
    private void calculateWidthHeightForLayouts() {
        // height keeps 40% of the screen height for the bottom map padding. The integer arithmetic
        // truncates: 1920 × 40 / 100 = 768, and 1281 × 40 / 100 = 512.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels * 40 / 100;
    }
    //***************************    Home on and off ******************************************************//

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Redraws the whole map from the fields each time it is called. clear() first removes
        // earlier markers and polylines, so repeated getMapAsync calls never stack them.
        // isDrawMarker, set once both addresses exist, takes priority over the request-screen
        // state.
        map_home = googleMap;
        map_home.clear();

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        map_home.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        HomeActivity.this, R.raw.style_json));

        // Unset coordinates default to 0.0, so these points are (0, 0) until an address is chosen.
        LatLng pick_up_loc = new LatLng(pick_latitude, pick_longitude);     // pick up location
        LatLng drop_off_loc = new LatLng(drop_latitude, drop_longitude);

        if (isDrawMarker) {

            iv_home_marker_pin.setVisibility(View.GONE);
            iv_home_current_location.setVisibility(View.GONE);
            // The bottom padding equals height (40% of the screen), so the fitted bounds stay in
            // the upper part of the map.
            map_home.setPadding(10, 200, 10, height);
            int size = moverItemList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    MoverItem moverItem = moverItemList.get(i);
                    try {
                        // A mover with a missing or non-numeric coordinate throws here and is
                        // skipped, and the other markers are still drawn.
                        LatLng newLatLng = new LatLng(Double.parseDouble(moverItem.getMoverLat()),
                                Double.parseDouble(moverItem.getMoverLong()));
                        map_home.addMarker(new MarkerOptions().position(newLatLng).
                                icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            map_home.addMarker(new MarkerOptions().position(pick_up_loc).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.pin_customer)));
            map_home.addMarker(new MarkerOptions().position(drop_off_loc).icon(
                    BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination)));


            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(pick_up_loc);
            builder.include(drop_off_loc);
            // Fits both points with 50 px of edge padding, animated over 3000 ms.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
            map_home.animateCamera(update, 3000, null);

            // The route reply returns to getResponse, which draws the polyline on this same map.
            if (Constants.isInternetOn(HomeActivity.this)) {
                getDirectionsUrl(pick_up_loc, drop_off_loc);
            } else {
                Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_internet));
            }

        } else if (request_screen || request_cancel) {
            // On the search and retry panels, the fixed centre pin shows the customer icon at lat
            // and lon, which initView set to the saved pickup.
            map_home.setPadding(0, 0, 0, 0);
            iv_home_marker_pin.setVisibility(View.VISIBLE);
            iv_home_marker_pin.setImageResource(R.mipmap.pin_customer);
            iv_home_current_location.setVisibility(View.GONE);
            CameraUpdate update_home = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoomLevel);
            map_home.animateCamera(update_home, 3000, null);
        } else {
            // Plain home view: centre on lat and lon at zoomLevel and show the movers loaded by
            // getMover; an empty list draws no markers.
            map_home.setPadding(0, 0, 0, 0);
            iv_home_marker_pin.setVisibility(View.VISIBLE);
            CameraUpdate update_home = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoomLevel);
            map_home.animateCamera(update_home, 3000, null);
            int size = moverItemList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    MoverItem moverItem = moverItemList.get(i);
                    try {
                        LatLng newLatLng = new LatLng(Double.parseDouble(moverItem.getMoverLat()),
                                Double.parseDouble(moverItem.getMoverLong()));
                        map_home.addMarker(new MarkerOptions().position(newLatLng).
                                icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    //***************************    Pickup Location ******************************************************//

    private void setPickUpScreen() {
        // Fills the shared picker for either a pickup, with only the shop option, or a drop-off,
        // with the home and work options, and slides it in. The text box is emptied each time. If
        // neither flag is set, the picker is not shown.
        if (isPickupLocation) {
            tv_change_add_tittle.setText(getResources().getString(R.string.change_address_title_pick));

            layout_change_add_shop.setVisibility(View.VISIBLE);
            layout_change_add_home.setVisibility(View.GONE);
            layout_change_add_work.setVisibility(View.GONE);

            actv_change_add.setText("");

            // Calling removeAllViews first means view_pickup_layout never has a parent when
            // addView runs; adding a view that still has a parent throws.
            layout_pickup_location.removeAllViews();
            layout_pickup_location.addView(view_pickup_layout);
            Animation s_up = AnimationUtils.loadAnimation(HomeActivity.this,
                    R.anim.slide_in_up);
            layout_pickup_location.startAnimation(s_up);
            layout_pickup_location.setVisibility(View.VISIBLE);
        } else if (dropup_location) {
            tv_change_add_tittle.setText(getResources().getString(R.string.change_address_title_drop));

            layout_change_add_shop.setVisibility(View.GONE);
            layout_change_add_home.setVisibility(View.VISIBLE);
            layout_change_add_work.setVisibility(View.VISIBLE);

            actv_change_add.setText("");

            layout_pickup_location.removeAllViews();
            layout_pickup_location.addView(view_pickup_layout);
            Animation s_up = AnimationUtils.loadAnimation(HomeActivity.this,
                    R.anim.slide_in_up);
            layout_pickup_location.startAnimation(s_up);
            layout_pickup_location.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the chosen suggestion in address so getResponse can pair it with the geocoded
     * coordinates. When offline, the lookup is skipped and an alert is shown.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        address = (String) adapterView.getItemAtPosition(position);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(actv_change_add.getWindowToken(), 0);
        if (Constants.isInternetOn(HomeActivity.this))
            getLatLongFromAddress(address);
        else
            Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_internet));
    }

    /**
     * Receives the driver-search reply as raw text. An order_id inside data is kept in order_id
     * and in DataHolder for the in-process screen. A data.message of exactly accepted opens that
     * screen, and any other message shows the retry panel. When there is no message, nothing
     * changes on screen.
     */
    @Override
    public void updateStatus(String responce) {
        JSONObject jsonObject = null;

        PrintLog.e("Beeptab_rider", "success response jsonObject " + jsonObject);
        try {
            jsonObject = new JSONObject(responce);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject.has("data")) {
            if (jsonObject.optJSONObject("data").has("order_id")) {
                order_id = jsonObject.optJSONObject("data").optString("order_id");
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), order_id);
            }
            if (jsonObject.optJSONObject("data").has("message")) {
                String message = jsonObject.optJSONObject("data").optString("message");
                if (message.equals("accepted"))
                    nextIntent(IntentKey.FOR_IN_PROCESS_SCREEN);
                else
                    setRetryScreen();
            }
        }
    }
    //***************************    Pickup Location ******************************************************//

    //***************************    Home Address ********************************************************//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes come from nextIntent: 1 map search, 2 shops nearby, 3 home address, 4 work
        // address. Only RESULT_OK is used, so a cancelled child leaves the addresses untouched. A
        // missing latitude or longitude extra leaves an empty string, parseDouble throws, and the
        // catch skips setHomeAddressScreen.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String temp_address = "", latitude = "", longitude = "";
                        if (data.hasExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey())) {
                            temp_address = data.getStringExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey())) {
                            latitude = data.getStringExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey())) {
                            longitude = data.getStringExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey());
                        }
                        // Map search serves both pickup and drop-off, so the flags set before it
                        // was launched decide which pair is written; with neither set, only the
                        // screen refreshes.
                        if (isPickupLocation) {
                            pick_longitude = Double.parseDouble(longitude);
                            pick_latitude = Double.parseDouble(latitude);
                            pickup_address = temp_address;
                        } else if (dropup_location) {
                            drop_longitude = Double.parseDouble(longitude);
                            drop_latitude = Double.parseDouble(latitude);
                            dropoff_address = temp_address;
                        }
                        setHomeAddressScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String temp_address = "", latitude = "", longitude = "";
                        if (data.hasExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey())) {
                            temp_address = data.getStringExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey())) {
                            latitude = data.getStringExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey())) {
                            longitude = data.getStringExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                            from = data.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey())) {
                            person_in_charge = data.getStringExtra(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey())) {
                            shop_tiltle = data.getStringExtra(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_PLACE_ID.getKey())) {
                            place_id = data.getStringExtra(ConditionalKey.TAG_KEY_PLACE_ID.getKey());
                        }
                        // A shop pick marks is_shop_nearby as yes along with the shop extras, and
                        // getOrderPackage passes all of them on.
                        is_shop_nearby = "yes";
                        pick_longitude = Double.parseDouble(longitude);
                        pick_latitude = Double.parseDouble(latitude);
                        pickup_address = temp_address;
                        setHomeAddressScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String temp_address = "", latitude = "", longitude = "";
                        if (data.hasExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey())) {
                            temp_address = data.getStringExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey())) {
                            latitude = data.getStringExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey())) {
                            longitude = data.getStringExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                            from = data.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
                        }
                        // The home address screen always fills the drop-off, whatever the flags
                        // say.
                        drop_longitude = Double.parseDouble(longitude);
                        drop_latitude = Double.parseDouble(latitude);
                        dropoff_address = temp_address;
                        setHomeAddressScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String temp_address = "", latitude = "", longitude = "";
                        if (data.hasExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey())) {
                            temp_address = data.getStringExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey())) {
                            latitude = data.getStringExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey())) {
                            longitude = data.getStringExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                            from = data.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
                        }
                        // Work addresses likewise always fill the drop-off.
                        drop_longitude = Double.parseDouble(longitude);
                        drop_latitude = Double.parseDouble(latitude);
                        dropoff_address = temp_address;
                        setHomeAddressScreen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Shows the pickup/drop-off summary and redraws the map. When a pickup is set, its text is
     * shown, the fixed pin switches to the customer icon, and movers near the pickup are
     * requested. A drop-off then replaces the pin with the destination icon.
     */
    private void setHomeAddressScreen() {
        view_no = forHomeAddress;
        mapFragment.getMapAsync(this);

        if (pickup_address != null && !pickup_address.equalsIgnoreCase("")) {
            tv_home_adress_pick_add.setText(pickup_address);
            tv_home_adress_pick.setVisibility(View.VISIBLE);
            iv_home_marker_pin.setImageResource(R.mipmap.pin_customer);
            getMover(pick_latitude + "", pick_longitude + "");
        }
        if (dropoff_address != null && !dropoff_address.equalsIgnoreCase("")) {
            tv_home_adress_drop_add.setText(dropoff_address);
            tv_home_adress_drop.setVisibility(View.VISIBLE);
            iv_home_marker_pin.setImageResource(R.mipmap.pin_destination_big);
        }

        // The middle block grows with the filled rows: one address gives 120 dp, both give 150 dp
        // and turn on isDrawMarker so onMapReady draws pins and route, and none gives 100 dp. At a
        // density of 2.0, 150 dp is 300 px.
        ViewGroup.LayoutParams params = layout_home_adress_middle.getLayoutParams();
        if (tv_home_adress_pick_add.getText().toString().equalsIgnoreCase("") &&
                !tv_home_adress_drop_add.getText().toString().equalsIgnoreCase(""))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        else if (!tv_home_adress_pick_add.getText().toString().equalsIgnoreCase("") &&
                tv_home_adress_drop_add.getText().toString().equalsIgnoreCase(""))
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        else if (!tv_home_adress_pick_add.getText().toString().equalsIgnoreCase("") &&
                !tv_home_adress_drop_add.getText().toString().equalsIgnoreCase("")) {
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
            isDrawMarker = true;
        } else
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

        // Every other overlay is hidden and the picker detached, so the summary is the only panel
        // left.
        layout_home_off.setVisibility(View.GONE);
        layout_home.setVisibility(View.GONE);
        layout_pickup_location.removeAllViews();
        layout_pickup_location.setVisibility(View.GONE);
        layout_home_adress_middle.setLayoutParams(params);

        layout_home_adress.startAnimation(Constants.animateFromRight(HomeActivity.this));
        layout_home_adress.setVisibility(View.VISIBLE);
        layout_home.clearAnimation();
        layout_home_off.clearAnimation();
    }

    /**
     * Used when the search reply is not accepted. The cancel panel with retry slides in over the
     * sending panel, and the flags switch so fixes stay ignored and onMapReady keeps the customer
     * pin.
     */
    private void setRetryScreen() {
        // Load the animation like this
        Animation s_up = AnimationUtils.loadAnimation(HomeActivity.this,
                R.anim.slide_in_up);

        // Start the animation like this
        layout_request_cancel.startAnimation(s_up);
        layout_request_cancel.setVisibility(View.VISIBLE);
        layout_request_sending.setVisibility(View.GONE);
        layout_home_off.setVisibility(View.GONE);
        layout_request_sending.clearAnimation();
        request_cancel = true;
        request_screen = false;
    }

    /**
     * Reverses setRetryScreen: the cancel panel leaves and the sending panel slides in, with
     * request_screen set so location fixes are ignored while waiting.
     */
    private void setSearchDriverScreen() {
        request_cancel = false;
        request_screen = true;
        if (request_screen) {
            // Load the animation like this
            Animation s_down = AnimationUtils.loadAnimation(HomeActivity.this,
                    R.anim.slide_out_up);

            // Start the animation like this
            layout_request_cancel.startAnimation(s_down);
            layout_request_cancel.setVisibility(View.GONE);

            layout_request_cancel.startAnimation(Constants.animateToLeft(HomeActivity.this));
            layout_request_sending.startAnimation(Constants.animateFromRight(HomeActivity.this));
            layout_request_sending.setVisibility(View.VISIBLE);
            layout_request_cancel.clearAnimation();
        }
    }

    /**
     * The cancel request reads its inputs from DataHolder, so the reason id and comment are set to
     * empty strings before it is sent; getResponse does not act on the reply's success value.
     */
    private void requestUserCancelDelivery() {
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_REASON_ID.getKey(), "");
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_COMMENT.getKey(), "");
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(HomeActivity.this,
                ApiRequestKey.API_REQUEST_FOR_SUBMIT_CANCEL_DELIVERY, true, true, false);
    }

    //***************************    Home Address ********************************************************//

    private void getAddressFromLatLong(String lat, String lng) {
        // Stores the fix as one lat,lng string, for example 12.5,77.25, for the reverse-geocode
        // request; the reply arrives in getResponse under GOOGLE_API_REQUEST_FOR_ADDRESS.
        String values = lat + "," + lng;
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LATLNG.getKey(), values);
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(HomeActivity.this,
                ApiRequestKey.GOOGLE_API_REQUEST_FOR_ADDRESS, true, false, true);
    }

    /**
     * Saves the centre point as strings for the movers request; the reply refills moverItemList in
     * getResponse and triggers a redraw.
     */
    private void getMover(String lat, String lng) {
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LATITUDE.getKey(), lat);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), lng);

        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;

        ApiRequest.makeRequest(HomeActivity.this,
                ApiRequestKey.API_REQUEST_FOR_GET_ALL_MOVERS, true, false, false);
    }

    //************************    For getting the autocomplete values **************************************//
    public ArrayList<String> getPlacesForAutoComplete(String input) {
        /**
         * Prepare url for getting auto complete things.
         */
        String latitude = "", longitude = "";
        // Returns place descriptions for the typed text, biased toward the last stored fix, which
        // is sent as a lat,lng pair. The input is URL-encoded as UTF-8 before the call.
        try {
            latitude = sharedPreferences.getValue(SharedPreferencesKey.KEY_LATITUDE);
            longitude = sharedPreferences.getValue(SharedPreferencesKey.KEY_LONGITUDE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String values = latitude + "," + longitude;
        Api request = ApiFactory.getClient("https://maps.googleapis.com/maps/api/").create(Api.class);
        Call<ResponseBody> res = null;
        try {
            res = request.getPlacesByAutoComplete(
                    getResources().getString(R.string.google_api_key_for_server),
                    Constants.getLanguage(),
                    values,
                    "10000",
                    URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reads the whole body into one string and keeps each prediction's description, skipping
        // predictions without one. resultList is replaced only once the reply parses far enough to
        // read predictions, so a malformed reply or one without predictions leaves the earlier
        // list in place.
        retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        String output;
                        while ((output = br.readLine()) != null) {
                            sb.append(output);
                        }
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String link = sb.toString();
                    JSONObject jsonData = new JSONObject(link);

                    JSONArray jsonArray = null;
                    if (jsonData.has("predictions")) {
                        jsonArray = jsonData.optJSONArray("predictions");
                    }

                    int len = jsonArray.length();
                    resultList = new ArrayList<String>(len);
                    for (int i = 0; i < len; i++) {
                        if (jsonArray.optJSONObject(i).has("description")) {
                            resultList.add(jsonArray.optJSONObject(i).optString("description"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        };
        // Filtering runs on a worker thread, so the call is made there and the list returned
        // below holds the suggestions for this input.
        try {
            // Calls the callback directly with the synchronous reply, so resultList is filled
            // before the return below. If execute throws, onFailure does nothing and the list from
            // the last successful call is returned unchanged.
            callback.onResponse(res, res.execute());
        } catch (Exception e) {
            callback.onFailure(res, e);
        }
        return resultList;
    }

    /**
     * Serves suggestions from its own resultList rather than from ArrayAdapter's storage, which is
     * why getCount and getItem are overridden. The filter replaces that list for each new query
     * and then notifies the dropdown.
     */
    private class GooglePlacesAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultList = new ArrayList<String>();

        public GooglePlacesAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint leaves count at 0, which publishResults treats as no data.
                    if (constraint != null) {
                        resultList = getPlacesForAutoComplete(constraint.toString());
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Zero results invalidate the dropdown; otherwise it is refreshed from
                    // resultList.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    //****************    For getting the latitude and longitude from the address  ******************
    private void getLatLongFromAddress(String address) {
        // The selected text is geocoded, and getResponse writes the first result's coordinates
        // into the pickup or drop-off chosen by the flags.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ADDRESS.getKey(), address);
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(HomeActivity.this,
                ApiRequestKey.GOOGLE_API_REQUEST_FOR_LAT_LONG, true, false, true);
    }

    //****************    For getting the Direction path  ******************
    private void getDirectionsUrl(LatLng origin, LatLng dest) {
        // Origin of route
        String str_origin = origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = dest.latitude + "," + dest.longitude;
        // Origin and destination are stored as lat,lng strings with no waypoints. The request is
        // skipped when either point is exactly 0.0,0.0, the value left when its coordinates were
        // never set.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORIGIN.getKey(), str_origin);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DESTINATION.getKey(), str_dest);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_WAY_POINTS.getKey(), "");
        ApiRequest.apiResponse = this;
        if (!str_origin.equalsIgnoreCase("0.0,0.0") && !str_dest.equalsIgnoreCase("0.0,0.0"))
            ApiRequest.makeRequest(HomeActivity.this,
                    ApiRequestKey.GOOGLE_API_REQUEST_FOR_DIRECTION_PATH, true, false, true);
    }

    /**
     * Sends the driver search without writing any inputs here; the reply reaches updateStatus
     * through the listener registered in onCreate.
     */
    private void requestSearchDriver() {
        Constants.snackBarListener = this;
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(HomeActivity.this,
                ApiRequestKey.API_REQUEST_FOR_SEARCH_DRIVER, false, true, false);
    }

    /**
     * Runs when a dialog button returns, and acts only on a true flag. An invalid token logs out.
     * The two location keys start location with the same key, so the later fix resumes the
     * matching screen. The driver-search key restarts HomeActivity in a cleared task.
     */
    @Override
    public void onClick(boolean flag, ApiRequestKey requestKey) {
        if (flag) {
            switch (requestKey) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN: {
                    ClearPreference.clearDataLogout(HomeActivity.this);
                }
                break;
                case SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP:
                    locationService.startLocationService(ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP);
                    break;
                case SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_SHOPS:
                    locationService.startLocationService(ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_SHOPS);
                    break;
                case SNACK_BAR_CLICK_FOR_DRIVER_SEARCH:
                    Intent i_home = new Intent(HomeActivity.this, HomeActivity.class);
                    i_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i_home);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by GPSReceiver when providers change. Turning location on checks again and requests a
     * fix. Turning it off while the home panel is current resets getlocation and home_address, so
     * the next fix is geocoded again and setHomeScreen runs, since it only runs while home_address
     * is empty.
     */
    @Override
    public void isGPSEnabled(boolean isEnabled) {
        isLocationEnabled = isEnabled;
        if (isEnabled) {

            LocationService.locationListener = this;

            if (locationService == null)
                locationService = new LocationService(this);
            isLocationEnabled = locationService.canGetLocation();
            if (isLocationEnabled) {
                tv_home_off_turn_off.setText(getResources().getString(R.string.home_off_turn_on));
                locationService.getLocation();
            }
        } else {
            if (view_no == forHome) {
                getlocation = false;
                home_address = "";
                layout_home.setVisibility(View.GONE);
                iv_home_current_location.setVisibility(View.GONE);
                tv_home_off_turn_off.setText(getResources().getString(R.string.home_off_turn_off));
                layout_home_off.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles only the first fix after getlocation was reset, and none while the search or retry
     * panels are up. The fix is saved to shared preferences as strings for the current-location
     * button, the autocomplete bias and back navigation. The key picks what follows: open map
     * search, open shops nearby for a pickup, or by default reverse geocode the fix.
     */
    @Override
    public void getLocation(Location location, ApiRequestKey apiRequestKey) {
        if (!getlocation && !request_screen && !request_cancel) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            isLocationEnabled = true;
            sharedPreferences.removeValue(SharedPreferencesKey.KEY_LATITUDE);
            sharedPreferences.addValue(SharedPreferencesKey.KEY_LATITUDE, lat + "");
            sharedPreferences.removeValue(SharedPreferencesKey.KEY_LONGITUDE);
            sharedPreferences.addValue(SharedPreferencesKey.KEY_LONGITUDE, lon + "");

            switch (apiRequestKey) {
                case SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP:
                    nextIntent(IntentKey.FOR_MAP_SEARCH_SCREEN);
                    break;
                case SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_SHOPS:
                    isPickupLocation = true;
                    dropup_location = false;
                    nextIntent(IntentKey.FOR_SHOPS_NEARBY_SCREEN);
                    break;
                default:
                    if (Constants.isInternetOn(HomeActivity.this))
                        getAddressFromLatLong(lat + "", lon + "");
                    else
                        Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_internet));

                    break;

            }
            // Set after any handled fix, so further updates are ignored until isGPSEnabled(false)
            // clears it on the home panel.
            getlocation = true;
        }
    }

    /**
     * Dispatches each ApiRequest reply by its key. Any parse error, such as a missing array or
     * empty results, is caught at the end and leaves the screen unchanged.
     */
    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey) {
        try {
            switch (apiRequestKey) {
                case GOOGLE_API_REQUEST_FOR_ADDRESS:
                    JSONArray jsonArray = jsonObject.optJSONArray("results");
                    if (jsonArray.optJSONObject(0).has("formatted_address")) {
                        // Only the first formatted address is used, and only while home_address is
                        // empty, so later reverse-geocode replies do not replace the home panel;
                        // movers are then loaded around the same fix.
                        if (home_address == null || home_address.equalsIgnoreCase("")) {
                            home_address = jsonArray.optJSONObject(0).optString("formatted_address").toString().trim();
                            setHomeScreen(home_address, from);
                            if (Constants.isInternetOn(HomeActivity.this))
                                getMover(lat + "", lon + "");
                            else
                                Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_internet));
                        }
                    }
                    break;
                case API_REQUEST_FOR_GET_ALL_MOVERS:
                    // success must be the string true. The list is cleared before it is refilled,
                    // and the map is redrawn only when at least one mover came back, so an empty
                    // reply empties the list without a redraw.
                    if (jsonObject.optString("success").equals("true")) {
                        if (jsonObject.optJSONObject("data").has("items")) {
                            JSONArray mArray = jsonObject.optJSONObject("data").optJSONArray("items");
                            int size = mArray.length();
                            if (moverItemList != null)
                                moverItemList.clear();
                            if (size > 0) {
                                for (int i = 0; i < size; i++) {
                                    MoverItem item = new MoverItem();
                                    // Missing lat or long keys leave that MoverItem field unset,
                                    // and onMapReady skips its marker if the coordinate cannot be
                                    // parsed.
                                    if (mArray.optJSONObject(i).has("lat"))
                                        item.setMoverLat(mArray.optJSONObject(i).optString("lat"));
                                    if (mArray.optJSONObject(i).has("long"))
                                        item.setMoverLong(mArray.optJSONObject(i).optString("long"));
                                    moverItemList.add(item);
                                }
                                mapFragment.getMapAsync(this);
                            }
                        }
                    }
                    break;
                case GOOGLE_API_REQUEST_FOR_LAT_LONG:
                    // The first result's geometry.location fills the side chosen by the flags and
                    // is paired with the text picked in onItemClick; lat and lon move there too.
                    if (isPickupLocation) {
                        pick_longitude = ((JSONArray) jsonObject.get("results")).
                                optJSONObject(0).optJSONObject("geometry").
                                optJSONObject("location").getDouble("lng");
                        pick_latitude = ((JSONArray) jsonObject.get("results")).
                                optJSONObject(0).optJSONObject("geometry").
                                optJSONObject("location").getDouble("lat");
                        pickup_address = address;
                        lat = pick_latitude;
                        lon = pick_longitude;
                    } else if (dropup_location) {
                        drop_longitude = ((JSONArray) jsonObject.get("results")).
                                optJSONObject(0).optJSONObject("geometry").
                                optJSONObject("location").getDouble("lng");
                        drop_latitude = ((JSONArray) jsonObject.get("results")).
                                optJSONObject(0).optJSONObject("geometry").
                                optJSONObject("location").getDouble("lat");
                        dropoff_address = address;
                        lat = drop_latitude;
                        lon = drop_longitude;
                    }
                    setHomeAddressScreen();
                    break;
                case GOOGLE_API_REQUEST_FOR_DIRECTION_PATH:
                    //parsing the array which comes from the server response
                    distance = jsonObject.optJSONArray("routes").optJSONObject(0).
                            optJSONArray("legs").optJSONObject(0).
                            optJSONObject("distance").optString("text");

                    // A distance not given in km is converted to a bare number of km: 850 m splits
                    // into 850 and m and becomes 0.85. A km reply such as 3.2 km is kept as text,
                    // unit included.
                    if (distance != null && !distance.equalsIgnoreCase("")) {
                        String[] temp = distance.split(" ");
                        if (!temp[1].contains("km"))
                            distance = (Float.parseFloat(temp[0]) / 1000) + "";
                    }
                    // The first leg's duration text is stored as given; getOrderPackage passes
                    // both values on.
                    time = jsonObject.optJSONArray("routes").optJSONObject(0).
                            optJSONArray("legs").optJSONObject(0).
                            optJSONObject("duration").optString("text");

                    List<List<HashMap<String, String>>> routes = null;
                    try {
                        // The parser returns each route as a list of points, each point a map
                        // holding lat and lng strings.
                        DirectionsJSONParser parser = new DirectionsJSONParser();
                        routes = parser.parse(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // Traversing through all the routes
                    int routesSize = routes.size();
                    PolylineOptions polyLineOptions = null;
                    // Each pass starts a new PolylineOptions, so the one added after the loop
                    // holds the points of the last route, drawn 10 px wide and geodesic.
                    for (int i = 0; i < routesSize; i++) {
                        ArrayList<LatLng> points = new ArrayList<LatLng>();
                        polyLineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = routes.get(i);
                        int pathSize = path.size();
                        for (int j = 0; j < pathSize; j++) {
                            HashMap<String, String> point = path.get(j);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        // Adding all the points in the route to LineOptions
                        polyLineOptions.addAll(points);
                        polyLineOptions.width(10);
                        polyLineOptions.color(getResources().getColor(R.color.twt_blue));
                        polyLineOptions.geodesic(true);
                    }
                    map_home.addPolyline(polyLineOptions);
                    break;
                case API_REQUEST_FOR_SEARCH_DRIVER:
                    // ApiRequest hands the same reply to updateStatus, which opens the next screen.
                    break;
                case API_REQUEST_FOR_SUBMIT_CANCEL_DELIVERY:
                    if (jsonObject.optString("success").equals("true")) {

                    }
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String message, ApiRequestKey apiRequestKey) {

    }

    /**
     * Closes the current overlay according to view_no and steps it back. On forHomeOff and
     * forHome, a second press within 2 s exits. forDropOff subtracts 2 or 1 depending on from.
     * forHomeAddress subtracts 2 to reach forHome (1) and clears isDrawMarker, and forPickUp
     * subtracts 1 to reach forHomeAddress (3). Any other value falls through to the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        switch (view_no) {
            case forHomeOff:
                exitDialog();
                break;
            case forHome:
                exitDialog();
                break;
            case forDropOff:

                Animation s_down = AnimationUtils.loadAnimation(HomeActivity.this,
                        R.anim.slide_out_up);
                layout_pickup_location.startAnimation(s_down);
                layout_pickup_location.setVisibility(View.GONE);
                layout_pickup_location.removeAllViews();
                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_HOME_OFF.getKey())) {
                    view_no -= 2;
                } else
                    view_no -= 1;
                layout_pickup_location.clearAnimation();
                break;
            case forHomeAddress:
                // Load the animation like this
                layout_home_adress.startAnimation(Constants.animateToRight(HomeActivity.this));
                layout_home_adress.setVisibility(View.GONE);
                layout_home_adress.clearAnimation();
                isDrawMarker = false;
                // Going back from the summary reloads the stored fix, so the map recentres on the
                // user rather than on the last chosen address. Without location, the location-off
                // panel returns; view_no is set to forHome either way.
                if (isLocationEnabled) {
                    layout_home.startAnimation(Constants.animateFromLeft(HomeActivity.this));
                    layout_home.setVisibility(View.VISIBLE);
                    try {
                        lat = Double.parseDouble(sharedPreferences
                                .getValue(SharedPreferencesKey.KEY_LATITUDE));
                        lon = Double.parseDouble(sharedPreferences
                                .getValue(SharedPreferencesKey.KEY_LONGITUDE));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mapFragment.getMapAsync(this);
                } else {
                    layout_home_off.startAnimation(Constants.animateFromLeft(HomeActivity.this));
                    layout_home_off.setVisibility(View.VISIBLE);
                    iv_home_current_location.setVisibility(View.GONE);
                }
                view_no -= 2;
                break;
            case forPickUp:
                Animation s_down_p = AnimationUtils.loadAnimation(HomeActivity.this,
                        R.anim.slide_out_up);
                layout_pickup_location.startAnimation(s_down_p);
                layout_pickup_location.setVisibility(View.GONE);
                layout_pickup_location.removeAllViews();
                view_no -= 1;
                break;
            default:
                super.onBackPressed();
        }
    }

    /**
     * The first press shows an alert and arms the flag, and a Handler clears it after 2000 ms, so
     * only a second press inside that window calls super.onBackPressed and closes the activity.
     */
    private void exitDialog() {
        try {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Constants.showAlert(HomeActivity.this, getResources().getString(R.string.err_msg_for_exit));
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the next screen with its slide animation. The request codes used here (1 map search, 2
     * shops, 3 home, 4 work) are the ones onActivityResult switches on.
     */
    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_MENU_SCREEN:
                startActivity(new Intent(HomeActivity.this, MenuActivity.class));
                Constants.animateLeftToRight(HomeActivity.this);
                break;
            case FOR_SHOPS_NEARBY_SCREEN:
                startActivityForResult(new Intent(HomeActivity.this, ShopsNearbyActivity.class), 2);
                Constants.animateRightToLeft(HomeActivity.this);
                break;
            case FOR_ADD_HOME_ADDRESS_SCREEN:
                Intent i_home_address = new Intent(HomeActivity.this, AddAddressActivity.class);
                i_home_address.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_HOME_ADDRESS.getKey());
                startActivityForResult(i_home_address, 3);
                Constants.animateRightToLeft(HomeActivity.this);
                break;
            case FOR_ADD_WORK_ADDRESS_SCREEN:
                Intent i_work_address = new Intent(HomeActivity.this, AddAddressActivity.class);
                i_work_address.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_WORK_ADDRESS.getKey());
                startActivityForResult(i_work_address, 4);
                Constants.animateRightToLeft(HomeActivity.this);
                break;
            case FOR_MAP_SEARCH_SCREEN:
                Intent i_map_search = new Intent(HomeActivity.this, MapSearchActivity.class);
                i_map_search.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MAP_SEARCH.getKey());
                startActivityForResult(i_map_search, 1);
                Constants.animateRightToLeft(HomeActivity.this);
                break;
            case FOR_PACKAGE_DETAILS_SCREEN:
                // Stores the trip before the package screen starts, and from is passed along with
                // it.
                getOrderPackage();
                Intent i_order = new Intent(HomeActivity.this, PackageDetailsActivity.class);
                i_order.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), from);
                startActivity(i_order);
                Constants.animateRightToLeft(HomeActivity.this);
                break;
            case FOR_IN_PROCESS_SCREEN:
                Intent i_in_process = new Intent(HomeActivity.this, InProcessActivity.class);
                i_in_process.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), from);
                i_in_process.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), order_id);
                startActivity(i_in_process);
                Constants.animateRightToLeft(HomeActivity.this);
                break;
            default:
                break;
        }
    }
    //***************************    Package order details ************************************//

    private void getOrderPackage() {
        // Stores the trip for later screens. The pickup is written twice: as strings in shared
        // preferences, which initView reads back to centre the search screen, and as doubles in
        // DataHolder, which onCreate reads back when launched from delivery charges. Addresses,
        // distance, time and the shop details go to DataHolder only. Calling remove before add
        // replaces any earlier pickup.
        sharedPreferences.removeValue(SharedPreferencesKey.KEY_PICKUP_LATITUDE);
        sharedPreferences.addValue(SharedPreferencesKey.KEY_PICKUP_LATITUDE, pick_latitude + "");
        sharedPreferences.removeValue(SharedPreferencesKey.KEY_PICKUP_LONGITUDE);
        sharedPreferences.addValue(SharedPreferencesKey.KEY_PICKUP_LONGITUDE, pick_longitude + "");

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PICKUP_ADDRESS.getKey(), pickup_address);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PICKUP_LATITUDE.getKey(), pick_latitude);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PICKUP_LONGITUDE.getKey(), pick_longitude);

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DROPOFF_ADDRESS.getKey(), dropoff_address);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DROPOFF_LATITUDE.getKey(), drop_latitude);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DROPOFF_LONGITUDE.getKey(), drop_longitude);

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DISTANCE.getKey(), distance);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_TIME.getKey(), time);

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey(), person_in_charge);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_IS_SHOP_NEARBY.getKey(), is_shop_nearby);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey(), shop_tiltle);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PLACE_ID.getKey(), place_id);
    }

    //***************************    Package order details ************************************//
}
