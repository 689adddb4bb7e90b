package fm.qingting.dfmi;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import fm.qingting.dfmi.application.AndroidApplication;
import fm.qingting.dfmi.service.download.DownloadService;
import fm.qingting.dfmi.service.player.PlaybackService;
import stubserver.StubServer;
import unnamed.DatabaseHolder;
import unnamed.ErrorMessages;
import unnamed.PlayListManager;
import unnamed.PlayListRepository;
import unnamed.SignUtils;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server on the app's base_url (127.0.0.1:8080) and plays the device's part for audio. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String BASE = "http://127.0.0.1:8080/";
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            try {
                server = StubServer.start(8080);
            } catch (BindException alreadyRunning) {
                // started by an earlier sandbox in this JVM
            }
        }
    }

    @Before
    public void registerAudio() {
        // The device plays any audio file the server serves: its length is its size at the edition's rate.
        ShadowMediaPlayer.setMediaInfoProvider(AppTestBase::mediaInfo);
    }

    /** The app's bound services, created as the system creates them for bindService. */
    protected final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /**
     * Starts the app's process: the event bus and the app's process-wide holders start empty, and the system
     * creates the services the app binds.
     */
    @Before
    public void createServices() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "database", null);
        ReflectionHelpers.setStaticField(PlayListRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayListManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, unbindService calls no onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        for (Class<? extends Service> type : new Class[]{PlaybackService.class, DownloadService.class}) {
            ServiceController<? extends Service> service = Robolectric.buildService(type).create();
            services.add(service);
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    service.get().onBind(intent));
        }
    }

    /** The services end with the test, as they end with the app's process. */
    @After
    public void destroyServices() {
        for (ServiceController<? extends Service> service : services) service.destroy();
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String url = ReflectionHelpers.getField(source, "dataSource");
        if (url.startsWith("/")) {
            // A downloaded chapter: the first edition's file (3000 Hz) on the device.
            return new ShadowMediaPlayer.MediaInfo((int) ((new java.io.File(url).length() - 44) * 1000 / 3000), 0);
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            long size = c.getContentLengthLong();
            c.disconnect();
            int rate = url.endsWith("_24.wav") ? 3000 : 8000;
            return new ShadowMediaPlayer.MediaInfo((int) ((size - 44) * 1000 / rate), 0);
        } catch (IOException e) {
            return new ShadowMediaPlayer.MediaInfo(0, 0);
        }
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every request still on its way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Runs the action while the server can't be reached, as with a dropped network, until the app has said so. */
    protected static void unreachable(Runnable action) throws IOException {
        server.setReachable(false);
        try {
            action.run();
            waitUntil(() -> ErrorMessages.connectFailed().equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setReachable(true);
        }
    }

    /** Lets the app's clock run forward, running what falls due. */
    protected static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Posts a form to the stand-in server and returns its JSON answer. */
    protected static String post(String path, String... keyValues) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Registers an account on the server and returns its token, as a user who signed up earlier. */
    protected static String createAccount(String email, String password) throws IOException {
        post("sso/code/send", "account", email, "type", "email", "length", "8", "timeout", "60");
        post("sso/auth/register", "account", email, "password", password, "code", server.lastCode(email),
                "type", "email", "profile", "type:user");
        String login = post("sso/auth/login", "account", email, "password", password, "profile", "type:user");
        return login.replaceAll(".*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    /** Posts an order write signed as the app's SignUtils signs it, for the user of the token. */
    protected static String signedPost(String path, String token, String... keyValues) throws IOException {
        Map<String, String> params = SignUtils.newParams();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("token", "Bearer " + token);
        params.put("sign", SignUtils.sign(params));
        List<String> form = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey());
            form.add(e.getValue());
        }
        return post(path, form.toArray(new String[0]));
    }

    /** Orders a book and pays for it on the server, as a paid purchase through the app does; returns the order id. */
    protected static String buyBook(String token, String... orderFields) throws IOException {
        String id = signedPost("order/user/new", token, orderFields).replaceAll(".*\"orderID\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        signedPost("order/user/pay", token, "orderId", id, "paymentID", "PAY-" + id);
        return id;
    }

    /** Stores a signed-in user where the app keeps it, as a start after an earlier log-in. */
    protected static String signIn(String email) throws IOException {
        String token = createAccount(email, "secret1");
        AndroidApplication.getInstance().sharedPreferences.edit()
                .putString("user_token", token).putString("user_email", email).commit();
        return token;
    }
}
