/*
 * Lets the user pick an address by panning a Google map. The camera starts at the last latitude
 * and longitude stored in preferences. Each time the camera settles on a new centre, those
 * coordinates go to a reverse-geocoding request, and the first formatted address it returns is
 * displayed. The map callbacks, the response handler and the buttons all share the pick
 * coordinates and address fields. Done returns them to the caller in a RESULT_OK intent, while
 * back just finishes.
 */
package com.fenvadex.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapSearchActivity extends FragmentActivity implements View.OnClickListener, ApiResponse, GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraIdleListener,
        OnMapReadyCallback
{

	// map int
	private GoogleMap map_home;
    private SupportMapFragment mapFragment;
	private SharedPreferenceUtils sharedPreferences;

    /**
     * Zoom used by onMapReady for both the first camera move and every recentring.
     */
    float zoomLevel = 15;

	// Variable declaration
	private String  lon, lat, pickup_address;
    /**
     * Parsed pick coordinates. getAddressFromLatLong sets them from stored strings and
     * onCameraIdle sets them from the camera; they are what the done button returns.
     */
    private double pick_latitude, pick_longitude;

	// all Activity View
    private ImageView iv_map_current_location, iv_map_back_btn;
    private TextView tv_map_address1, tv_map_address2;
    private Button btn_map_done;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_map_search);

		// read the last stored location from shared preferences
		try
		{
			// Same preference file DeliverySuccessfulActivity clears keys from. If reading throws,
			// lat and lon stay null, and getAddressFromLatLong then skips parsing them.
			sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
			lat = sharedPreferences.getValue(SharedPreferencesKey.KEY_LATITUDE);
			lon = sharedPreferences.getValue(SharedPreferencesKey.KEY_LONGITUDE);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        // init map
        initView();

        if (Constants.isInternetOn(this))
        {
            // The address lookup for the stored location starts here, before the map is ready. It
            // also parses the pick coordinates that onMapReady later centres on.
            getAddressFromLatLong(lat, lon);
        }
        else
        {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }

	}
	
	// ================================== Initialize View. ===================================

	@SuppressWarnings("deprecation")
    private void initView()
	{
        // image
        iv_map_current_location = (ImageView) findViewById(R.id.iv_map_current_location);
        iv_map_current_location.setOnClickListener(this);

        // init map
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_home);

        // The map is delivered later through onMapReady, so map_home stays unset until that
        // callback runs.
        mapFragment.getMapAsync(this);


        //==================================================================================
        // Init all components
        //==================================================================================

        iv_map_back_btn = (ImageView) findViewById(R.id.iv_map_back_btn);
        iv_map_back_btn.setOnClickListener(this);

        //==================================================================================
        // init all TextView
        //==================================================================================
        tv_map_address1 = (TextView) findViewById(R.id.tv_map_address1);
        tv_map_address2 = (TextView) findViewById(R.id.tv_map_address2);


        //==================================================================
        // init all Button
        //==================================================================

        btn_map_done = (Button) findViewById(R.id.btn_map_done);
        btn_map_done.setOnClickListener(this);

    }

    @Override
    public void onCameraIdle() {

        // Exact double comparison with the last pick. When the camera settles on exactly the
        // stored pair, no second lookup is made.
        if(pick_latitude == map_home.getCameraPosition().target.latitude && pick_longitude == map_home.getCameraPosition().target.longitude)
        {

        }
        else {

            // The new centre is stored before the lookup, so another idle at the same target is
            // skipped and the done button returns this point.
            pick_latitude = map_home.getCameraPosition().target.latitude;
            pick_longitude = map_home.getCameraPosition().target.longitude;


            if (Constants.isInternetOn(this)) {
                getAddressFromLatLong(""+pick_latitude, ""+pick_longitude);
            }
            else {
              Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
            }
        }
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraMoveCanceled() {

    }

    @Override
    public void onCameraMoveStarted(int i) {

    }

    //======================= Move camera to pickup latlng ==================================

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.map_home = googleMap;

        // Removes anything drawn on the map. This callback also runs again from the
        // current-location button, which re-registers the camera listeners and recentres.
        this.map_home.clear();

        // Uses the pick coordinates as they are when the callback runs; they are 0.0 if nothing
        // has been parsed yet.
        LatLng latLng = new LatLng(pick_latitude, pick_longitude);

            map_home.setOnCameraIdleListener(this);
            map_home.setOnCameraMoveStartedListener(this);
            map_home.setOnCameraMoveListener(this);
            map_home.setOnCameraMoveCanceledListener(this);


        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        // A 3000 ms animation with no completion callback; onCameraIdle fires once the camera
        // settles.
        map_home.animateCamera(cameraUpdate, 3000, null);
    }

    //======================= Get address of pickup latlng ==================================
    private void getAddressFromLatLong(String lat, String lng){
        try
        {
            // Null or empty strings skip parsing and keep the previous pick values. A non-numeric
            // string throws NumberFormatException, which is caught below, and the request is still
            // made.
            if(lat != null && !lat.equalsIgnoreCase("") && !lat.isEmpty())
            {
                pick_latitude = Double.parseDouble(lat);
            }
            if(lng != null && !lng.equalsIgnoreCase("") && !lng.isEmpty())
            {
                pick_longitude = Double.parseDouble(lng);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Built from the raw strings; for example "12.5" and "77.6" give "12.5,77.6", which is
        // stored under TAG_KEY_LATLNG before the request.
        String latlng = lat + "," + lng;

        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LATLNG.getKey(), latlng);

        ApiRequest.apiResponse = this;

        ApiRequest.makeRequest(MapSearchActivity.this,ApiRequestKey.GOOGLE_API_REQUEST_FOR_ADDRESS,false,false,true);
    }

    // ================================ Get response And Display address. ====================================

    @Override
    public void getResponse(JSONObject response, ApiRequestKey whichRequest) {
        try
        {
                // Only the first result is used. A missing or empty results array throws, which is
                // caught below, so pickup_address and the text keep their previous values.
                JSONArray results  = response.optJSONArray("results");

                if(results.optJSONObject(0).has("formatted_address")){
                    pickup_address = results.optJSONObject(0).optString("formatted_address");
                }

                if(pickup_address != null && !pickup_address.equalsIgnoreCase(""))
                {

                    // The whole address goes in the first line and the second line is hidden.
                    tv_map_address1.setText(pickup_address);
                    tv_map_address2.setVisibility(View.GONE);
                }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.iv_map_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

            case R.id.iv_map_current_location:

                try
                {
                    // Reads the stored location again, so the button recentres on the latest saved
                    // position even if it changed while this screen was open.
                    lat = sharedPreferences.getValue(SharedPreferencesKey.KEY_LATITUDE);
                    lon = sharedPreferences.getValue(SharedPreferencesKey.KEY_LONGITUDE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Asks for the map again so onMapReady clears it and animates back to the freshly
                // parsed position.
                mapFragment.getMapAsync(this);

                if (Constants.isInternetOn(this))
                {
                   getAddressFromLatLong(lat, lon);
                }
                else
                {
                    Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
                }
                break;

            case R.id.btn_map_done:
                nextIntent(IntentKey.FOR_HOME_SCREEN);
                break;
        }

    }

    private void nextIntent(IntentKey nextIntent)
    {
        switch (nextIntent)
        {
            case FOR_BACKPRESSED:
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // no data.
                finish();
                Constants.animateLeftToRight(this);
                break;
                
            case FOR_HOME_SCREEN:


                Intent intent = new Intent();
                // The address may still be null if no lookup has succeeded. Coordinates are sent
                // as strings such as "12.5", and the TAG_KEY_FROM extra marks the map search as
                // the source.
                intent.putExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey(), pickup_address);
                intent.putExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey(), ""+pick_latitude);
                intent.putExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), ""+pick_longitude);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MAP_SEARCH.getKey());
                setResult(RESULT_OK, intent);
                finish();
                Constants.animateRightToLeft(this);
                break;

            default:
                break;
        }
    }
	
	@Override
	public void onBackPressed()
	{
		nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    @Override
    public void showError(String errorMessage, ApiRequestKey whichRequest) {

    }
}
