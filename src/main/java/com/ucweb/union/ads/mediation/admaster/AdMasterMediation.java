/*
 * Acts as a mediation source for one publisher. getRequest builds a GET URL from the remotely
 * configured mediation_url plus service and pub query parameters. accept parses the JSON reply
 * and, when it matches this publisher, stores the advertisers array in AdListCache under the
 * publisher id. getKey and getDuration give the cache key and lifetime. The duration follows the
 * expire value of the most recent successful accept, so it is one hour until a reply has been
 * accepted.
 */
package com.ucweb.union.ads.mediation.admaster;

import android.net.Uri;

import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.common.request.MediationAdSource;
import com.ucweb.union.ads.mediation.admaster.cache.AdListCache;
import com.ucweb.union.ads.union.config.remote.RemoteConfig;
import com.ucweb.union.base.service.ServiceLocator;
import com.ucweb.union.base.util.StringUtil;
import com.ucweb.union.http.HttpError;
import com.ucweb.union.http.HttpRequest;
import com.ucweb.union.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责媒介数据的定时更新
 * 数据缓存策略
 */
public class AdMasterMediation implements MediationAdSource {

    private static final String TAG = "AdMasterMediation";

    private final String publisher;

    /**
     * Built once from the publisher with a "med_" prefix, so publisher "p1" gives key "med_p1".
     */
    private final String cacheKey;
    /**
     * Stays 0 until a response parses successfully, which makes getDuration fall back to one
     * hour.
     */
    private long expireTime;

    public AdMasterMediation(String publisher) {
        this.publisher = publisher;
        this.cacheKey = "med_" + this.publisher;
    }

    //---------------------------------------------------------------------------------

    /**
     * 发布ID
     */
    @Override
    public final String getName() {
        return this.publisher;
    }

    /**
     * 构建监测服务请求
     */
    @Override
    public final HttpRequest getRequest() {
        // The remote config value wins; the literal URL is only the default when the key is
        // absent.
        Uri.Builder b = Uri.parse(ServiceLocator.get(RemoteConfig.class).getString("mediation_url", "https://ads.example/index.php")).buildUpon();
        // 命令
        b.appendQueryParameter("service", "MediationService");
        // 发布者标志
        b.appendQueryParameter("pub", this.publisher);
        // 请求url
        final String url = b.build().toString();
        AdRequest.log(TAG, "Request[%s]", url);
        // 发起请求
        return HttpRequest.newBuilder().url(url).build();
    }

    /**
     * 网络请求成功后的数据处理
     * 如果返回所要处理的数据不存在可以同样返回false用以刷新定时器。
     */
    @Override
    public final boolean accept(HttpResponse response) {
        // Stays false for a null or unsuccessful response, a ret_code other than 1, a publisher
        // mismatch, a missing advertisers array or any exception while parsing.
        boolean success = false;
        if (response != null && response.isSuccessful()) {
            try {
                final String rep = response.body.string();
                AdRequest.log(TAG, "Response[%s]", rep);
                JSONObject json = new JSONObject(rep);
                // 描述请求是否成功
                if (json.optInt("ret_code", -1) == 1) {
                    // If sdk_params is absent this is null, the next line throws, and the catch
                    // below leaves success false.
                    JSONObject sdkParams = json.optJSONObject("sdk_params");
                    // 发布者ID
                    String publisher_id = sdkParams.optString("pub");
                    JSONArray adSetOfPublisher = sdkParams.optJSONArray("advertisers");
                    // The reply is only taken when its pub equals the publisher this instance was
                    // built for, so a reply meant for another publisher never overwrites the
                    // cache.
                    if (!StringUtil.isEmpty(publisher_id) &&
                            publisher_id.equals(publisher) &&
                            adSetOfPublisher != null) {
                        AdListCache adListCache = ServiceLocator.get(AdListCache.class);
                        // The array is stored as its JSON text; AdListCache.parseAdList parses it
                        // back into AdInfo objects.
                        adListCache.putString(publisher_id, adSetOfPublisher.toString());
                        // This value is used as is; a missing, zero or negative value makes
                        // getDuration return one hour.
                        this.expireTime = sdkParams.optLong("expire", 0L);
                        success = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * 请求出错时
     */
    @Override
    public final void onFailure(HttpRequest request, HttpError error) {
    }

    /**
     * 缓存的键名
     */
    @Override
    public final String getKey() {
        return this.cacheKey;
    }

    /**
     * 缓存数据过期的时间，默认为一小时。
     */
    @Override
    public final long getDuration() {
        // With no accepted reply expireTime is 0, giving 60 * 60 * 1000 = 3,600,000 ms; an expire
        // of 5000 gives 5000.
        return (this.expireTime > 0) ? this.expireTime : (60 * 60 * 1000L);
    }

    //---------------------------------------------------------------------------------
}
