/*
 * Base class for Robolectric tests that run the app against a local MockWebServer standing in for
 * its gateway. Before each test, the dispatcher parses every form-encoded POST into a map and
 * records it in requests. It answers with the JSON set in replies for that request's method,
 * wrapped in a "<method>_response" object, and with HTTP 500 when no reply is set. The server's
 * addresses are published as system properties and cleared after the test. Helpers store a login,
 * find the latest request for a method, run the main looper until a condition holds, and follow
 * activities the app starts, including a full photo round trip.
 */
package com.gallavo.horse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import android.provider.MediaStore;

import com.gallavo.horse.activity.TakePhotoActivity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okio.Buffer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a MockWebServer gateway: a reply is set per method, every request's form
 * is kept, and a method with no reply gets HTTP 500 (a network failure for the app).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh server, reply map and
     * request log.
     */
    protected final MockWebServer server = new MockWebServer();
    /**
     * Maps a gateway method name to the JSON body of its reply. The dispatcher reads this map when
     * each request arrives, so later puts change later answers.
     */
    protected final Map<String, String> replies = new HashMap<>();
    /**
     * A copy-on-write list, because dispatcher threads add requests while the test thread scans
     * the list backwards in last().
     */
    protected final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startGateway() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Map<String, String> form = new HashMap<>();
                // A GET has no form. Its path is kept under the key "GET" so tests can check which
                // image was fetched, and every GET is answered with the same PNG body.
                if ("GET".equals(request.getMethod())) {
                    form.put("GET", request.getPath());
                    requests.add(form);
                    return new MockResponse().setBody(new Buffer().write(Base64.getDecoder().decode(PNG)));
                }
                // Each pair is split at its first '=' only, and a pair without '=' maps to an
                // empty string. For example "method=a.b&format=json" gives {method=a.b,
                // format=json}. URLDecoder also turns '+' back into a space.
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    try {
                        form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    } catch (Exception e) {
                        // dispatch cannot throw the checked encoding exception, so it is rethrown
                        // unchecked.
                        throw new RuntimeException(e);
                    }
                }
                requests.add(form);
                String method = form.get("method");
                // A request without a method field falls through to the 500 below, just like a
                // method with no reply set.
                String reply = method == null ? null : replies.get(method);
                if (reply == null) {
                    return new MockResponse().setResponseCode(500);
                }
                // Dots in the method become underscores: method "a.b" with reply {"success":true}
                // is sent back as {"a_b_response":{"success":true}}.
                return new MockResponse().setBody("{\"" + method.replace('.', '_') + "_response\":" + reply + "}");
            }
        });
        server.start();
        // one external storage for all tests: FileProvider keeps its roots across them
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("java.io.tmpdir"), "sdcard"));
        // The gateway address is the server's router path. The banner base is the server root with
        // its trailing slash removed, so callers can append paths that begin with '/'.
        System.setProperty("gallavo.gateway", server.url("/opengw/router/rest.htm").toString());
        System.setProperty("gallavo.banner", server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void stopGateway() throws Exception {
        // The properties are cleared so that no later test can reach a server that has already
        // shut down.
        server.shutdown();
        System.clearProperty("gallavo.gateway");
        System.clearProperty("gallavo.banner");
    }

    /** Keeps a sign-in as the login reply would, with the given member and store statuses. */
    protected static void signIn(String memberStatus, String storeStatus) {
        // The login is built through the app's own response generator from the same wrapped JSON
        // the login method returns, so the stored login has the shape a real sign-in produces.
        GallavoHorseApp.getInstance().setRegisterLoginInfo(GallavoRspMsgGenerator.generateLoginRspMsg(
                "{\"merchant_member_store_login_response\":" + loginReply(memberStatus, storeStatus) + "}"));
    }

    /**
     * The member number M100, store number S100, token T1 and bank state 4 are fixed. Only the
     * member status, which goes into authenticate.status, and the store's auth_flag vary.
     */
    protected static String loginReply(String memberStatus, String storeStatus) {
        return "{\"success\":true,\"token\":{\"access_token\":\"T1\"},"
                + "\"member\":{\"member_no\":\"M100\",\"member_name\":\"张三\",\"phone\":\"13800000000\",\"bank_name\":\"工商银行\",\"card_no\":\"6222021234567890\"},"
                + "\"store\":{\"store_no\":\"S100\",\"auth_flag\":\"" + storeStatus + "\"},"
                + "\"authenticate\":{\"status\":\"" + memberStatus + "\",\"bank_state\":\"4\"}}";
    }

    /** The last request the gateway took for the method, waiting for it if need be. */
    protected Map<String, String> request(String method) {
        // If no request for the method arrives within idleUntil's deadline, the test fails with
        // "timed out" instead of receiving null.
        idleUntil(() -> last(method) != null);
        return last(method);
    }

    private Map<String, String> last(String method) {
        // The list is scanned from its end so the newest match wins; after a second page is
        // loaded, for example, this returns the page 2 request.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (method.equals(requests.get(i).get("method"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper, its clock going on, until the condition holds (replies come on OkHttp's threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 5000;
        // One idle pass runs work that is already posted, before the condition is checked for the
        // first time.
        main.idle();
        // Each round sleeps 20 ms of real time so OkHttp threads can deliver replies, then
        // advances the looper clock by 50 ms so delayed posts also run. The loop stops after 5
        // seconds of wall time.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            main.idleFor(50, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more after the loop, so a condition that became true on
        // the last round still passes. idleUntil(() -> true) therefore just idles once.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void idleUntilToast(String text) {
        // Only the most recent toast is compared, so an older toast with the same text does not
        // count.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T waitFinished(T activity) {
        // Runs the looper until the activity calls finish, then returns the same activity so the
        // call can be chained.
        idleUntil(activity::isFinishing);
        return activity;
    }

    /** A photo through TakePhotoActivity and the camera, for the row that asks for it. */
    protected static void takePhoto(Activity from, int rowId) throws Exception {
        // Clicking the row must start TakePhotoActivity. That activity, once set up, must in turn
        // start a capture intent that carries an output Uri.
        from.findViewById(rowId).performClick();
        Intent take = shadowOf(from).getNextStartedActivity();
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, take).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
        // The photo file for the request's TYPE extra receives an 8x8 PNG before any result is
        // delivered, so the file exists by the time the screens handle the result.
        File photo = TakePhotoActivity.photoFile(take.getStringExtra("TYPE"));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera activity receives RESULT_OK first, and whatever result code it then sets is
        // passed back to the screen that asked for the photo.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(from).receiveResult(take, shadowOf(camera).getResultCode(), null);
    }

    /**
     * Base64 image body served for every GET request.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** The screen the activity started last, set up as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // one. A missing intent or the wrong class fails with a message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // The activity is built from the intent that was actually started, so its extras reach it
        // just as they would on a device.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
