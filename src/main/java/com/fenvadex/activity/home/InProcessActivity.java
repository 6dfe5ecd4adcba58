/*
 * Shows one delivery that is under way: it loads the order's details, draws the driver, pickup and
 * drop-off on a map, keeps the route and an arrival countdown fresh, and moves the driver marker
 * as position updates arrive. Control starts in onCreate, which requests the detail; getResponse
 * hands it to parseData, whose stored coordinates and status then drive onMapReady, which picks
 * the markers to draw and starts the route timer. Each route response redraws the line and
 * restarts the minute countdown from the new estimate. The status field, the coordinate fields and
 * the two Timers are shared by these callbacks, and a status change from a tracker update or a
 * status push reruns onMapReady through getMapAsync or leaves for the success screen. The tappable
 * rows send texts, calls and shares or open the cancel and package screens through nextIntent.
 */
package com.fenvadex.activity.home;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvadex.AppController;
import com.fenvadex.R;
import com.fenvadex.activity.Menu.AllDeliveriesActivity;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.custom.CustomTextView;
import com.fenvadex.custom.RingProgressBar;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.DirectionsJSONParser;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.listener.TrackerListener;
import com.fenvadex.listener.UpdateAllDeliveriesListener;
import com.fenvadex.service.MyFirebaseMessagingService;
import com.fenvadex.utils.NotificationUtils;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The activity is its own map callback, click handler, tracker listener, API receiver, snack-bar
 * listener and delivery-status listener, so each callback reads and writes the same fields below;
 * onCreate points the app-wide static listener fields at this instance.
 */
public class InProcessActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener, TrackerListener, ApiResponse, SnackBarClickListener, UpdateAllDeliveriesListener
{
    private ImageView iv_inprocess_back_btn;

    /**
     * Null until onMapReady first runs; a driver update that arrives before then fails inside
     * animateMarker, where the exception is caught and logged by trackDriver.
     */
    private GoogleMap mMap;

    private SupportMapFragment mapFragment;

    private RingProgressBar ringProgressbar;

    private TextView tv_in_process;

    private TextView orderNumber,dollar ;

    /**
     * The route line on screen; getResponse removes it before adding the next one, so one route is
     * drawn at a time.
     */
    private Polyline polyline = null;

    private CustomTextView reaminingTime;

    private LinearLayout smsLayout;

    private LinearLayout callLayout;

    private LinearLayout shareLayout;

    private LinearLayout cancelLayout;

    private LinearLayout viewLayout;

    private RelativeLayout layoutForMap;

    private LinearLayout layoutForDetails;

    private LinearLayout layoutLoader;

    /**
     * Coordinates start at 0.0 until parseData or trackDriver fill them; getDirectionsUrl skips
     * the request while origin or destination is still exactly 0.0,0.0.
     */
    private Double driverLatitude = 0.0;
    private Double driverLongitude = 0.0;
    private Double pickUpLatitude = 0.0;
    private Double pickUpLongitude = 0.0;
    private Double dropLatitude = 0.0;
    private Double dropLongitude = 0.0;

    private MarkerOptions driverMarkerOptions, pickUpMarkerOptions, dropOffMarkerOptions;

    /**
     * Recreated on each onMapReady pass after mMap.clear(); only the markers for the current stage
     * are set on that pass, and driverMarker is the one trackDriver moves.
     */
    private Marker driverMarker, pickUpPackageMarker, dropOffPackageMarker;

    /**
     * Launch source read from the intent; nextIntent compares it with the all-deliveries tag to
     * choose between finishing and rebuilding the task with the home screen.
     */
    private String from = "";

    /**
     * order_id is the number shown on screen from the detail response, while id below is the key
     * from the intent used to filter updates, for the socket call and for the cancel screen.
     */
    private String order_id = "";

    /**
     * Filled from mover_id and saved to DataHolder just before the success screen opens.
     */
    private String from_id = "";

    /**
     * Contact number from the detail response, used by the SMS and call actions; empty until the
     * detail loads.
     */
    private String mobile = "";

    private String id = "";

    /**
     * Current stage, compared case-insensitively with the ConditionalKey status keys; onMapReady
     * chooses its markers by it and trackDriver calls updateStatus only when an incoming value
     * differs from it.
     */
    private String status = "in progress";

    /**
     * Kept as text and parsed with Float.parseFloat on each update; a value that does not parse
     * makes that update's rotation fail and be logged.
     */
    private String bearing = "0.0";

    /**
     * Image reference from the latest tracker update, reset to empty when an update lacks it, and
     * handed to ViewPackageActivity.
     */
    private String package_image = "";

    /**
     * Route-refresh state: totalTimeInSecondsPolyLine counts ticks down from 5 and timerPolyLine
     * is the single running Timer, replaced on each call of the three-argument forTimer.
     */
    private int timeInMilliSecondsPolyLine;
    private Timer timerPolyLine;
    private int totalTimeInSecondsPolyLine = 0;
    /**
     * Arrival estimate in minutes parsed from the directions duration text.
     */
    private int TIME_IN_MINUTES = 0;
    /**
     * Countdown state for forTimer(int): seconds left, which is also the ring's progress, the same
     * amount in milliseconds for the mm : ss text, and the Timer that drives it.
     */
    private int totalTimeInSeconds = 0;
    private int timeInMilliSeconds;
    private Timer timer;
    /**
     * Raw duration text from the latest directions response, for example 12 mins.
     */
    private String time = "";

