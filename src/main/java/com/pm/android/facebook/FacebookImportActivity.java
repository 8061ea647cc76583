/*
 * Lets the member browse their Facebook albums and one album's photos, then returns the chosen
 * photo's full-size url. The album list and the photo grid share one status text and one paging
 * slot. Each Graph answer appends its page to albums or photos and stores the request for the next
 * page, which loadNextPage runs when a list nears its end. Switching lists bumps listGeneration,
 * so any answer still in flight for the other list is ignored. Albums are fetched once and kept
 * when the member comes back, while photos are cleared and fetched again each time an album is
 * opened.
 */
package com.pm.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.adapters.AlbumAdapter;
import com.pm.android.adapters.FacebookPhotoAdapter;
import com.pm.android.core.facebook.Album;
import com.pm.android.core.facebook.Photo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the member pick one photo from their Facebook albums (read with the Graph API under the
 * signed-in Facebook account) and returns its full-size url as the "NormalUrl" extra.
 */
public class FacebookImportActivity extends AppCompatActivity {

    public static final String EXTRA_NORMAL_URL = "NormalUrl";

    /**
     * Passed, together with loadNextPage, to the endless scroll listeners of both lists.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;
    /**
     * Graph fields asked for on each album and photo; Album.fromJson and Photo.fromJson parse the
     * objects these produce.
     */
    private static final String ALBUM_FIELDS = "id,name,count,cover_photo{picture}";
    private static final String PHOTO_FIELDS = "id,picture,images";

    /**
     * Handed to the adapters when they are created and only changed in place, never replaced, so
     * notifyDataSetChanged shows each new page.
     */
    private final List<Album> albums = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();

    private AccessToken accessToken;
    private AlbumAdapter albumAdapter;
    private FacebookPhotoAdapter photoAdapter;
    private ListView albumList;
    private GridView photoGrid;
    private TextView statusText;

    /** The request for the next page of the list on screen, or null when there is none. */
    private GraphRequest nextPageRequest;
    /** Bumped whenever the list on screen changes, so answers for an older list are dropped. */
    private int listGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_import);
        setTitle(R.string.facebook_import_albums_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        statusText = findViewById(R.id.facebook_import_status);
        albumList = findViewById(R.id.facebook_import_albums);
        photoGrid = findViewById(R.id.facebook_import_photos);

        albumAdapter = new AlbumAdapter(this, albums);
        albumList.setAdapter(albumAdapter);
        // Both scroll listeners call the same loadNextPage, which works out from visibility which
        // list the page belongs to.
        albumList.setOnScrollListener(new AlbumAdapter.EndlessScrollListener(LOAD_MORE_THRESHOLD, this::loadNextPage));
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showAlbum(albums.get(position));
            }
        });

        photoAdapter = new FacebookPhotoAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnScrollListener(new AlbumAdapter.EndlessScrollListener(LOAD_MORE_THRESHOLD, this::loadNextPage));
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnPhoto(photos.get(position));
            }
        });

        // The token is read only once the SDK is initialized; otherwise it counts as missing and
        // no request is made.
        accessToken = FacebookSdk.isInitialized() ? AccessToken.getCurrentAccessToken() : null;
        if (accessToken == null || accessToken.isExpired()) {
            // Without a signed-in Facebook account there are no albums to read.
            showStatus(getString(R.string.facebook_import_not_connected));
            return;
        }
        showAlbums();
    }

    private void showAlbums() {
        // Drops any answer still pending for an album's photos.
        listGeneration++;
        setTitle(R.string.facebook_import_albums_title);
        photoGrid.setVisibility(View.GONE);
        albumList.setVisibility(View.VISIBLE);
        // Albums from an earlier visit are kept, so only the first visit, or one whose load found
        // none, asks Graph again.
        if (albums.isEmpty()) {
            showStatus(getString(R.string.facebook_import_loading));
            Bundle parameters = new Bundle();
            parameters.putString(GraphRequest.FIELDS_PARAM, ALBUM_FIELDS);
            request(new GraphRequest(accessToken, "/me/albums", parameters, HttpMethod.GET), true);
        } else {
            // A next-page request left over from the photo grid must not run now, because
            // loadNextPage would add its results to the album list.
            nextPageRequest = null;
            statusText.setVisibility(View.GONE);
        }
    }

    private void showAlbum(Album album) {
        // Drops late album pages and any photos still arriving for an album opened before.
        listGeneration++;
        setTitle(album.getTitle());
        // The grid is emptied before the request so the previous album's photos don't stay on
        // screen while this one loads.
        photos.clear();
        photoAdapter.notifyDataSetChanged();
        albumList.setVisibility(View.GONE);
        photoGrid.setVisibility(View.VISIBLE);
        showStatus(getString(R.string.facebook_import_loading));

        Bundle parameters = new Bundle();
        parameters.putString(GraphRequest.FIELDS_PARAM, PHOTO_FIELDS);
        request(new GraphRequest(accessToken, "/" + album.getId() + "/photos", parameters, HttpMethod.GET), false);
    }

    private void loadNextPage() {
        if (nextPageRequest != null) {
            // The request is taken out of the slot before it runs, so repeated scroll callbacks
            // start one request per page, not several.
            GraphRequest next = nextPageRequest;
            nextPageRequest = null;
            // The page goes to whichever list is visible now.
            request(next, albumList.getVisibility() == View.VISIBLE);
        }
    }

    /** Runs a Graph request for a page of albums or photos and adds the page to that list. */
    private void request(GraphRequest request, final boolean forAlbums) {
        // Captured when the request is sent and compared when the answer arrives.
        final int generation = listGeneration;
        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Answers for a list no longer on screen, or arriving while the screen closes,
                // change nothing.
                if (generation != listGeneration || isFinishing()) {
                    return;
                }
                if (response.getError() != null || response.getJSONObject() == null) {
                    // The Graph error's own message is preferred; a missing body with no error
                    // falls back to the generic failure text.
                    String message = response.getError() != null ? response.getError().getErrorMessage() : null;
                    showStatus(message != null ? message : getString(R.string.facebook_import_failed));
                    return;
                }
                // A page without a data array adds nothing, and entries that are not objects are
                // skipped.
                JSONArray data = response.getJSONObject().optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    if (forAlbums) {
                        albums.add(Album.fromJson(item));
                    } else {
                        photos.add(Photo.fromJson(item));
                    }
                }
                if (forAlbums) {
                    albumAdapter.notifyDataSetChanged();
                } else {
                    photoAdapter.notifyDataSetChanged();
                }
                // Null when the answer has no next page, which stops further loading for this
                // list.
                nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                // Checks the whole list, not just this page, so an empty later page doesn't hide
                // items already shown.
                boolean empty = forAlbums ? albums.isEmpty() : photos.isEmpty();
                if (empty) {
                    showStatus(getString(forAlbums ? R.string.facebook_import_no_albums : R.string.facebook_import_no_photos));
                } else {
                    statusText.setVisibility(View.GONE);
                }
            }
        });
        request.executeAsync();
    }

    private void returnPhoto(Photo photo) {
        Intent result = new Intent();
        result.putExtra(EXTRA_NORMAL_URL, photo.getNormalUrl());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void showStatus(String message) {
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves exactly like back, including going from photos back to
        // albums.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back from an album's photos returns to the album list; back from the list cancels. */
    @Override
    public void onBackPressed() {
        // Without a token the album list could never load, so back cancels instead.
        if (photoGrid.getVisibility() == View.VISIBLE && accessToken != null) {
            showAlbums();
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
