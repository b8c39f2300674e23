/*
 * Builds a native ad from a JSON object. The constructor copies the click url, name, description,
 * beacons, click tracks and parsed icon and banner lists into the inherited store. When a desired
 * size is given, it then moves the banner whose aspect ratio best fits that size to the front of
 * the banner list. parseImages turns "WxH" pixel strings into Image sizes, and the ratio helpers
 * drive the banner choice. The getters read back the keys set here, and the list getters return
 * null instead of an empty list.
 */
package com.ucweb.union.ads.union.model;

import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.NativeAdAssets.Image;
import com.ucweb.union.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd extends BaseAd {

    /**
     * Constructor for a native ad.
     *
     * @param adJson JSON object contains assets and parameters
     * @param desiredAspectSize desired size of the positions
     */
    NativeAd(JSONObject adJson, AdSize desiredAspectSize)
    {
        // Basic
        store.put(2001, adJson.optString("click_url", ""));

        // Assets
        {
            // The rating is not read from the JSON; each construction picks one of these five
            // values at random and stores it for getRating.
            double[] ratings = {3.0, 3.5, 4.0, 4.5, 5.0};
            store.put(4001, ratings[new Random().nextInt(ratings.length)]);
            store.put(4002, adJson.optString("app_name", ""));
            store.put(4003, adJson.optString("description", ""));
            // Stored under 2002 so BaseAd.getBeacons reads it.
            store.put(2002, parseStringList(adJson.optJSONArray("beacons")));
            store.put(4004, parseStringList(adJson.optJSONArray("click_tracks")));

            List<Image> icons = parseImages(adJson.optJSONArray("icons"));
            store.put(4005, icons);
            List<Image> banners = parseImages(adJson.optJSONArray("banners"));
            // Banners are first stored in their parsed order, and this entry is replaced only if a
            // target banner is found below.
            store.put(4006, banners);

            /// Adjust the first banner
            if (desiredAspectSize != null && banners.size() > 0)
            {
                // The copy is reordered, so the list already stored under 4006 is left unchanged.
                List<Image> betterBanners = new ArrayList<Image>(banners);
                // Only banners in the same orientation class are candidates; for a desired 320x50
                // (landscape, 1), a 300x300 banner (square, 3) is never considered.
                int desiredAspectType = classifyAspectRatio(desiredAspectSize.getWidth(), desiredAspectSize.getHeight());
                List<Image> subBanners = new ArrayList<Image>();
                for (Image banner : banners)
                    if (classifyAspectRatio(banner.getWidth(), banner.getHeight()) == desiredAspectType)
                        subBanners.add(banner);
                Image targetBanner = null;
                // Casting before the division keeps the fraction, so 320x50 gives 6.4 rather than
                // 6.
                float desiredAspect = (float) desiredAspectSize.getWidth() / desiredAspectSize.getHeight();
                for (Image banner : subBanners)
                {
                    float aspect = getAspectRatio(banner);
                    // Ratios outside plus or minus 10% are skipped; for 6.4 the accepted range is
                    // 5.76 to 7.04, so a 300x50 banner (6.0) passes and a 728x90 banner (about
                    // 8.09) is skipped.
                    if (desiredAspect * 1.1f < aspect || desiredAspect * 0.9f > aspect) continue;
                    // Any one condition replaces the current target: a closer ratio, an exact
                    // width or height match, or a larger width or height. The last candidate to
                    // meet any of them wins, which need not be the closest ratio.
                    if (targetBanner == null
                            || Math.abs(aspect - desiredAspect) < Math.abs(getAspectRatio(targetBanner) - desiredAspect)
                            || banner.getWidth() == desiredAspectSize.getWidth()
                            || banner.getHeight() == desiredAspectSize.getHeight()
                            || banner.getWidth() > targetBanner.getWidth()
                            || banner.getHeight() > targetBanner.getHeight())
                        targetBanner = banner;
                }
                if (targetBanner != null)
                {
                    // remove followed by insert at 0 puts the target first and keeps the other
                    // banners in their relative order.
                    betterBanners.remove(targetBanner);
                    betterBanners.add(0, targetBanner);
                    store.put(4006, betterBanners);
                }
            }
        }
    }

    ///
    /// Class Methods
    ///

    private static float getAspectRatio(Image image)
    {
        // A null image counts as square, with ratio 1.
        if (image == null) return 1f;
        return (float) image.getWidth() / image.getHeight();
    }

    /**
     * @return 3 for square, 1 for landscape, 2 for portrait, -1 otherwise
     */
    private static int classifyAspectRatio(float width, float height)
    {
        // The comparisons are exact float checks: 100x100 gives 3, 101x100 gives 1, and 100x101
        // gives 2. Only a NaN ratio, for example 0x0, reaches -1.
        float aspect = width / height;
        if (aspect == 1.0f) return 3;
        if (aspect >  1.0f) return 1;
        if (aspect <  1.0f) return 2;
        return -1;
    }

    private static List<Image> parseImages(JSONArray images)
    {
        List<Image> list = new ArrayList<Image>();
        if (images == null) return list;

        int size = images.length();
        for (int i = 0; i < size; i++)
            try
            {
                // An entry that is not an object throws JSONException and is skipped by the empty
                // catch.
                JSONObject json = images.getJSONObject(i);
                String iUrl = json.optString("url", "");
                // A missing "pixel" defaults to "0x0", which matches the pattern and yields a 0x0
                // image, classified -1, instead of the url-only constructor.
                String iPixel = json.optString("pixel", "0x0");

                Integer width = null;
                Integer height = null;
                if (!StringUtil.isEmpty(iPixel))
                {
                    // find takes the first digits-x-digits run anywhere in the string, so
                    // "w1280x720" gives width 1280 and height 720; a string with no match uses the
                    // url-only Image.
                    Matcher matcher = Pattern.compile("(\\d+)x(\\d+)").matcher(iPixel);
                    if (matcher.find())
                    {
                        width = Integer.valueOf(matcher.group(1));
                        height = Integer.valueOf(matcher.group(2));
                    }
                }

                list.add(width != null && height != null
                                ? new Image(iUrl, width.intValue(), height.intValue())
                                : new Image(iUrl));
            }
            catch (JSONException e)
            {
            }
        return list;
    }

    ///
    /// Getters
    ///

    @SuppressWarnings("unchecked")
    public final List<Image> getIcons()
    {
        List<Image> list = store.get(4005, null);
        // An empty list is returned as null, so callers need only a null check.
        return list != null && !list.isEmpty() ? list : null;
    }

    @SuppressWarnings("unchecked")
    public final List<Image> getBanners()
    {
        List<Image> list = store.get(4006, null);
        return list != null && !list.isEmpty() ? list : null;
    }

    public final String getAppName()
    {
        return store.get(4002, null);
    }

    public final String getButtonText()
    {
        // Nothing in this class stores 4007, so this returns the "Install" default unless the key
        // is set elsewhere.
        return store.get(4007, "Install");
    }

    public final double getRating()
    {
        // The value stored by the constructor is unboxed to a double.
        return store.get(4001, null);
    }

    public final String getDescription()
    {
        return store.get(4003, null);
    }

    @SuppressWarnings("unchecked")
    public final List<String> getClickTracks()
    {
        return store.get(4004, null);
    }
}
