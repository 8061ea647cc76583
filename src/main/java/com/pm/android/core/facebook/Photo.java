package com.pm.android.core.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One photo of a Facebook album: a small picture for the list and the url of its largest image.
 */
public class Photo {

    private final String id;
    private final String imageUrl;
    private final String normalUrl;

    public Photo(String id, String imageUrl, String normalUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.normalUrl = normalUrl;
    }

    /**
     * Reads a photo of the Graph API's /{album-id}/photos list, asked with the fields id, picture
     * and images. The largest of the images is the one to upload; without images the picture is.
     */
    public static Photo fromJson(JSONObject json) {
        String picture = json.optString("picture", null);
        String largest = picture;
        // Starts below any real width, so the first image with a source is always taken. An image
        // without a width counts as width 0.
        int largestWidth = -1;
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                // Strictly greater, so among equal widths the first one listed wins. Images
                // without a source are skipped.
                if (image != null && image.optInt("width") > largestWidth && image.has("source")) {
                    largestWidth = image.optInt("width");
                    largest = image.optString("source");
                }
            }
        }
        // Example: widths 130, 720 and 480 keep the 720 source. With no images, both urls are the
        // picture.
        return new Photo(json.optString("id"), picture, largest);
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNormalUrl() {
        return normalUrl;
    }
}
