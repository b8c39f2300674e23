/*
 * Relays a banner's mediation callbacks to the view's AdListener. Each load success or failure is
 * logged and reported as a product stat event keyed by the slot id, and on any failure except a
 * network error the view is first asked to try its next source. The class also gathers static
 * helpers shared by the ad code: a context stored by init, builders for banner, interstitial and
 * native request URLs, and reflection that unwraps failures to their root cause. Further helpers
 * cover a device hash and stored user id, MD5 hashing, stat reporting, alarm scheduling, and small
 * checks on arrays, HTTP methods and schemes. init must run before any helper that reads the
 * stored context.
 */
package com.ucweb.union.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ucweb.union.ads.common.source.model.AdInfo;
import com.ucweb.union.ads.common.prefs.UnionPrefs;
import com.ucweb.union.ads.common.log.LogManager;
import com.ucweb.union.ads.common.log.model.LogEntry;
import com.ucweb.union.ads.common.stat.event.StatEvent;
import com.ucweb.union.ads.mediation.api.AdEvent;
import com.ucweb.union.ads.mediation.api.BannerAdapter;
import com.ucweb.union.ads.mediation.api.BannerListener;
import com.ucweb.union.ads.mediation.task.TestAdvertiserIdTask;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.app.StartupRunner;
import com.ucweb.union.base.app.StartupTask;
import com.ucweb.union.base.component.AlarmTicker.AbstractAlarmReceiver;
import com.ucweb.union.base.env.SdkEnv;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.thread.NamedThreadFactory;
import com.ucweb.union.base.thread.TaskExecutor;
import com.ucweb.union.base.util.PackageUtil;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.net.init.NetStartupTask;
import com.ucweb.union.net.util.HttpUtils;

import com.ucweb.union.ui.layout.Layouts;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Each instance serves the one BannerAdView it was built with; the callbacks read that view's
 * params, listener, loading state and children.
 */
public class AdRequest implements BannerListener {

    /**
     * The callbacks never null-check this, so the constructor must receive a view.
     */
    private BannerAdView bannerView;

    /**
     * The Application context.
     */
    public static Context applicationContext;
    /**
     * The Internal path.
     */
    private static String internalPath;

