package com.ucweb.union.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Point;
import android.net.*;
import android.os.SystemClock;

import com.ucweb.union.SdkTestSupport;
import com.ucweb.union.ads.common.prefs.UnionPrefs;
import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.screen.ScreenSize;
import com.ucweb.union.units.PixelUtil;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w320dp-h480dp-port-hdpi")
public class SdkHelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdRequest$1.init(app);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.reset();
    }

    private String greet(String name) {
        return "hi " + name;
    }

    private static Throwable failure(Runnable r) {
        try {
            r.run();
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    @Test
    public void screenSidesAndPixels() throws Exception {
        for (String q : new String[] {"+port", "+land"}) {
            RuntimeEnvironment.setQualifiers(q);
            SdkTestSupport.reset();
            ScreenSize screen = ServiceLocator.get(ScreenSize.class);
            assertEquals(480, screen.getShortSide());
            assertEquals(720, screen.getLongSide());
        }
        assertEquals(15, PixelUtil.dpToPx(10));
        assertEquals(Integer.MAX_VALUE, PixelUtil.scaleToInt(3e38f, 10));
        assertEquals(Integer.MIN_VALUE, PixelUtil.scaleToInt(-3e38f, 10));
    }

    @Test
    public void reflectionReachesPrivateMembersAndRethrowsRoot() {
        assertEquals("hi a", AdRequest$1.invoke(this, getClass(), "greet", new Class[] {String.class}, "a"));
        assertEquals(true, AdRequest$1.invokeStatic(ScreenSize.class.getName(), "isStandardDensity",
                new Class[] {float.class}, 250f));
        Throwable t = failure(() -> AdRequest$1.invokeStatic(AdRequest$1.class.getName(), "assertTrue",
                new Class[] {boolean.class, String.class}, false, "no"));
        assertEquals("no", t.getCause().getMessage());
        assertNotNull(AdRequest$1.create(StringUtil.class));
        AdRequest$1.applicationContext = null;
        assertTrue(failure(() -> AdRequest$1.create(ScreenSize.class)).getCause() instanceof NullPointerException);
        assertNull(AdRequest$1.construct("no.Such"));
        assertEquals(new Point(3, 4), AdRequest$1.construct(Point.class.getName(), new Class<?>[] {int.class, int.class}, 3, 4));
    }

    @Test
    public void valueHelpers() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdRequest$1.digestMd5("abc"));
        assertEquals("", AdRequest$1.digestMd5(""));
        assertEquals("a/b/", AdRequest$1.dirPath("a", "b"));
        AdRequest$1.checkOffsetAndCount(10, 4, 6);
        assertNotNull(failure(() -> AdRequest$1.checkOffsetAndCount(10, 4, 7)));
        assertNotNull(failure(() -> AdRequest$1.checkOffsetAndCount(10, -1, 1)));
        assertTrue(AdRequest$1.requiresRequestBody("POST") && AdRequest$1.permitsRequestBody("POST"));
        assertTrue(!AdRequest$1.requiresRequestBody("DELETE") && AdRequest$1.permitsRequestBody("DELETE"));
        assertFalse(AdRequest$1.permitsRequestBody("GET"));
        assertEquals(1f, AdRequest$1.range(5, 0, 1), 0);
        assertEquals(0f, AdRequest$1.range(-5, 0, 1), 0);
        assertEquals(0x44332211, AdRequest$1.reverseBytesInt(0x11223344));
        assertEquals(0x80, AdRequest$1.reverseBytesInt(0x80000000));
    }

    @Test
    public void platformHelpers() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        ReflectionHelpers.setField(active, "mTypeName", "MOBILE");
        assertTrue(AdRequest$1.isNetworkAvailable(app));
        assertEquals("MOBILE", AdRequest$1.getNetworkType(app));
        shadowOf(active).setConnectionStatus(false);
        assertFalse(AdRequest$1.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unavailable", AdRequest$1.getNetworkType(app));

        AdRequest$1.scheduleInternal(5000, PendingIntent.getBroadcast(app, 0, new Intent("tick"), 0));
        var alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.triggerAtTime);
        AdRequest$1.scheduleForBroadcast(1500, new Intent("tock"), new AlarmTicker.AbstractAlarmReceiver("tock") {
            public void onReceive(Context context, Intent intent) {
            }
        });
        alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 1500, alarm.triggerAtTime);

        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://localhost/").openConnection();
        AdRequest$1.trustAllCertificate(conn);
        assertNotSame(HttpsURLConnection.getDefaultSSLSocketFactory(), conn.getSSLSocketFactory());

        AdRequest$1.initializeStartupRunner(app);
        assertEquals("Duplicate start!", failure(() -> AdRequest$1.initializeStartupRunner(app)).getMessage());
    }

    @Test
    public void jsonParamsAndPrefsStore() throws Exception {
        AdInfo info = new AdInfo(new JSONObject("{\"id\":\"p1\",\"n\":7}"));
        assertEquals("p1", info.getString("id"));
        assertEquals(7, info.getInt("n"));
        assertNull(new AdInfo(null).getString("id"));
        assertEquals(0, new AdInfo(null).getInt("n"));
        ServiceLocator.get(UnionPrefs.class).putString("k", "v");
        ServiceLocator.get(UnionPrefs.class).put("t", 9L);
        UnionPrefs other = AdRequest$1.create(UnionPrefs.class);
        assertEquals("v", other.getString("k", ""));
        assertEquals(9L, other.get("t"));
    }
}
