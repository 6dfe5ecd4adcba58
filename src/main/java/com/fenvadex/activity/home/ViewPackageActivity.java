/*
 * Shows a package photo from an image URL passed in the launching intent, or a placeholder icon
 * when the URL is absent, blank, the text "null", or fails to load. A spinner stays visible until
 * Glide reports either outcome. Closing goes back to the home screen when the intent marks the
 * screen as opened from a notification; otherwise the activity simply finishes.
 */
package com.fenvadex.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvadex.R;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.utils.NotificationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ViewPackageActivity extends Activity implements View.OnClickListener {

    private ImageView iv_menu_cross_btn, iv_package, iv_no_package;
    private ProgressBar progressBar;

    private String package_image = "";
    /**
     * "from_notification" here makes both close paths start HomeActivity before finishing. Any
     * other value, or no extra, just finishes.
     */
    private String opened_by = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_view_package);
        Intent intent = getIntent();
        if (intent.hasExtra(ConditionalKey.TAG_KEY_PACKAGE_IMAGE.getKey())) {
            package_image = intent.getStringExtra(ConditionalKey.TAG_KEY_PACKAGE_IMAGE.getKey());
        }
        if (intent.hasExtra("opened_by")) {
            opened_by = intent.getStringExtra("opened_by");
        }
        // Clears the app's shown notifications on open, whichever way the screen was launched.
        NotificationUtils.clearNotifications(ViewPackageActivity.this);
        initView();
    }

    private void initView() {
        iv_menu_cross_btn = findViewById(R.id.iv_menu_cross_btn);
        iv_menu_cross_btn.setOnClickListener(this);
        iv_package = findViewById(R.id.iv_package);
        iv_no_package = findViewById(R.id.iv_no_package);

        // The literal "null" is treated as no image, alongside null and the empty string.
        if (package_image != null && !package_image.equalsIgnoreCase("") && !package_image.equalsIgnoreCase("null") && !package_image.isEmpty()) {
            iv_no_package.setVisibility(View.GONE);
            iv_package.setVisibility(View.VISIBLE);

            progressBar = findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);

            Glide.with(ViewPackageActivity.this).
                    load(package_image).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    iv_no_package.setVisibility(View.VISIBLE);
                    iv_package.setVisibility(View.GONE);
                    iv_no_package.setImageResource(R.mipmap.icon_no_package);
                    // Returning false lets Glide carry on with its default failure handling after
                    // the placeholder is shown.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean
                        isFromMemoryCache, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).
                    into(iv_package);
        } else {
            iv_no_package.setVisibility(View.VISIBLE);
            iv_package.setVisibility(View.GONE);
            iv_no_package.setImageResource(R.mipmap.icon_no_package);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener, so no view-id check is needed.
        if (opened_by.equalsIgnoreCase("from_notification")) {
            startActivity(new Intent(ViewPackageActivity.this, HomeActivity.class));
            finish();
            Constants.animateRightToLeft(ViewPackageActivity.this);
        } else {
            finish();
            Constants.animateLeftToRight(ViewPackageActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (opened_by.equalsIgnoreCase("from_notification")) {
            startActivity(new Intent(ViewPackageActivity.this, HomeActivity.class));
            finish();
            Constants.animateRightToLeft(ViewPackageActivity.this);
        } else {
            finish();
            Constants.animateLeftToRight(ViewPackageActivity.this);
        }
    }
}
