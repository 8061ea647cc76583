/*
 * Shows a member's full profile through data binding and reloads it from the API on every start.
 * onCreateView saves the inflater and container that the lazy binding needs. It then creates a
 * ProfileActionsPresenter, which takes the click handling and sends snackbar messages. loadProfile
 * gives the same view model to the binding and to the presenter. As the app bar collapses,
 * onOffsetChanged turns the scroll offset into a fraction that fades the photo thumbnail in and
 * the like button out.
 */
package com.pm.android.profile

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import com.peoplemedia.ldsplanet.R
import com.pm.android.NavDrawerActivity
import com.pm.android.PeopleMediaApplication
import com.pm.android.PeopleMediaFragment
import com.pm.databinding.FragmentProfileBinding
import com.pm.data.ApiClient
import com.pm.data.request.ProfileRequest
import com.pm.model.profile.ProfileDetailLevel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_profile.*
import kotlin.properties.Delegates

class ProfileFragment : PeopleMediaFragment(), AppBarLayout.OnOffsetChangedListener, ProfileViewHandler {

    /**
     * The binding is inflated on first access, which must come after onCreateView has stored
     * layoutInflater and container.
     */
    private val mBinding: FragmentProfileBinding by lazy { inflateBinding() }

    /**
     * Reading this before onCreateView assigns it throws IllegalStateException.
     */
    private var interactor: ProfileActionsPresenter by Delegates.notNull()

    private var encodedProfileId: String? = null
    private var layoutInflater: LayoutInflater? = null
    private var container: ViewGroup? = null
    private val TAG = (ProfileFragment::class.java).simpleName

    /**
     * This request code tags the photos screen started in openPhotos; onActivityResult acts only
     * on results carrying it.
     */
    private val REQUEST_PHOTOS = 0x9DF3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        encodedProfileId = arguments?.getString("encodedprofileid")
        layoutInflater = inflater
        this.container = container

        mBinding.viewState = this
        // The presenter gets one callback that adds its subscriptions to this fragment's
        // disposables and another that opens the photos screen.
        interactor = ProfileActionsPresenter(TAG, fragmentManager!!, { s -> addDisposable(s) }, { openPhotos() })
        addDisposable(interactor.getMessages().subscribe({ message -> showSnackbar(snackbar, message) }))

        mBinding.clickHandler = interactor

        val appBarLayout = findViewByIdCached(R.id.app_bar) as AppBarLayout
        appBarLayout.addOnOffsetChangedListener(this)

        // A zero-length fade hides the thumbnail at once, matching the initial state of
        // photoThumbVisible.
        animateAlpha(findViewByIdCached(R.id.photoThumb), 0, View.INVISIBLE)

