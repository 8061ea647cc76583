/*
 * Shows one member's profile in a data-bound layout, with this fragment acting as both the
 * layout's view model and its click handler. The id is read from the arguments in onCreateView.
 * The profile is fetched again on every onStart, and again when onActivityResult gets a refresh
 * flag. API calls run on the io scheduler and deliver on the main thread, and each subscription is
 * passed to addDisposable. Click handlers work on binding.profile, which loadProfile sets, to open
 * block, report or message dialogs, send flirts or request a photo. A successful flirt collapses
 * its button and may show a custom snackbar.
 */
package com.pm.android.profile

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.peoplemedia.ldsplanet.R
import com.pm.databinding.ProfileRedesignBinding
import com.pm.android.PeopleMediaApplication
import com.pm.android.PeopleMediaFragment
import com.pm.android.core.communication.CommunicationHelper
import com.pm.android.fragments.MessageDialog
import com.pm.android.session.LastKnownProfile
import com.pm.android.ui.animations.ViewWeightAnimationWrapper
import com.pm.android.ui.helpers.DimensionHelper
import com.pm.data.ApiClient
import com.pm.data.ApiResponse
import com.pm.data.request.ProfileRequest
import com.pm.data.request.SendCommunicationRequest
import com.pm.model.communication.SendCommunicationResponse
import com.pm.model.member.MemberStatusExtensions
import com.pm.model.profile.Gender
import com.pm.model.profile.MemberProfile
import com.pm.model.profile.ProfileDetailLevel
import com.pm.model.profile.ProfileDetailResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_profile_redesign.*

import kotlin.properties.Delegates

/**
 * New profile screen
 */
class ProfileRedesignFragment : PeopleMediaFragment(), ProfileActionHandler, ProfileViewHandler {

    companion object Factory {

        /**
         * The id is stored under "encodedprofileid", the same key onCreateView reads, so the two
         * strings must stay identical.
         */
        @JvmStatic
        fun newInstance(memberId: String): ProfileRedesignFragment {
            val fragment = ProfileRedesignFragment()
            val args = Bundle()
            args.putString("encodedprofileid", memberId)
            fragment.arguments = args

            return fragment
        }
    }

