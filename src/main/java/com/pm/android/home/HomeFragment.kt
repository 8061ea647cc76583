package com.pm.android.home

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.util.Pair
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaActivity
import com.pm.android.abtest.AbTestManager
import com.pm.android.abtest.AbTestManager2
import com.pm.android.abtest.AbTestRequest2
import com.pm.android.ab.tests.swipe.SwipeUiController
import com.pm.android.ab.tests.swipe.SwipeUiStrategy
import com.pm.android.banner.BannerNavigator
import com.pm.android.banner.BannerPresenter
import com.pm.android.banner.BannerType
import com.pm.android.connect.ConnectActivity
import com.pm.android.PeopleMediaFragment
import com.pm.android.core.tracking.AppCache
import com.pm.android.di.Ioc
import com.pm.android.drawer.CountsManager
import com.pm.android.events.CountsUpdatedEvent
import com.pm.android.events.MatchEvent
import com.pm.android.events.MessageEvent
import com.pm.android.inbox.InboxActivity
import com.pm.android.list.ListType
import com.pm.android.list.MemberListAdapter
import com.pm.android.session.LastKnownProfile
import com.pm.android.session.SuppressedMemberList
import com.pm.android.ui.components.ProfileDecisionHandler
import com.pm.android.utils.CountdownTimer
import com.pm.android.utils.apprating.RateTheAppManager
import com.pm.databinding.BannerAdBinding
import com.pm.databinding.FragmentHomeBinding
import com.pm.data.ApiClient
import com.pm.data.ApiResponse
import com.pm.data.request.MemberCountsRequest
import com.pm.data.request.NewMembersInMyAreaRequest
import com.pm.data.request.SelfProfileDetailRequest
import com.pm.model.Upn
import com.pm.model.interaction.InteractionDirection
import com.pm.model.interaction.InteractionType
import com.pm.model.member.MemberCountsResponse
import com.pm.model.profile.MemberProfile
import com.pm.model.profile.ProfileDetailLevel
import com.pm.model.profile.SelfProfileDetailResponse
import com.pm.model.search.SearchResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : PeopleMediaFragment(), HomeActions {
    /**
     * Inflated on first access from layoutInflater and container, so both fields must be assigned
     * before anything touches binding; onCreateView sets them first.
     */
    private val binding by lazy { inflateBinding() }
    /**
     * The controller comes from the current AbTestManager2 variant, resolved once on first access
     * and then reused.
     */
    private val swipeUiController by lazy { createSwipeUiController() }
    private val profilesAdapter by lazy { createProfilesAdapter() }
    /**
     * Kept only so the lazy binding inflation can use the inflater and parent passed to
     * onCreateView.
     */
    private var layoutInflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    private var bannerPresenter: BannerPresenter? = null
    private var memberProfile: MemberProfile? = null
    private var appRatingPrompt: CountdownTimer? = null
    private var adDisplayCompleteSubscription: Disposable? = null
    /**
     * Filled from the fragment arguments in readArguments; while true, every onResume marks the
     * first app start in AppCache and records a launch for app rating.
     */
    var firstAppStart = false

    /**
     * Given to the swipe strategy in showImInterested; onProfilesExhausted runs once the bound
     * profiles are all decided.
     */
    private val displayStateUpdater = object : ProfileDecisionHandler(this, TAG) {
        override fun onProfilesExhausted() {
            // In the ad branch, new members are requested at the same time, so the grid is already
            // filled when the ad completes and the state switches to NEW_MEMBERS.
            if (context != null && adHelper.isInterstitialAdConfigured(context!!)) {
                adHelper.loadInterstitialAd(view!!.findViewById(R.id.ad))
                binding.viewModel.displayState = HomeDisplayState.AD
                loadNewMembers()
            } else {
                binding.viewModel.displayState = HomeDisplayState.NEW_MEMBERS
                loadNewMembers()
            }
        }
    }

    /**
     * Declared after displayStateUpdater, but only read inside onProfilesExhausted, which runs after
     * construction, so initialization order does not matter here.
     */
    private val adHelper = InterstitialAdHelper()

    companion object {
        @JvmStatic
        fun newInstance(firstAppStart: Boolean): HomeFragment {

            // Storing the flag in the arguments Bundle, not just the field, lets it survive
            // fragment recreation, because readArguments reads it back in onCreateView.
            return HomeFragment().apply {

                val args = Bundle()
                args.putBoolean(firstAppStartKey, firstAppStart)
                arguments = args
            }
        }

        private val TAG = HomeFragment::class.java.simpleName
        private const val firstAppStartKey = "firstappstart"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Read before anything else so firstAppStart is set before onResume checks it.
        readArguments()

        layoutInflater = inflater
        this.container = container
        binding.viewModel = HomeAdItem()
        binding.homeActions = this

        bannerPresenter = BannerPresenter(context)

        // Swipe and banner setup waits until testsLoaded emits, and the subscription is tracked
        // through addDisposable with the fragment's other work.
        addDisposable(AbTestManager.getInstance().testsLoaded().subscribe { setupSwipeAndBanner(it) })

        return binding.root
    }

    private fun setupSwipeAndBanner(abTest: Boolean?) {

        //Setup swipe area
        val strategy = swipeUiController.strategy

        // The strategy inflates its own views into the home ScrollView, tagged with the HOME
        // location.
        strategy.inflateInto(layoutInflater, binding.root.findViewById<View>(R.id.scrollView) as ScrollView, SwipeUiStrategy.Location.HOME)

        //Setup bottom slide down banner
        val bannerAdBinding: BannerAdBinding = DataBindingUtil.bind(binding.root.findViewById(R.id.banner_ad))

        bannerAdBinding.bannerItem = bannerPresenter
        bannerAdBinding.actionHandler = BannerNavigator(context)
    }


    private fun inflateBinding(): FragmentHomeBinding {
        return DataBindingUtil.inflate(layoutInflater, R.layout.fragment_home, container, false)
    }

    private fun createSwipeUiController(): SwipeUiController {
        return AbTestManager2.getInstance().getTest(AbTestRequest2()).variant.swipeUiController
    }

    private fun createProfilesAdapter(): MemberListAdapter {
        return MemberListAdapter(context, R.layout.item_new_member_card, BannerNavigator(context))
    }

    override fun onStart() {
        super.onStart()

        // Loading in onStart rather than onCreateView refreshes profile, counts and the list each
        // time the fragment becomes visible again.
        loadProfileData()
    }

    override fun onResume() {
        super.onResume()

        bannerPresenter?.refresh()

        if (firstAppStart) {

            Ioc.getInstance().get(AppCache::class.java).setFirstAppStart(true)
            RateTheAppManager.getInstance().recordLaunch()
        }

        // Registered here and unregistered in onPause, so CountsUpdatedEvent reaches onEvent only
        // while the fragment is resumed.
        EventBus.getDefault().register(this)

        // Show the new members once the interstitial ad is done
        adDisplayCompleteSubscription = adHelper.getAdDisplayComplete().subscribe { binding.viewModel.displayState = HomeDisplayState.NEW_MEMBERS }
    }

    override fun onPause() {
        super.onPause()

        // Stops any pending rating prompt timer and drops it, so a new one has to be created after
        // resuming.
        appRatingPrompt?.stop()
        appRatingPrompt = null

        EventBus.getDefault().unregister(this)
        adDisplayCompleteSubscription?.dispose()
    }

    @Subscribe
    fun onEvent(countsUpdatedEvent: CountsUpdatedEvent) {
        binding.viewModel.setCounts(countsUpdatedEvent.counts)
    }

    private fun loadProfileData() {

        // combineLatest emits a pair only after both requests have produced a value; with one
        // response from each, processProfileData runs exactly once on the main thread.
        val requests = Observable.combineLatest(ApiClient.getInstance().execute(SelfProfileDetailRequest(ProfileDetailLevel.Everything)),
                ApiClient.getInstance().execute(MemberCountsRequest()),
                BiFunction { selfProfileDataResponse: ApiResponse<SelfProfileDetailResponse>, memberCountsDataResponse: ApiResponse<MemberCountsResponse> ->
                    Pair(selfProfileDataResponse.data, memberCountsDataResponse.data)
                }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe { processProfileData(it) }

        addDisposable(requests)
    }

    private fun processProfileData(dataResponse: Pair<SelfProfileDetailResponse, MemberCountsResponse>) {

        val profileResponse = dataResponse.first
        val countsResponse = dataResponse.second

        // Everything else depends on the profile; without it, only an error is logged and a
        // MessageEvent is posted.
        if (profileResponse != null && profileResponse.getProfile() != null) {

            memberProfile = profileResponse.getProfile()

            LastKnownProfile.getInstance().save(profileResponse.getProfile())

            Ioc.getInstance().get(AppCache::class.java).saveAutoLoginDetail(profileResponse.getAutoLoginDetail())

            // Posted only after the profile and auto-login details have been saved.
            EventBus.getDefault().post(MatchEvent())

            if (countsResponse != null) {
                CountsManager.getInstance().updateCounts(countsResponse.getCounts())

                // The view shows CountsManager's collection after the update, not the raw counts
                // from the response.
                binding.viewModel.setCounts(CountsManager.getInstance().countsCollection)
            }

            Log.v(TAG, "DisplayState ${binding.viewModel.displayState.name}")

            // Only the IM_INTERESTED state fetches swipe profiles; any other state the view model
            // holds is reset to NEW_MEMBERS and the grid is loaded.
            if (binding.viewModel.displayState == HomeDisplayState.IM_INTERESTED) {

                val s = ProfilesManager.instance.retrieveProfiles()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { showImInterested(it) }

                addDisposable(s)
            } else {

                binding.viewModel.displayState = HomeDisplayState.NEW_MEMBERS
                loadNewMembers()
            }

            // A banner of type UPGRADE is hidden as soon as a profile has loaded.
            if (bannerPresenter?.bannerType == BannerType.UPGRADE) {
                bannerPresenter?.hide()
            }
        } else {
            Log.e(TAG, "Unable to retrieve profile")
            EventBus.getDefault().post(MessageEvent())
        }
    }

    private fun showImInterested(imInterestedList: List<MemberProfile>) {

        Log.v(TAG, "imInterestedLoaded ${imInterestedList.size}")

        // Saved before the emptiness check, so an empty result also replaces the stored list.
        SuppressedMemberList.getInstance().save(imInterestedList)

        if (imInterestedList != null && imInterestedList.isNotEmpty()) {
            // Passing displayStateUpdater means that once the user has gone through these
            // profiles, the screen moves on to the ad or the new-members grid.
            swipeUiController.strategy.bindProfiles(imInterestedList, displayStateUpdater)
        } else {
            binding.viewModel.displayState = HomeDisplayState.NEW_MEMBERS
            loadNewMembers()
        }
    }

    /**
     * Called from profile processing, from the empty swipe case and from displayStateUpdater when
     * profiles run out.
     */
    fun loadNewMembers() {

        val request = ApiClient.getInstance().execute(NewMembersInMyAreaRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { processNewMembers(it) }

        addDisposable(request)
    }

    private fun processNewMembers(result: ApiResponse<SearchResponse>?) {

        // A null or unsuccessful result, or an empty member list, leaves the list and title
        // unchanged.
        if (result != null && result.isSuccessful) {

            val response = result.data

            if (response.getMembers() != null && response.getMembers().isNotEmpty()) {

                val members = response.getMembers()

                // The cast and the non-null action bar are preconditions: the host must be a
                // PeopleMediaActivity that has a support action bar.
                val activity = activity as PeopleMediaActivity

                activity.supportActionBar!!.title = "New Members"

                // The adapter is the same lazy instance on every call; only the grid layout
                // manager is created again each time.
                binding.recyclerView.adapter = profilesAdapter
                binding.recyclerView.layoutManager = profilesAdapter.createLayoutManager(context, ListType.GRID)
                profilesAdapter.setProfiles(members)
            }
        }
    }

    override fun openInbox() {

        val inboxActivity = Intent(activity, InboxActivity::class.java)
        inboxActivity.putExtra("UPN", Upn.InboxTab.toString())
        startActivity(inboxActivity)
    }

    override fun openConnect() {

        val memberActivity = Intent(activity, ConnectActivity::class.java)
        memberActivity.putExtra("IntentInteractionDirectionKey", InteractionDirection.Inbound.toString())
        memberActivity.putExtra("IntentInteractionTypeKey", InteractionType.View.toString())
        startActivity(memberActivity)
    }

    override fun openFlirts() {

        // The encoded member id comes from LastKnownProfile, which processProfileData refreshes on
        // every start.
        val memberActivity = Intent(activity, InboxActivity::class.java)
        memberActivity.putExtra("InboxCommunicationTypeKey", InteractionType.Flirt.toString())
        memberActivity.putExtra("EncodedMemberProfileId", LastKnownProfile.getInstance().encodedMemberId)
        startActivity(memberActivity)
    }

    /**
     * Same ConnectActivity extras as openConnect, except the interaction type is AddFavorite
     * instead of View.
     */
    override fun openFavorites() {

        val memberActivity = Intent(activity, ConnectActivity::class.java)
        memberActivity.putExtra("IntentInteractionDirectionKey", InteractionDirection.Inbound.toString())
        memberActivity.putExtra("IntentInteractionTypeKey", InteractionType.AddFavorite.toString())
        startActivity(memberActivity)
    }

    private fun readArguments() {

        val args = arguments

        if (args != null) {

            // getBoolean returns false if the key is missing; with no arguments at all,
            // firstAppStart keeps its current value.
            firstAppStart = args.getBoolean(firstAppStartKey)
        }
    }

    override fun getScreenName(): String {
        return TAG
    }
}
