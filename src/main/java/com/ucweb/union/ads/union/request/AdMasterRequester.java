/*
 * Acts as a mediation source that asks a master server for SDK parameters rather than ads.
 * getRequest builds a signed GET url from the remote config's "master_url", with a built-in
 * default. accept parses the reply and writes the slot url, expiry, refresh limit, ad quantity and
 * remote ip into the shared RemoteConfig service. The name, key and one-hour duration are fixed
 * values.
 */
package com.ucweb.union.ads.union.request;

import android.net.Uri;

import android.os.Build;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.request.MediationAdSource;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMasterRequester implements MediationAdSource {

    public AdMasterRequester()
    {
        slotId = "union_union^dummy";
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    // MediationAdSource implement
    //

    @Override
    public final String getName()
    {
        return "union^dummy";
    }

    @Override
    public final boolean accept(HttpResponse response)
    {
        // A null or unsuccessful response is rejected before the body is read.
        if (response == null || !response.isSuccessful()) return false;
        boolean success = true;

        try
        {
            String content = response.body.string();
            AdRequest.log("AdMasterUnion", "Response[%s]", content);

            JSONObject root = new JSONObject(content);
            // A missing ret_code defaults to -1, so only an explicit 1 goes on; the thrown
            // exception sends control to the catch, which returns false.
            if (root.optInt("ret_code", -1) != 1) throw new JSONException("ret_code != 1");
            JSONObject result = root.optJSONObject("sdk_params");
            if (result == null) throw new JSONException("sdk_params not found");

            // getString and getInt throw on a missing field, and all five are read before any
            // config write, so a reply missing any field leaves the config unchanged.
            String slot_url = result.getString("slot_url");
            int expire_min = result.getInt("expire_min");
            int refresh_limit = result.getInt("refresh_frequency_limit");
            int ads_quantity = result.getInt("ads_quantity");
            String remote_ip = result.getString("remote_ip");

            RemoteConfig config = ServiceLocator.get(RemoteConfig.class);
            config.putString("slot_url", slot_url);
            config.put("expire_min", expire_min);
            config.put("refresh_frequency_limit", refresh_limit);
            config.put("ads_quantity", ads_quantity);
            config.putString("remote_ip", remote_ip);
        }
        catch (Exception ignored)
        {
            // Any failure, whether in reading the body, parsing it or writing the config, is
            // reported only as false.
            success = false;
        }
        return success;
    }

    @Override
    public final void onFailure(HttpRequest request, HttpError serverError)
    {
    }

    @Override
    public final HttpRequest getRequest()
    {
        HttpRequest.Builder requestBuilder = HttpRequest.newBuilder();

        Uri.Builder uriBuilder = Uri.parse(ServiceLocator.get(RemoteConfig.class).getString("master_url", "http://adserver.example/index.php")).buildUpon();
        final String ver = String.valueOf(Build.VERSION.SDK_INT);
        // The same timestamp value goes into the hashed string and into the timestamp parameter.
        final Long timestamp = System.currentTimeMillis();
        // vcode is the tail of an MD5 over publisher, sdk version, signing secret and timestamp
        final String query = "union^dummy" + "146" + "YOUR_SIGNING_SECRET" + timestamp.toString();
        // Only the characters from index 26 on are kept; a 32-character hex digest leaves its last
        // 6.
        final String vcode = AdRequest.digestMd5(query).substring(26);
        uriBuilder.appendQueryParameter("pub", "union^dummy");
        uriBuilder.appendQueryParameter("sdk_ver", "146");
        uriBuilder.appendQueryParameter("android_ver", ver);
        uriBuilder.appendQueryParameter("timestamp", timestamp.toString());
        uriBuilder.appendQueryParameter("vcode", vcode);
        final String url = uriBuilder.build().toString();

        AdRequest.log("AdMasterUnion", "Request[%s]", url);

        return requestBuilder
                .url(url)
                .build();
    }

    @Override
    public final long getDuration()
    {
        // One hour is 3,600,000 ms.
        return TimeUnit.HOURS.toMillis(1);
    }

    @Override
    public final String getKey()
    {
        // The key is fixed in the constructor, so every instance reports the same key.
        return slotId;
    }

    private final String slotId;
}
