/*
 * Runs the sign-in screen, which offers phone signup or login through Facebook or Twitter. A
 * social login fetches the user's profile into fields of this activity and then sends a social
 * account check through ApiRequest, with this activity as the listener. getResponse routes on the
 * reply. When data reads "false", the profile is copied into DataHolder and PhoneActivity opens.
 * Otherwise parseData stores the session values in shared preferences, and the task is cleared
 * before HomeActivity or NotificationActivity opens. setUpFacebook must run in onCreate before any
 * click, because it creates the callback manager that onActivityResult forwards to.
 */
package com.fenvadex.activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvadex.R;
import com.fenvadex.activity.home.HomeActivity;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.constant.ConditionalKey;
import com.fenvadex.constant.IntentKey;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.DataHolder;
import com.fenvadex.helper.PrintLog;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.fenvadex.webservice.ApiRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implementing ApiResponse lets ApiRequest deliver the account check reply to getResponse on this
 * instance.
 */
public class LoginActivity extends Activity implements View.OnClickListener, ApiResponse {

    private EditText et_phone_no;
    private RelativeLayout btn_fb, btn_twt;
    private CallbackManager callbackManager;
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Opened in onCreate; nextIntent reads the notification flag from it and parseData writes the
     * session values into it.
     */
    private SharedPreferenceUtils sharedPreferences;

    /**
     * The Facebook profile fields start empty, so a key absent from the Graph response reaches
     * DataHolder as an empty string.
     */
    private String fb_id = "";
    private String fb_email = "";
    private String fb_profile_pic = "";
    private String fb_first_name = "";
    private String fb_last_name = "";
    private TwitterAuthClient mTwitterAuthClient;

