/*
 * Shows the member's interactions in a paged list, filtered by a type spinner and a direction
 * spinner, starting from the type and direction given to newInstance. onCreateView reads the
 * arguments into selection, may open the upgrade screen, and then builds the spinners and the
 * list. onResume and each accepted filter change call reload, which asks for page 1. Each
 * interactions response either replaces or extends the shared interactions list, and a short or
 * empty page attaches the footer, which stops further paging. After every interactions response a
 * counts request runs, and its result refreshes the type spinner with new-item counts.
 */
package com.pm.android.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.di.Ioc;
import com.pm.android.drawer.CountsManager;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.components.StatefulListView;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.model.Upn;
import com.pm.model.counts.CountType;
import com.pm.model.counts.CountsCollection;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionDirection;
import com.pm.model.interaction.InteractionType;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.member.MemberStatus;
import com.pm.model.member.MemberStatusExtensions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class ConnectFragment extends PeopleMediaFragment {
    /**
     * Also returned as the screen name by getScreenName.
     */
    private static final String TAG = ConnectFragment.class.getSimpleName();

    private StatefulListView itemsList;
    private InteractionListAdapter interactionAdapter;
    /**
     * Backing list shared with interactionAdapter. The first page's list is kept here, and later
     * pages are appended to that same object before it is handed to the adapter again.
     */
    private List<Interaction> interactions;
    private SelectionsProvider selectionsProvider;
    /**
     * Last collection read back from CountsManager. It is null until a counts response succeeds,
     * and while it is null buildSpinnerItems gives every type item no icon and a zero count.
     */
    private CountsCollection counts;
    private Spinner typeSpinner;
    private Spinner directionSpinner;

    private SpinnerItemAdapter typeAdapter;
    private ArrayAdapter directionAdapter;

    /**
     * End-of-results row. Whether it is attached to itemsList doubles as the flag that no more
     * pages exist: loadMoreIfAtEnd fetches only while it is absent.
     */
    private View footerView;

    /**
     * Number of the last page requested, starting at 1. It is advanced before a load-more request
     * is sent.
     */
    private int page = 1;
    /**
     * Current filter. Type changes replace it with the value withTypeName returns, while direction
     * changes mutate it in place through setDirectionName.
     */
    private ConnectFilterState selection;

    /**
     * Stores the enums' int values under the keys "type" and "key", which readArguments maps back
     * with forValue.
     */
    public static ConnectFragment newInstance(InteractionType type, InteractionDirection direction) {
        ConnectFragment fragment = new ConnectFragment();

        Bundle args = new Bundle();
        args.putInt("type", type.getValue());
        args.putInt("key", direction.getValue());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be read before checkUpgradeRequired, which reads selection.interactionType
        // and would throw if selection were still null.
        readArguments();
        // When this is true the upgrade screen has already been started and the host activity is
        // finished, but the view below is still built and returned.
        boolean upgrade = checkUpgradeRequired();
        if (upgrade)
            getActivity().finish();

        View view = inflater.inflate(R.layout.fragment_connect, container, false);

        selectionsProvider = new SelectionsProvider();
        typeSpinner = (Spinner) view.findViewById(R.id.fragment_connect_spinner_interactiontype);
        directionSpinner = (Spinner) view.findViewById(R.id.fragment_connect_spinner_direction);

        // Needs typeSpinner, directionSpinner and selection set first. counts is still null here,
        // so the type items get icons and counts only after onCountsLoaded.
        setupSpinners();

        //list init
        footerView = getActivity().getLayoutInflater().inflate(R.layout.listitem_resultsend, null, false);

        interactionAdapter = new InteractionListAdapter(getContext(), 0);
        itemsList = (StatefulListView) view.findViewById(R.id.fragment_connect_itemslist);
        // The footer is added before setAdapter and then removed at once. On older Android
        // versions a ListView accepts footers after setAdapter only if one was present when the
        // adapter was set, and onInteractionsLoaded adds it later.
        itemsList.addFooterView(footerView);
        itemsList.setAdapter(interactionAdapter);
        itemsList.removeFooterView(footerView);
        itemsList.setEmptyView(view.findViewById(R.id.fragment_connect_textview_noresults));
        itemsList.setLoadingView(view.findViewById(R.id.fragment_connect_textview_loading));

        interactionAdapter.notifyDataSetChanged();

        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the clicked position is also the index into the
                // adapter's list. The footer is added as not selectable, so clicks on it do not
                // reach here.
                openProfile(position);
            }
        });

        itemsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                loadMoreIfAtEnd(scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only once onCreateView has run. Every resume after that fetches page
        // 1 again with the current filter.
        if (interactionAdapter != null) {
            reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void openProfile(int position) {
        Interaction interaction = interactionAdapter.getInteraction(position);
        // The profile screen is opened by the other member's encoded id.
        Intent myIntent = ProfileActivity.Companion.createIntent(getActivity(), interaction.getOtherMemberProfile().getEncodedMemberId());
        getActivity().startActivity(myIntent);
    }

    private void loadMoreIfAtEnd(int scrollState) {
        // Checked only when scrolling comes to rest, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Math.round(8.25) is 8, so with 50 rows a page is requested once the last visible
            // position reaches 42. getCount here counts the list's own rows, including any footer.
            if (itemsList.getLastVisiblePosition() >= itemsList.getCount() - (int) Math.round(8.25)) {
                // A present footer means the last page was short or empty, so nothing more is
                // requested.
                if (itemsList.getFooterViewsCount() == 0) {
                    loadInteractions(false, true);
                }
            }
        }
    }

    private void reload() {
        // Page 1 may not be the last page, so the end footer goes until the answer says so.
        if (itemsList.getFooterViewsCount() > 0)
            itemsList.removeFooterView(footerView);
        loadInteractions(false, false);
    }

    /**
     * Every caller in this class passes false for forceCounts, and it is passed on unchanged to
     * getMemberCounts.
     */
    private void loadInteractions(final boolean forceCounts, final boolean isLoadingMore) {
        try {
            // Any call other than load-more starts over at page 1, so the first load-more after a
            // reload asks for page 2.
            page = isLoadingMore ? page + 1 : 1;

            itemsList.startLoading();
            GetInteractionsRequest request = new GetInteractionsRequest();
            request.setDirection(selection.direction);
            request.setType(selection.interactionType);
            request.setPage(page);
            // 25 is also the threshold in onInteractionsLoaded, where a page with fewer rows is
            // taken as the last one.
            request.setPageSize(25);

            // Errors are turned into a null response, so onInteractionsLoaded runs on the main
            // thread for both success and failure, and in both cases ends loading and requests
            // counts.
            addDisposable(ApiClient.getInstance().getInteractions(request)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response) -> onInteractionsLoaded(forceCounts, isLoadingMore, response),
                            (error) -> onInteractionsLoaded(forceCounts, isLoadingMore, null))
            );
        } catch (RuntimeException ex) {
            // Only exceptions thrown while building or subscribing the request land here. Failures
            // of the request itself arrive through the error callback as a null response.
            Ioc.getInstance().get(ErrorReporter.class).reportException(ex, null);
        }
    }

    private void onInteractionsLoaded(boolean forceCounts, boolean isLoadingMore, ApiResponse<GetInteractionsResponse> response) {
        if (response != null && response.isSuccessful()) {
            GetInteractionsResponse data = response.getData();
            List<Interaction> listItems = data.getInteractions();
            if (listItems != null && (!listItems.isEmpty())) {
                // A reload, or a first load with no list yet, replaces the list and scrolls to the
                // top. A load-more appends to the existing list.
                if (interactions == null || !isLoadingMore) {
                    interactions = listItems;
                    itemsList.smoothScrollToPosition(0);
                } else {
                    interactions.addAll(listItems);
                }

                // Example: 60 results arrive as pages of 25, 25 and 10, and the third page
                // attaches the footer. With exactly 50 results the third page is empty, and the
                // empty load-more branch below attaches it instead.
                if (listItems.size() < 25) {
                    if (itemsList.getFooterViewsCount() == 0) {
                        itemsList.addFooterView(footerView, null, false);
                    }
                }
                interactionAdapter.setInteractions(interactions);

            } else if (!isLoadingMore) {
                // An empty first page clears the adapter, so its count is 0 and the list's empty
                // view shows.
                interactionAdapter.setInteractions(null);
            } else {
                if (itemsList.getFooterViewsCount() == 0) {
                    itemsList.addFooterView(footerView, null, false);
                }
            }
        } else if (isLoadingMore) {
            // The page that failed is asked for again on the next scroll to the end.
            page--;
        }
        // Runs for every outcome, including a failed or empty response.
        itemsList.finishLoading();

        // Counts are refreshed after every interactions response, whether it succeeded or not.
        addDisposable(ApiClient.getInstance().getMemberCounts(new MemberCountsRequest(), forceCounts)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response2) -> onCountsLoaded(response2))
        );
    }

    private void onCountsLoaded(ApiResponse<MemberCountsResponse> response) {
        if (response != null && response.isSuccessful()) {
            MemberCountsResponse data = response.getData();
            // The shared CountsManager is updated first and then read back, so counts holds the
            // manager's full collection rather than just this response.
            CountsManager.getInstance().updateCounts(data.getCounts());
            counts = CountsManager.getInstance().getCountsCollection();

            // updateSpinners rebuilds the type items so that their icons and new counts appear.
            if (counts != null)
                updateSpinners();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the same keys that newInstance writes. Bundle.getInt gives 0 for a missing
            // key.
            InteractionType type = InteractionType.forValue(bundle.getInt("type"));
            InteractionDirection direction = InteractionDirection.forValue(bundle.getInt("key"));
            selection = ConnectFilterState.create();
            // withType is used through its return value, while setDirection on the next line
            // changes the state in place.
            selection = selection.withType(type);
            selection.setDirection(direction);
        }
    }

    // controls
    private void resetList() {
        // Clears the rows at once and drops the end footer so paging can resume. Both callers run
        // reload right after this.
        page = 1;
        interactionAdapter.setInteractions(null);

        if (itemsList.getFooterViewsCount() > 0)
            itemsList.removeFooterView(footerView);
    }

    private void setupSpinners() {
        // Listeners are detached while the adapters and positions are set, and attached again at
        // the end. The handlers also return early when the chosen item matches selection.
        typeSpinner.setOnItemSelectedListener(null);
        directionSpinner.setOnItemSelectedListener(null);

        // Without arguments selection is still null here, so the default filter state is used.
        if (selection == null)
            selection = ConnectFilterState.create();

        List<String> typeSpinnerItems = new ArrayList<String>();
        // Type items follow the iteration order of the keys of selection.types.
        typeSpinnerItems.addAll(selection.types.keySet());

        ArrayList<SpinnerItem> items = buildSpinnerItems(typeSpinnerItems);

        typeAdapter = new SpinnerItemAdapter(getContext(), R.layout.fonticonspinner_caption_connect, items);
        typeAdapter.setDropDownViewResource(R.layout.fonticonspinner_listitem_connect);
        typeSpinner.setAdapter(typeAdapter);

        // Finds the index of the item whose text equals the current type name. For example, with
        // items A, B and C and type name B, pos stops at 1.
        int pos = 0;
        for (SpinnerItem item : items) {
            String s = item.getText();
            if (s.equals(selection.getTypeName()))
                break;
            pos++;
        }

        typeSpinner.setSelection(pos);

        List<String> directionSpinnerItems = new ArrayList<String>();
        directionSpinnerItems.addAll(selection.directions.keySet());

        directionAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_caption_connect, directionSpinnerItems);
        directionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_connect);
        directionSpinner.setAdapter(directionAdapter);
        // indexOf gives the position of the current direction name among the keys of
        // selection.directions.
        directionSpinner.setSelection(directionSpinnerItems.indexOf(selection.getDirectionName()));

        typeSpinner.setOnItemSelectedListener(typeSelectedListener);
        directionSpinner.setOnItemSelectedListener(directionSelectedListener);
    }

    private void updateSpinners() {

        if (selection == null)
            selection = ConnectFilterState.create();

        List<String> typeSpinnerItems = new ArrayList<String>();
        typeSpinnerItems.addAll(selection.types.keySet());

        List<String> directionSpinnerItems = new ArrayList<String>();
        directionSpinnerItems.addAll(selection.directions.keySet());
        ArrayList<SpinnerItem> items = buildSpinnerItems(typeSpinnerItems);
        // The type adapter is kept and only its items are swapped. The direction adapter is
        // replaced with a new one.
        typeAdapter.setItems(items);

        //reset filter adapter
        directionAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_caption_connect, directionSpinnerItems);
        directionSpinner.setAdapter(directionAdapter);

        // The spinners are disabled while their positions are set, but the listeners stay
        // attached. A resulting callback finds that the name already matches selection and returns
        // early.
        typeSpinner.setEnabled(false);
        directionSpinner.setEnabled(false);

        int pos = 0;
        for (SpinnerItem item : items) {
            String s = item.getText();
            if (s.equals(selection.getTypeName()))
                break;
            pos++;
        }
        typeSpinner.setSelection(pos);
        directionSpinner.setSelection(directionSpinnerItems.indexOf(selection.getDirectionName()));

        typeSpinner.setEnabled(true);
        directionSpinner.setEnabled(true);
    }

    private boolean checkUpgradeRequired() {
        // Only VoteYes and AddFavorite map to a specific placement; any other type sends
        // Upn.Unknown.
        Upn upn = Upn.Unknown;
        switch (selection.interactionType) {
            case VoteYes:
                upn = Upn.ConnectList_WhoSaidYesToMe;
                break;
            case AddFavorite:
                upn = Upn.ConnectList_WhoFavoritedMe;
                break;
        }

        LastKnownProfile profile = LastKnownProfile.getInstance();
        MemberStatus status = profile.getMemberStatus();
        // All four conditions must hold: the filter is paid-only, the paywall is on, the status is
        // known, and it is not a paid status. A null status therefore never requires an upgrade.
        boolean needsUpgrade = selection.isPaidOnly() && PeopleMediaApplication.getInstance().isPaywallEnabled() && status != null && !MemberStatusExtensions.IsPaidMember(status);
        if (needsUpgrade) {
            Intent myIntent = new Intent(getActivity(), UpgradeActivity.class);
            // The placement is passed as its string form under the extra "UPN".
            myIntent.putExtra("UPN", upn.toString());

            //go to UpgradeActivity
            startActivity(myIntent);
        }
        // True means UpgradeActivity was started. The callers then either finish the activity or
        // restore the previous filter.
        return needsUpgrade;
    }

    //listeners
    public AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // The new type is applied before checkUpgradeRequired because that method reads
            // selection. If an upgrade is needed, the old type name is put back and the list is
            // left unchanged.
            String currentSelection = selection.getTypeName();
            SpinnerItem newItem = typeAdapter.getItemAt(position);

            // Selecting the type that is already active, for example when positions are set in
            // code, does nothing.
            if (newItem.getText().equals(currentSelection))
                return;

            selection = selection.withTypeName(newItem.getText());
            boolean upgrade = ConnectFragment.this.checkUpgradeRequired();
            if (upgrade) {
                ConnectFragment.this.selection = ConnectFragment.this.selection.withTypeName(currentSelection);
            } else {
                // The spinners are refreshed first, then the rows and footer are cleared, and then
                // page 1 is fetched for the new filter.
                ConnectFragment.this.updateSpinners();
                ConnectFragment.this.resetList();
                ConnectFragment.this.reload();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public AdapterView.OnItemSelectedListener directionSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String currentSelection = selection.getDirectionName();
            // The new name is read from the spinner's selected item rather than from position.
            String newValue = directionSpinner.getSelectedItem().toString();

            if (newValue.equals(currentSelection))
                return;

            // The direction is changed in place on selection, and reset in place if the upgrade
            // screen was opened.
            selection.setDirectionName(newValue);
            boolean upgrade = ConnectFragment.this.checkUpgradeRequired();
            if (upgrade) {
                ConnectFragment.this.selection.setDirectionName(currentSelection);
            } else {
                ConnectFragment.this.updateSpinners();
                ConnectFragment.this.resetList();
                ConnectFragment.this.reload();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private ArrayList<SpinnerItem> buildSpinnerItems(List<String> s) {

        ArrayList<SpinnerItem> result = new ArrayList<>();

        for (String item : s) {
            // Labels other than the three below, and every label while counts is null, keep icon 0
            // and count 0. SpinnerItemAdapter draws both as hidden.
            int icon = 0;
            int count = 0;

            if (counts != null) {
                // Matches literal label texts, so a label spelled any other way gets no icon or
                // count.
                switch (item) {
                    case "Yes Votes":
                        icon = R.string.icon_yes;
                        // Only the new part of each count is shown. "Yes Votes" reads the
                        // TodaysMatchesYeses count.
                        count = counts.GetCount(CountType.TodaysMatchesYeses).getNewCount();
                        break;
                    case "Favorites":
                        icon = R.string.icon_favorite;
                        count = counts.GetCount(CountType.Favorites).getNewCount();
                        break;
                    case "Views":
                        icon = R.string.icon_views;
                        count = counts.GetCount(CountType.Views).getNewCount();
                        break;
                }
            }

            SpinnerItem i = new SpinnerItem();
            i.setText(item);
            i.setIcon(icon);
            i.setCount(count);
            result.add(i);
        }
        return result;
    }
}
