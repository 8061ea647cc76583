/*
 * Shows a paged, sortable list of messages or flirts, with folder and sort spinners,
 * swipe-to-delete rows and a read-confirmation upgrade button. View creation applies the
 * interaction type and builds the MessageSummaryRequest. onResume either loads the first page or
 * reapplies cached data, then drops ids the host recorded as selected. Spinner changes rebuild the
 * request from the selected label strings, reset paging and reload. Each page load zips a
 * self-profile call with a message summary call, and handleResponses updates the read-confirmation
 * flag, appends to or replaces the cached list, and tells the adapter whether more pages remain.
 * The host activity must implement InboxManager.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.core.providers.SelectionsProvider;
import com.pm.android.events.CountsUpdatedEvent;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.components.DividerDecoration;
import com.pm.android.upgrade.UpgradeActivity;
import com.pm.data.ApiClient;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.Upn;
import com.pm.model.core.SortDirection;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.InteractionType;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageGrouping;
import com.pm.model.interaction.MessageSortType;
import com.pm.model.interaction.MessageSummaryResponse;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.upgrade.UpgradePackageType;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InboxFragment extends PeopleMediaFragment {

    private static final String TAG = InboxFragment.class.getSimpleName();
    /**
     * One-based page number, sent with the request and moved by loadPage.
     */
    private int page = 1;
    /**
     * Minus one means no first page has arrived yet, which hasMoreResults treats as nothing more
     * to load.
     */
    private int totalResults = -1;
    private LinearLayoutManager layoutManager;
    private Spinner folderSpinner;
    private Spinner sortSpinner;
    private TextView noResultsView;
    private RecyclerView resultsView;
    private Button mrcButton;
    /**
     * Copied from the self profile on each response; it decides whether the Sent folder shows the
     * upgrade button.
     */
    private boolean readConfirmation;
    private InteractionType interactionType;
    private MessageSummaryRequest request;
    /**
     * Holds the folder spinner label, not an enum; buildRequest maps it to request fields.
     */
    private String folder;
    /**
     * Holds the sort spinner label; "Sort by" is the placeholder meaning no sort.
     */
    private String sortBy;
    private LinearLayout buttonLayout;
    private InboxAdapter adapter;
    private InboxManager listener;
    private SelectionsProvider selectionsProvider;
    /**
     * Null until the first response arrives; onResume uses null to tell a fresh fragment from one
     * that already has data.
     */
    private List<Interaction> interactions;

    /**
     * The type goes in as its int value and is read back with forValue in applyInteractionType.
     */
    public static InboxFragment newInstance(InteractionType interactionType) {
        InboxFragment inbox = new InboxFragment();
        Bundle args = new Bundle();
        args.putInt("interactionType", interactionType.getValue());
        inbox.setArguments(args);
        return inbox;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // Runs before inflation, so the request exists and folder may already read "Flirts" when
        // the spinners are set below.
        applyInteractionType();

        View view = layoutInflater.inflate(R.layout.fragment_inbox, viewGroup, false);

        selectionsProvider = new SelectionsProvider();

        this.noResultsView = (TextView) view.findViewById(R.id.fragment_inbox_textview_noresults);
        this.buttonLayout = (LinearLayout) view.findViewById(R.id.fragment_inbox_button_layout);

        mrcButton = (Button) view.findViewById(R.id.fragment_inbox_button_mrc);
        mrcButton.setOnClickListener(view1 -> openMrcUpgrade());

        folderSpinner = (Spinner) view.findViewById(R.id.fragment_inbox_spinner_folder);
        ArrayAdapter<String> folderSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_caption_peoplemedia, selectionsProvider.getSelections(SelectionsProvider.SelectionType.InboxFolders));
        folderSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia);
        folderSpinner.setAdapter(folderSpinnerAdapter);

        sortSpinner = (Spinner) view.findViewById(R.id.fragment_inbox_spinner_sortby);
        ArrayAdapter<String> sortSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_caption_peoplemedia, selectionsProvider.getSelections(SelectionsProvider.SelectionType.InboxSortBy));
        sortSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia);
        sortSpinner.setAdapter(sortSpinnerAdapter);

        // no drag; swipe left or right
        ItemTouchHelper.SimpleCallback swipeToDeleteCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // Send and progress rows are not messages, so they can't be swiped.
                if (viewHolder instanceof InboxAdapter.ResultSendViewHolder || viewHolder instanceof InboxAdapter.ProgressViewHolder) {
                    return 0;
                }

                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                // The adapter position is used directly as the index into the cached interactions
                // list.
                Interaction interaction = interactions.get(viewHolder.getAdapterPosition());

                // The id is recorded on the host, removed locally with a row animation, then
                // deleted on the server.
                listener.addSelectedMessageId(interaction.getId());

                removeInteraction(interaction.getId());
                adapter.notifyItemRemoved(viewHolder.getAdapterPosition());

                deleteMessage(interaction.getId());

            }
        };

        ItemTouchHelper swipeToDeleteTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);

        // The adapter starts with the current flag and folder; later setData calls replace them.
        adapter = new InboxAdapter(getContext(), readConfirmation, folder, listener);
        this.resultsView = (RecyclerView) view.findViewById(R.id.fragment_inbox_listview_results);
        this.resultsView.addItemDecoration(new DividerDecoration(getContext(), R.drawable.divider_line));
        this.resultsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                checkLoadMore(newState);
            }
        });

        this.layoutManager = new LinearLayoutManager(this.getContext());
        this.resultsView.setLayoutManager(this.layoutManager);
        this.resultsView.setAdapter(adapter);

        swipeToDeleteTouchHelper.attachToRecyclerView(resultsView);

        adapter.notifyDataSetChanged();

        // The spinners are positioned to the current labels before onResume attaches their
        // listeners.
        folderSpinner.setSelection(selectionsProvider.getSelections(SelectionsProvider.SelectionType.InboxFolders).indexOf(folder));
        sortSpinner.setSelection(selectionsProvider.getSelections(SelectionsProvider.SelectionType.InboxSortBy).indexOf(sortBy));

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement InboxManager; any other activity fails here with a clearer
            // message.
            listener = (InboxManager) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement InboxManager");
        }
    }

    private void deleteMessage(long messageId) {

        DeleteMessageRequest request = new DeleteMessageRequest();
        request.addMessageId(messageId);
        // The source folder is taken from the active request, so the delete targets the folder
        // being viewed.
        request.setSourceFolder(this.request.getFolder());

        addDisposable(ApiClient.getInstance()
                .deleteMessage(request, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a successful delete is tracked; errors go to the global handler and the
                    // row stays removed.
                    AnalyticsManager.getInstance().dispatchEvent(new EventBuilder()
                            .setEventType(EventType.MESSAGE_SWIPE_DELETED).build());
                }, error -> PeopleMediaApplication.getInstance().handleGlobalError(error)));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks listeners to refresh their counts each time the list comes back.
        EventBus.getDefault().post(new CountsUpdatedEvent(null));

        if (adapter != null) {

            if (this.interactions == null) {
                // No cached data yet, so the first page is fetched.
                loadFirstPage();
            }
            else {
                if (interactions.size() > 0) {
                    // The view may have been rebuilt with an empty adapter, so cached rows are
                    // handed back.
                    adapter.setData(interactions, readConfirmation, folder);
                }

                List<Long> selectedIds = listener.getSelectedMessageIds();
                // Each recorded id is removed from the cached list, then the host list is cleared
                // so the ids apply only once.
                if (selectedIds != null && selectedIds.size() > 0) {
                    for (Long messageId : selectedIds) {
                        removeInteraction(messageId);
                        adapter.notifyDataSetChanged();
                    }
                    listener.clearSelectedMessageIds();
                }

            }
        }

        // The listeners are set again on every resume, replacing the previous ones.
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onFolderSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onSortBySelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Linear scan by id; only the first match is removed, and nothing happens when the list is
     * null or has no match.
     */
    public void removeInteraction(Long interactionId) {
        if (interactions != null) {

            Interaction interaction = null;

            for (Interaction i : interactions) {
                if (i.getId() == interactionId) {
                    interaction = i;
                    break;
                }
            }

            if (interaction != null) {
                interactions.remove(interaction);
            }

        }
    }

    private void onFolderSelected() {

        // The first call adopts the spinner label; a selection equal to the current folder does
        // nothing, so a repeat callback does not reload.
        if (TextUtils.isEmpty(folder)) {
            folder = folderSpinner.getSelectedItem().toString();
        }

        if (!folder.equals(folderSpinner.getSelectedItem().toString())) {

            if (sortSpinner != null) {
                // Moving the sort spinner to "Sort by" triggers onSortBySelected, which does
                // nothing because sortBy is already the placeholder.
                sortBy = "Sort by";
                sortSpinner.setSelection(selectionsProvider.getSelections(SelectionsProvider.SelectionType.InboxSortBy).indexOf(sortBy));
            }

            folder = folderSpinner.getSelectedItem().toString();
            buildRequest();
            resetPaging();
            loadFirstPage();

        }

    }

    private void onSortBySelected() {

        // Picking the placeholder while a sort is active puts the spinner back; for example, with
        // sortBy "Unread", choosing "Sort by" shows "Unread" again and nothing reloads.
        if (sortSpinner.getSelectedItem().toString().equals("Sort by")) {
            if (!TextUtils.isEmpty(sortBy) && !sortBy.equals("Sort by")) {
                sortSpinner.setSelection(selectionsProvider.getSelections(SelectionsProvider.SelectionType.InboxSortBy).indexOf(sortBy));
            }
        }
        else {

            if (TextUtils.isEmpty(sortBy)) {
                sortBy = sortSpinner.getSelectedItem().toString();
            }

            // Only a real change of sort rebuilds the request and reloads from page one.
            if (!sortBy.equals(sortSpinner.getSelectedItem().toString())) {
                sortBy = sortSpinner.getSelectedItem().toString();
                buildRequest();
                resetPaging();
                loadFirstPage();
            }

        }

    }

    private void checkLoadMore(int newState) {

        // The check runs only once scrolling has stopped.
        if (newState != RecyclerView.SCROLL_STATE_IDLE)
            return;

        if (layoutManager == null || interactions == null)
            return;

        // Math.round(8.25) gives 8; with 25 rows loaded, the next page is asked for once the last
        // visible position reaches 17.
        int halfScreen = (int) Math.round(8.25);

        if (layoutManager.findLastVisibleItemPosition() >= interactions.size() - halfScreen) {
            // The adapter's loading flag is set from hasMoreResults, so this stays false once
            // every result is loaded.
            if (adapter.isLoading()) {
                loadPage(true);
            }
        }

    }

    private void loadFirstPage() {
        loadPage(false);
    }

    private void loadPage(boolean forwards) {

        // Forwards moves to the next page; anything else starts again at page one.
        page = (forwards) ? page + 1 : 1;

        request.setPage(page);
        request.setPageSize(25);

        // zip waits for both calls, so the profile is fetched again with every page and the list
        // shows only when both succeed.
        addDisposable(Observable.zip(ApiClient.getInstance()
                        .getSelfProfileDetail(new SelfProfileDetailRequest(ProfileDetailLevel.Everything)),
                ApiClient.getInstance().getMessageSummary(request),
                (profile, message) -> new Pair<>(profile.getData(), message.getData()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responses -> InboxFragment.this.handleResponses(responses, forwards), error -> {
                    // The page that failed is asked for again on the next scroll to the end.
                    if (forwards) page--;
                    PeopleMediaApplication.getInstance().handleGlobalError(error);
                }));

    }

    private void handleResponses(Pair<SelfProfileDetailResponse, MessageSummaryResponse> responses, boolean forwards) {

        SelfProfileDetailResponse profileResponse = responses.first;
        MessageSummaryResponse messageResponse = responses.second;

        // The fresh profile updates the read-confirmation flag and is saved as the last known
        // profile.
        if (profileResponse != null) {

            readConfirmation = profileResponse.getProfile().hasMessageReadConfirmation();

            LastKnownProfile.getInstance().save(profileResponse.getProfile());

        }

        if (messageResponse != null) {

            List<Interaction> interactions = messageResponse.getMessages();

            if (interactions != null && !interactions.isEmpty()) {

                // Rows are appended only for a later page on an existing list; a first page
                // replaces the list and sets totalResults.
                if (this.interactions != null && forwards) {
                    this.interactions.addAll(interactions);
                }
                else {

                    if (this.noResultsView.getVisibility() == View.VISIBLE) {
                        this.noResultsView.setVisibility(View.GONE);
                        this.resultsView.setVisibility(View.VISIBLE);
                    }

                    this.totalResults = messageResponse.getTotalResults();
                    this.interactions = interactions;
                }

                adapter.setData(this.interactions, readConfirmation, this.folder);

            }
            else if (!forwards) {
                adapter.setData(null, readConfirmation, folder);
                this.noResultsView.setVisibility(View.VISIBLE);
                this.resultsView.setVisibility(View.GONE);
            }

            adapter.setLoading(hasMoreResults());
        }
    }

    /**
     * For example, with a total of 60, two pages give 50, which is not 60, so more remain; a third
     * page gives 60 and loading stops.
     */
    private boolean hasMoreResults() {
        return this.totalResults != -1 && this.interactions.size() != this.totalResults;
    }

    private void applyInteractionType() {

        // The type resets to Unknown, so any type other than Flirt keeps the defaults buildRequest
        // sets.
        this.interactionType = InteractionType.Unknown;

        buildRequest();

        Bundle args = getArguments();

        if (args != null && args.containsKey("interactionType")) {

            this.interactionType = InteractionType.forValue(args.getInt("interactionType"));

            switch (interactionType) {
                case Flirt:
                    request.setFolder(MessageFolder.Inbox);
                    request.setGrouping(MessageGrouping.Flirts);
                    // Setting folder here makes the folder spinner start on Flirts and keeps later
                    // buildRequest calls on the flirt grouping.
                    folder = MessageFolder.Flirts.toString();
                    break;
            }

        }

    }

    private void resetPaging() {
        this.page = 1;
        // Clears the adapter without clearing the cached list, which the next first-page response
        // replaces.
        adapter.setData(null, readConfirmation, this.folder);
    }

    private void buildRequest() {

        // The request object is reused, and every field is reset to its default before the labels
        // are applied.
        if (this.request == null) {
            this.request = new MessageSummaryRequest();
        }

        request.setSortDirection(SortDirection.Descending);
        request.setGrouping(MessageGrouping.None);
        request.setSortType(MessageSortType.None);
        request.setFolder(MessageFolder.Inbox);

        // A null sort becomes the placeholder, which the default case maps to no sort.
        sortBy = sortBy != null ? sortBy : "Sort by";

        switch (sortBy) {

            case "Needs Reply":
                request.setSortType(MessageSortType.NeedsReply);
                break;

            case "Unread":
                request.setSortType(MessageSortType.Unread);
                break;

            case "Username":
                request.setSortType(MessageSortType.Username);
                // Username sorts ascending; every other sort keeps the descending default.
                request.setSortDirection(SortDirection.Ascending);
                break;

            case "Date":
                request.setSortType(MessageSortType.DateSent);
                break;

            case "Online Now":
                request.setSortType(MessageSortType.Online);
                break;

            default:
                request.setSortType(MessageSortType.None);
                break;

        }

        // Flirts and Likes query the Inbox folder and narrow it by grouping instead of a folder of
        // their own.
        folder = folder != null ? folder : "Inbox";

        switch (folder) {

            case "Inbox":
                request.setFolder(MessageFolder.Inbox);
                break;

            case "Messages":
                request.setFolder(MessageFolder.Messages);
                break;

            case "Flirts":
                request.setFolder(MessageFolder.Inbox);
                request.setGrouping(MessageGrouping.Flirts);
                break;

            case "Likes":
                request.setFolder(MessageFolder.Inbox);
                request.setGrouping(MessageGrouping.LikesComments);
                break;

            case "Sent":

                // The read-confirmation upgrade button is shown only in Sent, and only for
                // profiles without that feature.
                if (!readConfirmation) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }

                request.setFolder(MessageFolder.Sent);
                break;

            case "Deleted":
                request.setFolder(MessageFolder.Trash);
                break;

            case "Saved":
                request.setFolder(MessageFolder.Drafts);
                break;

            default:
                request.setFolder(MessageFolder.Inbox);
                break;

        }
    }

    /**
     * Opens the upgrade screen with the read-confirmation package preselected and the inbox header
     * as its source.
     */
    private void openMrcUpgrade() {
        Intent intent = new Intent(getActivity(), UpgradeActivity.class);
        intent.putExtra("PreferedPackageType", UpgradePackageType.MessageReadConfirmation.toString());
        intent.putExtra("UPN", Upn.Inbox_Header_MRC.toString());
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

}
