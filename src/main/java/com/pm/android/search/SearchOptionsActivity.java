/*
 * Lets the member edit the country, state and zip code used for searching, held as the search
 * request in the session's AppCache. On first creation the fields are filled from the cached
 * request, unless the reset flag was passed. Apply replaces the cached request with one built from
 * the fields, and reset clears it. Both then return RESULT_OK with the changed flag and close. The
 * up button closes without setting a result and leaves the cache as it was.
 */
package com.pm.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.NavLevel;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.di.Ioc;
import com.pm.data.request.SearchRequest;

/**
 * The search options: where to search (country, state and zip code). Applying keeps them as the
 * session's search criteria; reset drops them, so the member's saved criteria apply again. Either
 * way the search screen is told (extra "SearchCriteriaChanged") to search again.
 */
@NavLevel(level = NavLevel.Level.Descendant)
public class SearchOptionsActivity extends PeopleMediaActivity {

    /**
     * Read from the starting intent; when true the fields start empty even if a request is cached.
     */
    static final String EXTRA_RESET = "IsResetOptionsFlag";
    /**
     * Always put as true in the result, so the caller only needs to check that it is present.
     */
    static final String EXTRA_CHANGED = "SearchCriteriaChanged";

    private EditText countryEdit;
    private EditText stateEdit;
    private EditText zipEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_options);

        Toolbar toolbar = findViewById(R.id.search_options_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.search_options_title);
        }

        countryEdit = findViewById(R.id.search_options_country);
        stateEdit = findViewById(R.id.search_options_state);
        zipEdit = findViewById(R.id.search_options_zip);

        findViewById(R.id.search_options_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        findViewById(R.id.search_options_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        boolean isReset = getIntent().getBooleanExtra(EXTRA_RESET, false);
        // The container may give no AppCache, in which case the fields start empty.
        SearchRequest current = cache() != null ? cache().getSearchRequest() : null;
        // Skipped on recreation, so the cached values do not overwrite the fields' restored text.
        if (savedInstanceState == null && !isReset && current != null) {
            countryEdit.setText(current.getCountryCode());
            stateEdit.setText(current.getStateCode());
            zipEdit.setText(current.getZipCode());
        }
    }

    /** Keeps the entered place as the search criteria; an incomplete one gives way to the profile's. */
    private void apply() {
        // A fresh request, so nothing else the cached request held is carried over, only these
        // three values.
        SearchRequest request = new SearchRequest();
        request.setCountryCode(textOf(countryEdit));
        request.setStateCode(textOf(stateEdit));
        request.setZipCode(textOf(zipEdit));
        // Without an AppCache the entry is lost, but the caller is still told the criteria
        // changed.
        if (cache() != null) {
            cache().setSearchRequest(request);
        }
        finishChanged();
    }

    /** Drops the session's criteria, so the next search uses the member's saved ones. */
    private void reset() {
        if (cache() != null) {
            cache().setSearchRequest(null);
        }
        finishChanged();
    }

    private void finishChanged() {
        Intent result = new Intent();
        result.putExtra(EXTRA_CHANGED, true);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult gives the caller RESULT_CANCELED, so no new search is
            // triggered.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static String textOf(EditText edit) {
        // Blank input becomes null and the rest is trimmed: "  " gives null and " 12345 " gives
        // "12345".
        String text = edit.getText() != null ? edit.getText().toString().trim() : null;
        return TextUtils.isEmpty(text) ? null : text;
    }

    private static AppCache cache() {
        // Looked up on every call rather than held in a field, so each use sees what the container
        // holds at that moment.
        return Ioc.getInstance().get(AppCache.class);
    }
}
