/*
 * Screen where the user picks a home or work address, either from addresses already saved on the
 * server, from Google Places autocomplete suggestions, or by picking a point on a map screen.
 * Suggestions and saved addresses come back through the shared ApiResponse callback, getResponse,
 * which chains steps. A picked suggestion is geocoded, then saved with requestAddAddress, and
 * success returns the address to the caller. A map result arrives in onActivityResult and is saved
 * the same way. A tapped saved address is returned straight away. Request parameters travel
 * through the DataHolder singleton, and static listener fields on ApiRequest, Constants and
 * LocationService are pointed at this instance before each use.
 */
package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.adapter.AddressAdapter;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.listener.Api;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.listener.LocationListener;
import com.fenvadex.listener.SnackBarClickListener;
import com.fenvadex.model.AddressItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.recycleviewcustom.SimpleDividerItemDecoration;
import com.fenvadex.service.LocationService;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiFactory;
import com.fenvadex.webservice.ApiRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click, autocomplete-item, API, snackbar and location callback, so one
 * instance takes every asynchronous result for this screen.
 */
public class AddAddressActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ApiResponse, SnackBarClickListener, LocationListener {
    private TextView tv_AddDropOffAddress_tittle;
    private Button btn_AddDropOffAddress_choose;
    private RecyclerView recycleAddDropOffAddress;
    private AutoCompleteTextView actvAddDropOffAddress;
    private ImageView iv_AddDropOffAddress_back_btn;
    private AddressAdapter adapter;
    /**
     * Saved addresses from parseData, shown by adapter; onListItemOnClick indexes it by the
     * touched row position, so it must stay in step with what the RecyclerView shows.
     */
    private ArrayList<AddressItem> listData;
    private SharedPreferenceUtils sharedPreferences;
    /**
     * Mode taken from the launching intent; it picks the title, the address type sent to the
     * server and which JSON array parseData reads, and stays empty when no extra is given.
     */
    private String from = "";
    /**
     * Latitude as text, reused for the device fix, the value read back from preferences for
     * autocomplete bias, and the coordinate returned by the map screen.
     */
    private String lat;
    private String lon;
    private boolean isLocationEnabled = false;
    /**
     * Set after the first location fix so later fixes from LocationService are ignored by
     * getLocation.
     */
    private boolean getlocation = false;
    /**
     * Coordinates of the chosen address; they are converted to text when saved or returned, e.g.
     * 12.5 becomes "12.5".
     */
    private double drop_longitude, drop_latitude;
    private String address = "";
    private LocationService locationService;
    /**
     * Suggestion list that getPlacesForAutoComplete replaces on each successful response and
     * returns to the adapter's filter.
     */
    private ArrayList<String> resultList = new ArrayList<String>();// auto place list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_add_dropoff_location);
        listData = new ArrayList<>();

