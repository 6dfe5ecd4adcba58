/*
 * Shows the launch screen, collects location permissions and a first network fix, then after a
 * one-second delay opens the screen that fits the saved session. onCreate logs the signing key
 * hash and the stored device id. It then either requests permissions on Android 6.0 and later or
 * goes straight to location updates and the delay, and onPermissionsGranted rejoins that same
 * path. nextIntent reads the access token and any pending notification from shared preferences to
 * choose between the in-process order, delivery-success, all-deliveries, home and login screens.
 * Location fixes are written to preferences as text until the activity is destroyed.
 */
package com.fenvadex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.fenvadex.R;
import com.fenvadex.activity.Login.LoginActivity;
import com.fenvadex.activity.Menu.AllDeliveriesActivity;
import com.fenvadex.activity.home.DeliverySuccessfulActivity;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.activity.home.InProcessActivity;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.custom.RuntimePermissionsActivity;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.utils.SharedPreferenceUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SplashActivity extends RuntimePermissionsActivity implements LocationListener
{
    
    /**
     * Request code passed to requestAppPermissions and returned to onPermissionsGranted.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * Delay in milliseconds before nextIntent runs.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1000;// 1 seconds
    
    private SharedPreferenceUtils sharedPreferences;
    private LocationManager locationManager;
    private String access_token = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        
        getKeyHash();
        // The helper must exist before displayFirebaseRegId, nextIntent and onLocationChanged read
        // or write through it.
        sharedPreferences = new SharedPreferenceUtils(this, "beeptab_rider_pref");
        displayFirebaseRegId();
        
        // Runtime permissions exist from API 23. Older versions grant them at install, so location
        // updates and the timer start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            setPermissions();
        }
        else
        {
            getCurrentLocation();
            loadSplash();
        }
    }
    
    
    // Fetches reg id from shared preferences
    // and writes it to the log
    private void displayFirebaseRegId()
    {
        String regId = sharedPreferences.getValue(SharedPreferencesKey.KEY_DEVICE_ID);
        Log.e("Beeptab_rider", "Firebase reg id: " + regId);
        
    }
    
    private void setPermissions()
    {
        try
        {
            // Requests fine and coarse location plus phone calls, with a string resource as the
            // rationale text.
            super.requestAppPermissions(new
                            String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,},
                    R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }
        catch(NoSuchMethodError e)
        {
            PrintLog.v("", "some exception while requesting permission");
        }
    }
    
    /* after the permissions are granted, fetch the location and continue */
    @Override
    public void onPermissionsGranted(int requestCode)
    {
        getCurrentLocation();
        loadSplash();
        
    }
    
    private void loadSplash()
    {
        /* New Handler to move on from the Splash-Screen after a short delay.*/
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                /* Decide which screen to open next */
                nextIntent();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
    
    // function to set language
    public void setLocale(String language)
    {
        // Called with the current default language, so it reapplies that locale to the base
        // context's resources. It also sets the keep-screen-on flag on this window.
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    // function to open new activity
    private void nextIntent()
    {
        // set language
        setLocale(Locale.getDefault().getLanguage());
        
        access_token = sharedPreferences.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
        
        // Without a connection, only an alert is shown and no screen is opened.
        if (Constants.isInternetOn(SplashActivity.this))
        {
            PrintLog.v("", "access token loaded");
            
            // A stored token counts as a session only if it is non-null, non-empty and not the
            // text "null" in any case. Otherwise the login screen opens.
            if (access_token != null && !access_token.equalsIgnoreCase("") && !access_token.equalsIgnoreCase("null"))
            {
                
                // A pending notification (flag YES, in any case) picks the target from its stored
                // type. With no flag, the home screen opens.
                if (sharedPreferences.getValue(SharedPreferencesKey.KEY_IS_NOTIFICATION).equalsIgnoreCase("YES"))
                {
                    // These three notification routes start their screen without calling finish,
                    // so the splash stays beneath it. Only the home and login routes finish it.
                    if (sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("order_accept"))
                    {
                        // The order id saved with the notification goes to the next screen along
                        // with the splash tag.
                        String orderId = sharedPreferences.getValue(SharedPreferencesKey.KEY_ORDER_ID);
                        
                        Intent intent = new Intent(SplashActivity.this, InProcessActivity.class);
                        intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                        intent.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), orderId);
                        startActivity(intent);
                        Constants.animateRightToLeft(SplashActivity.this);
                    }
                    else if (sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("mover_confirm_delivery_complete_customer"))
                    {
                        String orderId = sharedPreferences.getValue(SharedPreferencesKey.KEY_ORDER_ID);
                        
                        Intent intent = new Intent(SplashActivity.this, DeliverySuccessfulActivity.class);
                        intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                        intent.putExtra(ConditionalKey.TAG_KEY_ORDER_ID.getKey(), orderId);
                        startActivity(intent);
                        Constants.animateRightToLeft(SplashActivity.this);
                    }
                    else if (sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION_TYPE).equalsIgnoreCase("delivery_cancel_by_mover"))
                    {
                        Intent intent = new Intent(SplashActivity.this, AllDeliveriesActivity.class);
                        intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SPLASH.getKey());
                        startActivity(intent);
                        Constants.animateRightToLeft(SplashActivity.this);
                    }
                    else
                    {
                        // An unknown notification type falls back to the home screen, the same as
                        // no notification.
                        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        finish();
                        Constants.animateRightToLeft(SplashActivity.this);
                    }
                }
                else
                {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                    Constants.animateRightToLeft(SplashActivity.this);
                }
            }
            else
            {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                Constants.animateRightToLeft(SplashActivity.this);
            }
        }
        else
        {
            Constants.showAlert(SplashActivity.this, getResources().getString(R.string.err_msg_for_internet));
        }
    }
    
    // function to compute and log the key hash of the app signature
    private String getKeyHash()
    {
        // Each signing certificate is hashed with the SHA digest and logged Base64-encoded, and
        // DEFAULT flags add a trailing line break to that text. The loop overwrites keyHash, so
        // the returned value belongs to the last signature, or is empty if lookup fails.
        String keyHash = "";
        
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                // A fresh digest per signature keeps each hash limited to that one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                PrintLog.d("KeyHash:", keyHash);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        
        return keyHash;
    }

    // function to request network location updates when network location is enabled
    private void getCurrentLocation()
    {
        try
        {
            // Only the network provider is used, so if it is disabled no updates are requested and
            // nothing is stored. Any exception, such as a missing location permission, is printed
            // and ignored.
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isNetworkEnabled)
            {
                // Zero minimum time and zero distance deliver every fix the provider reports.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops updates so the manager no longer calls this activity. locationManager is still
        // null if getCurrentLocation never ran.
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        //variable to save user current latitude and longitude
        if (location != null)
        {
            double lat, longi;
            lat = location.getLatitude();
            longi = location.getLongitude();

            // Each fix replaces the stored coordinates with decimal text; for example, a latitude
            // of 12.5 is saved as "12.5".
            sharedPreferences.removeValue(SharedPreferencesKey.KEY_LATITUDE);
            sharedPreferences.addValue(SharedPreferencesKey.KEY_LATITUDE, lat + "");

            sharedPreferences.removeValue(SharedPreferencesKey.KEY_LONGITUDE);
            sharedPreferences.addValue(SharedPreferencesKey.KEY_LONGITUDE, longi + "");
        }
    }

    /**
     * The remaining LocationListener callbacks are required by the interface and are left empty.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    @Override
    public void onProviderEnabled(String provider)
    {

    }

    @Override
    public void onProviderDisabled(String provider)
    {

    }
}
