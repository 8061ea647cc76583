/*
 * Runs a swipe-card search whose criteria (gender, postal code, country, age range) start from the
 * member's own profile and can then be edited in a dialog. On first load, loadSearchCriteria
 * fetches the self profile and builds searchRequest, then loadMatches runs the search and
 * handleSearchResponse binds the profiles to the swipe strategy chosen by the A/B test. The
 * members and searchRequest fields are shared state: a cached non-empty members list is rebound on
 * resume without a network call, and searchRequest is saved as JSON across state loss. Setting
 * members to null before loadMatches(true) is what forces a fresh search.
 */
package com.pm.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.abtest.AbTestManager2;
import com.pm.android.abtest.AbTestRequest2;
import com.pm.android.ab.tests.swipe.SwipeUiController;
import com.pm.android.ab.tests.swipe.SwipeUiStrategy;
import com.pm.android.di.Ioc;
import com.pm.android.session.SuppressedMemberList;
import com.pm.android.ui.components.ProfileDecisionHandler;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.ImInterestedRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.ValidatePostalCodeRequest;
import com.pm.model.geo.ValidatePostalCodeResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.search.SearchResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.Callable;

public class ImInterestedFragment extends PeopleMediaFragment {
    private SwipeUiController swipeController;
    private View swipeContainer;

    private NumberPicker minAgePicker;
    private NumberPicker maxAgePicker;
    private EditText zipEdit;

    private String countryCode = "US";
    private LinearLayout noResultsLayout;
    private TextView noResultsText;

    /**
     * Null until the self-profile response arrives or saved state is restored; the criteria dialog
     * does nothing while it is null.
     */
    private ImInterestedRequest searchRequest;
    /**
     * Last non-empty result list; loadMatches reuses it instead of searching while it holds at
     * least one profile.
     */
    private List<MemberProfile> members;
    /**
     * Disposed in onDestroyView, but nothing is added to it: the subscriptions started here go
     * through addDisposable into PeopleMediaFragment's own container.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * When the swipe UI runs out of profiles, the no-results message replaces the cards.
     */
    private ProfileDecisionHandler decisionListener = new ProfileDecisionHandler(this, "ImInterestedFragment") {
        @Override
        public void onProfilesExhausted() {
            showNoMoreResults();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iminterested , container , false);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        // The A/B variant picks which swipe UI is inflated into swipeContainer; every later bind
        // goes through this controller's strategy.
        swipeController = AbTestManager2.getInstance().getTest(new AbTestRequest2()).getVariant().getSwipeUiController();
        swipeController.getStrategy().inflateInto(inflater, (ViewGroup) swipeContainer , SwipeUiStrategy.Location.IM_INTERESTED);
        noResultsLayout = (LinearLayout) view.findViewById(R.id.interested_no_results_layout);
        noResultsText = (TextView) view.findViewById(R.id.interested_no_results_text);
        // Starts with the cards hidden behind a loading message until a response calls showResults
        // or another message.
        showEmptyMessage("Loading your matches!");

        View imInterestedCritBtn = view.findViewById(R.id.interested_button_criteria);
        imInterestedCritBtn.setOnClickListener(v -> showCriteriaDialog());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            // Reads the key that onSaveInstanceState writes, so the two string literals must stay
            // the same.
            String criteriaJson = savedInstanceState.getString("keyImInterestedSearchCriteria");
            Gson gson = Ioc.getInstance().get(Gson.class);
            searchRequest = gson.fromJson(criteriaJson, ImInterestedRequest.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (searchRequest != null) {
            Gson gson = Ioc.getInstance().get(Gson.class);
            String searchCriteriaJson = gson.toJson(searchRequest);
            outState.putString("keyImInterestedSearchCriteria", searchCriteriaJson);
        }
        // The criteria are written before the superclass call, and only when they exist, so a
        // fragment saved before its first load restores with searchRequest null and fetches the
        // profile again.
        super.onSaveInstanceState(outState);
    }

    private void showNoMoreResults() {
        showEmptyMessage("No More Results!\nTry a new search, or expand\nyour criteria for more matches.");
    }

    private void showEmptyMessage(String message) {
        swipeContainer.setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.VISIBLE);
        noResultsText.setText(message);
    }

