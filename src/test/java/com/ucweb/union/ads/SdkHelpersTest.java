/*
 * Exercises AdRequest's static helpers under Robolectric with an hdpi 320x480dp screen. It covers
 * screen sides and pixel scaling, reflective invocation and construction, hashing, offset checks,
 * HTTP-method body rules, byte reversal, network and alarm wrappers, the startup-runner guard and
 * a JSON and prefs round trip. Each test starts from AdRequest.init on the Robolectric
 * application. tearDown calls SdkTestSupport.reset so that ServiceLocator and static SDK state do
 * not carry into the next test. Expected failures go through failure(), so assertions can look at
 * the thrown object's cause and message.
 */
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
        AdRequest.init(app);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.reset();
    }

    /**
     * Target for the reflective invoke check; it is private so the test shows that invoke reaches
     * non-public methods.
     */
    private String greet(String name) {
        return "hi " + name;
    }

    /**
     * Catches Throwable rather than Exception, so AssertionError raised by the SDK's own checks is
     * captured too; returns null when nothing was thrown.
     */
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
        // Both orientations must report the same sides: at hdpi (1.5x) 320dp gives a 480px short
        // side and 480dp a 720px long side, whichever is the width; reset makes the locator build
        // a new ScreenSize that reads the new qualifiers.
        for (String q : new String[] {"+port", "+land"}) {
            RuntimeEnvironment.setQualifiers(q);
            SdkTestSupport.reset();
            ScreenSize screen = ServiceLocator.get(ScreenSize.class);
            assertEquals(480, screen.getShortSide());
            assertEquals(720, screen.getLongSide());
        }
        // 10dp times the hdpi factor 1.5 gives 15px.
        assertEquals(15, PixelUtil.dpToPx(10));
        // 3e38 times 10 is far outside the int range, so scaleToInt must clamp to
        // Integer.MAX_VALUE or MIN_VALUE instead of wrapping.
        assertEquals(Integer.MAX_VALUE, PixelUtil.scaleToInt(3e38f, 10));
        assertEquals(Integer.MIN_VALUE, PixelUtil.scaleToInt(-3e38f, 10));
    }

    @Test
    public void reflectionReachesPrivateMembersAndRethrowsRoot() {
        assertEquals("hi a", AdRequest.invoke(this, getClass(), "greet", new Class[] {String.class}, "a"));
        // The parameter-type array must name float.class, the primitive, for the method lookup to
        // match; the float argument is autoboxed.
        assertEquals(true, AdRequest.invokeStatic(ScreenSize.class.getName(), "isStandardDensity",
                new Class[] {float.class}, 250f));
        // AdRequest.assertTrue fails with the message "no"; invokeStatic wraps that failure, so
        // the message is found on the cause.
        Throwable t = failure(() -> AdRequest.invokeStatic(AdRequest.class.getName(), "assertTrue",
                new Class[] {boolean.class, String.class}, false, "no"));
        assertEquals("no", t.getCause().getMessage());
        assertNotNull(AdRequest.create(StringUtil.class));
        // With the static context cleared, creating ScreenSize fails, and the NullPointerException
        // arrives as the cause of the thrown wrapper.
        AdRequest.applicationContext = null;
        assertTrue(failure(() -> AdRequest.create(ScreenSize.class)).getCause() instanceof NullPointerException);
        // An unknown class name makes construct return null rather than throw.
        assertNull(AdRequest.construct("no.Such"));
        assertEquals(new Point(3, 4), AdRequest.construct(Point.class.getName(), new Class<?>[] {int.class, int.class}, 3, 4));
    }

    @Test
    public void valueHelpers() {
        // The digest comes back as 32 lowercase hex characters; empty input yields an empty string
        // instead of a digest of zero bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdRequest.digestMd5("abc"));
        assertEquals("", AdRequest.digestMd5(""));
        assertEquals("a/b/", AdRequest.dirPath("a", "b"));
        // Offset 4 plus count 6 reaches length 10 exactly and passes; count 7 runs one past the
        // end, and a negative offset fails even though offset plus count stays in range.
        AdRequest.checkOffsetAndCount(10, 4, 6);
        assertNotNull(failure(() -> AdRequest.checkOffsetAndCount(10, 4, 7)));
        assertNotNull(failure(() -> AdRequest.checkOffsetAndCount(10, -1, 1)));
        // POST both requires and permits a body, DELETE permits one without requiring it, and GET
        // permits none.
        assertTrue(AdRequest.requiresRequestBody("POST") && AdRequest.permitsRequestBody("POST"));
        assertTrue(!AdRequest.requiresRequestBody("DELETE") && AdRequest.permitsRequestBody("DELETE"));
        assertFalse(AdRequest.permitsRequestBody("GET"));
        // range clamps into [min, max]: 5 becomes 1 and -5 becomes 0.
        assertEquals(1f, AdRequest.range(5, 0, 1), 0);
        assertEquals(0f, AdRequest.range(-5, 0, 1), 0);
        assertEquals(0x44332211, AdRequest.reverseBytesInt(0x11223344));
        // Reversal moves the sign byte of 0x80000000 to the lowest position, giving 0x80 with no
        // sign extension.
        assertEquals(0x80, AdRequest.reverseBytesInt(0x80000000));
    }

    @Test
    public void platformHelpers() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // The type name of the default active network is overwritten so that getNetworkType has a
        // known value to return.
        ReflectionHelpers.setField(active, "mTypeName", "MOBILE");
        assertTrue(AdRequest.isNetworkAvailable(app));
        assertEquals("MOBILE", AdRequest.getNetworkType(app));
        // A disconnected network counts as unavailable; with no active network at all,
        // getNetworkType returns "unavailable".
        shadowOf(active).setConnectionStatus(false);
        assertFalse(AdRequest.isNetworkAvailable(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unavailable", AdRequest.getNetworkType(app));

        // The alarm uses ELAPSED_REALTIME with a trigger time relative to elapsedRealtime;
        // Robolectric's clock does not move on its own, so the expected time computed after the
        // call matches exactly.
        AdRequest.scheduleInternal(5000, PendingIntent.getBroadcast(app, 0, new Intent("tick"), 0));
        var alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + 5000, alarm.triggerAtTime);
        AdRequest.scheduleForBroadcast(1500, new Intent("tock"), new AlarmTicker.AbstractAlarmReceiver("tock") {
            public void onReceive(Context context, Intent intent) {
            }
        });
        // The 1500 ms alarm fires before the 5000 ms one, so it is now the next scheduled alarm.
        alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 1500, alarm.triggerAtTime);

        HttpsURLConnection conn = (HttpsURLConnection) new URL("https://localhost/").openConnection();
        AdRequest.trustAllCertificate(conn);
        assertNotSame(HttpsURLConnection.getDefaultSSLSocketFactory(), conn.getSSLSocketFactory());

        // A second initializeStartupRunner in the same process fails with the "Duplicate start!"
        // message.
        AdRequest.initializeStartupRunner(app);
        assertEquals("Duplicate start!", failure(() -> AdRequest.initializeStartupRunner(app)).getMessage());
    }

    @Test
    public void jsonParamsAndPrefsStore() throws Exception {
        // AdInfo reads typed fields from the wrapped JSON; wrapped null gives null for strings and
        // 0 for ints instead of throwing.
        AdInfo info = new AdInfo(new JSONObject("{\"id\":\"p1\",\"n\":7}"));
        assertEquals("p1", info.getString("id"));
        assertEquals(7, info.getInt("n"));
        assertNull(new AdInfo(null).getString("id"));
        assertEquals(0, new AdInfo(null).getInt("n"));
        ServiceLocator.get(UnionPrefs.class).putString("k", "v");
        ServiceLocator.get(UnionPrefs.class).put("t", 9L);
        // A separately created UnionPrefs sees the values written through the locator's instance,
        // so stored values outlive a single object.
        UnionPrefs other = AdRequest.create(UnionPrefs.class);
        assertEquals("v", other.getString("k", ""));
        assertEquals(9L, other.get("t"));
    }
}