    private val TAG: String = ProfileRedesignFragment::class.java.simpleName
    /**
     * onActivityResult compares against this code before it reloads the profile.
     */
    private val profileRequestCode = 40435
    /**
     * Both notNull delegates throw IllegalStateException if read before onCreateView assigns them,
     * so nothing may use binding or profileId earlier in the lifecycle.
     */
    private var binding: ProfileRedesignBinding by Delegates.notNull()
    private var profileId: String by Delegates.notNull()
    private val communicationHelper = CommunicationHelper()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = arguments
        // Missing arguments and a missing id both end in the same RuntimeException, so the
        // fragment cannot be shown without an id.
        arguments?.apply {
            val profileIdArg = getString("encodedprofileid")
            if (profileIdArg != null) {
                profileId = profileIdArg
            } else {
                throw RuntimeException("Must provide profile id")
            }
        } ?: throw RuntimeException("Must provide profile id")
        binding = DataBindingUtil.inflate<ProfileRedesignBinding>(inflater, R.layout.fragment_profile_redesign, container, false)
        // The same instance serves as viewModel and clickHandler, so layout bindings call straight
        // back into the overrides below.
        binding.viewModel = this
        binding.clickHandler = this
        return binding.root
    }

    /**
     * On a true result the button is greyed and relabelled; false leaves it as it was. The button
     * is only wired up after loadProfile finds no primary photo, so binding.profile is already set
     * here.
     */
    private fun requestPhoto() {
        val request = communicationHelper.sendMissingPictureFlirt(binding.profile.profile, TAG).subscribe({
            if (it) {
                photo_request.setTextColor(resources.getColor(R.color.text_gray))
                photo_request.setText(R.string.photo_request_sent)
            }
        }, { PeopleMediaApplication.getInstance().handleGlobalError(it) })
        addDisposable(request)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This fails fast if the host activity does not implement ProfilePresenter.
        if (activity !is ProfilePresenter) {
            throw RuntimeException("ProfilePresenter not implemented in parent activity")
        }
    }

    override fun onBackClicked() {
        activity?.onBackPressed()
    }

    /**
     *  ActionHandler requires a function to return the tag
     */
    override fun getScreenName(): String {
        return TAG
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reload happens only when all four conditions hold; any other result, such as a cancel
        // or a missing extra, is ignored.
        if (requestCode == profileRequestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("refreshProfile"))
            loadProfile()
    }

    override fun onStart() {
        super.onStart()
        Log.v(TAG, "onStart")
        // Because this runs on every start, coming back from another screen always fetches fresh
        // data.
        loadProfile()
    }

    fun loadProfile() {
        profileId?.apply {
            // The request asks for the Everything detail level, which includes the photo data that
            // hasPrimaryPhoto checks.
            val request = ProfileRequest(this, ProfileDetailLevel.Everything)

            val sub = ApiClient.getInstance().execute(request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer<ApiResponse<ProfileDetailResponse>> { dataResponse ->
                                    val profile = dataResponse.data?.profile
                                    // A response without a profile body (a member the server does
                                    // not know) shows the unavailable state; thrown errors go to the global handler.
                                    if (profile == null) binding.profile = ProfileViewModel(MemberProfile())
                                    // A non-null profile replaces the view model; the
                                    // photo-request button is shown and wired only when that
                                    // profile has no primary photo.
                                    if (profile != null) {
                                        binding.profile = ProfileViewModel(profile)

                                        if (!binding.profile.hasPrimaryPhoto()) {
                                            photo_request.visibility = View.VISIBLE
                                            photo_request.setOnClickListener(object : View.OnClickListener {
                                                override fun onClick(v: View) {
                                                    if (binding != null) {
                                                        requestPhoto()
                                                    }
                                                }
                                            })
                                        }
                                    }
                                }, Consumer<Throwable> { exception ->
                                    Log.v(TAG, "Unable to retrieve profile", exception)
                                    // Only thrown errors reach this handler. A response without a
                                    // profile takes the empty MemberProfile path above instead.
                                    PeopleMediaApplication.getInstance().handleGlobalError(exception)
                                })

            addDisposable(sub)
        }
    }

    override fun onFavoriteClick(v: View) {
        //not implemented
    }

    override fun onBlockClick() {
        binding.profile?.apply {
            // A null username is passed as an empty string. fragmentManager!! throws if the
            // fragment is detached when this is clicked.
            communicationHelper.showBlockMemberDialog(fragmentManager!!, this.getUsername() ?: "", this.getEncodedMemberId(), this.getSiteId())
        }
    }

    override fun onReportConcernClick() {
        binding.profile?.apply {
            communicationHelper.showReportConcernDialog(fragmentManager!!, this.getUsername() ?: "", this.getEncodedMemberId(), this.getSiteId())
        }
    }

    override fun onPhotoClick(v: View) {
        binding.profile?.apply {
            if (this.hasPrimaryPhoto()) {
                // The viewer receives the id from the arguments, not the one in the view model,
                // and opens only when there is a primary photo.
                startActivity(ProfilePhotoViewerActivity.createIntent(context!!, profileId))
            }
        }
    }

    override fun onMessageClick() {
        binding.profile?.apply {
            //start message dialog
            val fragmentTransaction = fragmentManager?.beginTransaction()
            // getUsername()!! throws if the loaded profile has no username.
            val dialog = MessageDialog.newInstance(this.getEncodedMemberId(), this.getUsername()!!)
            // When the dialog completes, it emits a SendCommunicationRequest, which is forwarded
            // to sendCommunication. This subscription is also registered so it is released with
            // the others.
            val messageSubscription = dialog.messageCompleteObservable.subscribe(Consumer<SendCommunicationRequest> { sendMessageRequest -> this@ProfileRedesignFragment.sendCommunication(sendMessageRequest) })
            addDisposable(messageSubscription)
            dialog.show(fragmentTransaction, CommunicationHelper.DIALOG_SEND_MESSAGE)
        }
    }

    /**
     * The snackbar appears only for a successful response. An unsuccessful one is dropped
     * silently, and exceptions go to the global handler.
     */
    private fun sendCommunication(request: SendCommunicationRequest) {
        val sub = ApiClient.getInstance().execute(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ApiResponse<SendCommunicationResponse>> { response ->
                    if (response?.isSuccessful() == true) {
                        showSnackbar(getString(R.string.message_sent))
                    }
                }, Consumer<Throwable> { exception ->
                    PeopleMediaApplication.getInstance().handleGlobalError(exception)
                })

        addDisposable(sub)
    }

    override fun onFlirtClick(v: View) {
        binding.profile?.apply {
            // The button animates out only when the flirt result is true.
            val request = communicationHelper.sendOneClickFlirt(this.profile, TAG).subscribe({
                if (it) {
                    animateOut(v)
                }
            }, { PeopleMediaApplication.getInstance().handleGlobalError(it) })
            addDisposable(request)
        }
    }

    override fun onShareClick(v: View) {
        //not implemented
    }

    override fun onMoreClick(v: View) {
        //not implemented
    }

    //animate the flirt button out and fade all remaining views
    private fun animateOut(v: View) {
        // v must be a ViewGroup or the cast throws. Each child gets an alpha animator and the view
        // gets one weight animator, all started together. For example, a button with 2 children
        // builds 3 animators.
        val animatorSet = AnimatorSet()
        val animators = ArrayList<Animator>()
        val c = (v as ViewGroup).childCount
        for (i in 0 until c) {
            val child = v.getChildAt(i)
            val alpha = ObjectAnimator.ofFloat(child, "alpha", 1f, 0f)
            animators.add(alpha)
        }

        //animate the weight as well
        val viewAnimation = ViewWeightAnimationWrapper(v)
        // The wrapper exposes "weight" as a property for ObjectAnimator, so the button's layout
        // weight shrinks from 1 to 0 along with the fade.
        val weight = ObjectAnimator.ofFloat(viewAnimation, "weight", 1f, 0f)
        // After the collapse, the right margin is cleared so no gap is left. This cast requires
        // MarginLayoutParams.
        weight.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                (v.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
                val profile = LastKnownProfile.getInstance()
                // Only paid members, judged from LastKnownProfile and not the viewed profile, get
                // the follow-up snackbar.
                if (MemberStatusExtensions.IsPaidMember(profile.memberStatus)) {
                    binding.profile?.apply {
                        //this is a paid member so show snackbar
                        val stringRes = if (this.profile.gender == Gender.Female) R.string.get_her_attention else R.string.get_his_attention
                        showSnackbar(getString(stringRes))
                    }

                }
            }
        })
        animators.add(weight)

        animatorSet.playTogether(animators)
        animatorSet.start()
    }

    fun showSnackbar(message: String) {
        // The text is empty because the built-in text view is hidden below and replaced with a
        // custom layout.
        val snackbar = Snackbar.make(profileCoordinatorLayout, "", Snackbar.LENGTH_LONG)
        val sView = snackbar.view
        val snackbarLayout = sView as Snackbar.SnackbarLayout

        //setup our layout
        context?.apply {
            // The background color is applied only while a context is available.
            snackbarLayout.setBackgroundColor(resources.getColor(R.color.theme_cta_primary))
        }
        snackbarLayout.setPadding(0, 0, 0, 0)
        val layoutParams = snackbarLayout.layoutParams
        // A fixed 20dp height is converted to pixels for the current screen density.
        layoutParams.height = DimensionHelper.dpToPx(context, 20)
        snackbarLayout.layoutParams = layoutParams

        val textView = snackbarLayout.findViewById<View>(R.id.snackbar_text) as TextView
        // INVISIBLE, unlike GONE, keeps the default text view's space in the layout.
        textView.visibility = View.INVISIBLE

        //get new view for content of snackbar
        val view = LayoutInflater.from(context).inflate(R.layout.snackbar_profile, snackbarLayout, false)

        val messageview = view.findViewById<View>(R.id.sb_text) as TextView
        messageview.text = message

        // Inserting at index 0 places the custom content before the default children inside the
        // snackbar layout.
        snackbarLayout.addView(view, 0)

        snackbar.show()
    }
}