        try {
            sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key is checked before reading, so a launch without the extra keeps from as an empty
        // string.
        try {
            Intent i = getIntent();
            if (i.hasExtra(ConditionalKey.TAG_KEY_FROM.getKey())) {
                from = i.getExtras().getString(ConditionalKey.TAG_KEY_FROM.getKey());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();

        // Saved addresses are requested only once here; parseData appends to listData, so a second
        // call would add the same rows again.
        if (Constants.isInternetOn(this)) {
            requestGetAddress();
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }

        // The static listener is assigned before the service is built so any fix it reports
        // reaches this instance's getLocation.
        try {
            LocationService.locationListener = AddAddressActivity.this;
            locationService = new LocationService(this);
            isLocationEnabled = locationService.canGetLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_AddDropOffAddress_tittle = (TextView) findViewById(R.id.tv_AddDropOffAddress_tittle);
        // Comparison ignores case; any other value of from leaves the layout's default title.
        if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_HOME_ADDRESS.getKey())) {
            tv_AddDropOffAddress_tittle.setText(getResources().getString(R.string.addDropOffAddress_home_tittle));
        } else if (from.equalsIgnoreCase(ConditionalKey.TAG_FROM_WORK_ADDRESS.getKey())) {
            tv_AddDropOffAddress_tittle.setText(getResources().getString(R.string.addDropOffAddress_work_tittle));
        }
        actvAddDropOffAddress = (AutoCompleteTextView) findViewById(R.id.actvAddDropOffAddress);
        // The adapter's filter fetches suggestions while the user types, and onItemClick handles
        // the chosen one.
        actvAddDropOffAddress.setAdapter(new GooglePlacesAdapter(this, R.layout.list_item));
        actvAddDropOffAddress.setOnItemClickListener(AddAddressActivity.this);
        btn_AddDropOffAddress_choose = (Button) findViewById(R.id.btn_AddDropOffAddress_choose);
        btn_AddDropOffAddress_choose.setOnClickListener(this);
        iv_AddDropOffAddress_back_btn = (ImageView) findViewById(R.id.iv_AddDropOffAddress_back_btn);
        iv_AddDropOffAddress_back_btn.setOnClickListener(this);

        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(this, getResources().getColor(R.color.gray), 1f);
        adapter = new AddressAdapter(this, listData);
        recycleAddDropOffAddress = (RecyclerView) findViewById(R.id.recycleAddDropOffAddress);
        recycleAddDropOffAddress.setLayoutManager(new LinearLayoutManager(this));
        recycleAddDropOffAddress.setAdapter(adapter);
        recycleAddDropOffAddress.addItemDecoration(dividerItemDecoration);
        // Only taps are handled; a long press does nothing.
        recycleAddDropOffAddress.addOnItemTouchListener(new RecyclerTouchListener(this, recycleAddDropOffAddress, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                onListItemOnClick(view, position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is a String because GooglePlacesAdapter.getItem returns entries of its
        // suggestion list.
        address = (String) parent.getItemAtPosition(position);
        // Hides the keyboard so the screen is visible while the geocoding request runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(actvAddDropOffAddress.getWindowToken(), 0);
        if (Constants.isInternetOn(this)) {
            getLatLongFromAddress(address);
        } else {
            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    @Override
    public void getLocation(Location location, ApiRequestKey key) {
        // Only the first fix is stored; later fixes are dropped because getlocation is set to true
        // at the end of this block.
        if (!getlocation) {
            lat = location.getLatitude() + "";
            lon = location.getLongitude() + "";
            isLocationEnabled = true;
            // The stored position is what getPlacesForAutoComplete reads to bias suggestions.
            sharedPreferences.removeValue(SharedPreferencesKey.KEY_LATITUDE);
            sharedPreferences.addValue(SharedPreferencesKey.KEY_LATITUDE, lat + "");
            sharedPreferences.removeValue(SharedPreferencesKey.KEY_LONGITUDE);
            sharedPreferences.addValue(SharedPreferencesKey.KEY_LONGITUDE, lon + "");

            // Only the key sent when the user enabled location from the dialog opens the map
            // search; other keys just store the position.
            switch (key) {
                case SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP:
                    nextIntent(IntentKey.FOR_MAP_SEARCH_SCREEN);
                    break;
            }
            getlocation = true;
        }

    }

    public ArrayList<String> getPlacesForAutoComplete(String input) {
        try {
            // Reads the last stored position; if reading throws, the current field values are
            // kept.
            lat = sharedPreferences.getValue(SharedPreferencesKey.KEY_LATITUDE);
            lon = sharedPreferences.getValue(SharedPreferencesKey.KEY_LONGITUDE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the bias point as "lat,lon", e.g. 12.97 and 77.59 give "12.97,77.59"; with no
        // stored value the text holds "null".
        String location = lat + "," + lon;
        Api api = ApiFactory.getClient("https://maps.googleapis.com/maps/api/").create(Api.class);
        Call<ResponseBody> call = null;
        try {
            // The typed text is URL-encoded as UTF-8 before it is passed to the request.
            call = api.getPlacesByAutoComplete(getResources().getString(R.string.google_api_key_for_server), Constants.getLanguage(), location, "10000", URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = null;

                    try {
                        // The whole response body is read into one string; read errors are logged
                        // and whatever was read so far is parsed.
                        br = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        String tmp;

                        while ((tmp = br.readLine()) != null)
                            sb.append(tmp);
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String rawResult = sb.toString();
                    JSONObject jobj = new JSONObject(rawResult);
                    JSONArray jsonArray = null;
                    // Only the "predictions" array is used. If it is absent, the length call
                    // throws, the outer catch logs it, and resultList keeps its previous contents.
                    if (jobj.has("predictions"))
                        jsonArray = jobj.optJSONArray("predictions");
                    int len = jsonArray.length();
                    resultList = new ArrayList<String>(len);
                    // Each prediction adds its "description" text; entries without one are
                    // skipped, so the list can be shorter than the array.
                    for (int i = 0; i < len; i++) {
                        if (jsonArray.optJSONObject(i).has("description"))
                            resultList.add(jsonArray.optJSONObject(i).optString("description"));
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
            // The request runs synchronously and the callback is invoked by hand, so resultList is
            // already updated when the method returns; a failed call goes to the empty onFailure.
            callback.onResponse(call, call.execute());
        } catch (Exception e) {
            callback.onFailure(call, e);
        }

        // Returns the activity's list itself, which the adapter then holds as its own suggestion
        // list.
        return resultList;
    }

    private class GooglePlacesAdapter extends ArrayAdapter<String> implements Filterable {
        /**
         * This field shadows the activity field of the same name; getCount and getItem read only
         * this one.
         */
        private ArrayList<String> resultList = new ArrayList<String>();

        public GooglePlacesAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // The count comes from the suggestion list rather than the ArrayAdapter's storage, so
            // the dropdown shows exactly what the last filter fetched.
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
                    // A null constraint returns empty results with count 0, which publishResults
                    // treats as invalidated.
                    if (constraint != null) {
                        if (Constants.isInternetOn(AddAddressActivity.this)) {
                            resultList = getPlacesForAutoComplete(constraint.toString());
                        } else {
                            Constants.showAlert(AddAddressActivity.this, getResources().getString(R.string.err_msg_for_internet));
                        }

                        // When offline the previous suggestions are kept and reported again.
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Positive count redraws the dropdown; zero or null results invalidate it,
                    // which hides the dropdown.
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


    private void getLatLongFromAddress(String address) {
        // The static response target is set first so the geocoding result is delivered to this
        // instance's getResponse.
        ApiRequest.apiResponse = AddAddressActivity.this;
        // The request reads the address to geocode from DataHolder under the address key rather
        // than from a parameter.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ADDRESS.getKey(), address);
        ApiRequest.makeRequest(this, ApiRequestKey.GOOGLE_API_REQUEST_FOR_LAT_LONG, true, false, true);
    }

    private void requestAddAddress(String address, String lat, String longitude) {
        Constants.snackBarListener = AddAddressActivity.this;
        ApiRequest.apiResponse = AddAddressActivity.this;
        // Address type, text and coordinates are all placed in DataHolder for the add-address
        // request to read.
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_TYPE_OF_ADDRESS.getKey(), from);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ADDRESS.getKey(), address);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LATITUDE.getKey(), lat);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), longitude);
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_ADD_ADDRESSES, true, false, false);
    }

    private void requestGetAddress() {
        Constants.snackBarListener = AddAddressActivity.this;
        ApiRequest.apiResponse = AddAddressActivity.this;
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_TYPE_OF_ADDRESS.getKey(), from);
        // The stored type tells the request which kind of saved addresses to fetch.
        ApiRequest.makeRequest(this, ApiRequestKey.API_REQUEST_FOR_GET_ADDED_ADDRESSES, true, false, false);
    }

    @Override
    public void getResponse(JSONObject response, ApiRequestKey key) {
        try {
            switch (key) {
                case GOOGLE_API_REQUEST_FOR_LAT_LONG:
                    // Takes the first geocoding result only, reading
                    // results[0].geometry.location.lng and .lat; an empty result list throws and
                    // the catch below logs it.
                    drop_longitude = ((JSONArray) response.get("results")).optJSONObject(0).optJSONObject("geometry").optJSONObject("location").getDouble("lng");
                    drop_latitude = ((JSONArray) response.get("results")).optJSONObject(0).optJSONObject("geometry").optJSONObject("location").getDouble("lat");
                    if (Constants.isInternetOn(this)) {
                        // Saves the geocoded address with the text the user picked in onItemClick.
                        requestAddAddress(address, drop_latitude + "", drop_longitude + "");
                    } else {
                        Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
                    }
                    break;
                case API_REQUEST_FOR_ADD_ADDRESSES:
                    // Success is compared as the string "true", so a JSON boolean true also
                    // matches through optString.
                    if (response.optString("success").equals("true")) {
                        // On success the address and coordinates are returned to the calling
                        // screen.
                        nextIntent(IntentKey.FOR_HOME_SCREEN);
                    }
                    break;
                case API_REQUEST_FOR_GET_ADDED_ADDRESSES:
                    if (response.optString("success").equals("true")) {
                        parseData(response);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the request code used when nextIntent opens MapSearchActivity.
        switch (requestCode) {
            case 1:
                try {
                    if (data != null && resultCode == RESULT_OK) {
                        if (data.hasExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey())) {
                            address = data.getStringExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey())) {
                            lat = data.getStringExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey());
                        }
                        if (data.hasExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey())) {
                            lon = data.getStringExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey());
                        }
                        // Parsing runs even when an extra was missing, using the earlier lat and
                        // lon; a null or non-numeric value throws and the catch skips saving.
                        drop_longitude = Double.parseDouble(lon);
                        drop_latitude = Double.parseDouble(lat);
                        if (Constants.isInternetOn(this)) {
                            requestAddAddress(address, drop_latitude + "", drop_longitude + "");
                        } else {
                            Constants.showAlert(this, getResources().getString(R.string.err_msg_for_internet));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onClick(boolean isPositive, ApiRequestKey key) {
        // Only the positive action of the snackbar or dialog does anything.
        if (isPositive) {
            switch (key) {
                case SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP:
                    // Starts location updates tagged with this key, so getLocation opens the map
                    // once a fix arrives.
                    locationService.startLocationService(ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP);
                    break;
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    // Logs the user out by clearing stored data.
                    ClearPreference.clearDataLogout(this);
                    break;
            }
        }
    }

    @Override
    public void showError(String error, ApiRequestKey key) {

    }

    private boolean parseData(JSONObject response) {
        try {
            if (response.optString("success").equals("true")) {
                if (response.has("data")) {
                    JSONArray jsonArray = null;
                    // "home" and "work" pick the matching array. Any other value leaves jsonArray
                    // null, so the length call throws and the method returns false without adding
                    // rows.
                    if (from.equalsIgnoreCase("home")) {
                        if (response.optJSONObject("data").has("home_address")) {
                            jsonArray = response.optJSONObject("data").optJSONArray("home_address");
                        }
                    } else if (from.equalsIgnoreCase("work")) {
                        if (response.optJSONObject("data").has("work_address")) {
                            jsonArray = response.optJSONObject("data").optJSONArray("work_address");
                        }
                    }

                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        AddressItem item = new AddressItem();
                        // Each field is read only if present, so an item can lack address,
                        // latitude or longitude.
                        if (jsonArray.optJSONObject(i).has("address")) {
                            item.setAddress(jsonArray.optJSONObject(i).optString("address").toString());
                        }
                        if (jsonArray.optJSONObject(i).has("lat")) {
                            item.setLatitude(jsonArray.optJSONObject(i).optString("lat").toString());
                        }
                        if (jsonArray.optJSONObject(i).has("long")) {
                            item.setLongitude(jsonArray.optJSONObject(i).optString("long").toString());
                        }

                        listData.add(item);
                    }
                    // Rows are appended, not replaced, before the list is redrawn.
                    adapter.notifyDataSetChanged();
                }
                // Returns true for a successful response even when there was no "data" object.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onListItemOnClick(View view, int position) {
        // Latitude and longitude must parse as numbers; a missing value throws here and the
        // address is not returned.
        AddressItem addressItem = listData.get(position);
        address = addressItem.getAddress();
        drop_latitude = Double.parseDouble(addressItem.getLatitude());
        drop_longitude = Double.parseDouble(addressItem.getLongitude());

        nextIntent(IntentKey.FOR_HOME_SCREEN);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_AddDropOffAddress_back_btn:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;
            case R.id.btn_AddDropOffAddress_choose:
                // With location available the map opens directly; otherwise a dialog asks the
                // user, and its positive click arrives in onClick(boolean, ApiRequestKey).
                if (isLocationEnabled) {
                    nextIntent(IntentKey.FOR_MAP_SEARCH_SCREEN);
                } else {
                    // The static listener is set before showing the dialog so its click reaches
                    // this instance.
                    Constants.snackBarListener = AddAddressActivity.this;
                    Constants.showDialog(this, getResources().getString(R.string.err_msg_for_location_services), "OK", true, ApiRequestKey.SNACK_BAR_CLICK_FOR_LOCATION_SERVICE_FOR_MAP);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    /**
     * Single exit and navigation point: back finishes with no result, map search starts for a
     * result, and home screen returns the chosen address.
     */
    private void nextIntent(IntentKey key) {
        switch (key) {
            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(this);
                break;
            case FOR_MAP_SEARCH_SCREEN:
                startActivityForResult(new Intent(this, MapSearchActivity.class), 1);
                Constants.animateRightToLeft(this);
                break;
            case FOR_HOME_SCREEN:
                // Returns address, coordinates as text and a source tag marking the result as
                // coming from map search, then finishes with RESULT_OK.
                Intent i = new Intent();
                i.putExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey(), address);
                i.putExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey(), drop_latitude + "");
                i.putExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), drop_longitude + "");
                i.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MAP_SEARCH.getKey());
                setResult(RESULT_OK, i);
                finish();
                Constants.animateRightToLeft(this);
                break;
        }

    }
}