    private void showResults() {
        swipeContainer.setVisibility(View.VISIBLE);
        noResultsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false so a cached list or a cached response can be reused; only a search from the
        // dialog forces a refresh.
        loadMatches(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    private void showCriteriaDialog() {
        if(searchRequest != null) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_iminterested_criteria, null);
            FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
            final GenericDialog dialog = GenericDialog.newInstance("Criteria");
            dialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
            dialog.show(fm, "Criteria");
            dialog.setContentView(dialogView);

            TextView genderText = (TextView)dialogView.findViewById(R.id.im_interested_text_gender);
            genderText.setText(searchRequest.getGender() == Gender.Male ? "Male" : "Female");
            zipEdit = (EditText) dialogView.findViewById(R.id.im_interested_edit_zip);
            zipEdit.setText(searchRequest.getZipCode());
            zipEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Only the Next and Go actions validate the postal code; other editor actions
                    // pass straight through.
                    if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
                        Object systemService = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        InputMethodManager imm = (systemService instanceof InputMethodManager  ? (InputMethodManager) systemService : null);
                        if(imm != null) {
                            imm.hideSoftInputFromWindow(zipEdit.getWindowToken(), 0);
                        }

                        final String zip = zipEdit.getText().toString();
                        // Validates against the current country code; a valid reply may replace it
                        // with the country the server returns.
                        ValidatePostalCodeRequest request = new ValidatePostalCodeRequest(zip,searchRequest.getCountryCode());
                        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().execute(request)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(r -> onPostalCodeValidated(r, zip));
                        addDisposable(disposable);
                    }
                    // Returning false leaves the action unconsumed, so the keyboard's default
                    // handling still runs after validation starts.
                    return false;
                }
            });
            minAgePicker = (NumberPicker) dialogView.findViewById(R.id.im_interested_edit_from);
            maxAgePicker = (NumberPicker) dialogView.findViewById(R.id.im_interested_edit_to);

            // Blocking descendant focus keeps the pickers' inner text fields from taking focus and
            // opening the keyboard.
            minAgePicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            maxAgePicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Both pickers cover 18 to 120, the same range the search button clamps to.
            maxAgePicker.setMinValue(18);
            minAgePicker.setMinValue(18);
            maxAgePicker.setMaxValue(120);
            minAgePicker.setMaxValue(120);
            // If the saved ages fall outside 18 to 120, NumberPicker clamps the value it shows.
            minAgePicker.setValue(searchRequest.getMinimumAge());
            maxAgePicker.setValue(searchRequest.getMaximumAge());

            maxAgePicker.setWrapSelectorWheel(false);
            minAgePicker.setWrapSelectorWheel(false);

            View cancelButton = dialogView.findViewById(R.id.im_interested_btn_cancel);
            cancelButton.setOnClickListener(v->dialog.dismiss());
            Button searchBtn = (Button) dialogView.findViewById(R.id.im_interested_btn_search);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String postalCode = zipEdit.getText().toString();
                    int minAge = minAgePicker.getValue();
                    int maxAge = maxAgePicker.getValue();

                    // The zip is taken as typed in the field; the country code stays whatever the
                    // last validation set.
                    searchRequest.setZipCode(postalCode);
                    // Clamp to 18 to 120, then order the pair: picking 40 and 30 gives a search
                    // for ages 30 to 40.
                    minAge = (minAge >= 18) ? minAge : 18;
                    maxAge = (maxAge <= 120) ? maxAge : 120;
                    // A reversed range is swapped rather than rejected.
                    if (minAge > maxAge) {
                        int swap = minAge;
                        minAge = maxAge;
                        maxAge = swap;
                    }
                    searchRequest.setMinimumAge(minAge);
                    searchRequest.setMaximumAge(maxAge);

                    dialog.dismiss();
                    // Clearing the cache makes loadMatches skip its early return and search again
                    // with forceRefresh true.
                    members = null;
                    loadMatches(true);
                }
            });
        }
    }

    private void onPostalCodeValidated(ApiResponse<ValidatePostalCodeResponse> response, String zipCode) {
        // Accepts the zip only when the call succeeded and the server marks it valid, storing the
        // server's country code with it.
        if(response != null && response.isSuccessful() && response.getData().getIsValid()) {
            searchRequest.setZipCode(zipCode);
            searchRequest.setCountryCode(response.getData().getCountryCode());
        } else {
            // On failure, the field is reset to the last accepted zip, a message is shown and
            // focus returns to the field for another try.
            zipEdit.setText(searchRequest.getZipCode());
            getPeopleMediaActivity().getDialogHelper().showBlackMessage("Invalid postal code.", 3000);
            zipEdit.requestFocus();
        }
    }

    public void loadMatches(final boolean forceRefresh) {
        // With a cached non-empty list, profiles are rebound without a network call; a null or
        // empty list falls through to a new search.
        if(members != null && members.size() > 0) {
            SuppressedMemberList.getInstance().save(members);
            swipeController.getStrategy().bindProfiles(members , decisionListener);
            showResults();
            return;
        }

        // Hides the cards while the search runs; handleSearchResponse or the error handler decides
        // what is shown next.
        swipeContainer.setVisibility(View.INVISIBLE);

        io.reactivex.disposables.Disposable disposable = loadSearchCriteria()
                .flatMap(r-> ApiClient.getInstance().execute(r, forceRefresh))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::handleSearchResponse,
                        e -> {
                            // Errors show a message, also in place of the hidden cards, and go to
                            // the global handler.
                            showEmptyMessage("There was a problem retrieving results. Please try again.");
                            getPeopleMediaActivity().getDialogHelper().showMessage("There was a problem retrieving results. Please try again.");
                            PeopleMediaApplication.getInstance().handleGlobalError(e);
                        });
        addDisposable(disposable);
    }

    private void handleSearchResponse(final ApiResponse<SearchResponse> response) {
        if (response != null && response.isSuccessful()) {
            // The local list shadows the field; only a non-empty result is stored in this.members,
            // so an empty result leaves the earlier cache as it was.
            List<MemberProfile> members = response.getData().getMembers();
            SuppressedMemberList.getInstance().save(members);

            if (members != null && members.size() > 0) {
                this.members = members;
                SuppressedMemberList.getInstance().save(this.members);
                swipeController.getStrategy().bindProfiles(this.members,  decisionListener);
                showResults();
                return;
            }
        }

       // A failed or empty response shows the no-results message in place of the hidden cards,
       // and a notice.
       showNoMoreResults();
       getPeopleMediaActivity().getDialogHelper().showMessage("No results found");
    }

    private Observable<ImInterestedRequest> loadSearchCriteria() {
        // First use: searchRequest is built from the member's own profile, with the cache bypassed
        // by passing true.
        if(searchRequest == null) {
            SelfProfileDetailRequest request = new SelfProfileDetailRequest(ProfileDetailLevel.Everything);
            return ApiClient.getInstance().execute(request, true)
                    .flatMap(this::handleProfileResponse);
        }
        // Deferring reads searchRequest at subscription time, not when this Observable is built,
        // so edits made before subscribing are picked up.
        return Observable.defer(new Callable<ObservableSource<? extends ImInterestedRequest>>() {
            @Override
            public ObservableSource<? extends ImInterestedRequest> call() {
                return Observable.just(searchRequest);
            }
        });
    }

    private Observable<ImInterestedRequest> handleProfileResponse(final ApiResponse<SelfProfileDetailResponse> response) {
        if (response != null && response.isSuccessful()) {
            MemberProfile profile = response.getData().getProfile();
            // Seeds the criteria from the member's profile and the zip code in the same response.
            searchRequest = new ImInterestedRequest(profile, response.getData().getZipCode());
        } else {
            // A failed profile call still yields a request, built with null profile and zip, so
            // the search step still runs.
            searchRequest = new ImInterestedRequest(null, null);
        }
        return Observable.defer(new Callable<ObservableSource<? extends ImInterestedRequest>>() {
            @Override
            public ObservableSource<? extends ImInterestedRequest> call() {
                return Observable.just(searchRequest);
            }
        });
    }

    @Override
    public String getScreenName() {
        return "ImInterestedFragment";
    }
}
