// Stand-in for Google Mobile Ads' PublisherAdRequest (not served here; ads come through the
// device's Play services app): a request for an ad, built with its Builder.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
