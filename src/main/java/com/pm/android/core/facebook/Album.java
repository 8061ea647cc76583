package com.pm.android.core.facebook;

import org.json.JSONObject;

/**
 * One of the member's Facebook photo albums: its id, name, photo count and cover picture.
 */
public class Album {

    private final String id;
    private final String title;
    private final int photoCount;
    private final String imageUrl;

    public Album(String id, String title, int photoCount, String imageUrl) {
        this.id = id;
        this.title = title;
        this.photoCount = photoCount;
        this.imageUrl = imageUrl;
    }

    /**
     * Reads an album of the Graph API's /me/albums list, asked with the fields
     * id, name, count and cover_photo{picture}.
     */
    public static Album fromJson(JSONObject json) {
        JSONObject cover = json.optJSONObject("cover_photo");
        // A null fallback gives null rather than an empty string when no picture is present, so
        // getImageUrl can report none.
        String coverUrl = cover != null ? cover.optString("picture", null) : null;
        // Absent fields read as empty strings, and an absent count reads as 0.
        return new Album(json.optString("id"), json.optString("name"), json.optInt("count"), coverUrl);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The number of photos, e.g. "12 photos". */
    public String getSubtitle() {
        // Example: 1 gives "1 photo" and 0 gives "0 photos".
        return photoCount == 1 ? "1 photo" : photoCount + " photos";
    }

    /** The url of the album's cover picture, or null when it has none. */
    public String getImageUrl() {
        return imageUrl;
    }
}
