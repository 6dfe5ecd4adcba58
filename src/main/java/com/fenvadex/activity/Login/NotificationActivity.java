/*
 * Shows a single screen whose button records that notifications are enabled and then opens the
 * home screen in a fresh task, while back clears the stored login data and closes the screen.
 */
package com.fenvadex.activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenvadex.R;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.ClearPreference;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.utils.SharedPreferenceUtils;

public class NotificationActivity extends Activity implements View.OnClickListener
{

    private Button btn_notification_enable;
    private SharedPreferenceUtils sharedPreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_notification);
        // The same preference file name as NameActivity, so the flag written here is the one its
        // nextIntent reads.
        sharedPreferenceUtils=new SharedPreferenceUtils(this, "beeptab_rider_pref");
        initView();
    }

    private void initView()
    {
        btn_notification_enable = (Button) findViewById(R.id.btn_notification_enable);
        btn_notification_enable.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        nextIntent();
    }

    private void nextIntent()
    {
        // After the flag is stored as "true", later sign-ups in NameActivity go straight to
        // HomeActivity.
        sharedPreferenceUtils.removeValue(SharedPreferencesKey.KEY_NOTIFICATION);
        sharedPreferenceUtils.addValue(SharedPreferencesKey.KEY_NOTIFICATION, "true");
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        finishAffinity();
        Constants.animateRightToLeft(this);
    }

    @Override
    public void onBackPressed()
    {
        // Going back clears the saved preferences and the DataHolder contents without setting the
        // notification flag.
        ClearPreference.clearDataLogout(this);
        DataHolder.getInstance().clear();
        finish();
        Constants.animateLeftToRight(this);
    }
}