        // Accessing the binding here inflates it if it has not been inflated yet.
        return mBinding?.root
    }

    fun inflateBinding(): FragmentProfileBinding = DataBindingUtil.inflate<FragmentProfileBinding>(layoutInflater, R.layout.fragment_profile, container, false)

    /**
     * The bound layout is searched again on every call, and the result is null when the id is not
     * in it.
     */
    fun findViewByIdCached(id: Int): View? = mBinding.root?.findViewById(id)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host must implement ProfilePresenter, and the cast below also requires it to be a
        // NavDrawerActivity.
        if (activity !is ProfilePresenter) {
            throw RuntimeException("ProfilePresenter not implemented in parent activity")
        }

        val navActivity = activity as NavDrawerActivity
        navActivity.setupToolbar(app_toolbar)
        navActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The title stays empty until loadProfile sets the username.
        navActivity.supportActionBar!!.setTitle(null as CharSequence?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The profile is reloaded only when the photos screen returns OK with the refreshProfile
        // extra.
        if (requestCode == REQUEST_PHOTOS && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("refreshProfile")) {
                loadProfile()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Loading on every start shows fresh data when the user returns from another screen.
        loadProfile()
    }

    fun loadProfile() {
        // Without an id there is nothing to request, so the method returns without doing anything.
        val encodedProfileId = this.encodedProfileId ?: return

        val request = ProfileRequest(encodedProfileId, ProfileDetailLevel.Everything)
        // The request runs on the io scheduler and its result is handled on the main thread. The
        // subscription is added to the fragment's disposables.
        val disposable = ApiClient.getInstance()
                .execute(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataResponse ->
                    val profile = dataResponse.getData()?.profile

                    // A response with no profile (a member the server does not know) shows the unavailable page.
                    if (profile != null) {
                        mBinding.profile = ProfileViewModel(profile)
                        // The presenter shares the same view model, so its click actions work on
                        // the loaded profile.
                        interactor.profile = mBinding.profile

                        app_toolbar.title = profile.username
                    } else {
                        (activity as NavDrawerActivity).showFragment(ProfileNotFoundFragment(), false, false)
                    }
                }, { error ->
                    Log.v(TAG, "Unable to retrieve profile", error)
                    // Errors are logged and passed to the app-wide handler, and the current view
                    // is left as it is.
                    PeopleMediaApplication.getInstance().handleGlobalError(error)
                })
        addDisposable(disposable)
    }

    fun openPhotos() {
        startActivityForResult(ProfilePhotosActivity.createIntent(context, encodedProfileId), REQUEST_PHOTOS)
    }

    override fun onBackClicked() {
        activity?.onBackPressed()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange

        // The fraction is 0 when the bar is expanded and 1 when it is fully collapsed. For
        // example, a range of 400 and an offset of -360 give 0.9. A range of 0 gives NaN, which
        // fails both threshold checks, so the thumbnail is hidden and the like button is shown.
        val amountScrolled = Math.abs(verticalOffset).toFloat() / totalScrollRange.toFloat()
        updatePhotoThumbVisibility(amountScrolled)
        updateLikeButtonVisibility(amountScrolled)
    }

    private fun updatePhotoThumbVisibility(amountScrolled: Float) {
        if (mBinding.root == null) return

        val photoThumb = findViewByIdCached(R.id.photoThumb)

        // The thumbnail shows only at 90% collapsed or more. Alpha is set on every scroll event,
        // but the fade runs only when the state flag changes.
        if (amountScrolled >= photoThumbThreshold) {
            photoThumb?.alpha = 1.0f

            if (!photoThumbVisible) {
                animateAlpha(photoThumb, animationDuration.toLong(), View.VISIBLE)
                photoThumbVisible = true
            }
        } else {
            photoThumb?.alpha = 0.0f

            if (photoThumbVisible) {
                animateAlpha(photoThumb, animationDuration.toLong(), View.INVISIBLE)
                photoThumbVisible = false
            }
        }
    }

    private fun updateLikeButtonVisibility(amountScrolled: Float) {
        if (mBinding.root == null) return
        // The like button is never faded on the user's own profile.
        if (mBinding.profile?.isSelf?:false) return

        val like = findViewByIdCached(R.id.like_photo)

        // The like button hides once the bar is 10% collapsed, so a fraction of 0.05 keeps it
        // shown.
        if (amountScrolled >= likeThreshold) {
            like?.alpha = 0.0f

            if (likeVisible) {
                animateAlpha(like, animationDuration.toLong(), View.INVISIBLE)
                likeVisible = false
            }
        } else {
            like?.alpha = 1.0f

            if (!likeVisible) {
                animateAlpha(like, animationDuration.toLong(), View.VISIBLE)
                likeVisible = true
            }
        }
    }

    fun animateAlpha(v: View?, duration: Long, visibility: Int) {
        if (v != null) {
            // The visibility argument only picks the fade direction, and the view's visibility
            // property is left unchanged. fillAfter keeps the final alpha after the animation
            // ends.
            val anim = if (visibility == View.VISIBLE) AlphaAnimation(0.0f, 1.0f) else AlphaAnimation(1.0f, 0.0f)
            anim.duration = duration
            anim.fillAfter = true
            v.startAnimation(anim)
        }
    }

    override fun getScreenName(): String = TAG

    /**
     * The duration is in milliseconds.
     */
    private val animationDuration = 200

    /**
     * This starts false to match the instant fade-out of the thumbnail in onCreateView.
     */
    private var photoThumbVisible = false
    private val photoThumbThreshold = 0.9f

    /**
     * This starts true because the like button is not faded when the view is created.
     */
    private var likeVisible = true
    private val likeThreshold = 0.1f

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(memberId: String): Fragment {
            val fragment = ProfileFragment()

            val args = Bundle()
            // The key must match the one read in onCreateView.
            args.putString("encodedprofileid", memberId)
            fragment.arguments = args

            return fragment
        }
    }
}
