/*
 * Base screen that asks for location, phone and SMS permissions and reports success to subclasses
 * through onPermissionsGranted. requestAppPermissions records which message belongs to a request
 * code, then reports success at once, shows a rationale snackbar, or asks the system. The system's
 * answer arrives in onRequestPermissionsResult, which either calls onPermissionsGranted or shows a
 * red snackbar whose action opens the app's settings page. The request starts from onRestart, so
 * it runs again each time the user comes back to the screen.
 */
package com.fenvadex.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.PrintLog;

/**
 *  Base Activity that requests the app's runtime permissions
 **/

public abstract class RuntimePermissionsActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 20;

    //Maps each permission request code to the string resource shown when the permissions are denied.

    private SparseIntArray mErrorString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so subclasses should call
        // super.onCreate before their own setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mErrorString=new SparseIntArray();
    }
    /**
     * Called with the original request code once every requested permission is held, whether
     * immediately or after the user grants them.
     */
    public abstract void onPermissionsGranted(int requestCode);
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each grant result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
        // only when every result is granted; two grants and one denial give -1. An empty array
        // also sums to 0, hence the length check.
        int sum=0;
        for (int val:grantResults){
            sum+=val;
        }
        if(grantResults.length>0 && sum==PackageManager.PERMISSION_GRANTED)
        {
            onPermissionsGranted(requestCode);
        }

        else
        {
            // The message is the string id that requestAppPermissions stored for this request
            // code, so requests must go through that method for this lookup to find it.
            Snackbar snackBar= Snackbar.make(findViewById(android.R.id.content),
                    mErrorString.get(requestCode), Snackbar.LENGTH_INDEFINITE)
                    .setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens this app's system details page in a new task kept out of
                            // history and recents, where denied permissions can be turned on by
                            // hand.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setActionTextColor(getResources().getColor(R.color.yellow));

            View sbView = snackBar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.red));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getString(R.string.name_font_regular)));
            textView.setTextColor(getResources().getColor(R.color.white));
            snackBar.show();
            }
        }
    @Override
    protected void onRestart() {
        super.onRestart();
        setPermissions();
    }

    /**
     * Requests the full permission set under one shared message; a NoSuchMethodError thrown during
     * the request is only logged.
     */
    private void setPermissions() {
        try {
            requestAppPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.SEND_SMS},
                    R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }

        catch (NoSuchMethodError e) {
            PrintLog.v("", "some exception while requesting permission");
        }

    }

    // Requests the given permissions, or reports them as granted when all are already held
    public void requestAppPermissions(final String[] requestedPermissions, final int stringId, final int requestCode) {
        mErrorString.put(requestCode, stringId);
        int permissionCheck=0;
        boolean shouldShowRequestPermissionRationale=false;
        for (String permission : requestedPermissions) {
            // checkSelfPermission returns 0 when granted and -1 when denied, so any nonzero total
            // means at least one permission is missing; five held and one denied give -1.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            // The flag is sticky: one permission needing an explanation is enough to show the
            // rationale snackbar for the whole set.
            shouldShowRequestPermissionRationale=
                    shouldShowRequestPermissionRationale ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if(permissionCheck!=0)
        {
            if(shouldShowRequestPermissionRationale)
            {
                // If any permission needs a rationale, the snackbar asks first. Its GRANT action
                // requests with the same requestCode.
                Constants.showDialogForPermission(RuntimePermissionsActivity.this,requestedPermissions,requestCode);

            }
            else
            {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        }
        else
            {
            // Everything is already held, so no system dialog appears and the subclass is told
            // straight away.
            onPermissionsGranted(requestCode);
        }
    }
}
