/*
 * Shows a side-menu screen with a header of the customer's name, phone number and profile picture
 * read from shared preferences, plus a list of navigation rows built from a string-array resource
 * paired by position with a fixed icon array. Tapping a row turns its position into a MenuKey
 * constant: home finishes this screen, and the other rows start another screen with an extra
 * saying it was opened from the menu. The close button and the back key finish the screen. The
 * profile icon and the header open ProfileActivity for a result, and a RESULT_OK reply with
 * request code 1 reruns setData. initView must run before setData, because setData writes into the
 * views that initView looks up.
 */
package com.fenvadex.activity.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.adapter.NavigationDrawerAdapter;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.MenuKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.listener.ClickListener;
import com.fenvadex.model.NavDrawerItem;
import com.fenvadex.recycleviewcustom.RecyclerTouchListener;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity implements View.OnClickListener {

    private ImageView iv_menu_cross_btn, iv_menu_profile_switch;
    private LinearLayout layout_menu_profile;
    private RecyclerView recycle_menu_drawerList;
    /**
     * Filled from the nav_drawer_labels resource in initView, before getData reads it to build the
     * rows.
     */
    private String[] titles = null;
    /**
     * Icons are matched to titles by index: getData reads icon[i] for each title, so the label
     * array may hold at most these five entries.
     */
    private int[] icon = {
            R.mipmap.nav_home, R.mipmap.nav_deliveries, R.mipmap.nav_free, R.mipmap.nav_notification, R.mipmap.nav_faq};

    private NavigationDrawerAdapter adapter;
    private SharedPreferenceUtils sharedPreferences;
    private TextView tv_menu_customer_nm, tv_menu_customer_phone_no;
    private CircleImageView iv_menu_profile_pic;
    /**
     * Start as empty strings and are replaced by whatever setData reads from preferences.
     */
    private String phone_no = "", first_name = "", last_name = "", profile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);

        try {
            // The named preferences file supplies the mobile number, names and picture address
            // that setData shows.
            sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are found and listeners attached first, so that setData has text and image views
        // to fill.
        initView();
        setData();
    }

    private void initView() {

        //SIDE MENU INIT
        iv_menu_cross_btn = (ImageView) findViewById(R.id.iv_menu_cross_btn);
        iv_menu_cross_btn.setOnClickListener(this);

        iv_menu_profile_switch = (ImageView) findViewById(R.id.iv_menu_profile_switch);
        iv_menu_profile_switch.setOnClickListener(this);

        layout_menu_profile = (LinearLayout) findViewById(R.id.layout_menu_profile);
        layout_menu_profile.setOnClickListener(this);

        recycle_menu_drawerList = (RecyclerView) findViewById(R.id.recycle_menu_drawerList);

        // Must be set before getData is called on the next line, because getData sizes the list
        // from titles.length.
        titles = getResources().getStringArray(R.array.nav_drawer_labels);

        adapter = new NavigationDrawerAdapter(this, getData());

        recycle_menu_drawerList.setAdapter(adapter);
        recycle_menu_drawerList.setLayoutManager(new LinearLayoutManager(this));

        //ACTION LISTENER ON ITEM IN MENU
        recycle_menu_drawerList.addOnItemTouchListener(new RecyclerTouchListener(this, recycle_menu_drawerList, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The row position indexes MenuKey.values() directly, so the enum's constant order
                // must match the label order; for example, row 0 becomes the first constant, which
                // the switch treats as home.
                onDrawerItemSelected(view, MenuKey.values()[position]);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        tv_menu_customer_nm = (TextView) findViewById(R.id.tv_menu_customer_nm);
        tv_menu_customer_phone_no = (TextView) findViewById(R.id.tv_menu_customer_phone_no);
        iv_menu_profile_pic = (CircleImageView) findViewById(R.id.iv_menu_profile_pic);

    }

    private void setData() {

        phone_no = sharedPreferences.getValue(SharedPreferencesKey.KEY_MOBILE);
        first_name = sharedPreferences.getValue(SharedPreferencesKey.KEY_FIRST_NAME);
        last_name = sharedPreferences.getValue(SharedPreferencesKey.KEY_LAST_NAME);
        profile = sharedPreferences.getValue(SharedPreferencesKey.KEY_PROFILE_PIC);

        // Both names must be non-null and non-empty; if either is missing, the name view keeps
        // whatever text the layout gave it, and no half name is shown.
        if (first_name != null && !first_name.equalsIgnoreCase("") && !first_name.isEmpty() && last_name != null && !last_name.equalsIgnoreCase("") && !last_name.isEmpty()) {
            tv_menu_customer_nm.setText(first_name + " " + last_name);
        }

        if (phone_no != null && !phone_no.equalsIgnoreCase("") && !phone_no.isEmpty()) {
            // A number without a plus sign gets one in front, so a stored "15551234567" shows as
            // "+15551234567". A value that has "+" anywhere in it is shown unchanged.
            if (!phone_no.contains("+")) {
                tv_menu_customer_phone_no.setText("+" + phone_no);
            } else {
                tv_menu_customer_phone_no.setText(phone_no);
            }
        }

        // The literal text "null" is also rejected as a picture address, so that value falls back
        // to the bundled placeholder picture.
        if (profile != null && !profile.equalsIgnoreCase("") && !profile.equalsIgnoreCase("null") && !profile.isEmpty()) {

            // Glide loads into a SimpleTarget rather than straight into the view, and the drawable
            // is placed only in onResourceReady. A half-size thumbnail (0.5f) is requested first,
            // and both the original and the resized images are kept in the disk cache.
            Glide.with(this)
                    .load(profile)
                    .crossFade()                 //Will do Fade-in Transition
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)    //Cache Both original & resized image
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            iv_menu_profile_pic.setImageDrawable(resource);

                        }
                    });
        } else {
            iv_menu_profile_pic.setImageResource(R.mipmap.profile_pic);
        }
    }

    /**
     * Builds one NavDrawerItem per title, pairing titles[i] with icon[i] in order; the adapter
     * shows rows in this list's order.
     */
    public List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<NavDrawerItem>();


        int size = titles.length;

        // preparing navigation drawer items
        for (int i = 0; i < size; i += 1) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setTitle(titles[i]);
            navItem.setIcon(icon[i]);
            data.add(navItem);
        }
        return data;
    }

    /**
     * Each non-home case keeps this activity on the back stack and starts the target screen with
     * TAG_KEY_FROM set to TAG_FROM_MENU. A MenuKey not listed here does nothing.
     */
    public void onDrawerItemSelected(View v, MenuKey pos) {

        switch (pos) {
            case HOME_SCREEN_0:

                Log.v("Beeptab_rider", "HOME_SCREEN_0");
                // Closing the menu returns to whichever screen opened it, and the transition
                // animation is applied after finish().
                finish();
                Constants.animateRightToLeft(MenuActivity.this);
                break;

            case ALL_DELIVERIES_SCREEN_2:

                Log.v("Beeptab_rider", "ALL_DELIVERIES_SCREEN_2");
                Intent intentAllDeliveries = new Intent(MenuActivity.this, AllDeliveriesActivity.class);
                intentAllDeliveries.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MENU.getKey());
                startActivity(intentAllDeliveries);
                Constants.animateRightToLeft(MenuActivity.this);
                break;

            case FREE_DELIVERY_SCREEN_3:

                Log.v("Beeptab_rider", "FREE_DELIVERY_SCREEN_3");
                Intent intentFreeDelivery = new Intent(MenuActivity.this, FreeDeliveryActivity.class);
                intentFreeDelivery.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MENU.getKey());
                startActivity(intentFreeDelivery);
                Constants.animateRightToLeft(MenuActivity.this);
                break;

            case NOTIFICATIONS_SCREEN_4:

                Log.v("Beeptab_rider", "NOTIFICATIONS_SCREEN_4");
                Intent intentNotifications = new Intent(MenuActivity.this, NotificationActivity.class);
                intentNotifications.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MENU.getKey());
                startActivity(intentNotifications);
                Constants.animateRightToLeft(MenuActivity.this);
                break;

            case FAQ_CONTACT_SCREEN_5:

                Log.v("Beeptab_rider", "FAQ_CONTACT_SCREEN_5");
                Intent intentFaq = new Intent(MenuActivity.this, FAQActivity.class);
                intentFaq.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_MENU.getKey());
                startActivity(intentFaq);
                Constants.animateRightToLeft(MenuActivity.this);
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // The profile icon and the whole header row lead to the same profile screen; the cross
        // button closes the menu.
        switch (v.getId()) {
            case R.id.iv_menu_cross_btn:
                nextIntent(IntentKey.FOR_HOME_SCREEN);
                break;
            case R.id.iv_menu_profile_switch:
                nextIntent(IntentKey.FOR_PROFILE_SCREEN);
                break;
            case R.id.layout_menu_profile:
                nextIntent(IntentKey.FOR_PROFILE_SCREEN);
                break;
        }
    }

    private void nextIntent(IntentKey pos) {
        switch (pos) {
            case FOR_PROFILE_SCREEN:
                Intent intentProfile = new Intent(MenuActivity.this, ProfileActivity.class);
                // Request code 1 is the one onActivityResult checks before refreshing the header.
                startActivityForResult(intentProfile, 1);
                Constants.animateRightToLeft(MenuActivity.this);
                break;

            case FOR_HOME_SCREEN:
                finish();
                Constants.animateRightToLeft(MenuActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The framework handling runs first, then the same finish and slide animation that the
        // close button uses.
        nextIntent(IntentKey.FOR_HOME_SCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the profile request reloads the name, phone number and picture
        // from preferences; any other result leaves the header as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                setData();
            }
        }
    }
}
