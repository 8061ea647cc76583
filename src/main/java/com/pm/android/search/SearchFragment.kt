/*
 * Shows paged member search results in a RecyclerView and drives the requests behind them.
 * search() refuses to overlap requests by checking the view model state, then builds an Rx chain:
 * base criteria come from AppCache or a criteria request, pass through SearchRequestCacheWriter,
 * get page, page size, sort and the stored cache key set, have their location filled from the
 * user's own profile when any location field is missing, and go through
 * ResponseMapper.mapSearchResults. handleResults then replaces or appends adapter rows and stores
 * the server's cache key for 15 minutes. Sort changes, list/grid toggling and returning from the
 * options screen with changes all restart at page 1, while the scroll listener requests the next
 * page near the end.
 */
package com.pm.android.search

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaApplication
import com.pm.android.banner.BannerNavigator
import com.pm.android.PeopleMediaFragment
import com.pm.android.core.tracking.AppCache
import com.pm.android.core.tracking.ErrorReporter
import com.pm.android.core.tracking.KeyValueStore
import com.pm.android.di.Ioc
import com.pm.android.list.ListType
import com.pm.android.list.MemberListAdapter
import com.pm.android.profile.ProfileFavorites
import com.pm.android.ui.components.DividerDecoration
import com.pm.android.ui.components.GridSpacingItemDecoration
import com.pm.databinding.SearchBinding
import com.pm.data.ApiResponse
import com.pm.data.DataProviderManager
import com.pm.data.request.SearchCriteriaRequest
import com.pm.data.request.SearchRequest
import com.pm.data.request.SelfProfileDetailRequest
import com.pm.model.profile.ProfileDetailLevel
import com.pm.model.profile.SelfProfileDetailResponse
import com.pm.model.search.SearchResponse
import com.pm.model.search.SearchSortType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class SearchFragment : PeopleMediaFragment(), SearchHandler, ErrorDisplay {
    /**
     * onActivityResult only reacts to results carrying this code.
     */
    private val requestCode = 53215
    private val recyclerStateKey = "recyclerLayoutState"
    private val pageSize = 100
    private val cacheKeyName = "searchGuidKey"
    /**
     * 15 × 60 × 1,000 = 900,000 ms, added to the current time as the expiry of the saved cache
     * key.
     */
    private val cacheDurationMillis = 15L * 60L * 1_000L
    /**
     * How many rows before the end of the loaded list the scroll listener starts requesting the
     * next page.
     */
    private val loadMoreThreshold = 10

    /**
     * Server-reported total match count; paging stops once the last visible position reaches it.
     */
    private var totalResults = 0
    /**
     * Starts true so the first onResume runs a full search; set again when the options screen
     * reports a change.
     */
    private var refreshPending = true
    /**
     * Set in buildPageRequest when the request is built, and read by handleResults to choose
     * between append and replace.
     */
    private var currentPage = 1
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Held only so createBinding can inflate with them.
     */
    private var inflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    private var toolbar: Toolbar? = null
    /**
     * Built on first access, so nothing may touch mBinding before onCreateView has stored inflater
     * and container.
     */
    val mBinding: SearchBinding by lazy { createBinding() }

    private var adapter: MemberListAdapter? = null

    companion object

    fun createBinding(): SearchBinding {
        val binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search,
                container, false) as SearchBinding
        // Each binding gets a fresh view model; its state, listType and sortType are what the rest
        // of the fragment reads and changes.
        binding.state = SearchViewModel()
        binding.handler = this
        return binding
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        this.container = container

        val view = mBinding.root
        val recycler = mBinding.resultsList
        setupRecyclerView(recycler, mBinding.state.listType)

        // Setup the toolbar
        toolbar = view.findViewById<View>(R.id.app_toolbar) as Toolbar

        return mBinding.root
    }

    override fun onResume() {
        super.onResume()

        // The first resume or a changed-options return runs page 1 with favorites refresh;
        // otherwise only the favorite marks on existing rows are refreshed.
        if (refreshPending) {
            refreshPending = false
            search(1, true)
        } else {
            val adapter = mBinding.resultsList.adapter as MemberListAdapter
            adapter.refreshFavorites()
        }
        adapter?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be a SearchActivity; the toolbar found in onCreateView is handed over
        // here, once the activity exists.
        val activity = activity as SearchActivity
        activity.setupToolbar(toolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // A missing intent or extra counts as no change; the new search itself waits for
                // onResume, which runs after this callback.
                val changed = intent?.getBooleanExtra(SearchOptionsActivity.EXTRA_CHANGED, false) ?: false
                if (changed) {
                    refreshPending = true
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the scroll position written by onSaveInstanceState into the layout manager
            // set up in onCreateView.
            val parcelable = savedInstanceState.getParcelable<Parcelable>(recyclerStateKey)
            val recycler = mBinding.resultsList
            recycler.layoutManager.onRestoreInstanceState(parcelable)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(recyclerStateKey, mBinding.resultsList.layoutManager.onSaveInstanceState())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.title.toString()) {
            "search" -> {  }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Creates a new adapter on each call, so toggling list type drops the loaded rows until the
     * following search refills them.
     */
    private fun setupRecyclerView(recyclerView: RecyclerView, listType: ListType) {
        val actionHandler = BannerNavigator(context)
        adapter = MemberListAdapter(context, R.layout.item_search, actionHandler,
                this, fragmentManager)
        recyclerView.adapter = adapter

        if (listType == ListType.LIST) {
            adapter?.setLayoutRes(R.layout.item_search)
            // The previous decoration is removed before adding a new one so decorations do not
            // pile up across toggles.
            recyclerView.removeItemDecoration(itemDecoration)
            itemDecoration = DividerDecoration(context, R.drawable.divider_line)
            recyclerView.addItemDecoration(itemDecoration as DividerDecoration)
            recyclerView.layoutManager = adapter?.createLayoutManager(context, listType)
            adapter?.setFlirtAnimation(null)
        } else {
            adapter?.setLayoutRes(R.layout.item_search_card)
            recyclerView.removeItemDecoration(itemDecoration)
            itemDecoration = GridSpacingItemDecoration(2, 36, 2)
            recyclerView.addItemDecoration(itemDecoration as GridSpacingItemDecoration)
            recyclerView.layoutManager = adapter?.createLayoutManager(context, listType)

            val layoutManager = recyclerView.layoutManager
            // Only grid mode gets a FlirtAnimator, bound to the layout manager just set; list mode
            // clears it with null.
            adapter?.setFlirtAnimation(FlirtAnimator(layoutManager))
        }
    }

    override fun show(message: String?) {
        if (message != null) {
            showSnackbar(mBinding.snackbarAnchor, message)
        }
    }

    /**
     * Toggles list/grid, rebuilds adapter and layout for the new type, then reloads page 1 without
     * refreshing favorites.
     */
    override fun resetSearch() {
        mBinding.state.toggleListType()
        setupRecyclerView(mBinding.resultsList, mBinding.state.listType)
        search(1, false)
    }

    override fun getSortItemSelectedListener(): AdapterView.OnItemSelectedListener {
        return object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>,
                                        view: View?, position: Int, id: Long) {
                // The spinner position maps directly to a sort type; only an actual change of sort
                // restarts from page 1.
                val sortType = SearchSortType.forValue(position)
                if (sortType != mBinding.state.sortType) {
                    mBinding.state.sortType = sortType
                    search(1, false)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    override fun getScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // GridLayoutManager extends LinearLayoutManager, so grid mode passes this check
                // too.
                if (recyclerView!!.layoutManager is LinearLayoutManager) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    val totalItems = layoutManager.getItemCount()

                    // Request the next page when nearing the end of the loaded results
                    if (lastPosition > 0 && lastPosition + loadMoreThreshold >= totalItems
                            && lastPosition < totalResults) {
                        // Example: 100 rows loaded, 250 total, last visible 90 gives 90 + 10 >=
                        // 100 and 90 < 250, so page currentPage + 1 is requested; further scroll
                        // events meanwhile are dropped by the PAGING guard in search.
                        search(currentPage + 1, false)
                    }
                }
            }
        }
    }

    override fun openSearchOptions(isReset: Boolean) {
        val intent = Intent(activity, SearchOptionsActivity::class.java)
        intent.putExtra(SearchOptionsActivity.EXTRA_RESET, isReset)
        // The result comes back through onActivityResult matched on requestCode.
        startActivityForResult(intent, requestCode)
    }

    fun search(page: Int?, refreshFavorites: Boolean) {
        val state = mBinding.state.state
        // One request at a time: while a search or page load runs, any other call,
        // scroll-triggered or sort-triggered, is ignored.
        if (state == State.SEARCHING || state == State.PAGING) {
            return
        }

        // Page 1 shows the full searching state; any later page uses the paging state.
        if (page != null && page == 1) {
            mBinding.state.state = State.SEARCHING
        } else {
            mBinding.state.state = State.PAGING
        }

        val cache = Ioc.getInstance().get(AppCache::class.java)

        // The same flag also clears the stored cache key in buildPageRequest.
        if (refreshFavorites) {
            ProfileFavorites.getInstance().refresh()
        }

        // Work runs on the io scheduler and results arrive on the main thread, where handleResults
        // and the error branch update the binding.
        val disposable = getBaseRequest()
                .doOnNext(SearchRequestCacheWriter(cache))
                .flatMap(Function { searchRequest: SearchRequest -> buildPageRequest(searchRequest, page!!, refreshFavorites) })
                .flatMap(ResponseMapper::mapSearchResults)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleResults(page!!, refreshFavorites, it) }) {
                    Log.e("SearchFragment", "Unable to retrieve search results", it)
                    // Ending in ERROR also lifts the in-flight guard so a later search can run.
                    mBinding.state.state = State.ERROR
                    Ioc.getInstance().get(ErrorReporter::class.java).reportException(Exception(it.message), null)
                    PeopleMediaApplication.getInstance().handleGlobalError(it)
                }

        addDisposable(disposable)
    }

    private fun buildPageRequest(request: SearchRequest, page: Int, clearCache: Boolean)
            : Observable<SearchRequest> {
        // Clearing comes before loadCacheKey below, so a search with refreshFavorites does not
        // reuse a key stored by an earlier one.
        if (clearCache) {
            clearCacheKey()
        }

        // currentPage changes here, when the request is built, not when results arrive.
        currentPage = page
        request.setPage(currentPage)
        request.setPageSize(pageSize)
        request.setSearchSortType(mBinding.state.sortType)
        request.setCacheKey(loadCacheKey())

        // All three location fields must be set to skip the profile lookup; if any is null the
        // user's own profile is fetched and its location copied in.
        return if (request.countryCode != null && request.stateCode != null && request.zipCode != null) {
            Observable.just(request)
        } else {
            DataProviderManager.getInstance().getData(SelfProfileDetailRequest(ProfileDetailLevel.Everything))
                    .map(Function { r: ApiResponse<SelfProfileDetailResponse> -> applyProfileLocation(request, r) })
        }
    }

    private fun applyProfileLocation(request: SearchRequest,
                                     dataResponse: ApiResponse<SelfProfileDetailResponse>?): SearchRequest {
        // A failed or empty profile response leaves the request as it was instead of failing the
        // search.
        if (dataResponse != null && dataResponse.isSuccessful()) {
            val response = dataResponse.data
            val profile = response.profile
            if (profile != null && profile.location != null) {
                val location = profile.location
                request.setCountryCode(location.countryCode)
                request.setStateCode(location.stateProvince)
                request.setZipCode(location.zipCode)
            }
        }
        return request
    }

    private fun saveCacheKey(cacheKey: UUID) {
        // Stored as a string with an absolute expiry of now plus 900,000 ms.
        Ioc.getInstance().get(KeyValueStore::class.java).put(cacheKeyName, cacheKey.toString(),
                System.currentTimeMillis() + cacheDurationMillis)
    }

    private fun loadCacheKey() : UUID? {
        val cacheKey = Ioc.getInstance().get(KeyValueStore::class.java).get<String>(cacheKeyName, null)
        // No stored key gives null, which buildPageRequest sets on the request as is.
        return if (cacheKey != null) UUID.fromString(cacheKey) else null
    }

    private fun clearCacheKey() {
        // Writing null with expiry 0 drops the stored key.
        Ioc.getInstance().get(KeyValueStore::class.java).put(cacheKeyName, null, 0)
    }

    private fun getBaseRequest(): Observable<SearchRequest> {
        val applicationCache = Ioc.getInstance().get(AppCache::class.java)
        val request = applicationCache.searchRequest
        // Criteria already held in AppCache are used directly; only when none are cached are they
        // fetched and mapped through SearchCriteriaMapper.
        return if (request == null) {
            DataProviderManager.getInstance().getData(SearchCriteriaRequest())
                    .map(SearchCriteriaMapper::mapCriteriaResponse)
        } else {
            Observable.just(request)
        }
    }

    private fun handleResults(page: Int, refreshFavorites: Boolean,
                              dataResponse: ApiResponse<SearchResponse>?) {
        if (dataResponse != null && dataResponse.isSuccessful()) {
            val response = dataResponse.data

            // Only an empty first page counts as no results; an empty later page still takes the
            // results branch.
            if (page <= 1 && (response == null || response.members == null
                            || response.members.size == 0)) {
                clearCacheKey()
                mBinding.state.state = State.NO_RESULTS
            } else {
                mBinding.state.state = State.RESULTS
                // Each successful page's key replaces the stored one and restarts its 15-minute
                // expiry.
                val cacheKey = response!!.cacheKey
                saveCacheKey(cacheKey)
                totalResults = response.totalResults
                val profiles = response.members
                // currentPage, set when the request was built, decides whether rows are appended
                // or replace the list.
                if (currentPage > 1) {
                    val adapter = mBinding.resultsList.adapter as MemberListAdapter
                    adapter.addProfiles(profiles)
                } else {
                    val adapter = mBinding.resultsList.adapter as MemberListAdapter
                    adapter.setProfiles(profiles)
                }
            }
        } else {
            // A refused search ends in the ERROR state too, so later searches can run.
            mBinding.state.state = State.ERROR
        }
    }

    override fun getScreenName(): String {
        return "SearchFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
