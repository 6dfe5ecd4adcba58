package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Intent;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A signed-in rider whose Home screen has pickup and drop-off set: what HomeActivity leaves for
 * the order screens (its getOrderPackage) is put in place, and the order screens are walked from
 * there.
 */
public abstract class OrderFlowBase extends ServerTest {
    /** Olaya Fresh Market and Wurud Flower Shop in data.json. */
    static final double PICK_LAT = 24.6960, PICK_LNG = 46.6850, DROP_LAT = 24.7190, DROP_LNG = 46.6605;
    static final String PICKUP = "Olaya Fresh Market, Olaya Street, Al Olaya, Riyadh";
    static final String DROPOFF = "Wurud Flower Shop, Takhassusi Street, Al Wurud, Riyadh";

    protected String token;

    /** Signs up through the server API and stores the session as PasswordActivity does. */
    protected void signIn() throws Exception {
        token = signIn("500000701", "rider@example.com", "Rana", "Saleh", "secret1").getString("access_token");
    }

    /** HomeActivity.getOrderPackage for the route above; distance and time as its directions reply gives them. */
    protected void leaveHome(String distance, String time) {
        SharedPreferenceUtils sp = new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref");
        sp.addValue(SharedPreferencesKey.KEY_PICKUP_LATITUDE, PICK_LAT + "");
        sp.addValue(SharedPreferencesKey.KEY_PICKUP_LONGITUDE, PICK_LNG + "");
        DataHolder d = DataHolder.getInstance();
        d.save(ConditionalKey.TAG_KEY_PICKUP_ADDRESS.getKey(), PICKUP);
        d.save(ConditionalKey.TAG_KEY_PICKUP_LATITUDE.getKey(), PICK_LAT);
        d.save(ConditionalKey.TAG_KEY_PICKUP_LONGITUDE.getKey(), PICK_LNG);
        d.save(ConditionalKey.TAG_KEY_DROPOFF_ADDRESS.getKey(), DROPOFF);
        d.save(ConditionalKey.TAG_KEY_DROPOFF_LATITUDE.getKey(), DROP_LAT);
        d.save(ConditionalKey.TAG_KEY_DROPOFF_LONGITUDE.getKey(), DROP_LNG);
        d.save(ConditionalKey.TAG_KEY_DISTANCE.getKey(), distance);
        d.save(ConditionalKey.TAG_KEY_TIME.getKey(), time);
        d.save(ConditionalKey.TAG_KEY_PERSON_IN_CHARGE.getKey(), "");
        d.save(ConditionalKey.TAG_KEY_IS_SHOP_NEARBY.getKey(), "no");
        d.save(ConditionalKey.TAG_KEY_SHOP_TITTLE.getKey(), "");
        d.save(ConditionalKey.TAG_KEY_PLACE_ID.getKey(), "");
    }

    /** The intent Home's Next button starts PackageDetailsActivity with. */
    protected static Intent packageDetails(String from) {
        return new Intent().putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), from);
    }

    /**
     * Fills in the package details as a user would and submits them; returns the charges screen. A
     * price asks the driver to buy the item.
     */
    protected static Activity quote(String description, String person, String contact, String price) throws Exception {
        Activity details = open(PackageDetailsActivity.class, packageDetails("home"));
        type(details, R.id.et_packageDetails_item, description);
        type(details, R.id.et_packageDetails_person, person);
        type(details, R.id.et_packageDetails_contact, contact);
        if (price != null) {
            click(details, R.id.btn_packageDetails_yes);
            type(details, R.id.et_packageDetails_sar, price);
        }
        click(details, R.id.btn_packageDetails_submit);
        return next(details);
    }

    /** A backend GET as this rider. */
    protected JSONObject get(String path) throws Exception {
        return call(new Request.Builder().url(base + "api/web/v1/" + path).header("access-token", token));
    }

    /** A backend POST of a form as the rider with the given token. */
    protected JSONObject postAs(String token, String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return call(new Request.Builder().url(base + "api/web/v1/" + path).header("access-token", token).post(form.build()));
    }

    private static JSONObject call(Request.Builder request) throws Exception {
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }
}