    /**
     * Package-private, so only code in this package can build one for a view.
     */
    AdRequest(BannerAdView bannerView) {
        super();
        this.bannerView = bannerView;
    }

    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so the static field does not
        // hold an Activity. init must run before any helper below that uses the context.
        applicationContext = context.getApplicationContext();
    }

    /**
     * @return The application context.
     */
    public static Context appContext() {
        // Null until init runs; helpers that call methods on the result then throw
        // NullPointerException.
        return applicationContext;
    }
    /**
     * Gets internal path.
     *
     * @return the path of internal storage dir of your app.
     */
    public static String getInternalPath() {
        // Cached after the first call, so later calls reuse the first path.
        if (internalPath == null) {
            // Unsynchronized, so two threads making a first call may each compute and store the
            // path.
            internalPath = appContext().getFilesDir().getAbsolutePath();
        }
        return internalPath;
    }
    /**
     * Gets apk info from Android OS.
     */
    public static ApplicationInfo appInfo() {
        return appContext().getApplicationInfo();
    }
    /**
     * @return The content resolver to access the database.
     */
    public static ContentResolver contentResolver() {
        return appContext().getContentResolver();
    }
    /**
     * @return PackageManager instance to retrieve AndroidManifest.xml
     */
    public static PackageManager packageManager() {
        return appContext().getPackageManager();
    }
    /**
     * Get global configuration of this application.
     */
    public static Configuration config() {
        return appContext().getResources().getConfiguration();
    }
    /**
     * Gets all resources in this app.
     */
    public static Resources resources() {
        return appContext().getResources();
    }

    public static String androidId() {
        // Goes through contentResolver, so it also needs init to have run.
        return Settings.Secure.getString(contentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Activity activity() {
        return null;
    }

    public static ComponentName startService(Intent intent) {
        return applicationContext.startService(intent);
    }

    public static Object systemService(String name) {
        // A null or empty service name returns null instead of querying the context.
        if (!TextUtils.isEmpty(name)) {
            return applicationContext.getSystemService(name);
        }
        return null;
    }

    /**
     * Creates the shared runner on first use without locking; the result is whatever start
     * returns.
     */
    public static StartupRunner initializeStartupRunner(Context context, StartupTask... tasks) {
        if (StartupRunner.instance == null) {
            StartupRunner.instance = new StartupRunner();
        }
        StartupRunner runner = StartupRunner.instance;
        // A second start on the shared runner throws AssertionError.
        assertTrue(!runner.isStarted(), "Duplicate start!");
        // NetStartupTask is added ahead of the caller's tasks.
        StartupRunner chain = runner.add(new NetStartupTask());
        // Later tasks are added to the object the first add returned, and start is called on it
        // too, rather than on runner itself; the order is NetStartupTask, then the tasks in
        // argument order.
        for (StartupTask task : tasks) {
            chain.add(task);
        }
        return chain.start(context);
    }

    public static HttpRequest buildInterstitialRequestPlaceholder() {
        return null;
    }

    /**
     * Uses the same common query as the other builders, with adtype half_screen appended last.
     */
    public static HttpRequest buildInterstitialRequest(AdInfo adInfo) {
        Uri.Builder builder = commonBuild(adInfo);
        builder.appendQueryParameter("adtype", "half_screen");
        return buildRequest(builder);
    }

    public static HttpRequest buildBannerRequest(AdInfo adInfo) {
        Uri.Builder builder = commonBuild(adInfo);
        builder.appendQueryParameter("adtype", "banner");
        return buildRequest(builder);
    }

    /**
     * Every request builder starts here. The query keys come in the order ip, ua, pub, pubkey,
     * format_type, versioncode, Publish_Channel, followed by the type-specific keys.
     * appendQueryParameter encodes each value, so an id containing spaces or '&' stays a single
     * parameter.
     */
    public static Uri.Builder commonBuild(AdInfo adInfo) {
        // RemoteConfig is looked up on every call, so a changed slot_url applies to the next
        // request built.
        String url = ServiceLocator.get(RemoteConfig.class).getString("slot_url", "http://slot.ads.example");
        // A remote slot_url overrides the default base; "index.php" is appended after a slash.
        Uri.Builder builder = Uri.parse(url + "/" + "index.php").buildUpon();
        // remote_ip falls back to an empty string, which still yields an "ip=" key.
        builder.appendQueryParameter("ip", ServiceLocator.get(RemoteConfig.class).getString("remote_ip", ""));
        builder.appendQueryParameter("ua", HttpUtils.userAgent());
        // The same id is sent as both pub and pubkey.
        builder.appendQueryParameter("pub", adInfo.getString("id"));
        builder.appendQueryParameter("pubkey", adInfo.getString("id"));
        builder.appendQueryParameter("format_type", "json");
        builder.appendQueryParameter("versioncode", String.valueOf(SdkEnv.versionCode()));
        // Appended even when empty, so the key is always present in the query.
        builder.appendQueryParameter("Publish_Channel", "");
        return builder;
    }

    /**
     * deviceid is the hex device hash from generateUserHash and gpid is always empty. req_num is
     * adnum in decimal, so asking for 3 ads sends req_num=3.
     */
    public static HttpRequest buildNativeRequest(AdInfo adInfo, int adnum) {
        Uri.Builder builder = commonBuild(adInfo);
        builder.appendQueryParameter("adtype", "native");
        builder.appendQueryParameter("gpid", "");
        builder.appendQueryParameter("deviceid", generateUserHash());
        builder.appendQueryParameter("req_num", String.valueOf(adnum));
        return buildRequest(builder);
    }

    public static HttpRequest buildRequest(Uri.Builder builder) {
        // Only the URL is set; every other request setting keeps the HttpRequest builder's
        // default.
        return HttpRequest.newBuilder().url(builder.build().toString()).build();
    }
////////////////////////////////////////////////////////////////
// Base Functional Interface
////////////////////////////////////////////////////////////////
    /**
     * A helper method used to join 2 dir together.
     * @param dirs the paths to be joined; only the first two are used.
     * @return joined data.
     */
    public static String dirPath(String ...dirs) {
        // Fewer than two paths throw ArrayIndexOutOfBoundsException and extra ones are ignored.
        // The result always ends with a separator: ("a", "b") gives "a/b/".
        StringBuilder builder = new StringBuilder();
        // Just use file_separator to joinStr two paths.
        for (int i = 0; i < 2; i++) {
            builder.append(dirs[i]);
            builder.append(File.separator);
        }
        return builder.toString();
    }

    public static SharedPreferences sharedPreferences(String name, int mode) {
        return applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Pass null as receiver for a static method, as invokeStatic does. A void target returns null,
     * and a missing method surfaces as a RuntimeException around NoSuchMethodException.
     */
    public static Object invoke(Object receiver, Class<?> clazz, String method, Class<?>[] argsType,
                                Object ...args) {
        try {
            // getDeclaredMethod sees only methods declared on clazz itself, not inherited ones;
            // setAccessible lets private methods be called.
            Method target = clazz.getDeclaredMethod(method, argsType);
            target.setAccessible(true);
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException, and the
            // catch unwraps them to their root cause.
            return target.invoke(receiver, args);
        } catch (Throwable t) {
            rethrowAsRuntime(t);
            return null;
        }
    }
    public static Object invokeStatic(String clazz, String method, Class<?>[] argsType,
                                      Object ...args) {
        try {
            // The inner call already throws a RuntimeException wrapping the root cause; this catch
            // finds that same root and wraps it again.
            return invokeStatic(Class.forName(clazz), method, argsType, args);
        } catch (Throwable t) {
            rethrowAsRuntime(t);
            return null;
        }
    }
    public static Object invokeStatic(Class<?> clazz, String method, Class<?>[] argsType,
                                      Object ...args) {
        try {
            // A failure from invoke already arrives as a RuntimeException; catching it here wraps
            // the same root cause in a new one.
            return invoke(null, clazz, method, argsType, args);
        } catch (Throwable t) {
            rethrowAsRuntime(t);
            return null;
        }
    }
    /**
     * Unlike create, failures are printed and give null instead of throwing. getConstructor sees
     * only public constructors. Errors such as ExceptionInInitializerError from loading the class
     * are not caught.
     */
    public static Object construct(String clazz, Class<?>[] args, Object ...initArgs) {
        try {
            Class<?> targetClass = Class.forName(clazz);
            Constructor<?> constructor = targetClass.getConstructor(args);
            constructor.setAccessible(true);
            return constructor.newInstance(initArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static Object construct(String clazz) {
        // A null type array selects the public no-argument constructor, and no arguments are
        // passed.
        return construct(clazz, null);
    }
    /**
     * Always throws, so the return statements after callers' calls are never reached.
     */
    public static void rethrowAsRuntime(Throwable t) {
        // The new exception's cause is the root, not t, so wrappers such as
        // InvocationTargetException are dropped; its message is the root's toString.
        throw new RuntimeException(getRootCause(t));
    }
    public static Throwable getRootCause(Throwable throwable) {
        // throwable must be non-null; a throwable with no cause is returned itself.
        Throwable cause = throwable;
        // Walks to the deepest cause, stopping at a null cause or at a throwable that names itself
        // as its cause.
        while (cause.getCause() != null && (cause != cause.getCause())) {
            cause = cause.getCause();
        }
        return cause;
    }

    public static void unusedBoolean(boolean b) {
    }

    /**
     * Long.toHexString prints the 64-bit hash unsigned, in lowercase and without leading zeros, so
     * the result has 1 to 16 hex digits; a hash of 255 gives "ff".
     */
    public static String generateUserHash(String androidId, String serialNo, String deviceModel) {
        final String[] parts = {androidId, serialNo, deviceModel};
        final StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Parts are joined with "-" and empty ones are replaced, so an empty serial gives
            // "id-N/A-model" before hashing.
            if (builder.length() != 0) builder.append("-");
            builder.append(StringUtil.isEmpty(part) ? "N/A" : part);
        }

        final long rawId = StringUtil.hash64(builder.toString());
        return Long.toHexString(rawId);
    }

    /**
     * Build.MODEL, the third part of the device hash input.
     */
    public static String device() {
        return Build.MODEL;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String serial() {
        // Below Gingerbread the serial is empty, which the hash input records as "N/A".
        return sdk(Build.VERSION_CODES.GINGERBREAD) ? Build.SERIAL : "";
    }

    public static String generateUserHash() {
        // Reads the id, serial and model afresh on each call, so the hash is recomputed every
        // time.
        return generateUserHash(androidId(), serial(), device());
    }

    /**
     * Not synchronized, so concurrent first calls may each build and store an id.
     */
    public static String getUserId() {
        UnionPrefs prefs = ServiceLocator.get(UnionPrefs.class);
        String userId = prefs.getString("union^uid", "");
        // The id is built once and stored; later calls return the stored value until the
        // preference is cleared.
        if (StringUtil.isEmpty(userId)) {
            PackageInfo info = PackageUtil.getPackageInfo();
            // First install time keeps the id stable across processes; the current time is used
            // only when package info is missing.
            long time = info == null ? System.currentTimeMillis() : info.firstInstallTime;
            // The time comes first in hex, so a time of 255 ms would give an id starting "ff-".
            userId = Long.toHexString(time) + "-" + generateUserHash();
            prefs.putString("union^uid", userId);
        }
        return userId;
    }

    public static long generateUserHashLong(String androidId, String serialNo, String deviceModel) {
        final String[] parts = {androidId, serialNo, deviceModel};
        final StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() != 0) builder.append("-");
            builder.append(StringUtil.isEmpty(part) ? "N/A" : part);
        }

        // Hashes the same string as generateUserHash, whose result is this value in hex.
        return StringUtil.hash64(builder.toString());
    }

    /**
     * Compares byteCount bytes of a from aOffset with those of b from bOffset and stops at the
     * first difference. With a = {1, 2, 3} at offset 1 and b = {2, 3} at offset 0, a count of 2
     * gives true.
     */
    public static boolean arrayRangeEquals(
            byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            // There are no bounds checks, so the caller must make sure both ranges fit. A
            // byteCount of zero returns true.
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }
    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // A negative offset or count sets the sign bit of the OR, so one test catches both.
        // Comparing against arrayLength - offset avoids overflow in offset + count. Example: size
        // 10, offset 4, count 7 fails because 10 - 4 = 6 < 7.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable does nothing.
        if (closeable != null) {
            try {
                // Runtime exceptions from close still propagate; only checked exceptions are
                // swallowed.
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    public static void unusedWAlt() {
    }

    public static boolean isHttpOrHttps(String url) {
        // Takes a scheme, not a full URL; only the exact strings "http" and "https" match.
        return StringUtil.isEqual(url, "http") || StringUtil.isEqual(url, "https");
    }

    /**
     * Pairs with isHttpOrHttps: "http" gives 80 and "https" gives 443.
     */
    public static int getDefaultPort(String scheme) {
        // Any other scheme gives -1.
        return StringUtil.isEqual(scheme, "http") ? 80 : StringUtil.isEqual(scheme, "https") ? 443 : -1;
    }

    /**
     * True on the target level itself, so sdk(9) on API 9 is true.
     */
    public static boolean sdk(int target) {
        return Build.VERSION.SDK_INT >= target;
    }

    public static NetworkInfo getAvailableNetworkInfo(Context c) {
        // A missing connectivity service gives null, and getActiveNetworkInfo gives null when no
        // network is active, so callers must check for null.
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo info = getAvailableNetworkInfo(c);
        // Counts only a connected network, not one that is still connecting.
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context c) {
        NetworkInfo info = getAvailableNetworkInfo(c);
        // Same mapping as the net_state value in pegBusiness; a live network gives its type name,
        // such as "WIFI".
        return info == null ? "unavailable" : info.getTypeName();
    }

    public static void unusedW() {
    }

    public static float range(float value, float low, float high) {
        // Clamps to [low, high]; if low exceeds high, the result is always high. range(5, 0, 1) is
        // 1.
        return Math.min(Math.max(value, low), high);
    }

    /**
     * A successful hash returns the hex digest; if hashing fails, a 40-character input comes back
     * as its first 32 characters.
     */
    public static String digestMd5(String input) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(input)) return input;
        // getBytes uses the platform default charset.
        String md5 = digestMd5(input.getBytes());
        // If hashing fails, the input itself is returned, cut to 32 characters, the length of a
        // hex MD5.
        return StringUtil.isEmpty(md5) ? input.substring(0,
                input.length() > 32 ? 32 : input.length()) : md5;
    }

    /**
     * MD5 always yields 16 bytes, which StringUtil.toHex turns into the returned text.
     */
    public static String digestMd5(byte[] bytes) {
        if(bytes != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] digestBytes = digest.digest(bytes);
                return StringUtil.toHex(digestBytes);
            } catch (NoSuchAlgorithmException e) {
            }
        }
        // Null bytes, or a missing MD5 algorithm, give null.
        return null;
    }

    /**
     * Throws AssertionError whether or not JVM assertions are enabled, unlike the assert keyword.
     */
    public static void assertTrue(boolean cond, String log) {
        if (!cond) {
            throw new AssertionError(log);
        }
    }

    public static void failAssertion(boolean cond) {
        assertTrue(false, "");
    }

    public static void trustAllCertificate(HttpsURLConnection conn) {
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null arguments make the context use the default key managers, trust managers and
            // random source. A missing TLS algorithm maps to -113, a key-management failure to
            // -134.
            sslContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            throw new HttpError(-113, e);
        } catch (KeyManagementException e) {
            throw new HttpError(-134, e);
        }
        // The factory applies only to this connection, so this must run before the connection
        // connects.
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
    }

    public static void currentlyOnMainThread() {
        SdkEnv.checkMainThread();
    }

    public static int reverseBytesInt(int value) {
        // Swaps the byte order; the unsigned shift keeps the top byte from sign-extending.
        // Example: 0x11223344 becomes 0x44332211.
        return (value & 0xFF) << 24 | (value & 0xFF000000) >>> 24
                | (value & 0x00FF0000) >>> 8 | (value & 0x0000FF00) << 8;
    }

    public static void unusedDAlt(boolean b) {
    }

    public static void unusedD() {
    }

    /**
     * Declares throws Throwable, so callers must catch or declare Throwable; the generic
     * sneakyThrow below avoids that.
     */
    public static void sneakyRethrow(Throwable t) throws Throwable {
        throw t;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Throwable> void sneakyThrow(Throwable t)
            throws T {
        // Generics are erased, so this cast never fails and lets a checked exception escape
        // without being declared.
        throw (T) t;
    }

    /** 日志输出统一处理 */
    public static void log(String tag, String msg, Object... values) {
        // Nothing is formatted unless the "UNIONADS" tag is loggable at DEBUG.
        if (Log.isLoggable("UNIONADS", Log.DEBUG)) {
            // Tag and message are joined before formatting, so a '%' in the tag is read as a
            // format specifier when values are passed.
            tag = "[" + tag + "]" + msg;
            Log.d("UNIONADS", format(tag, values));
        }
    }

    /**
     * values must be non-null; a varargs call with no values passes an empty array, which takes
     * the untouched branch.
     */
    public static String format(String msg, Object[] values) {
        // With no values the message is returned untouched, so a literal '%' is kept as is.
        return values.length > 0 ? String.format(msg, values) : msg;
    }

    /**
     * Passes an empty loc.
     */
    public static void pegBusiness(String type, String pos) {
        pegBusiness(type, pos, "");
    }

    public static void pegBusiness(String type, String pos, String loc) {
        StatEvent event = new StatEvent(type, pos, loc);
        // The "user_click" case has no break and falls through, so clicks also get immediate set. A
        // null type throws NullPointerException from the string switch.
        switch (type) {
            case "user_click": {
                NetworkInfo info = getAvailableNetworkInfo(applicationContext);
                event.put("net_state", info == null ? "unavailable" : info.getTypeName());
            }
            case "ad_send":
            case "ad_show": {
                event.immediate = true;
            }
            break;
        }
        // Types that match no case get neither extra field but are still logged under the same id.
        pegCoreSdk("EVCoreBusinessMediation", event);
    }

    public static void pegCoreSdk(String id, LogEntry event) {
        // Every stat event goes through here, and each call looks up LogManager from
        // ServiceLocator.
        ServiceLocator.get(LogManager.class).log(id, event);
    }

    /**
     * The banner callbacks call this with "banner_fail" and the AdError code, or with
     * "banner_success" and 0.
     */
    public static void pegProduct(String type, String pos, String loc, int errCode) {
        StatEvent event = new StatEvent(type, pos, loc);
        // The error code is sent as a decimal string; success is reported as 0.
        event.put("error_code", String.valueOf(errCode));
        pegCoreSdk("EVCoreProductMediation", event);
    }

    /** 测试广告id */
    public static void pegTestAdvertiserId() {
        // Hands the task to TaskExecutor.DEFAULT rather than running it on the calling thread.
        TaskExecutor.DEFAULT.execute(new TestAdvertiserIdTask());
    }

    public static void unusedE() {
    }

    public static void unusedEAlt() {
    }

    public static boolean permitsRequestBody(String method) {
        // method must be non-null, and matching is case-sensitive.
        return requiresRequestBody(method) || method.equals("OPTIONS")
                || method.equals("DELETE")
                || method.equals("PROPFIND")
                || method.equals("MKCOL")   // (WebDAV) may contain request body
                || method.equals("LOCK");
    }

    /**
     * Matching is case-sensitive and method must be non-null. Every method listed here also passes
     * permitsRequestBody, while "GET" passes neither.
     */
    public static boolean requiresRequestBody(String method) {
        return method.equals("POST")
                || method.equals("PUT")
                || method.equals("PATCH")
                || method.equals("PROPPATCH") // WebDAV
                || method.equals("REPORT");   // CalDAV/CardDAV (defined in WebDAV versioning)
    }

    public static void unusedV() {
    }

    public static void unusedI() {
    }

    /**
     * Wrapper classes map to their primitives, so Integer.class becomes int.class; any other
     * class, such as String.class or Void.class, comes back unchanged.
     */
    public static Class<?> rawType(Class<?> base) {
        if(base.equals(Boolean.class)) {
            base = boolean.class;
        }else if(base.equals(Integer.class)) {
            base = int.class;
        }else if(base.equals(Float.class)) {
            base = float.class;
        }else if(base.equals(Double.class)) {
            base = double.class;
        }else if(base.equals(Short.class)) {
            base = short.class;
        }else if(base.equals(Long.class)) {
            base = long.class;
        }else if(base.equals(Byte.class)) {
            base = byte.class;
        }else if(base.equals(Character.class)) {
            base = char.class;
        }
        return base;
    }

    public static Class<?>[] resolveArgsTypes(Object ...args) {
        Class<?>[] argsType = null;
        // Null or empty args yield null, which the constructor lookup treats as the no-argument
        // constructor.
        if (args == null || args.length <= 0) return argsType;
        argsType = new Class[args.length];
        for (int i = 0 ; i < args.length ; ++i) {
            // Wrapper classes become primitives, so a constructor declared with Integer or Boolean
            // parameters cannot be found this way. A null element throws NullPointerException.
            argsType[i] = rawType(args[i].getClass());
        }
        return argsType;
    }

    public static <T> T create(Class<T> clazz, Object ...initArgs) {
        // Parameter types are inferred from the runtime classes of initArgs.
        Class<?>[] argsType = resolveArgsTypes(initArgs);
        return create(clazz, argsType, initArgs);
    }

    public static ThreadFactory create(String namePrefix, boolean daemon) {
        return new NamedThreadFactory(namePrefix);
    }

    /**
     * getDeclaredConstructor also finds private constructors, which setAccessible then opens;
     * unlike construct, failures throw rather than return null.
     */
    public static <T> T create(Class<T> clazz, Class<?>[] argsType, Object ...initArgs) {
        try {
            // Any failure, including an exception thrown by the constructor, is rethrown as a
            // RuntimeException around the root cause.
            Constructor<T> constructor = clazz.getDeclaredConstructor(argsType);
            constructor.setAccessible(true);
            return constructor.newInstance(initArgs);
        } catch (Throwable t) {
            rethrowAsRuntime(t);
            return null;
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean ensureDir(String dir) {
        File rootFile = new File(dir);
        if (!rootFile.exists()) {
            // Returns false if the directory could not be created. An existing path counts as
            // success even if it is a file.
            return rootFile.mkdirs();
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if(view == null) return;
        // API 16 and later use setBackground; older versions fall back to the deprecated setter.
        if(sdk(Build.VERSION_CODES.JELLY_BEAN)) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void unusedBooleanAlt(boolean b) {
    }

    /**
     * Schedules the broadcast timeout ms from now.
     */
    public static void scheduleForBroadcast(long timeout, Intent intent,
                                            AbstractAlarmReceiver react) {
        Context context = applicationContext;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the PendingIntent of an equal intent and
        // replaces its extras, so the cancel below matches an alarm set earlier for that intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // react is registered on the application context on every call, using its own filter.
        context.registerReceiver(react, react.filter);
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first replaces any alarm already pending for this PendingIntent.
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME does not wake the device; the alarm fires on the next wake after the
        // time passes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + timeout, pendingIntent);
    }

    /**
     * Works like scheduleForBroadcast, but with a ready PendingIntent and no receiver
     * registration; the cancel first replaces any alarm already pending for it.
     */
    public static void scheduleInternal(long delay, PendingIntent intent) {
        AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
        // delay is in milliseconds from now.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, intent);
    }

    @Override
    public void onAdError(AdEvent adapter, AdError error) {
        // A null adapter is reported and logged with an empty platform name.
        String adapterName = "";
        if (adapter != null) {
            adapterName = adapter.getPlatformName();
        }
        // The slot id is read from the view's params under key 101, with "" passed as the
        // fallback.
        String slotId = bannerView.params.get(101, "");
        // Every failure is reported, including one after which the view goes on to try another
        // source.
        pegProduct("banner_fail", slotId, adapterName, error.getErrorCode());
        log("Banner", "[%s][%s]AdError<%d><%s>", adapterName, slotId, error.getErrorCode(),
                error.getErrorMessage());
        // Any error other than a network error first lets the banner try its next source.
        if (error.getErrorCode() != AdError.NETWORK_ERROR.getErrorCode() && bannerView.loadNext()) {
            return;
        }
        // The view stops loading before the listener hears of the error.
        bannerView.stopLoading();
        // The listener is optional; without one, the error ends silently once loading stops.
        if (bannerView.adListener != null) {
            bannerView.adListener.onAdError(bannerView, error);
        }
    }

    @Override
    public void onAdLoaded(AdEvent adapter) {
        String adapterName = "";
        if (adapter != null) {
            adapterName = adapter.getPlatformName();
        }
        String slotId = bannerView.params.get(101, "");
        // Success is reported with error code 0 before the view is changed.
        pegProduct("banner_success", slotId, adapterName, 0);
        log("Banner", "[%s][%s]AdLoaded", adapterName, slotId);
        // adapter must be non-null here, because getBannerView is called on it directly.
        bannerView.adView = ((BannerAdapter) adapter).getBannerView();
        Context context = bannerView.getContext();
        // The view is not attached while the hosting Activity is finishing, but the listener is
        // still told the ad loaded.
        boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
        if (!finishing && bannerView.adView != null) {
            // Earlier children are removed, so the view holds only the new ad.
            bannerView.removeAllViews();
            bannerView.addView(bannerView.adView, Layouts.DEFAULT_PARAMS);
        }
        if (bannerView.adListener != null) {
            bannerView.adListener.onAdLoaded(bannerView);
        }
        // Unlike the error path, the listener is called before loading stops.
        bannerView.stopLoading();
    }

    /**
     * Show, click and dismiss only forward to the listener when one is set; none of them reports a
     * stat event or writes a log.
     */
    @Override
    public void onAdShow(AdEvent adapter) {
        if (bannerView.adListener != null) {
            bannerView.adListener.onAdShowed(bannerView);
        }
    }

    @Override
    public void onClicked(AdEvent adapter) {
        if (bannerView.adListener != null) {
            bannerView.adListener.onAdClicked(bannerView);
        }
    }

    /**
     * A dismissal reaches the listener as onAdClosed.
     */
    @Override
    public void onDismissed(AdEvent adapter) {
        if (bannerView.adListener != null) {
            bannerView.adListener.onAdClosed(bannerView);
        }
    }
}
