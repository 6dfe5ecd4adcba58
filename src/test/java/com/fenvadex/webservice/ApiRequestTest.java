/*
 * Tests drive ApiRequest.makeRequest against a local MockWebServer whose root URL setUp puts in
 * the fenvadex.server system property and tearDown clears. The static hooks ApiRequest.apiResponse
 * and Constants.snackBarListener are swapped for callbacks that only record into fields. Each test
 * enqueues a canned reply, fires a FAQ request, then polls with TestUtil.waitFor until a field is
 * set or a dialog appears.
 */
package com.fenvadex.webservice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;


import com.fenvadex.AppController;
import com.fenvadex.R;
import com.fenvadex.TestUtil;
import com.fenvadex.constant.ApiRequestKey;
import com.fenvadex.helper.Constants;
import com.fenvadex.listener.ApiResponse;
import com.fenvadex.listener.SnackBarClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The reply rules of ApiRequest.makeRequest that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private MockWebServer server;
    private Activity activity;
    private JSONObject response;
    private String error;
    private ApiRequestKey clicked;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The property is set before the activity is built, so the server URL is in place before
        // any request.
        System.setProperty("fenvadex.server", server.url("/").toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // These hooks are static and outlive a test, so every setUp installs fresh ones bound to
        // this instance's fields.
        ApiRequest.apiResponse = new ApiResponse() {
            public void getResponse(JSONObject r, ApiRequestKey key) { response = r; }
            public void showError(String message, ApiRequestKey key) { error = message; }
        };
        Constants.snackBarListener = new SnackBarClickListener() {
            public void onClick(boolean isTryAgain, ApiRequestKey key) { clicked = key; }
        };
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("fenvadex.server");
        server.shutdown();
    }

    /**
     * The reply is enqueued before the call so the server can answer at once; each call takes one
     * queued reply in order.
     */
    private void request(boolean showError, MockResponse reply) {
        server.enqueue(reply);
        ApiRequest.makeRequest(activity, ApiRequestKey.API_REQUEST_FOR_GET_FAQ, false, showError, false);
    }

    @Test
    public void applicationStartsFromManifest() {
        // Checks that Robolectric created the application class named in the manifest and that it
        // registered its instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertNotNull(AppController.getInstance());
    }

    @Test
    public void successReachesGetResponse() throws Exception {
        request(false, new MockResponse().setBody("{\"success\":true,\"data\":[1]}"));
        TestUtil.waitFor(() -> response != null);
        assertEquals(1, response.getJSONArray("data").length());
        // The regex drops everything from the first "?" on, so only the path is compared, whatever
        // query the request adds.
        assertEquals("/api/web/v1/master/faq-list", server.takeRequest().getPath().replaceAll("\\?.*", ""));
    }

    @Test
    public void refusalReachesShowErrorOrTheAlert() throws Exception {
        // The error message sits in an object here and in an array below; both shapes are expected
        // to be read.
        request(false, new MockResponse().setBody("{\"success\":false,\"error\":{\"message\":\"No such user\"}}"));
        TestUtil.waitFor(() -> error != null);
        assertEquals("No such user", error);

        // The error field still holds "No such user" from the first half, so this case waits for
        // the text "Taken" in the window's views instead.
        request(true, new MockResponse().setBody("{\"success\":false,\"error\":[{\"message\":\"Taken\"}]}"));
        TestUtil.waitFor(() -> TestUtil.findText(activity.getWindow().getDecorView(), "Taken") != null);
    }

    @Test
    public void non2xxOpensTheDialogWithItsKey() throws Exception {
        // Both 401 and a 400 whose message reads "Invalid access token" are expected to give the
        // access-token key, while 500 gives the general one.
        request(false, new MockResponse().setResponseCode(401).setBody("{\"success\":false,\"error\":{\"message\":\"Expired\"}}"));
        assertEquals(ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN, clickDialog());

        request(false, new MockResponse().setResponseCode(400).setBody("{\"success\":false,\"error\":{\"message\":\"Invalid access token\"}}"));
        assertEquals(ApiRequestKey.SNACK_BAR_CLICK_FOR_INVALID_ACCESS_TOKEN, clickDialog());

        request(false, new MockResponse().setResponseCode(500).setBody("{\"success\":false,\"error\":[{\"message\":\"Broken\"}]}"));
        assertEquals(ApiRequestKey.SNACK_BAR_CLICK_FOR_OTHER, clickDialog());
    }

    private ApiRequestKey clickDialog() throws Exception {
        // Clearing clicked keeps a key left from the previous case from passing this one.
        clicked = null;
        // Resetting the shadow forgets the previous case's dialog, so the wait below ends only on
        // a new one.
        ShadowDialog.reset();
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the snackbar action inside the dialog should reach the listener from setUp,
        // which records the key.
        dialog.findViewById(android.support.design.R.id.snackbar_action).performClick();
        return clicked;
    }

    @Test
    public void failedCallReportsSomeProblem() throws Exception {
        // With the server shut down the connection fails, so the call never gets a reply;
        // tearDown's second shutdown is harmless.
        server.shutdown();
        ApiRequest.makeRequest(activity, ApiRequestKey.API_REQUEST_FOR_GET_FAQ, false, false, false);
        TestUtil.waitFor(() -> error != null);
        assertEquals(activity.getString(R.string.err_msg_for_some_problem), error);
    }
}