    /**
     * Charge read from transaction_detail and shown by setText.
     */
    private double total_charges = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_home_inprocess);

        // These static fields make the app controller, the messaging service and Constants call
        // back into this instance; they keep pointing here until something reassigns them.
        AppController.locationListener = this;

        MyFirebaseMessagingService.updateAllDeliveriesListener = this;

        Constants.snackBarListener = this;

        // If reading the extras throws, from and id keep whatever was set before the throw, so the
        // detail request and update filters run with that value.
        try
        {
            Intent intent = getIntent();
            if(intent.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey()))
            {
                from = intent.getStringExtra(ConditionalKey.TAG_KEY_FROM.getKey());
            }
            else
            {
                from = "";
            }

            if (intent.hasExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey()))
            {
                // Trimmed because trackDriver and updateDeliveryStatus match incoming order ids
                // against it with exact equals.
                id = intent.getStringExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey()).trim();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // initView asks for the map before the detail has loaded, so the first onMapReady pass can
        // run with 0.0 coordinates and the initial status; the pass triggered after the detail
        // loads redraws everything.
        initView();
        calculateWidthHeightForLayouts();

        NotificationUtils.clearNotifications(this);

        // Passes the intent's order id to the app-wide socket; setText repeats the call once the
        // detail has loaded.
        AppController.getInstance().publicSocket(id);

        // Without a connection only an alert is shown and no detail request is made, so the screen
        // keeps its defaults.
        if (Constants.isInternetOn(InProcessActivity.this))
        {
            requestGetDelivery(id);
        }
        else
        {
            Constants.showAlert(InProcessActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }

        // The notification flags and any stored order id are wiped before this order's id is
        // stored, so onRestart reacts only to flags written after this screen opened.
        clearSharedPrefrence();
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(InProcessActivity.this, "beeptab_rider_pref");
        sharedPreferenceUtils.addValue(SharedPreferencesKey.KEY_ORDER_ID, id);
        NotificationUtils.clearNotifications(this);
    }

    private void clearSharedPrefrence()
    {
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(InProcessActivity.this, "beeptab_rider_pref");
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_ORDER_ID);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_IS_NOTIFICATION);
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE);
    }

    /**
     * Splits the screen by height with integer math: on a 1920 px tall display the map gets
     * 1920*55/100 = 1056 px, the details 864 px, and the loader a top margin of 1920*48/100 = 921
     * px. The map and details use LinearLayout params and the loader FrameLayout params, so their
     * parents must be of those types.
     */
    private void calculateWidthHeightForLayouts()
    {
        layoutForMap = (RelativeLayout) findViewById(R.id.layoutForMap);
        DisplayMetrics displayMetrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics1);

        int layoutForMapWidth = displayMetrics1.widthPixels;
        int layoutForMapHeight = ((displayMetrics1.heightPixels) * 55) / 100;

        LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(layoutForMapWidth, layoutForMapHeight);

        layoutForMap.setLayoutParams(mapParams);

        layoutForDetails = (LinearLayout) findViewById(R.id.layoutForDetails);
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);

        int layoutForDetailsWidth = displayMetrics2.widthPixels;
        int layoutForDetailsHeight = ((displayMetrics2.heightPixels) * 45) / 100;

        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(layoutForDetailsWidth, layoutForDetailsHeight);

        layoutForDetails.setLayoutParams(detailsParams);

        layoutLoader = (LinearLayout) findViewById(R.id.layoutLoader);
        DisplayMetrics displayMetrics3 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics3);

        int layoutForLoaderWidth = displayMetrics3.widthPixels;
        int layoutForLoaderHeight = ((displayMetrics3.heightPixels) * 48) / 100;

        FrameLayout.LayoutParams loaderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        loaderParams.setMargins(0, layoutForLoaderHeight, 0, 0);

        layoutLoader.setLayoutParams(loaderParams);
    }

    private void initView()
    {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);

        // onMapReady runs once the map is available; getMapAsync is called again after the detail
        // loads and on each stage change, and each call reruns the full redraw.
        mapFragment.getMapAsync(this);

        iv_inprocess_back_btn = (ImageView) findViewById(R.id.iv_inprocess_back_btn);

        iv_inprocess_back_btn.setOnClickListener(InProcessActivity.this);

        ringProgressbar = (RingProgressBar) findViewById(R.id.ringProgressbar);

        reaminingTime = (CustomTextView) findViewById(R.id.reaminingTime);

        smsLayout = (LinearLayout) findViewById(R.id.smsLayout);

        smsLayout.setOnClickListener(InProcessActivity.this);

        callLayout = (LinearLayout) findViewById(R.id.callLayout);

        callLayout.setOnClickListener(InProcessActivity.this);

        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);

        shareLayout.setOnClickListener(InProcessActivity.this);

        cancelLayout = (LinearLayout) findViewById(R.id.cancelLayout);

        cancelLayout.setOnClickListener(InProcessActivity.this);

        viewLayout = (LinearLayout) findViewById(R.id.viewLayout);

        viewLayout.setOnClickListener(InProcessActivity.this);

        tv_in_process = (TextView) findViewById(R.id.tv_in_process);

        // Starts on the first-stage title; updateStatus swaps in the second or third title as the
        // order moves on, and the share text reuses whatever title is shown.
        tv_in_process.setText(getResources().getString(R.string.in_process_tittle1));

        orderNumber = (TextView) findViewById(R.id.orderNumber);

        dollar = (TextView) findViewById(R.id.dollar);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Clearing removes the markers and route of the previous pass, so each call redraws only
        // what the current stage needs; a status matching none of the three branches leaves the
        // map empty.
        mMap = googleMap;
        mMap.clear();

        // Padding is in pixels; the 200 px top inset keeps the bounds fit and map controls away
        // from the top edge.
        mMap.setPadding(10, 200, 10, 10);

        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));

        LatLng driverLatLng = new LatLng(driverLatitude, driverLongitude);
        LatLng pickUpLatLng = new LatLng(pickUpLatitude, pickUpLongitude);
        LatLng dropLatLng = new LatLng(dropLatitude, dropLongitude);

        // For the in-progress status all three points are drawn and framed, and the route runs
        // from the driver to the drop-off with the pickup as waypoint.
        if (ConditionalKey.API_RIDE_IN_PROGRESS.getKey().equalsIgnoreCase(status))
        {
            driverMarkerOptions = new MarkerOptions();
            driverMarker = mMap.addMarker(driverMarkerOptions.position(driverLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver)).anchor(0.5f, 0.5f));

            pickUpMarkerOptions = new MarkerOptions();
            pickUpPackageMarker = mMap.addMarker(pickUpMarkerOptions.position(pickUpLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_customer)).anchor(0.5f, 0.5f));

            dropOffMarkerOptions = new MarkerOptions();
            dropOffPackageMarker = mMap.addMarker(dropOffMarkerOptions.position(dropLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination)).anchor(0.5f, 0.5f));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(driverMarker.getPosition());
            builder.include(pickUpPackageMarker.getPosition());
            builder.include(dropOffPackageMarker.getPosition());

            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
            // newLatLngBounds needs the map view laid out, so its failure is caught here and the
            // pass still goes on to start routing.
            try
            {
                mMap.animateCamera(cu, 3000, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (Constants.isInternetOn(InProcessActivity.this))
            {
                // One route now, then forTimer keeps requesting a fresh one from the latest driver
                // position at the end of each cycle.
                getDirectionsUrl(driverLatLng, dropLatLng, pickUpLatLng, false);

                forTimer(dropLatLng, pickUpLatLng, false);
            }
            else
            {
                Constants.showAlert(InProcessActivity.this, getResources().getString(R.string.err_msg_for_internet));
            }
        }
        else if (ConditionalKey.API_RIDE_ARRIVED_AT_PICK_UP.getKey().equalsIgnoreCase(status))
        {
            pickUpMarkerOptions = new MarkerOptions();
            pickUpPackageMarker = mMap.addMarker(pickUpMarkerOptions.position(pickUpLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_customer)).anchor(0.5f, 0.5f));

            driverMarkerOptions = new MarkerOptions();
            driverMarker = mMap.addMarker(driverMarkerOptions.position(driverLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver)).anchor(0.5f, 0.5f));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(driverMarker.getPosition());
            builder.include(pickUpPackageMarker.getPosition());

            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
            mMap.animateCamera(cu, 3000, null);

            if (Constants.isInternetOn(InProcessActivity.this))
            {
                forTimer(dropLatLng, pickUpLatLng, false);
            }
            else
            {
                Constants.showAlert(InProcessActivity.this, getResources().getString(R.string.err_msg_for_internet));
            }
        }
        else if (ConditionalKey.API_STARTED_DELIVERY.getKey().equalsIgnoreCase(status))
        {
            driverMarkerOptions = new MarkerOptions();
            driverMarker = mMap.addMarker(driverMarkerOptions.position(driverLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_driver)).anchor(0.5f, 0.5f));

            dropOffMarkerOptions = new MarkerOptions();
            dropOffPackageMarker = mMap.addMarker(dropOffMarkerOptions.position(dropLatLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_destination)).anchor(0.5f, 0.5f));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            builder.include(driverMarker.getPosition());
            builder.include(dropOffPackageMarker.getPosition());

            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
            mMap.animateCamera(cu, 3000, null);

            if (Constants.isInternetOn(InProcessActivity.this))
            {
                forTimer(dropLatLng, null, false);
            }
            else
            {
                Constants.showAlert(InProcessActivity.this, getResources().getString(R.string.err_msg_for_internet));
            }
        }
    }

    /**
     * Stores the driver's coordinates, bearing and package image from a matching update, then on
     * the main thread applies a changed status and moves and rotates the driver marker. Anything
     * thrown while reading the update, such as a non-numeric latitude, skips the rest of that
     * update, while fields already set stay set.
     */
    @Override
    public void trackDriver(final JSONObject jsonObject)
    {
        String orderId = "";
        if (jsonObject != null)
        {
            try
            {
                if (jsonObject.has("orderId"))
                {
                    orderId = jsonObject.optString("orderId");
                }

                // Updates for other orders are ignored. An update without an orderId is also
                // accepted, and id keeps this screen's order.
                if (orderId.equals(id) || orderId.equals(""))
                {

                    if (jsonObject.has("latitude"))
                    {
                        driverLatitude = Double.parseDouble(jsonObject.optString("latitude"));
                    }

                    if (jsonObject.has("longitude"))
                    {
                        driverLongitude = Double.parseDouble(jsonObject.optString("longitude"));
                    }

                    if (jsonObject.has("bearing"))
                    {
                        bearing = jsonObject.optString("bearing");
                    }

                    // An empty package_image counts as absent, so the view-package screen gets an
                    // empty string either way.
                    if (jsonObject.has("package_image") && !jsonObject.optString("package_image").equalsIgnoreCase(""))
                    {
                        package_image = jsonObject.optString("package_image");
                    }
                    else
                    {
                        package_image = "";
                    }

                    // Marker and view changes must happen on the main thread, and animateMarker's
                    // Handler binds to the thread that creates it.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The status changes only when the update carries one that differs
                            // case-insensitively, so a repeated stage doesn't rerun updateStatus
                            // and redraw the map.
                            if (jsonObject.has("status") && !status.equalsIgnoreCase(jsonObject.optString("status")))
                            {
                                status = jsonObject.optString("status");

                                try
                                {
                                    updateStatus(status);
                                }
                                catch (Exception e)
                                {
                                    PrintLog.e("", "============updateStatus ====Exception == In some thing  ===================>>>>>>>>>>>>>>>>" + e.toString());
                                }
                            }

                            // Both animations head to the same point; each has its own try so that
                            // a failure in one, such as a null marker before the map is ready,
                            // still lets the other run.
                            try
                            {
                                rotateMarker(driverMarker, new LatLng(driverLatitude, driverLongitude), Float.parseFloat(bearing));
                            }
                            catch (Exception e)
                            {
                                PrintLog.e("", "============rotateMarker ====Exception == In some thing  ===================>>>>>>>>>>>>>>>>" + e.toString());
                            }

                            try
                            {
                                animateMarker(driverMarker, new LatLng(driverLatitude, driverLongitude), false);
                            }
                            catch (Exception e)
                            {
                                PrintLog.e("", "============animateMarker ====Exception == In some thing  ===================>>>>>>>>>>>>>>>>" + e.toString());
                            }
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the title and buttons for a stage: pickup arrival and delivery start hide cancel, show
     * view package and redraw the map, completion leaves for the success screen, and any other
     * value changes nothing. Callers store the new status before calling, so the redraw in
     * onMapReady sees the new stage.
     */
    private void updateStatus(String status)
    {
        if (ConditionalKey.API_RIDE_ARRIVED_AT_PICK_UP.getKey().equalsIgnoreCase(status))
        {
            tv_in_process.setText(getResources().getString(R.string.in_process_tittle2));

            cancelLayout.setVisibility(View.GONE);

            viewLayout.setVisibility(View.VISIBLE);

            mapFragment.getMapAsync(InProcessActivity.this);
        }
        else if (ConditionalKey.API_STARTED_DELIVERY.getKey().equalsIgnoreCase(status))
        {
            tv_in_process.setText(getResources().getString(R.string.in_process_tittle3));

            cancelLayout.setVisibility(View.GONE);

            viewLayout.setVisibility(View.VISIBLE);

            mapFragment.getMapAsync(InProcessActivity.this);
        }
        else if (ConditionalKey.API_COMPLETED_DELIVERY.getKey().equalsIgnoreCase(status))
        {
            nextIntent(IntentKey.FOR_SUCCESSFULLY_DELIVERED);
        }
    }

    // Requests a fresh route from the driver's current position every 5 seconds
    private void forTimer(final LatLng dest, final LatLng way, final boolean showProgressBar)
    {
        // Each call starts a fresh five-tick cycle and cancels the previous Timer, so one refresh
        // timer runs at a time. Ticks run every second on the main thread starting at once, so the
        // count goes 4, 3, 2, 1, 0 at about 0, 1, 2, 3 and 4 seconds; at zero it requests a route
        // from the latest driver position and calls itself to begin the next cycle.
        this.totalTimeInSecondsPolyLine = 5;
        this.timeInMilliSecondsPolyLine = this.totalTimeInSecondsPolyLine * 1000;

        if (this.timerPolyLine != null)
        {
            this.timerPolyLine.cancel();
        }

        this.timerPolyLine = new Timer();

        this.timerPolyLine.schedule(new TimerTask()
        {
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            totalTimeInSecondsPolyLine = totalTimeInSecondsPolyLine - 1;

                            timeInMilliSecondsPolyLine = timeInMilliSecondsPolyLine - 10000;

                            if (totalTimeInSecondsPolyLine <= 0)
                            {
                                if (timerPolyLine != null)
                                {
                                    timerPolyLine.cancel();
                                }

                                // When offline at zero there is no request and no new cycle, so
                                // refreshing stops until onMapReady calls forTimer again.
                                if (Constants.isInternetOn(InProcessActivity.this))
                                {
                                    LatLng driverLatLng = new LatLng(driverLatitude, driverLongitude);

                                    getDirectionsUrl(driverLatLng, dest, way, showProgressBar);

                                    forTimer(dest, way, showProgressBar);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure inside a tick stops refreshing the same way.
                            if (timerPolyLine != null)
                            {
                                timerPolyLine.cancel();
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Counts the arrival estimate down once per second on the ring and in mm : ss text. For 12
     * minutes the max is 720; the first tick runs at once, so the ring shows 719 and the text 11 :
     * 59. Only the minutes inside the hour are formatted, so 65 minutes first shows 04 : 59. A new
     * call cancels the running countdown first.
     */
    private void forTimer(final int time)
    {
        this.totalTimeInSeconds = time * 60;
        ringProgressbar.setMax(this.totalTimeInSeconds);
        this.timeInMilliSeconds = this.totalTimeInSeconds * 1000;

        if (this.timer != null)
        {
            this.timer.cancel();
        }

        this.timer = new Timer();

        this.timer.schedule(new TimerTask()
        {
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            totalTimeInSeconds = totalTimeInSeconds - 1;
                            ringProgressbar.setProgress(totalTimeInSeconds);

                            timeInMilliSeconds = timeInMilliSeconds - 1000;

                            String hms = String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds)),

                                    TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)));

                            reaminingTime.setText(hms);

                            // The countdown stops once progress reaches zero, at which point the
                            // text reads 00 : 00.
                            if (ringProgressbar.getProgress() <= 0)
                            {
                                if (timer != null)
                                {
                                    timer.cancel();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            if (timer != null)
                            {
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Slides the marker in a straight lat/lng line to toPosition over 500 ms, stepping about every
     * 16 ms through a Handler on the calling thread, so it must be called from a thread with a
     * Looper, here the main thread. hideMarker sets visibility once the slide ends; the only call
     * in this class passes false.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker)
    {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start goes through the screen projection and back, so it is the marker position as
        // the current camera maps it to a whole screen pixel.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final Interpolator interpolator = new LinearInterpolator();
        final float durationInMs = 500;

        handler.post(new Runnable()
        {
            long elapsed;
            float t, v;

            @Override
            public void run()
            {
                elapsed = SystemClock.uptimeMillis() - start;
                // With a LinearInterpolator v equals t, so at 250 ms the marker is halfway; steps
                // repeat until v reaches 1.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);
                float value = v;

                double lng = value * toPosition.longitude + (1 - value) * startLatLng.longitude;
                double lat = value * toPosition.latitude + (1 - value) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (value < 1.0)
                {
                    handler.postDelayed(this, 16);
                }
                else
                {
                    if (hideMarker)
                    {
                        marker.setVisible(false);
                    }
                    else
                    {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Over 1000 ms moves the marker along LinearFixed from where it is to destination while
     * turning it from its current rotation to the bearing by the shorter arc. It runs alongside
     * animateMarker's 500 ms slide, and a null marker is only logged.
     */
    private void rotateMarker(final Marker marker, final LatLng destination, final float bearingParam)
    {
        if (marker != null)
        {
            final LatLng startPosition = marker.getPosition();
            final float startRotation = marker.getRotation();
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    try
                    {
                        float v = valueAnimator.getAnimatedFraction();
                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, destination);
                        float rotation = computeRotation(v, startRotation, bearingParam);
                        marker.setRotation(rotation);
                        marker.setPosition(newPosition);
                    }
                    catch (Exception e)
                    {
                        PrintLog.e("", "Some Exception in rotate Marker  " + e.toString());
                        e.printStackTrace();
                    }
                }
            });
            valueAnimator.start();
        }
        else
        {
            PrintLog.e("", "rotate Marker  ====== Marker is  equal to null ======= ");
        }
    }

    // Interpolates the rotation along the shorter arc between start and end
    private static float computeRotation(float fraction, float start, float end)
    {
        // Inputs are expected within 0 to 360. For start 350 and end 10, normalizeEnd is -340 and
        // the relative angle (-340 + 360) % 360 = 20, so the turn is +20 and halfway gives 360,
        // wrapped to 0. For start 10 and end 350 the relative angle is 340, over 180, so the turn
        // becomes -20.
        float normalizeEnd = end - start;
        // Adding 360 keeps Java's remainder, which takes the sign of the dividend, from returning
        // a negative angle here.
        float normalizeRelativeAngle = (normalizeEnd + 360) % 360;

        float direction = (normalizeRelativeAngle > 180 ? -1 : 1);
        float rotation;

        if (direction > 0)
        {
            rotation = normalizeRelativeAngle;
        }
        else
        {
            rotation = normalizeRelativeAngle - 360;
        }

        float result = fraction * rotation + start;

        // Maps the result back into 0 to 360; with start 10, turn -20 and fraction 1 the raw -10
        // becomes 350.
        return (result + 360) % 360;
    }

    /**
     * Strategy for the point between a and b at a fraction from 0 to 1; rotateMarker uses the
     * LinearFixed version.
     */
    public interface LatLngInterpolator
    {
        public LatLng interpolate(float fraction, LatLng a, LatLng b);

        public class LinearFixed implements LatLngInterpolator
        {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b)
            {
                // Latitude is blended directly; from 10 to 20 at fraction 0.25 gives 12.5.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;

                // Take the shorter way across the antimeridian
                if (Math.abs(lngDelta) > 180)
                {
                    // From 170 to -170 the delta -340 becomes 20, so halfway is 180 rather than 0;
                    // LatLng normalizes a longitude past 180 back into range.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Builds no URL itself: it saves origin, destination and waypoint as lat,lng text in
     * DataHolder for ApiRequest to read, then starts the directions request, whose result comes
     * back to getResponse.
     */
    private void getDirectionsUrl(LatLng origin, LatLng dest, LatLng way, boolean showProgressBar)
    {
        // Concatenating doubles gives text such as 12.5,77.25, and both zeros give exactly
        // 0.0,0.0, which the check below relies on.
        String strOrigin = origin.latitude + "," + origin.longitude;

        String strDest = dest.latitude + "," + dest.longitude;

        // An absent waypoint is stored as an empty string, overwriting the one from an earlier
        // call.
        String strWayPoint = "";
        if (way != null)
        {
            strWayPoint = way.latitude + "," + way.longitude;
        }

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORIGIN.getKey(), strOrigin);

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_DESTINATION.getKey(), strDest);

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_WAY_POINTS.getKey(), strWayPoint);

        // A static receiver, so the response goes to whichever object set it last; it is set here
        // right before each request.
        ApiRequest.apiResponse = this;

        // The request is skipped while either end is still at its 0.0 default, for example before
        // parseData has run.
        if (!strOrigin.equalsIgnoreCase("0.0,0.0") && !strDest.equalsIgnoreCase("0.0,0.0"))
        {
            ApiRequest.makeRequest(InProcessActivity.this, ApiRequestKey.GOOGLE_API_REQUEST_FOR_DIRECTION_PATH, showProgressBar, false, true);
        }
    }

    /**
     * Saves the order id for ApiRequest to read and starts the detail request; the
     * API_REQUEST_FOR_GET_DELIVERY_DETAIL case in getResponse handles the answer.
     */
    private void requestGetDelivery(String orderId)
    {
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), orderId);

        Constants.snackBarListener = this;

        ApiRequest.apiResponse = this;

        ApiRequest.makeRequest(InProcessActivity.this, ApiRequestKey.API_REQUEST_FOR_GET_DELIVERY_DETAIL, true, true, false);
    }

    /**
     * Handles both request types this screen sends; any exception in either case is caught at the
     * bottom, leaving the previous route, countdown and fields as they were.
     */
    @Override
    public void getResponse(JSONObject jsonObject, ApiRequestKey apiRequestKey)
    {
        try
        {
            switch (apiRequestKey)
            {
                case GOOGLE_API_REQUEST_FOR_DIRECTION_PATH:
                    List<List<HashMap<String, String>>> routes = null;

                    // Reads the first route's first leg duration text; a response without routes
                    // makes this chain throw, so nothing below runs for it.
                    time = jsonObject.optJSONArray("routes").optJSONObject(0).optJSONArray("legs").optJSONObject(0).optJSONObject("duration").optString("text");

                    try
                    {
                        // If parsing fails, routes stays null and the loop below throws into the
                        // outer catch, leaving the old line and countdown in place.
                        routes = new DirectionsJSONParser().parse(jsonObject);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    PolylineOptions lineOptions = null;

                    // Each route builds its own PolylineOptions, and only the last one built is
                    // kept and drawn.
                    for (int i = 0; i < routes.size(); i++)
                    {
                        ArrayList<LatLng> points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();

                        List<HashMap<String, String>> path = routes.get(i);

                        for (int j = 0; j < path.size(); j++)
                        {
                            HashMap<String, String> point = path.get(j);

                            // Each point from the parser is a map holding lat and lng as strings.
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

                    if (polyline != null)
                    {
                        polyline.remove();
                    }

                    // mMap is set by this point, since route requests start only from onMapReady
                    // and its refresh timer.
                    polyline = mMap.addPolyline(lineOptions);

                    // The raw text shows only until the countdown's first tick replaces it with mm
                    // : ss.
                    reaminingTime.setText(time);

                    // The first word is parsed as minutes; for example "12 mins" gives 12, and
                    // "1 hour 5 mins" gives 65. A non-numeric first word throws into the outer
                    // catch, and the old countdown keeps running.
                    String[] spliteString = time.split(" ");

                    TIME_IN_MINUTES = Integer.parseInt(spliteString[0]);
                    if (spliteString.length > 1 && spliteString[1].startsWith("hour"))
                    {
                        TIME_IN_MINUTES = TIME_IN_MINUTES * 60 + (spliteString.length > 2 ? Integer.parseInt(spliteString[2]) : 0);
                    }

                    if (timer != null)
                    {
                        timer.cancel();
                    }

                    forTimer(TIME_IN_MINUTES);

                    break;

                // Only a success value equal to the string true is acted on; a parse failure sends
                // the user to the deliveries list, started on top of this screen without finishing
                // it.
                case API_REQUEST_FOR_GET_DELIVERY_DETAIL:
                    if (jsonObject.optString("success").equals("true"))
                    {
                        if (parseData(jsonObject))
                        {
                            // Reruns onMapReady with the coordinates and status parseData has just
                            // stored.
                            mapFragment.getMapAsync(InProcessActivity.this);
                        }
                        else
                        {
                            Intent intent = new Intent(InProcessActivity.this, AllDeliveriesActivity.class);
                            intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                            startActivity(intent);

                            Constants.animateRightToLeft(InProcessActivity.this);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies the detail's stage, coordinates, ids, contact number and charge into fields and fills
     * the header. It returns true for a success response that parses, even when data or status is
     * missing and the fields keep their defaults, and false otherwise, including when a number
     * fails to parse.
     */
    private boolean parseData(JSONObject jsonObject)
    {
        try
        {
            if (jsonObject.optString("success").equals("true"))
            {
                if (jsonObject.has("data"))
                {
                    if (jsonObject.optJSONObject("data").has("status"))
                    {
                        // The screen and the map start at the order's current stage.
                        status = jsonObject.optJSONObject("data").optString("status");
                        // Called before the coordinates are read, so a completed status already
                        // leaves for the success screen here.
                        updateStatus(status);

                        if (jsonObject.optJSONObject("data").has("mover_lat"))
                        {
                            driverLatitude = Double.parseDouble(jsonObject.optJSONObject("data").optString("mover_lat"));
                        }

                        if (jsonObject.optJSONObject("data").has("mover_long"))
                        {
                            driverLongitude = Double.parseDouble(jsonObject.optJSONObject("data").optString("mover_long"));
                        }

                        if (jsonObject.optJSONObject("data").has("pick_up_lat"))
                        {
                            pickUpLatitude = Double.parseDouble(jsonObject.optJSONObject("data").optString("pick_up_lat"));
                        }

                        if (jsonObject.optJSONObject("data").has("pick_up_long"))
                        {
                            pickUpLongitude = Double.parseDouble(jsonObject.optJSONObject("data").optString("pick_up_long"));
                        }

                        if (jsonObject.optJSONObject("data").has("drop_up_lat"))
                        {
                            dropLatitude = Double.parseDouble(jsonObject.optJSONObject("data").optString("drop_up_lat"));
                        }

                        if (jsonObject.optJSONObject("data").has("drop_up_long"))
                        {
                            dropLongitude = Double.parseDouble(jsonObject.optJSONObject("data").optString("drop_up_long"));
                        }

                        if (jsonObject.optJSONObject("data").has("order_id"))
                        {
                            order_id = jsonObject.optJSONObject("data").optString("order_id");
                        }

                        if (jsonObject.optJSONObject("data").has("mover_id"))
                        {
                            from_id = jsonObject.optJSONObject("data").optString("mover_id");
                        }

                        if (jsonObject.optJSONObject("data").has("mover_contact_no"))
                        {
                            mobile = jsonObject.optJSONObject("data").optString("mover_contact_no");
                        }
                        // optDouble gives NaN when total_charges is present but not a number.
                        if (jsonObject.optJSONObject("data").has("transaction_detail") && jsonObject.optJSONObject("data").optJSONObject("transaction_detail").has("total_charges"))
                        {
                            total_charges = jsonObject.optJSONObject("data").optJSONObject("transaction_detail").optDouble("total_charges");
                        }
                        // The double becomes text such as 25.5 before it reaches setText.
                        setText(total_charges + "", order_id);
                    }
                }
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each value is applied only when it is non-null, non-empty and not the text null; otherwise
     * the view keeps its existing text.
     */
    private void setText(String total_charges, String order_id)
    {
        if (total_charges != null && !total_charges.equalsIgnoreCase("") && !total_charges.equalsIgnoreCase("null"))
        {
            dollar.setText("SAR " + total_charges);
        }
        if (order_id != null && !order_id.equalsIgnoreCase("") && !order_id.equalsIgnoreCase("null"))
        {
            orderNumber.setText(order_id);
        }

        // Repeats the socket call from onCreate with the intent's id, not the displayed order
        // number.
        AppController.getInstance().publicSocket(id);
    }

    @Override
    public void showError(String s, ApiRequestKey apiRequestKey)
    {

    }

    /**
     * Snack-bar retry callback: only the invalid-token key acts, logging the user out through
     * ClearPreference; other keys and dismissals do nothing.
     */
    @Override
    public void onClick(boolean isTryAgain, ApiRequestKey requestKey)
    {
        if (isTryAgain)
        {
            if (requestKey == ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN)
            {
                ClearPreference.clearDataLogout(InProcessActivity.this);
            }
        }
    }

    /**
     * Each tappable row maps one-to-one onto an action in nextIntent.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.iv_inprocess_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

            case R.id.smsLayout:
                nextIntent(IntentKey.FOR_SMS);
                break;

            case R.id.callLayout:
                nextIntent(IntentKey.FOR_CALL);
                break;

            case R.id.shareLayout:
                nextIntent(IntentKey.FOR_SHARE);
                break;

            case R.id.cancelLayout:
                nextIntent(IntentKey.FOR_CANCEL_DELIVERED);
                break;

            case R.id.viewLayout:
                nextIntent(IntentKey.FOR_VIEW_PACKAGE);
                break;

            default:
                break;
        }
    }

    /**
     * Central dispatcher for leaving the screen or starting an outside action; the back, cancel
     * and delivered paths stop both timers first so no route or countdown tick runs after
     * navigating.
     */
    private void nextIntent(IntentKey intentKey)
    {
        switch (intentKey)
        {
            case FOR_BACKPRESSED:
                if (timer != null)
                {
                    timer.cancel();
                }

                if (timerPolyLine != null)
                {
                    timerPolyLine.cancel();
                }

                // The socket is closed on the way back; the delivered path does the same.
                AppController.getInstance().disconnectSocket();

                // When opened from the list, finishing returns there; from anywhere else a new
                // task is built with HomeActivity at its root.
                if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_ALL_DELIVERIES.getKey()))
                {
                    finish();

                    Constants.animateLeftToRight(InProcessActivity.this);
                }

                else
                {
                    Intent intent = new Intent(InProcessActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    finishAffinity();

                    Constants.animateLeftToRight(InProcessActivity.this);


                }

                break;

            case FOR_SMS:
                try
                {
                    // Opens a messaging app addressed to the mover's number with a preset body.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobile));
                    smsIntent.putExtra("sms_body", "default message");
                    startActivity(smsIntent);
                }
                catch (SecurityException ex)
                {
                    PrintLog.e("Security Exception ", "" + ex.toString());
                }
                catch (Exception e)
                {
                    PrintLog.e("Generic Exception ", "" + e.toString());
                }

                break;

            case FOR_CALL:
                try
                {
                    // ACTION_CALL places the call at once and needs the call permission; without
                    // it the SecurityException is caught and only logged.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + mobile));
                    startActivity(callIntent);
                }
                catch (SecurityException ex)
                {
                    PrintLog.e("Security Exception ", "" + ex.toString());
                }
                catch (Exception e)
                {
                    PrintLog.e("Generic Exception ", "" + e.toString());
                }
                break;

            case FOR_SHARE:
                try
                {
                    // Shares the order number with the stage the screen shows.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, orderNumber.getText() + " " + tv_in_process.getText());
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
                catch (Exception e)
                {
                    PrintLog.e("Generic Exception ", "" + e.toString());
                }
                break;

            case FOR_CANCEL_DELIVERED:
                if (timer != null)
                {
                    timer.cancel();
                }

                if (timerPolyLine != null)
                {
                    timerPolyLine.cancel();
                }

                // The cancel screen reads the order id from DataHolder; this screen stays on the
                // back stack with its timers stopped.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), id);

                Intent cancelDeliveryIntent = new Intent(InProcessActivity.this, DeliveryCancelActivity.class);
                cancelDeliveryIntent.putExtra("from", "InProcess");
                startActivity(cancelDeliveryIntent);

                Constants.animateRightToLeft(InProcessActivity.this);
                break;

            case FOR_VIEW_PACKAGE:
                Intent viewPackageIntent = new Intent(InProcessActivity.this, ViewPackageActivity.class);
                // May be empty when no tracker update has supplied an image.
                viewPackageIntent.putExtra(ConditionalKey.TAG_KEY_PACKAGE_IMAGE.getKey(), package_image);
                startActivity(viewPackageIntent);

                Constants.animateRightToLeft(InProcessActivity.this);
                break;

            case FOR_SUCCESSFULLY_DELIVERED:
                AppController.getInstance().disconnectSocket();

                if (timer != null)
                {
                    timer.cancel();
                }

                if (timerPolyLine != null)
                {
                    timerPolyLine.cancel();
                }

                // The success screen reads the mover id from DataHolder.
                DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FROM_ID.getKey(), from_id);

                Intent deliverySuccessIntent = new Intent(InProcessActivity.this, DeliverySuccessfulActivity.class);
                // NEW_TASK with CLEAR_TASK discards the back stack, so back from the success
                // screen doesn't return here.
                deliverySuccessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                deliverySuccessIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(deliverySuccessIntent);
                finish();
                finishAffinity();

                Constants.animateRightToLeft(InProcessActivity.this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The default handling runs first, then nextIntent stops the timers and socket and picks
        // the destination.
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    @Override
    protected void onStop()
    {
        // Timers stop whenever the screen is hidden, and onRestart doesn't restart them, so the
        // route and countdown stay frozen until a stage change reruns onMapReady.
        super.onStop();
        if (timer != null)
        {
            timer.cancel();
        }

        if (timerPolyLine != null)
        {
            timerPolyLine.cancel();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancelled here too, since a Timer's thread keeps firing until cancel is called.
        super.onDestroy();
        if (timer != null)
        {
            timer.cancel();
        }

        if (timerPolyLine != null)
        {
            timerPolyLine.cancel();
        }
    }

    @Override
    protected void onRestart()
    {
        // Reads notification flags written after onCreate cleared them: a completion notice opens
        // the success screen with this order id, a cancel by the mover opens the deliveries list,
        // and neither finishes this activity.
        super.onRestart();
        SharedPreferenceUtils sharedPreferenceUtils = new SharedPreferenceUtils(InProcessActivity.this, "beeptab_rider_pref");
        if (sharedPreferenceUtils.getValue(SharedPreferencesKey.KEY_IS_NOTIFICATION).equals("YES"))
        {
            if (sharedPreferenceUtils.getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equals("mover_confirm_delivery_complete_customer"))
            {
                Intent intent = new Intent(InProcessActivity.this, DeliverySuccessfulActivity.class);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                intent.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), id);
                startActivity(intent);
                Constants.animateRightToLeft(InProcessActivity.this);
            }
            else if (sharedPreferenceUtils.getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equals("delivery_cancel_by_mover"))
            {
                Intent intent = new Intent(InProcessActivity.this, AllDeliveriesActivity.class);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                startActivity(intent);
                Constants.animateRightToLeft(InProcessActivity.this);
            }
        }
    }

    /**
     * A status for this screen's order is applied on the main thread; other orders are ignored.
     */
    @Override
    public void updateDeliveryStatus(String orderID, final String status)
    {
        // id was trimmed in onCreate but orderID is compared as given, so the two must match
        // exactly.
        if (!id.equals(orderID))
        {
            return;
        }
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike updateStatus, this stores the status itself and only for the two
                // mid-delivery stages, so trackDriver's change check sees them; a completed or
                // unknown status is not stored.
                if (ConditionalKey.API_RIDE_ARRIVED_AT_PICK_UP.getKey().equalsIgnoreCase(status))
                {
                    InProcessActivity.this.status = status;
                    tv_in_process.setText(getResources().getString(R.string.in_process_tittle2));

                    cancelLayout.setVisibility(View.GONE);

                    viewLayout.setVisibility(View.VISIBLE);

                    mapFragment.getMapAsync(InProcessActivity.this);
                }
                else if (ConditionalKey.API_STARTED_DELIVERY.getKey().equalsIgnoreCase(status))
                {
                    InProcessActivity.this.status = status;
                    tv_in_process.setText(getResources().getString(R.string.in_process_tittle3));

                    cancelLayout.setVisibility(View.GONE);

                    viewLayout.setVisibility(View.VISIBLE);

                    mapFragment.getMapAsync(InProcessActivity.this);
                }
                else if (ConditionalKey.API_COMPLETED_DELIVERY.getKey().equalsIgnoreCase(status))
                {
                    nextIntent(IntentKey.FOR_SUCCESSFULLY_DELIVERED);
                }
            }
        });
    }
}
