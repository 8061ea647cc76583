// Stand-in for Google Mobile Ads' PublisherAdView (not served here; ads come from the device's
// Play services app, which the host lacks): a view that stays empty; loadAd reports through its
// listener, on the main looper, that no ad loaded (error 3, no fill; error 1, invalid request,
// when the ad unit id or size is not set). The layout may give them as attributes named adUnitId
// and adSize ("WIDTHxHEIGHT", or BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, FULL_BANNER, LEADERBOARD).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private static final String TAG = "PublisherAdView";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublisherAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                if ("adUnitId".equals(name)) {
                    adUnitId = value;
                } else if ("adSize".equals(name) || "adSizes".equals(name)) {
                    adSize = parseSize(value);
                }
            }
        }
    }

    private static AdSize parseSize(String value) {
        if (value == null) {
            return null;
        }
        // Only the first size of an adSizes list is kept, unlike the real view, which keeps them
        // all.
        String first = value.split(",")[0].trim();
        switch (first) {
            case "BANNER": return new AdSize(320, 50);
            case "LARGE_BANNER": return new AdSize(320, 100);
            case "MEDIUM_RECTANGLE": return new AdSize(300, 250);
            case "FULL_BANNER": return new AdSize(468, 60);
            case "LEADERBOARD": return new AdSize(728, 90);
            default:
                String[] parts = first.toLowerCase().split("x");
                try {
                    return new AdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                } catch (RuntimeException e) {
                    Log.w(TAG, "Unknown ad size " + value);
                    return null;
                }
        }
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        // An unset ad unit id or size gives error 1 through the listener here, where the real view
        // throws IllegalStateException.
        final int errorCode = (adUnitId == null || adUnitId.isEmpty() || adSize == null || request == null)
                ? ERROR_CODE_INVALID_REQUEST : ERROR_CODE_NO_FILL;
        Log.d(TAG, "No ad loaded for " + adUnitId + " (error " + errorCode + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }
}
