/*
 * End-to-end tests of the profile editing flow, run against the stub server. A rider is signed up
 * through the API, the edit form is opened, and each field is changed on its own edit screen.
 * Saving leads to an OTP screen whose verification writes the changes to the server. Child screens
 * are driven by opening the Intent their parent started and feeding their result back with
 * receiveResult. One test puts a MockWebServer proxy in front of the stub server to record the
 * multipart part names of each user/update request.
 */
package com.fenvadex.activity.EditProfile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.ServerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * J9: the rider edits name, email, password and photo, confirms by OTP, and the server's account
 * changes; then the form's rules: validation messages, a wrong OTP, and the parts each update sends.
 */
public class EditProfileTest extends ServerTest {
    /**
     * Started only by recordUpdates and null in the other tests, which is why stopProxy checks it.
     */
    private MockWebServer proxy;

    @After
    public void stopProxy() throws IOException {
        if (proxy != null) {
            proxy.shutdown();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The form shows its validation messages as the TextInputLayout hint, which is what this
     * reads.
     */
    private static String hint(Activity a, int layout) {
        return ((TextInputLayout) a.findViewById(layout)).getHint().toString();
    }

    /** Waits for the screen to finish and hands its result to the screen that started it. */
    private static void back(Activity parent, Activity child) throws Exception {
        // Polling isFinishing lets the screen's own server call and finish() complete before its
        // result is taken.
        waitFor(child::isFinishing);
        // The child's launching Intent is passed back, so the parent's onActivityResult sees the
        // request it started.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Opens a field's edit screen from the form, types the value and confirms it. */
    private static void edit(Activity form, int field, int input, int done, String value) throws Exception {
        click(form, field);
        Activity screen = next(form);
        type(screen, input, value);
        click(screen, done);
        back(form, screen);
    }

    /**
     * Puts a proxy between the app and the server replacement that keeps the part names of every
     * multipart user/update it passes on.
     */
    private List<Set<String>> recordUpdates() throws Exception {
        // Thread-safe list, because dispatch runs on MockWebServer's threads while the test reads
        // the list on its own thread.
        List<Set<String>> updates = new CopyOnWriteArrayList<>();
        OkHttpClient client = new OkHttpClient();
        // base is copied into a local for the anonymous dispatcher. It stays the stub server's
        // address after fenvadex.server is switched to the proxy, so forwarding never loops back
        // into the proxy.
        String target = base;
        proxy = new MockWebServer();
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String type = r.getHeader("Content-Type");
                // The body can be read only once, so one copy serves both recording and
                // forwarding.
                byte[] body = r.getBody().readByteArray();
                if (r.getPath().endsWith("user/update")) {
                    // TreeSet, so the order of the parts does not matter for the equality checks.
                    Set<String> names = new TreeSet<>();
                    // ISO-8859-1 maps each byte to one char, so binary image bytes cannot break
                    // the decoding and the ASCII part headers can still be matched.
                    Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(body, StandardCharsets.ISO_8859_1));
                    while (m.find()) {
                        names.add(m.group(1));
                    }
                    updates.add(names);
                }
                // getPath keeps its leading slash, which substring(1) drops because target already
                // ends with one. GET is forwarded without a body.
                Request.Builder forward = new Request.Builder().url(target + r.getPath().substring(1))
                        .method(r.getMethod(), r.getMethod().equals("GET") ? null : RequestBody.create(type == null ? null : MediaType.parse(type), body));
                // Only the access-token header is carried over; the content type travels with the
                // body.
                if (r.getHeader("access-token") != null) {
                    forward.header("access-token", r.getHeader("access-token"));
                }
                try (Response reply = client.newCall(forward.build()).execute()) {
                    // Only the reply's status and body are passed back to the app.
                    return new MockResponse().setResponseCode(reply.code()).setBody(reply.body().string());
                } catch (IOException e) {
                    // dispatch cannot throw a checked exception, so IO failures are wrapped.
                    throw new UncheckedIOException(e);
                }
            }
        });
        proxy.start();
        // ServerTest already set this property; pointing it at the proxy routes Retrofit clients
        // built from now on through the proxy, since serverUrl reads the property on each build.
        System.setProperty("fenvadex.server", proxy.url("/").toString());
        return updates;
    }

    @Test
    public void editedProfileIsSavedAfterOtp() throws Exception {
        signIn("966500000004", "nora@example.com", "Nora", "Hassan", "secret1");
        Activity profile = open(com.fenvadex.activity.Menu.ProfileActivity.class, new Intent());
        // The profile loads from the server asynchronously; waiting for the name confirms the
        // loaded data is shown.
        waitFor(() -> text(profile, R.id.tv_profile_customer_nm1).equals("Nora"));
        click(profile, R.id.btn_profile_edit);
        Activity form = next(profile);
        assertEquals("Nora", text(form, R.id.et_first_name));
        // The phone field shows the signed-up number with a + prefix.
        assertEquals("+966500000004", text(form, R.id.et_phone_no));

        edit(form, R.id.et_first_name, R.id.et_name_edit_first_name, R.id.btn_name_edit_done, "Noura");
        edit(form, R.id.et_last_name, R.id.et_name_edit_last_name, R.id.btn_name_edit_done, "Hassan Ali");
        // The spaces around the address check that the edit screen trims it before the form shows
        // it.
        edit(form, R.id.et_email, R.id.et_email_edit_email_id, R.id.btn_done, " noura@example.com ");
        edit(form, R.id.et_password, R.id.et_edit_password, R.id.btn_done, "newpass1");
        assertEquals("Noura", text(form, R.id.et_first_name));
        assertEquals("noura@example.com", text(form, R.id.et_email));

        // The photo: the cropper asks the system picker for an image, which answers with a file.
        click(form, R.id.tv_upload_photo);
        Activity cropper = next(form);
        // The cropper starts the picker as soon as it opens; the test reads that Intent instead of
        // running a picker.
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Red on the left, blue on the right: the crop is the centred 40x40 square, half of each.
        BufferedImage camera = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                camera.setRGB(x, y, x < 30 ? 0xff0000 : 0x0000ff);
            }
        }
        // Written to the app's cache directory so the app can open it through a file Uri.
        File photo = new File(form.getCacheDir(), "camera.png");
        ImageIO.write(camera, "png", photo);
        // Answers the picker request the way the system would, with the image's file Uri.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        back(form, cropper);

        click(form, R.id.btn_save);
        Activity otp = next(form);
        // The OTP screen fills in the four-digit code it received; once the code is present,
        // continue submits it unchanged.
        waitFor(() -> text(otp, R.id.et_verify_otp).length() == 4);
        click(otp, R.id.btn_verify_continue);
        // Results pass up two levels, from OTP to form and from form to profile, which then shows
        // the new name.
        back(form, otp);
        back(profile, form);
        waitFor(() -> text(profile, R.id.tv_profile_customer_nm1).equals("Noura"));
        assertEquals("Hassan Ali", text(profile, R.id.tv_profile_customer_nm2));
        assertEquals("noura@example.com", text(profile, R.id.tv_profile_email_id));

        // This login succeeds only if the password change reached the server.
        JSONObject user = new JSONObject(post("api/web/v1/account/login", "mobile", "966500000004", "password", "newpass1"))
                .getJSONObject("data").getJSONObject("user");
        assertEquals("Noura", user.getString("first_name"));
        assertEquals("noura@example.com", user.getString("email"));
        BufferedImage uploaded;
        // profile_pic is a URL on the stub server, so the stored image is fetched from there.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(user.getString("profile_pic")).build()).execute()) {
            uploaded = ImageIO.read(r.body().byteStream());
        }
        // Cropping the 60x40 picture to its centred square keeps source columns 10 to 49. Output
        // columns 0 to 19 are red and 20 to 39 are blue, so x=5 samples red and x=35 samples blue.
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        int left = uploaded.getRGB(5, 20), right = uploaded.getRGB(35, 20);
        // Loose thresholds leave room for small colour changes along the way.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200 && Color.red(right) < 60);
    }

    @Test
    public void eachFieldShowsItsValidationMessage() throws Exception {
        // The empty last name makes the first Save fail on that field.
        signIn("966500000006", "rana@example.com", "Rana", "", "secret1");
        post("api/web/v1/account/signup", "mobile", "966500000007", "email", "taken@example.com", "first_name", "Other");
        // This package's ProfileActivity, the edit form, opened directly rather than from the
        // profile screen.
        Activity form = open(ProfileActivity.class, new Intent());

        // Save flags the first field that fails and goes no further.
        click(form, R.id.btn_save);
        assertEquals("Please enter your last name", hint(form, R.id.input_layout_last_name));
        // No started activity shows that Save stopped before the OTP step.
        assertNull(shadowOf(form).peekNextStartedActivity());
        edit(form, R.id.et_last_name, R.id.et_name_edit_last_name, R.id.btn_name_edit_done, "Saad");
        click(form, R.id.btn_save);
        // With the last name filled, Save moves on and stops at the password field.
        assertEquals("Password must be at least 6 characters", hint(form, R.id.input_layout_password));
        assertNull(shadowOf(form).peekNextStartedActivity());

        click(form, R.id.et_first_name);
        Activity first = next(form);
        type(first, R.id.et_name_edit_first_name, "Ra");
        // The clear button empties the field; Done on an empty first name then shows the hint
        // layout and keeps the screen open.
        click(first, R.id.btn_edit_name_clear);
        assertEquals("", text(first, R.id.et_name_edit_first_name));
        click(first, R.id.btn_name_edit_done);
        assertTrue(visible(first, R.id.layout_edit_name_hint));
        assertFalse(first.isFinishing());

        // The email checks run in order: empty, malformed, then already taken by another account.
        // The last one needs a server reply, hence the waitFor.
        click(form, R.id.et_email);
        Activity email = next(form);
        click(email, R.id.btn_done);
        assertEquals("Please enter a valid email address", text(email, R.id.tv_hint));
        type(email, R.id.et_email_edit_email_id, "rana@");
        click(email, R.id.btn_done);
        assertEquals("Please enter a correct email address", text(email, R.id.tv_hint));
        type(email, R.id.et_email_edit_email_id, "taken@example.com");
        click(email, R.id.btn_done);
        waitFor(() -> text(email, R.id.tv_hint).equals("This email is already registered"));
        assertFalse(email.isFinishing());
        // The rider's own address passes the check.
        type(email, R.id.et_email_edit_email_id, "rana@example.com");
        click(email, R.id.btn_done);
        // A valid address finishes the screen and returns its value to the form.
        back(form, email);

        // The password screen checks emptiness first, then the six-character minimum.
        click(form, R.id.et_password);
        Activity password = next(form);
        click(password, R.id.btn_done);
        assertEquals("Please enter your password", text(password, R.id.tv_hint));
        type(password, R.id.et_edit_password, "abcde");
        click(password, R.id.btn_done);
        assertEquals("Password must be at least 6 characters", text(password, R.id.tv_hint));
        assertFalse(password.isFinishing());
    }

    @Test
    public void wrongOtpIsRefusedAndNothingIsSaved() throws Exception {
        signIn("966500000008", "maha@example.com", "Maha", "Fahad", "secret1");
        Activity form = open(ProfileActivity.class, new Intent());
        edit(form, R.id.et_first_name, R.id.et_name_edit_first_name, R.id.btn_name_edit_done, "Changed");
        edit(form, R.id.et_password, R.id.et_edit_password, R.id.btn_done, "newpass1");
        click(form, R.id.btn_save);
        Activity otp = next(form);
        waitFor(() -> text(otp, R.id.et_verify_otp).length() == 4);
        // The code the screen received, kept so a code that is surely wrong can be built from it.
        String sent = text(otp, R.id.et_verify_otp);

        type(otp, R.id.et_verify_otp, "");
        click(otp, R.id.btn_verify_continue);
        assertEquals("Please enter the OTP", text(otp, R.id.tv_hint));
        // Any four digits other than the sent code: 0000, or 1111 if 0000 was the code sent.
        type(otp, R.id.et_verify_otp, sent.equals("0000") ? "1111" : "0000");
        click(otp, R.id.btn_verify_continue);
        assertEquals("Incorrect OTP", text(otp, R.id.tv_hint));
        assertFalse(otp.isFinishing());

        // Logging in with the old password and finding the old first name shows the server account
        // is untouched.
        JSONObject user = new JSONObject(post("api/web/v1/account/login", "mobile", "966500000008", "password", "secret1"))
                .getJSONObject("data").getJSONObject("user");
        assertEquals("Maha", user.getString("first_name"));
    }

    @Test
    public void updatesSendOnlyTheirOwnParts() throws Exception {
        signIn("966500000009", "dana@example.com", "Dana", "Karim", "secret1");
        // Installed before the form opens, so every request the form makes passes through the
        // proxy.
        List<Set<String>> updates = recordUpdates();

        // No photo picked: no picture part, and the number is never part of a profile update.
        Activity form = open(ProfileActivity.class, new Intent());
        edit(form, R.id.et_password, R.id.et_edit_password, R.id.btn_done, "newpass1");
        click(form, R.id.btn_save);
        Activity otp = next(form);
        waitFor(() -> text(otp, R.id.et_verify_otp).length() == 4);
        click(otp, R.id.btn_verify_continue);
        back(form, otp);
        // The form finishes only after its update call, so by then the first record is complete.
        waitFor(form::isFinishing);
        // Email and both names are sent with the new password even though they did not change.
        assertEquals(new TreeSet<>(Arrays.asList("email", "first_name", "last_name", "password", "role")), updates.get(0));

        // A mobile change sends the number and the role only.
        Activity form2 = open(ProfileActivity.class, new Intent());
        click(form2, R.id.et_phone_no);
        Activity phone = next(form2);
        type(phone, R.id.et_edit_phone_no, "500000099");
        click(phone, R.id.btn_done);
        // A mobile change opens its own OTP screen from the phone screen, not from the form.
        Activity otp2 = next(phone);
        waitFor(() -> text(otp2, R.id.et_verify_otp).length() == 4);
        click(otp2, R.id.btn_verify_continue);
        // The result goes back to the phone screen, which then sends the update itself.
        back(phone, otp2);
        // That update is sent asynchronously after the OTP result arrives, so the test waits for a
        // second record.
        waitFor(() -> updates.size() == 2);
        assertEquals(new TreeSet<>(Arrays.asList("mobile", "role")), updates.get(1));
    }
}