    /**
     * twitterId has no initial value and stays null until verifyCredentials succeeds. twitterEmail
     * can be filled either by the requestEmail callback or by the user object in login.
     */
    private String twitterFirstNameStr = "",twitterLastNameStr="", twitterProfileImage ="", twitterEmail="", twitterId;
    /**
     * Set by requestAccountCheckSocial and read later by nextIntent, so the signup branch knows
     * which provider's fields to copy.
     */
    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // Twitter config Credentials.....!!!!
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_key), getResources().getString(R.string.twitter_secret_key));
        // Fabric must be initialised with the Twitter kit before Twitter.logIn or
        // Twitter.getSessionManager are used in the click handlers.
        Fabric.with(this, new Twitter(authConfig));

        // Declare the Twitter auth client
        mTwitterAuthClient = new TwitterAuthClient();

        // If the preferences helper throws, the error is only printed and sharedPreferences stays
        // null.
        try {
            sharedPreferences = new SharedPreferenceUtils(LoginActivity.this,
                                                        "beeptab_rider_pref");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are bound first, then the Facebook SDK and callback are set up, so both are ready
        // before the user can tap anything.
        initView();
        setUpFacebook();

    }

    private void initView()
    {
        // The phone field is wired as a click target, so tapping it opens the phone signup flow
        // instead of taking input here.
        et_phone_no = findViewById(R.id.et_phone_no);
        et_phone_no.setOnClickListener(this);

        btn_fb = findViewById(R.id.btn_fb);
        btn_fb.setOnClickListener(this);

        btn_twt = findViewById(R.id.btn_twt);
        btn_twt.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The result goes to both the Twitter client and the Facebook callback manager, because
        // either may have launched the login screen.
        super.onActivityResult(requestCode, resultCode, data);

        // fOR Twitter Login Result ---
        if (mTwitterAuthClient != null)
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        else
            Log.e("Beeptab_rider", "  CALL BACK MANAGER IS NULL ");

        // For Facebook Login Result ---

        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        else
            Log.e("Beeptab_rider", "  CALL BACK MANAGER IS NULL ");
    }


    // Move to next Activity Intent...!!!!
    private void nextIntent(IntentKey nextIntent) {
        // Each branch closes this activity after starting the next one, so Back does not return to
        // the login screen.
        Intent intent = null;
        switch (nextIntent) {
            case FOR_SIGNUP:
                intent = new Intent(LoginActivity.this, PhoneActivity.class);
                // The extra marks PhoneActivity as entered from plain signup; the social branch
                // below sends a different tag under the same key.
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_AMREK_SIGNUP.getKey());
                startActivity(intent);
                finish();
                Constants.animateRightToLeft(LoginActivity.this);
                break;
            case FOR_SOCIAL_SIGNUP:
                // The provider profile goes into DataHolder before PhoneActivity starts, so the
                // next screen can read it.
                signUpFacebook(accountType);
                intent = new Intent(LoginActivity.this, PhoneActivity.class);
                intent.putExtra(ConditionalKey.TAG_KEY_FROM.getKey(), ConditionalKey.TAG_FROM_SOCIAL_SIGNUP.getKey());
                startActivity(intent);
                finish();
                Constants.animateRightToLeft(LoginActivity.this);
                break;
            case FOR_SOCIAL_LOGIN:
                // HomeActivity opens only when the stored notification value equals "true",
                // ignoring case; any other value leads to NotificationActivity.
                if(sharedPreferences.getValue(SharedPreferencesKey.KEY_NOTIFICATION).equalsIgnoreCase("true"))
                {
                    intent = new Intent(this,HomeActivity.class);
                }
                else
                {
                    intent = new Intent(this,NotificationActivity.class);
                }
                // NEW_TASK together with CLEAR_TASK starts the destination in a fresh task with
                // nothing left underneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // finishAffinity also closes any activities of this affinity below this one.
                finishAffinity();
                Constants.animateRightToLeft(LoginActivity.this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // All three buttons check connectivity first; when offline, only the alert is shown and no
        // flow starts.
        if(Constants.isInternetOn(LoginActivity.this)){
            switch (view.getId()) {
                case R.id.et_phone_no:
                    nextIntent(IntentKey.FOR_SIGNUP);
                    break;
                case R.id.btn_fb:
                    // Logging out first drops any current Facebook session, so the login flow runs
                    // again and reports through the registered callback.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile, email"));
                    break;
                case R.id.btn_twt:
                    // The previous Twitter session and cookies are cleared before a new login
                    // starts.
                    getTwitterLogout();
                    setUpTwitter();
                    break;
                default:
                    break;
            }
        }else{
            Constants.showAlert(LoginActivity.this,getResources().getString(R.string.err_msg_for_internet));
        }
    }

    // FOR FACEBOOK SOCIAL LOGIN---

    private void setUpFacebook() {
        // The SDK is initialised before the CallbackManager is created and registered on the
        // shared LoginManager.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // With PendingAction holding only NONE, this just resets the field.
                handlePendingAction();
                // The access token from the login is used for a Graph "me" request, whose callback
                // fills the Facebook fields.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,
                                                    GraphResponse response) {
                                try {


                                    // Each field is copied only when present; a missing key is
                                    // logged and the field keeps its current value.
                                    if (object.has("email")) {
                                        fb_email = object.optString("email");
                                    } else {
                                        Log.e("Beeptab_rider", "NO email PRESENT:");
                                    }
                                    if (object.has("id")) {
                                        fb_id = object.optString("id");
                                    } else {
                                        Log.e("Beeptab_rider", "NO ID PRESENT:");
                                    }
                                    if (object.has("first_name")) {
                                        fb_first_name = object.optString("first_name");
                                    } else {
                                        Log.e("Beeptab_rider", "NO first_name PRESENT:");
                                    }
                                    if (object.has("last_name")) {
                                        fb_last_name = object.optString("last_name");
                                    } else {
                                        Log.e("Beeptab_rider", "NO last_name PRESENT:");
                                    }


                                    // The profile picture address is built from fb_id with the
                                    // large size requested.
                                    fb_profile_pic = "https://graph.facebook.com/" + fb_id + "/picture?type=large";

                                    PrintLog.v("", "Response Login From Facebook  Server");
                                    PrintLog.v("", "EMAIL : " + fb_email);
                                    PrintLog.v("", "FACEBOOK ID :" + fb_id);
                                    PrintLog.v("", "FIRST NAME : " + fb_first_name);
                                    PrintLog.v("", "LAST NAME : " + fb_last_name);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                // Connectivity is checked again because the Graph reply arrives
                                // asynchronously, after the click-time check.
                                if (Constants.isInternetOn(LoginActivity.this)) {
                                    requestAccountCheckSocial(ConditionalKey.FACEBOOK_TYPE.getKey(),fb_id);
                                } else {
                                    Constants.showAlert(LoginActivity.this, getResources().getString(R.string.err_msg_for_internet));
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // More fields are requested than are read; the code above uses only id, email,
                // first_name and last_name.
                parameters.putString("fields", "id, name, email, gender, birthday,first_name, last_name, link,location,locale,verified,updated_time");
                request.setParameters(parameters);
                // The request runs off the caller and answers in onCompleted above.
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                Log.e("Beeptab_rider", "onCancel Facebook 31/03 :->  ");
                if (pendingAction != PendingAction.NONE) {
                    showAlert();
                    pendingAction = PendingAction.NONE;
                }
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("Beeptab_rider", "Some Exception Facebook  31/03 :->  " + exception.toString());
                if (pendingAction != PendingAction.NONE
                        && exception instanceof FacebookAuthorizationException) {
                    showAlert();
                    pendingAction = PendingAction.NONE;
                }
            }

            private void showAlert() {
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(R.string.fb_cancelled)
                        .setMessage(R.string.fb_permission_not_granted)
                        .setPositiveButton(R.string.fb_ok, null)
                        .show();
            }
        });
    }

    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case NONE:
                break;
        }
    }

    private enum PendingAction {
        NONE,
    }


    //FOR TWITTER LOGIN PROCESS STARTS----

    public void getTwitterLogout() {
        // Clears WebView session cookies and the active Twitter session so the next login asks for
        // credentials again; any failure is printed and ignored.
        try {
            // CookieSyncManager is created before CookieManager is used, which older Android
            // versions require.
            CookieSyncManager.createInstance(LoginActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            Twitter.getSessionManager().clearActiveSession();
            Twitter.logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpTwitter() {
        // On success, two asynchronous calls start: login verifies the account and triggers the
        // server check, and requestEmail separately fetches the email.
        Twitter.logIn(LoginActivity.this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                final TwitterSession session = result.data;
                login(result);

                // The email result is written to twitterEmail with no fixed order relative to
                // login's callback. signUpFacebook copies whatever value has arrived by the time
                // the server replies.
                TwitterAuthClient authClient = new TwitterAuthClient();
                authClient.requestEmail(session, new Callback<String>() {
                    @Override
                    public void success(Result<String> result) {
                        twitterEmail = result.data;
                        PrintLog.v("","twitterEmail----"+twitterEmail);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        PrintLog.v("","TwitterException----"+exception);
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                PrintLog.v("","TwitterException----"+exception);
            }
        });
    }

    private void login(Result<TwitterSession> result) {
        // The API client is built from the new session, so verifyCredentials returns the account
        // that just signed in.
        TwitterApiClient twitterApiClient = Twitter.getApiClient(result.data);
        Call<User> call = twitterApiClient.getAccountService()
                .verifyCredentials(true, false);
        call.enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> result) {

                User user = result.data;

                // id and name of the signed-in user
                twitterId=""+user.getId();
                String name=user.name;

                // The display name is split on spaces and only the first two pieces are kept. For
                // example, "Ann Lee Ray" gives first "Ann" and last "Lee", while "Ann" gives first
                // "Ann" and an empty last name.
                if(name.contains(" ")){
                    String values[] = name.split(" ");
                    twitterFirstNameStr = values[0];
                    twitterLastNameStr = values[1];

                }else{
                    twitterFirstNameStr = name;
                    twitterLastNameStr = "";
                }

                // Removing the "_normal" size marker from the avatar URL points it at the
                // full-size image.
                twitterProfileImage = user.profileImageUrl.replace("_normal","");

                // The user's email replaces twitterEmail only when it is non-null, non-empty and
                // not the literal text "null"; otherwise any value from requestEmail is kept.
                if((user.email != null) && (!user.email.equalsIgnoreCase("")) && (!user.email.equalsIgnoreCase("null"))){
                    twitterEmail = user.email;
                }

                PrintLog.v("", "Response Login From Facebook  Server");
                PrintLog.v("", "EMAIL : " + twitterEmail);
                PrintLog.v("", "FACEBOOK ID :" + twitterId);
                PrintLog.v("", "FIRST NAME : " + twitterFirstNameStr);
                PrintLog.v("", "LAST NAME : " + twitterLastNameStr);

                // Connectivity is checked again because this callback runs long after the button
                // tap.
                if(Constants.isInternetOn(LoginActivity.this))
                    requestAccountCheckSocial(ConditionalKey.TWITTER_TYPE.getKey(),twitterId);
                else
                    Constants.showAlert(LoginActivity.this,getResources().getString(R.string.err_msg_for_internet));
            }

            @Override
            public void failure(TwitterException exception) {
                PrintLog.v("","TwitterException----"+exception);
            }
        });
    }

    //FOR TWITTER LOGIN PROCESS ENDS----


    //FOR SOCIAL ACCOUNT CHECK FUNCTION...!!!!
    private void requestAccountCheckSocial(String accountTypeTmp,String socialMediaId) {
        // The provider type is kept in accountType for the signup branch of nextIntent. Both the
        // type and the social id are saved in DataHolder before the request is issued.
        accountType = accountTypeTmp;
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey(), accountType);
        DataHolder.getInstance().save(ConditionalKey.TAG_KEY_SOCIAL_MEDIA_TYPE_ID.getKey(), socialMediaId);

        // ApiRequest.apiResponse is a static field, so assigning this just before the call routes
        // the reply to getResponse below.
        ApiRequest.apiResponse = this;
        ApiRequest.makeRequest(LoginActivity.this,ApiRequestKey.API_REQUEST_FOR_SOCIAL_ACCOUNT_CHECK, true, true, false);
    }

    @Override
    public void getResponse(JSONObject object, ApiRequestKey apiRequestKey) {
        try
        {
            // optString turns a boolean false or the string "false" into "false". For example,
            // {"data":false} leads to social signup, while a data object holding a user goes
            // through parseData to login.
            if(object.optString("data").equals("false"))
            {
                nextIntent(IntentKey.FOR_SOCIAL_SIGNUP);
            }
            else
            {
                if(parseData(object))
                {
                    nextIntent(IntentKey.FOR_SOCIAL_LOGIN);
                }
                else
                {
                    // When parseData returns false, the user stays on this screen with a generic
                    // error alert.
                    Constants.showAlert(LoginActivity.this,getResources().getString(R.string.err_msg_for_some_problem));
                }
            }
        }
        catch (Exception e)
        {
            // A failure while routing, including one thrown inside nextIntent, is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String errMsg, ApiRequestKey apiRequestKey) {
    }

    /**
     * Copies the fields of the provider matching accType into DataHolder under shared keys for
     * name, email and picture, so the next screen reads them the same way for both providers. The
     * provider id goes under a provider-specific key. Any other accType saves nothing, and true is
     * returned in every case.
     */
    private boolean signUpFacebook(String accType) {

        if(accType.equalsIgnoreCase(ConditionalKey.FACEBOOK_TYPE.getKey()))
        {
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey(), accType);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), fb_first_name);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), fb_last_name);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), fb_email);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey(), fb_profile_pic);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FACEBOOK_ID.getKey(), fb_id);

        }else if(accType.equalsIgnoreCase(ConditionalKey.TWITTER_TYPE.getKey())){
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_ACCOUNT_TYPE.getKey(), accType);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_FIRST_NAME.getKey(), twitterFirstNameStr);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_LAST_NAME.getKey(), twitterLastNameStr);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_EMAIL.getKey(), twitterEmail);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_PROFILE_PIC.getKey(), twitterProfileImage);
            DataHolder.getInstance().save(ConditionalKey.TAG_KEY_TWITTER_ID.getKey(), twitterId);
        }

        return true;
    }

    /**
     * Writes the session into shared preferences only when success reads "true". The access token
     * sits directly under data, and the user fields sit under data.user. Returns true after those
     * writes and false otherwise.
     */
    private boolean parseData(JSONObject object)
    {
        try
        {
            if(object.optString("success").equals("true"))
            {
                // If data or data.user is missing, optJSONObject returns null. The resulting
                // exception is caught below, false is returned, and any values already written
                // stay stored.
                if(object.optJSONObject("data").has("access_token"))
                {
                    // Each key is removed before being added, so the new value replaces what an
                    // earlier login stored.
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_ACCESS_TOKEN);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN,object.optJSONObject("data").optString("access_token"));
                }

                if(object.optJSONObject("data").optJSONObject("user").has("id"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ID);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ID,object.optJSONObject("data").optJSONObject("user").optString("id"));
                }

                if(object.optJSONObject("data").optJSONObject("user").has("role"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_AMREK_ROLE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_AMREK_ROLE,object.optJSONObject("data").optJSONObject("user").optString("role"));
                }

                if(object.optJSONObject("data").optJSONObject("user").has("first_name"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_FIRST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_FIRST_NAME,object.optJSONObject("data").optJSONObject("user").optString("first_name"));
                }

                if(object.optJSONObject("data").optJSONObject("user").has("last_name"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_LAST_NAME);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_LAST_NAME,object.optJSONObject("data").optJSONObject("user").optString("last_name"));
                }

                if(object.optJSONObject("data").optJSONObject("user").has("email"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_EMAIL);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_EMAIL,object.optJSONObject("data").optJSONObject("user").optString("email"));
                }

                // Each user field is stored only when the reply carries it; a field the reply
                // leaves out keeps its earlier stored value.
                if(object.optJSONObject("data").optJSONObject("user").has("mobile"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_MOBILE);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_MOBILE,object.optJSONObject("data").optJSONObject("user").optString("mobile"));
                }
                if(object.optJSONObject("data").optJSONObject("user").has("profile_pic"))
                {
                    sharedPreferences.removeValue(SharedPreferencesKey.KEY_PROFILE_PIC);
                    sharedPreferences.addValue(SharedPreferencesKey.KEY_PROFILE_PIC,object.optJSONObject("data").optJSONObject("user").optString("profile_pic"));
                }

                // Reaching here means every key the reply carried has been stored.
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
