/*
 * Checks viewing the profile and logging out against the test server, as well as the log-out that
 * follows a rejected token. The send helper calls the backend directly with an access-token
 * header, as another device would, to change or end the account's session outside the app. Each
 * test signs up its own mobile number and email. Dialog checks search the latest dialog's window
 * for a message and click its snackbar action, so they depend on that dialog being the most recent
 * one shown.
 */
package com.fenvadex.activity.Menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.ServerTest;
import com.fenvadex.TestUtil;
import com.fenvadex.activity.Login.LoginActivity;
import com.fenvadex.constant.SharedPreferencesKey;
import com.fenvadex.utils.SharedPreferenceUtils;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J8 (view my profile) and J11 (log out, and the log-out an invalid token causes). */
public class ProfileTest extends ServerTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Calls the backend with the account's token, as another device would; returns the code and the body. */
    private String send(String path, String token, RequestBody body) throws Exception {
        // base is the server root; paths sit under api/web/v1/ and the token goes in the
        // access-token header.
        Request.Builder b = new Request.Builder().url(base + "api/web/v1/" + path).header("access-token", token);
        // A null body makes a GET and any other body a POST; try-with-resources closes the
        // response once its body is read.
        try (Response r = new OkHttpClient().newCall((body == null ? b.get() : b.post(body)).build()).execute()) {
            // A rejected call gives text beginning with '401 ', which callers check with
            // startsWith.
            return r.code() + " " + r.body().string();
        }
    }

    /**
     * False when no dialog has been shown; otherwise true if the message appears anywhere in the
     * latest dialog's view tree.
     */
    private static boolean dialogShows(String message) {
        return ShadowDialog.getLatestDialog() != null
                && TestUtil.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null;
    }

    private static void clickSnackbarAction() {
        // Needs a dialog to be showing; its snackbar action confirms the prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.snackbar_action).performClick();
    }

    @Test
    public void menuShowsMyProfileFromTheServer() throws Exception {
        String token = signIn("966500000001", "sara@example.com", "Sara", "Ali", "secret1").getString("access_token");
        Activity menu = open(MenuActivity.class, new Intent());
        click(menu, R.id.layout_menu_profile);
        Activity profile = next(menu);
        // The names appear only after the screen loads them, so the test waits for the first name.
        waitFor(() -> text(profile, R.id.tv_profile_customer_nm1).equals("Sara"));
        assertEquals("Ali", text(profile, R.id.tv_profile_customer_nm2));
        assertEquals("+966500000001", text(profile, R.id.tv_profile_phone_no));
        assertEquals("sara@example.com", text(profile, R.id.tv_profile_email_id));
        ImageView picture = profile.findViewById(R.id.iv_profile_pic_view);
        // With no picture on the account, the view shows the bundled profile_pic mipmap.
        assertEquals(R.mipmap.profile_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // The account gets a new name and a picture elsewhere; the screen shows the server's account.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×30 image encoded as PNG becomes the new picture.
        ImageIO.write(image, "png", png);
        // The update goes straight to the server, so only a profile screen opened afterwards can
        // show it.
        send("user/update", token, new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("first_name", "Sarah")
                .addFormDataPart("profile_pic", "p.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build());
        Activity menu2 = open(MenuActivity.class, new Intent());
        click(menu2, R.id.layout_menu_profile);
        Activity reloaded = next(menu2);
        waitFor(() -> text(reloaded, R.id.tv_profile_customer_nm1).equals("Sarah"));
        ImageView loaded = reloaded.findViewById(R.id.iv_profile_pic_view);
        // A GlideDrawable shows the picture was loaded through Glide rather than the bundled
        // mipmap.
        waitFor(() -> loaded.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        String token = signIn("966500000002", "omar@example.com", "Omar", "Saleh", "secret1").getString("access_token");
        Activity profile = open(ProfileActivity.class, new Intent());
        waitFor(() -> text(profile, R.id.tv_profile_customer_nm1).equals("Omar"));
        click(profile, R.id.btn_profile_logout);
        assertTrue(dialogShows("Are you sure you want to log out?"));
        // Confirms the log-out.
        clickSnackbarAction();

        // Login is not started at once, so the test waits for a started activity before checking
        // which one it is.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        SharedPreferenceUtils prefs = new SharedPreferenceUtils(profile, "beeptab_rider_pref");
        // The stored token and first name are cleared to empty strings.
        assertEquals("", prefs.getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
        assertEquals("", prefs.getValue(SharedPreferencesKey.KEY_FIRST_NAME));
        // The server now rejects the old token, so the session has ended there too.
        assertTrue(send("user/profile", token, null).startsWith("401"));
    }

    @Test
    public void invalidTokenReplyLogsOut() throws Exception {
        signIn("966500000003", "lina@example.com", "Lina", "Omar", "secret1");
        // Overwrites the stored token after sign-in, so the screen's next call carries a token the
        // server rejects.
        new SharedPreferenceUtils(RuntimeEnvironment.getApplication(), "beeptab_rider_pref").addValue(SharedPreferencesKey.KEY_ACCESS_TOKEN, "expired");
        Activity profile = open(ProfileActivity.class, new Intent());
        // The rejection shows as a dialog; its action leads to Login and clears the stored token.
        waitFor(() -> dialogShows("Invalid access token"));
        clickSnackbarAction();

        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new SharedPreferenceUtils(profile, "beeptab_rider_pref").getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
    }

    @Test
    public void invalidTokenOnAnEditScreenLogsOutToo() throws Exception {
        String token = signIn("966500000012", "reem@example.com", "Reem", "Adel", "secret1").getString("access_token");
        Activity profile = open(ProfileActivity.class, new Intent());
        waitFor(() -> text(profile, R.id.tv_profile_customer_nm1).equals("Reem"));
        click(profile, R.id.btn_profile_edit);
        Activity form = next(profile);
        click(form, R.id.et_phone_no);
        Activity phone = next(form);
        // Ending the session on the server after the phone screen has opened makes that screen's
        // next request be rejected.
        send("user/logout", token, RequestBody.create(null, new byte[0]));

        type(phone, R.id.et_edit_phone_no, "500000077");
        click(phone, R.id.btn_done);
        waitFor(() -> dialogShows("Invalid access token"));
        clickSnackbarAction();
        // The same log-out follows as on the profile screen: Login is started and the stored token
        // is cleared.
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new SharedPreferenceUtils(profile, "beeptab_rider_pref").getValue(SharedPreferencesKey.KEY_ACCESS_TOKEN));
    }
}
