/*
 * Shows two lists of pickup places sorted by distance from the rider's stored location, and hands
 * the tapped one back to the calling screen as an activity result. Nearby places come from a
 * Google Places nearby request, which is issued on start and again on every keystroke in the
 * search box. The "most active" list comes from a second API request, which is made once, after
 * the first nearby reply with results. Both replies arrive in getResponse, are parsed into item
 * lists, and are shown through the adapters built in initView. The shared lat/lon fields hold the
 * rider's position while distances are computed, and the chosen shop's coordinates once a row is
 * tapped.
 */
package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvadex.R;
import com.fenvadex.adapter.MostActiveAdapter;
import com.fenvadex.adapter.ShopsNearbyAdapter;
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
import com.fenvadex.model.MostActiveItem;
import com.fenvadex.model.ShopsNearbyItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.recycleviewcustom.SimpleDividerItemDecoration;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopsNearbyActivity extends Activity implements View.OnClickListener, ApiResponse, SnackBarClickListener {

    private ImageView iv_ShopsNearby_back;
    private RecyclerView recycleShopsNearby, recycleMostActive;
    private ArrayList<ShopsNearbyItem> shopsNearbyData;
    private ArrayList<MostActiveItem> mostActiveData;
    private EditText etShopsNearby;
    private Button btnShowAll;
    /**
     * Holds the rider's coordinates as read from preferences, used as the origin for every
     * distance. A row click overwrites them with the shop's coordinates just before the result is
     * returned.
     */
    private String lat = "", lon = "";
    private SharedPreferenceUtils sharedPreferences;
    private LinearLayoutManager linearLayoutManager;
    private ShopsNearbyAdapter shopsNearbyAdapter;
    private MostActiveAdapter mostActiveAdapter;
    private NestedScrollView scroll_shops;
    private String pickup_address;
    private String place_id = "";
    private String person_in_charge = "", shop_name = "";
    /**
     * Passed to each nearby request and reset after the first reply with results. As a result, the
     * most-active list is fetched only once per activity instance.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_shops_nearby);
        shopsNearbyData = new ArrayList<>();
        mostActiveData = new ArrayList<>();
        // If the preferences helper cannot be built, sharedPreferences stays null. Each later read
        // in getPlacesForAutoComplete then throws, and that exception is caught there, so lat and
        // lon keep their previous values.
        try {
            sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        // The first load uses an empty keyword, so the list starts as unfiltered nearby places.
        if (Constants.isInternetOn(ShopsNearbyActivity.this)) {
            getPlacesForAutoComplete("");
        } else {
            Constants.showAlert(ShopsNearbyActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }

    private void initView() {
        iv_ShopsNearby_back = findViewById(R.id.iv_ShopsNearby_back);
        iv_ShopsNearby_back.setOnClickListener(this);
        etShopsNearby = findViewById(R.id.etShopsNearby);
        // Every edit to the search field fires a new nearby request through
        // MyTextWatcher.onTextChanged.
        etShopsNearby.addTextChangedListener(new MyTextWatcher(etShopsNearby));
        scroll_shops = findViewById(R.id.scroll_shops);

        SimpleDividerItemDecoration dividerItemDecoration = new SimpleDividerItemDecoration(ShopsNearbyActivity.this, getResources().getColor(R.color.gray), 1);
        shopsNearbyAdapter = new ShopsNearbyAdapter(ShopsNearbyActivity.this, shopsNearbyData);
        linearLayoutManager = new LinearLayoutManager(ShopsNearbyActivity.this);
        recycleShopsNearby = findViewById(R.id.recycleShopsNearby);
        recycleShopsNearby.setLayoutManager(linearLayoutManager);
        recycleShopsNearby.addItemDecoration(dividerItemDecoration);
        recycleShopsNearby.setAdapter(shopsNearbyAdapter);

        // Taps are detected by a touch listener rather than by the adapter. The position is used
        // directly as an index into shopsNearbyData, so the list and the adapter must stay in the
        // same order.
        recycleShopsNearby.addOnItemTouchListener(new RecyclerTouchListener(ShopsNearbyActivity.this, recycleShopsNearby, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                try {
                    onClickShopsNearby(view, position);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        SimpleDividerItemDecoration dividerItemDecoration1 = new SimpleDividerItemDecoration(ShopsNearbyActivity.this, getResources().getColor(R.color.gray), 1);
        mostActiveAdapter = new MostActiveAdapter(ShopsNearbyActivity.this, mostActiveData);
        recycleMostActive = findViewById(R.id.recycleMostActive);
        recycleMostActive.setLayoutManager(new LinearLayoutManager(ShopsNearbyActivity.this));
        recycleMostActive.addItemDecoration(dividerItemDecoration1);
        recycleMostActive.setAdapter(mostActiveAdapter);

        recycleMostActive.addOnItemTouchListener(new RecyclerTouchListener(ShopsNearbyActivity.this, recycleMostActive, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                try {
                    onClickMostActive(view, position);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        btnShowAll = findViewById(R.id.btnShowAll);
        btnShowAll.setOnClickListener(this);
    }

    /**
     * Builds the pickup address as "name, description" unless the description already contains the
     * name. For example, a name of "Cafe" with a vicinity of "Ring Road" gives "Cafe, Ring Road".
     * The item's coordinates, name, person in charge and place id are then copied into fields and
     * returned to the caller.
     */
    public void onClickShopsNearby(View view, int position) {
        ShopsNearbyItem openShopsNearby = shopsNearbyData.get(position);
        if (!openShopsNearby.getShop_description().contains(openShopsNearby.getShop_name())) {
            pickup_address = openShopsNearby.getShop_name() + ", " + openShopsNearby.getShop_description();
        } else {
            pickup_address = openShopsNearby.getShop_description();
        }
        lat = openShopsNearby.getLatitude();
        lon = openShopsNearby.getLongitude();
        person_in_charge = openShopsNearby.getShop_incharge();
        shop_name = openShopsNearby.getShop_name();
        place_id = openShopsNearby.getPlace_id();
        nextIntent(IntentKey.FOR_HOME_SCREEN);
    }

    /**
     * Works the same way as onClickShopsNearby for the most-active list. Because getResponse
     * stripped the "name, " prefix from these descriptions, the name is normally added back here.
     */
    public void onClickMostActive(View view, int position) {
        MostActiveItem openShopsMostActive = mostActiveData.get(position);
        if (!openShopsMostActive.getShop_description().contains(openShopsMostActive.getShop_name())) {
            pickup_address = openShopsMostActive.getShop_name() + ", " + openShopsMostActive.getShop_description();
        } else {
            pickup_address = openShopsMostActive.getShop_description();
        }
        lat = openShopsMostActive.getLatitude();
        lon = openShopsMostActive.getLongitude();
        person_in_charge = openShopsMostActive.getShop_incharge();
        shop_name = openShopsMostActive.getShop_name();
        place_id = openShopsMostActive.getPlace_id();
        nextIntent(IntentKey.FOR_HOME_SCREEN);
    }

    /**
     * Sorts shopsNearbyData in place by ascending distance, so list positions match click indexes.
     * With "default" the adapter is told to show at most 3 rows and the scroll view jumps to the
     * top; any other value shows every row. For example, 8 shops give size 3 with "default" and 8
     * otherwise. An empty list passes -1 as the size.
     */
    private void setAdapterRecycle(String sortby) {
        int size;

        if (shopsNearbyData.size() > 0) {
            //sort by distance
            Collections.sort(shopsNearbyData, new Comparator<ShopsNearbyItem>() {
                @Override
                public int compare(ShopsNearbyItem d1, ShopsNearbyItem d2) {
                    return Double.compare(d1.getDistance(), d2.getDistance());
                }
            });

            if (sortby.equalsIgnoreCase("default")) {
                if (shopsNearbyData.size() <= 3) {
                    size = shopsNearbyData.size();
                } else {
                    size = 3;
                }
                if (shopsNearbyAdapter != null) {
                    shopsNearbyAdapter.setSize(size, shopsNearbyData);
                    scroll_shops.fullScroll(View.FOCUS_UP);
                    shopsNearbyAdapter.notifyDataSetChanged();
                }
            } else {
                size = shopsNearbyData.size();
                if (shopsNearbyAdapter != null) {
                    shopsNearbyAdapter.setSize(size, shopsNearbyData);
                    shopsNearbyAdapter.notifyDataSetChanged();
                }
            }
        } else {
            shopsNearbyAdapter.setSize(-1, shopsNearbyData);
            shopsNearbyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts the most-active items by ascending distance and always shows all of them.
     */
    private void setMostActiveAdapter() {
        //sort by distance
        Collections.sort(mostActiveData, new Comparator<MostActiveItem>() {
            @Override
            public int compare(MostActiveItem d1, MostActiveItem d2) {
                return Double.compare(d1.getDistance(), d2.getDistance());
            }
        });
        int size = mostActiveData.size();
        if (mostActiveAdapter != null) {
            mostActiveAdapter.setSize(size, mostActiveData);
            mostActiveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ShopsNearby_back:
                nextIntent(IntentKey.FOR_BACKPRESSED);
                break;

            // Toggles the nearby list by its current row count. When 3 or fewer rows are shown,
            // the list expands to all rows and the button reads "show less"; otherwise it
            // collapses back to 3. When there are 3 or fewer shops in total, every tap takes the
            // expand branch.
            case R.id.btnShowAll:
                if (shopsNearbyAdapter.getItemCount() <= 3) {
                    setAdapterRecycle("");
                    btnShowAll.setText(getString(R.string.shops_nearby_show_less_btn));
                } else {
                    setAdapterRecycle("default");
                    btnShowAll.setText(getString(R.string.shops_nearby_show_all_btn));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        nextIntent(IntentKey.FOR_BACKPRESSED);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Spherical law of cosines. The arc in degrees times 60 times 1.1515 gives statute miles, and
     * times 1.609344 kilometres, rounded to one decimal. For example, points one degree of latitude
     * apart give 69.09 miles = 111.19 km, then round(1111.9) / 10 = 111.2.
     */
    private double distance(double lat1, double lng1, double lat2, double lng2) {
        double theta = lng1 - lng2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        double round = Math.round(rad2deg(Math.acos(dist)) * 60 * 1.1515 * 1.609344 * 10);
        dist = round / 10;
        return dist;
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Sends the full current text as the keyword on each change, so typing "caf" issues three
         * requests, one per character.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Constants.isInternetOn(ShopsNearbyActivity.this)) {
                getPlacesForAutoComplete(s.toString());
            } else {
                Constants.showAlert(ShopsNearbyActivity.this, getResources().getString(R.string.err_msg_for_internet));
            }
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.etShopsNearby:
                    break;
            }
        }
    }

    /**
     * Reloads the rider's coordinates from preferences before each request, which restores them
     * after any earlier change. The "lat,lon" string and the keyword are stored in the DataHolder
     * singleton under their keys instead of being passed to makeRequest. The static
     * ApiRequest.apiResponse is set to this activity just before the call.
     */
    public void getPlacesForAutoComplete(String autoKeyword) {
        try {
            lat = sharedPreferences.getValue(SharedPreferencesKey.KEY_LATITUDE);
            lon = sharedPreferences.getValue(SharedPreferencesKey.KEY_LONGITUDE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String latLng = lat+","+lon;
        //save data in holder
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LATLNG.getKey(), latLng);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_KEYWORD.getKey(), autoKeyword);

        ApiRequest.apiResponse = ShopsNearbyActivity.this;
        ApiRequest.makeRequest(ShopsNearbyActivity.this, ApiRequestKey.GOOGLE_API_REQUEST_FOR_PLACES_NEAR_BY, first, false, true);
    }

    @Override
    public void getResponse(JSONObject result, ApiRequestKey apiRequestKey) {
        // Parses both API replies. An exception anywhere, such as a missing "results" array,
        // "geometry" object or a coordinate that will not parse, drops the rest of that reply.
        // Items already added before the failure are kept.
        JSONArray jsonArrayShops;
        int size = 0;
        try {
            switch (apiRequestKey) {
                case GOOGLE_API_REQUEST_FOR_PLACES_NEAR_BY:
                    // A non-empty result list replaces the current nearby items. An empty one
                    // clears the list and shows nothing.
                    if (result.optJSONArray("results").length() > 0) {

                        jsonArrayShops = result.optJSONArray("results");
                        if (shopsNearbyData != null) {
                            shopsNearbyData.clear();
                        }

                        if (shopsNearbyAdapter != null) {
                            shopsNearbyAdapter.notifyDataSetChanged();
                        }

                        size = jsonArrayShops.length();
                        for (int index = 0; index < size; index++) {
                            ShopsNearbyItem shopsNearbyItem = new ShopsNearbyItem();

                            if (jsonArrayShops.optJSONObject(index).has("name")) {
                                shopsNearbyItem.setShop_name(jsonArrayShops.optJSONObject(index).optString("name"));
                            }
                            if (jsonArrayShops.optJSONObject(index).has("vicinity")) {
                                shopsNearbyItem.setShop_description(jsonArrayShops.optJSONObject(index).optString("vicinity"));
                            }

                            if (jsonArrayShops.optJSONObject(index).has("rating")) {
                                shopsNearbyItem.setRating(jsonArrayShops.optJSONObject(index).optString("rating"));
                            } else {
                                // Places without a rating get "0", so the rating is never left
                                // unset.
                                shopsNearbyItem.setRating("0");
                            }

                            if (jsonArrayShops.optJSONObject(index).has("place_id")) {
                                shopsNearbyItem.setPlace_id(jsonArrayShops.optJSONObject(index).optString("place_id"));
                            }

                            if (jsonArrayShops.optJSONObject(index).optJSONObject("geometry").optJSONObject("location").has("lat")) {
                                shopsNearbyItem.setLatitude(jsonArrayShops.optJSONObject(index).optJSONObject("geometry").optJSONObject("location").optString("lat"));
                            }
                            if (jsonArrayShops.optJSONObject(index).optJSONObject("geometry").optJSONObject("location").has("lng")) {
                                shopsNearbyItem.setLongitude(jsonArrayShops.optJSONObject(index).optJSONObject("geometry").optJSONObject("location").optString("lng"));
                            }

                            // The distance is computed in kilometres from the rider's lat/lon
                            // strings to the place's, so both must parse as numbers.
                            double distance = distance(Double.parseDouble(lat), Double.parseDouble(lon), Double.parseDouble(shopsNearbyItem.getLatitude()), Double.parseDouble(shopsNearbyItem.getLongitude()));
                            shopsNearbyItem.setDistance(distance);

                            // The person in charge is taken from the link text of the first
                            // photo's first attribution. The string is split on `">` and the
                            // closing `</a>` is removed, so `<a href="u">Owner</a>` gives "Owner".
                            // Without photos or attributions, or when the split yields fewer than
                            // two parts, the place name is used instead.
                            if (jsonArrayShops.optJSONObject(index).has("photos")) {
                                if (jsonArrayShops.optJSONObject(index).optJSONArray("photos").optJSONObject(0).has("html_attributions")) {
                                    String htmlAttr[] = jsonArrayShops.optJSONObject(index).optJSONArray("photos").optJSONObject(0).optJSONArray("html_attributions").optString(0).split("\">");
                                    if (htmlAttr.length >= 2) {
                                        shopsNearbyItem.setShop_incharge(htmlAttr[1].replace("</a>", ""));
                                    } else {
                                        if (jsonArrayShops.optJSONObject(index).has("name")) {
                                            shopsNearbyItem.setShop_incharge(jsonArrayShops.optJSONObject(index).optString("name"));
                                        }
                                    }
                                } else {
                                    if (jsonArrayShops.optJSONObject(index).has("name")) {
                                        shopsNearbyItem.setShop_incharge(jsonArrayShops.optJSONObject(index).optString("name"));
                                    }
                                }
                            } else {
                                if (jsonArrayShops.optJSONObject(index).has("name")) {
                                    shopsNearbyItem.setShop_incharge(jsonArrayShops.optJSONObject(index).optString("name"));
                                }
                            }
                            shopsNearbyData.add(shopsNearbyItem);
                            // The list is re-sorted and the adapter refreshed after each added
                            // item, so the rows update while the loop runs.
                            setAdapterRecycle("default");
                        }

                        // The most-active request is made only after the first nearby reply with
                        // results. It therefore runs after lat/lon have been loaded from
                        // preferences.
                        if (first) {
                            getMostActive();
                            first = false;
                        }
                    } else {
                        if (shopsNearbyData != null) {
                            shopsNearbyData.clear();
                        }
                        if (shopsNearbyAdapter != null) {
                            shopsNearbyAdapter.notifyDataSetChanged();
                        }
                        setAdapterRecycle("default");
                    }
                    break;

                case API_REQUEST_FOR_MOST_ACTIVE_ADDRESSES:
                    // The success flag is compared as the string "true". New items are appended to
                    // mostActiveData and it is never cleared.
                    if (result.optString("success").equals("true")) {
                        if (result.has("data")) {
                            jsonArrayShops = result.optJSONArray("data");
                            size = jsonArrayShops.length();
                            for (int index = 0; index < size; index++) {
                                MostActiveItem mostActiveItem = new MostActiveItem();

                                if (jsonArrayShops.optJSONObject(index).has("shop_tiltle")) {
                                    mostActiveItem.setShop_name(jsonArrayShops.optJSONObject(index).optString("shop_tiltle"));
                                }

                                // Removes the "name, " prefix from the stored address, so "Name,
                                // rest" becomes "rest". This relies on the name having been read
                                // first.
                                if (jsonArrayShops.optJSONObject(index).has("pick_up_address")) {
                                    mostActiveItem.setShop_description(jsonArrayShops.optJSONObject(index)
                                            .optString("pick_up_address").replace(mostActiveItem.getShop_name() + ", ", ""));
                                }

                                if (jsonArrayShops.optJSONObject(index).has("pick_up_lat")) {
                                    mostActiveItem.setLatitude(jsonArrayShops.optJSONObject(index).optString("pick_up_lat"));
                                }

                                if (jsonArrayShops.optJSONObject(index).has("pick_up_long")) {
                                    mostActiveItem.setLongitude(jsonArrayShops.optJSONObject(index).optString("pick_up_long"));
                                }

                                if (jsonArrayShops.optJSONObject(index).has("place_id")) {
                                    mostActiveItem.setPlace_id(jsonArrayShops.optJSONObject(index).optString("place_id"));
                                }

                                double distance = distance(Double.parseDouble(lat), Double.parseDouble(lon), Double.parseDouble(mostActiveItem.getLatitude()), Double.parseDouble(mostActiveItem.getLongitude()));
                                mostActiveItem.setDistance(distance);
                                // These entries have no attribution data, so the shop name doubles
                                // as the person in charge.
                                mostActiveItem.setShop_incharge(mostActiveItem.getShop_name());
                                mostActiveData.add(mostActiveItem);
                            }
                            setMostActiveAdapter();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMostActive() {
        // Registers this activity for snack-bar callbacks, so that onClick(boolean, ApiRequestKey)
        // can log the user out on an invalid access token.
        Constants.snackBarListener = ShopsNearbyActivity.this;
        ApiRequest.apiResponse = ShopsNearbyActivity.this;
        ApiRequest.makeRequest(ShopsNearbyActivity.this, ApiRequestKey.API_REQUEST_FOR_MOST_ACTIVE_ADDRESSES, true, true, false);
    }

    @Override
    public void onClick(boolean isSnackBarClicked, ApiRequestKey apiRequestKey) {
        if (isSnackBarClicked) {
            switch (apiRequestKey) {
                case SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN:
                    ClearPreference.clearDataLogout(ShopsNearbyActivity.this);
                    break;
            }

        }
    }

    @Override
    public void showError(String error, ApiRequestKey apiRequestKey) {

    }

    /**
     * FOR_HOME_SCREEN sets RESULT_OK with the chosen place's address, coordinates, name, person in
     * charge and place id, plus a marker saying the result came from this screen. The result is
     * set before finish() so the caller receives it. FOR_BACKPRESSED finishes without setting a
     * result.
     */
    private void nextIntent(IntentKey intentKey) {
        switch (intentKey) {
            case FOR_HOME_SCREEN:
                Intent intent = new Intent();
                intent.putExtra(ConditionalKey.TAG_KEY_ADDRESS.getKey(), pickup_address);
                intent.putExtra(ConditionalKey.TAG_KEY_LATITUDE.getKey(), lat);
                intent.putExtra(ConditionalKey.TAG_KEY_LONGITUDE.getKey(), lon);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SHOPS_NEARBY.getKey());
                intent.putExtra(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey(), shop_name);
                intent.putExtra(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey(), person_in_charge);
                intent.putExtra(ConditionalKey.TAG_KEY_PLACE_ID.getKey(), place_id);
                setResult(Activity.RESULT_OK, intent);
                finish();
                Constants.animateRightToLeft(ShopsNearbyActivity.this);
                break;

            case FOR_BACKPRESSED:
                finish();
                Constants.animateLeftToRight(ShopsNearbyActivity.this);
                break;
        }
    }
}
