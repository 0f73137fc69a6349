/*
 * Tests ReportSender and CrashHandler2 against a local MockWebServer over real TLS. Each test
 * queues a response, sends a report, then checks the callback result and the recorded request.
 * setUp builds a certificate for report-api.example and makes both client stacks trust it before
 * the server starts. The static AppConfig and preference state the tests change is reset in
 * tearDown or in finally blocks.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import app.config.AppConfig;

import com.tellalia.pinying.merge.SpellMergeHandle;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Crash reports against a local HTTPS server standing in for the report server; the test JVM's
 * hosts file maps report-api.example to 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportSenderTest {
    private static final String CRASH = "java.lang.IllegalStateException";

    private MockWebServer server;
    private Application app;
    private SharedPreferences playerPrefs;
    /**
     * Holds each callback result; poll with a timeout waits for the sender's background work, and
     * null means no callback arrived.
     */
    private final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
    /**
     * Every report result is put on the queue, so the tests can wait for it.
     */
    private final ReportSender.ReportCallback callback = results::add;

    @Before
    public void setUp() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("report-api.example").build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        // HttpURLConnection takes the default socket factory; OkHttp, which Retrofit builds, the
        // JVM's trust store.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCertificates.sslSocketFactory());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("report-api", certificate.certificate());
        File trustStore = File.createTempFile("report-api", ".p12");
        trustStore.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "test".toCharArray());
        }
        // The JVM reads these properties when its default SSL context is first built, so they must
        // be set before anything in the test JVM builds it.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "test");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        server = new MockWebServer();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        // Port 443 is the default HTTPS port, so a URL on report-api.example without a port
        // reaches this server through the hosts mapping.
        server.start(InetAddress.getByName("127.0.0.1"), 443);

        app = RuntimeEnvironment.getApplication();
        playerPrefs = app.getSharedPreferences(app.getPackageName() + AppConstants.playerPrefsSuffix, Context.MODE_PRIVATE);
        // The build ID appears inside the fingerprint set below; the device string keeps the
        // fingerprint from that ID up to its last colon, giving "QP1A.190711/123".
        ShadowBuild.setId("QP1A.190711");
        ShadowBuild.setFingerprint("brand/product/device:10/QP1A.190711/123:user/release-keys");
        AppConfig.httpServiceOpen = true;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Restores the flag, since one test turns it off and AppConfig is static.
        AppConfig.httpServiceOpen = true;
    }

    private RecordedRequest nextRequest() throws InterruptedException {
        // Null after 10 seconds without a request, which the following assertions then fail on.
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /**
     * Splits the body on "&" and the first "=", and URL-decodes the values only. A pair without
     * "=" would throw, so the body must be a well-formed form.
     */
    private static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    private static String upperMd5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as unsigned, and %032X restores leading zeros, so a
        // digest starting with byte 0x0A gives "0A..." in 32 upper-case hex digits.
        return String.format("%032X", new BigInteger(1, digest));
    }

    @Test
    public void sendPostsSignedHeadersAndFormWithTheDeviceInTheTitle() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // The content holds "&", "+", "=" and "%", so it arrives intact only if the sender
        // form-encodes it.
        ReportSender.send(app, CRASH, "x=1 & y+z 100%", "7", "secret", callback);
        assertEquals(Boolean.TRUE, results.poll(10, TimeUnit.SECONDS));

        RecordedRequest request = nextRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/v1/app-exception/create", request.getPath());
        assertEquals("7", request.getHeader("channel-id"));
        String timestamp = request.getHeader("timestamp");
        // The sign is the upper-case MD5 of channel_id, the timestamp header and the key, with the
        // key appended without a separator.
        assertEquals(upperMd5("channel_id=7&ts=" + timestamp + "secret"), request.getHeader("sign"));
        assertEquals("com.tellalia.pinying", request.getHeader("package-name"));
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        // No user is stored, so there is no token header and user_id falls back to "0".
        assertNull(request.getHeader("user-token"));

        Map<String, String> fields = form(request);
        String device = fields.get("device");
        assertTrue(device, device.startsWith("mobile Android OS "));
        assertTrue(device, device.contains("(QP1A.190711/123)"));
        assertTrue(device, device.endsWith(" 渠道：7 " + app.getPackageName()));
        assertEquals("0", fields.get("user_id"));
        // Without a stored user, the title is the prefix, the class, "--->", the device string,
        // and a trailing " 0".
        assertTrue(fields.get("title").startsWith("Java Exception " + CRASH + "--->" + device + " "));
        assertTrue(fields.get("title").endsWith(" 0"));
        assertEquals("x=1 & y+z 100%", fields.get("content"));
        assertEquals("android", fields.get("platform"));
        assertEquals("1.0", fields.get("version"));
    }

    @Test
    public void storedUserKeepsTheTitleShortAndSendsItsToken() throws Exception {
        playerPrefs.edit().putString(AppConstants.userIdKey, "42").putString(AppConstants.userTokenKey, "tok").commit();
        // A custom ROM's fingerprint without the build ID is kept up to its last colon.
        ShadowBuild.setFingerprint("brand/product/device:11/CUSTOM/77:user/release-keys");
        // A 500 response makes the callback report false even though the request was received.
        server.enqueue(new MockResponse().setResponseCode(500));
        ReportSender.sendWithOption(app, CRASH, "trace", "7", "secret", callback, true);
        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));

        RecordedRequest request = nextRequest();
        assertEquals("tok", request.getHeader("user-token"));
        Map<String, String> fields = form(request);
        assertEquals("42", fields.get("user_id"));
        // With a stored user and the option true, the title is only the prefix and the class name.
        assertEquals("Java Exception " + CRASH, fields.get("title"));
        assertTrue(fields.get("device"), fields.get("device").contains("(brand/product/device:11/CUSTOM/77)"));
    }

    @Test
    public void sendDefaultPostsThroughRetrofit() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // sendDefault takes no callback, so the test waits on the server's request instead.
        ReportSender.sendDefault(app, CRASH, "trace & more", "8", "key");

        RecordedRequest request = nextRequest();
        assertEquals("/v1/app-exception/create", request.getPath());
        assertEquals(upperMd5("channel_id=8&ts=" + request.getHeader("timestamp") + "key"), request.getHeader("sign"));
        Map<String, String> fields = form(request);
        assertEquals("trace & more", fields.get("content"));
        assertEquals("0", fields.get("user_id"));
    }

    @Test
    public void unreachableServerReportsFailureAndAdsOffSendsNothing() throws Exception {
        // With the HTTP service switched off, neither a callback nor a request may appear within
        // 500 ms.
        AppConfig.httpServiceOpen = false;
        ReportSender.send(app, CRASH, "trace", "7", "secret", callback);
        assertNull(results.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(0, server.getRequestCount());

        AppConfig.httpServiceOpen = true;
        server.shutdown();
        // The server is down, so the connection fails and the callback reports false.
        ReportSender.send(app, CRASH, "trace", "7", "secret", callback);
        assertEquals(Boolean.FALSE, results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void crashHandlerInitsOnceAndPassesDebugCrashesOnUnreported() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before init, so CrashHandler2 keeps this handler as the one to pass crashes on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppConfig.analyticsEnabled = true;
        String version = AppConfig.versionCode;
        String token = AppConfig.authToken;
        try {
            CrashHandler2.getInstance().init(app, "9", "key9");
            // A second init changes nothing: the values from the first call remain.
            CrashHandler2.getInstance().init(app, "10", "key10");
            assertEquals("9", AppConfig.versionCode);
            assertEquals("key9", AppConfig.authToken);
            assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

            IllegalStateException crash = new IllegalStateException("boom");
            CrashHandler2.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
            // Gives any background send time to reach the server before the request count is
            // checked.
            Thread.sleep(300);
            assertEquals(0, server.getRequestCount());
        } finally {
            // The handler and the static config are restored even when an assertion fails, so
            // later tests see the original state.
            Thread.setDefaultUncaughtExceptionHandler(previous);
            AppConfig.versionCode = version;
            AppConfig.authToken = token;
        }
    }

    @Test
    public void clearedBackgroundDownloadFlagIsWhatUnityReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge reads preferences through its Activity, so it must be set up before the value
        // is read.
        SpellMergeHandle.activityInit(activity, new UnityPlayer(activity), new LocalActivityManager(activity, true));
        playerPrefs.edit().putInt(AppConstants.backgroundDownloadKey, 5).commit();
        assertEquals(5, SpellMergeHandle.getBackDownloadValue());
        CrashHandler2.getInstance().clearBackgroundDownloadFlag(app);
        assertEquals(0, SpellMergeHandle.getBackDownloadValue());
    }
}
