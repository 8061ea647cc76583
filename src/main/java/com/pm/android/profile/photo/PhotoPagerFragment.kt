/*
 * Shows a member's profile photos in a swipeable pager with a photo counter, a close button, a
 * like button and a comment button. newInstance puts the profile id in the arguments, onCreateView
 * reads it back, and every onStart calls loadProfile. loadProfile fetches the full profile off the
 * main thread, rebuilds the shared photos list and the pager adapter, and keeps the counter and
 * the like button in step with the selected page. The like and comment handlers look up the
 * current pager index in that same list, so they do nothing until a load has filled it. Liking or
 * sending a message marks the photo liked locally and animates the button to its pressed state,
 * and each subscription is passed to addDisposable.
 */
package com.pm.android.profile.photo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.peoplemedia.ldsplanet.R.id as AppIds
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaApplication
import com.pm.android.PeopleMediaFragment
import com.pm.android.core.communication.CommunicationHelper
import com.pm.android.fragments.MessageDialog
import com.pm.android.session.LastKnownProfile
import com.pm.android.ui.animations.ViewWeightAnimationWrapper
import com.pm.android.ui.helpers.DimensionHelper
import com.pm.android.upgrade.UpgradeActivity
import com.pm.data.ApiClient
import com.pm.data.request.ProfileRequest
import com.pm.data.request.SendCommunicationRequest
import com.pm.model.Upn
import com.pm.model.member.MemberStatusExtensions
import com.pm.model.profile.Gender
import com.pm.model.profile.MemberPhoto
import com.pm.model.profile.ProfileDetailLevel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

class PhotoPagerFragment : PeopleMediaFragment()
{
    //region Private Fields
    private var profileId: String by Delegates.notNull<String>()
    /**
     * Filled from the loaded profile; likePhoto falls back to 0 and Gender.DefaultOrUnknown while
     * these are still null.
     */
    private var gender: Gender? = null
    private var siteId: Int? = null
    /**
     * Set when the like button finishes animating to selected, and read back when it animates to
     * unselected; a 2dp default is used if it was never saved.
     */
    private var savedRightMargin: Int? = null //use when unliking photo to reset margin back automatically
    /**
     * Index-aligned with the pager pages: the primary photo is at 0, followed by the secondary
     * photos in order.
     */
    private val photos = mutableListOf<MemberPhoto>()
    private val interactions = CommunicationHelper()
    //endregion

    //region Override Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflating with a null parent means the root's layout_ attributes are not applied.
        val view = inflater.inflate(R.layout.fragment_photo_pager, null)

        // profileId is only assigned when arguments exist; reading the notNull delegate before
        // assignment throws, so the fragment has to be created through newInstance.
        arguments?.let{
            profileId = it.getString(KEY_PROFILE_ID)
        }

        return view
    }

    override fun onStart()
    {
        super.onStart()
        // Runs on every start, so coming back to the fragment fetches the profile again and
        // replaces the adapter.
        loadProfile()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        //show x underneath status bar
        val counter = requireView().findViewById<TextView>(AppIds.counter)
        val counterParams = counter.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the counter down by the status bar height so it sits just below the status bar.
        counterParams.topMargin = DimensionHelper.getStatusBarHeight(context)

        val layout = requireView().findViewById<FrameLayout>(AppIds.close)
        val layoutParams = layout.layoutParams as ViewGroup.MarginLayoutParams
        // The close button sits 10dp lower than the counter.
        layoutParams.topMargin = DimensionHelper.getStatusBarHeight(context) + DimensionHelper.dpToPx(context, 10)

        //close activity when x is clicked
        requireView().findViewById<FrameLayout>(AppIds.close).setOnClickListener {
            activity?.finish()
        }

        //like photo when like button is clicked
        requireView().findViewById<ConstraintLayout>(AppIds.like).setOnClickListener {
            likePhoto(it)
        }

        requireView().findViewById<ConstraintLayout>(AppIds.comment).setOnClickListener {
            val profile = LastKnownProfile.getInstance()
            val status = profile.memberStatus

            val application = PeopleMediaApplication.getInstance()
            // The upgrade screen opens only when the application is initialized and a known status
            // is not paid. A null status or an uninitialized application falls through to the
            // message dialog.
            if(application.isInitialized &&
                    (status != null && !MemberStatusExtensions.IsPaidMember(status)))
            {
                val intent = Intent(activity, UpgradeActivity::class.java)
                intent.putExtra("UPN", Upn.Album_Comment.toString())
                startActivity(intent)
            }
            else
            {
                showMessageDialog()
            }
        }
    }
    //endregion

    //region Private Methods
    fun loadProfile()
    {
        if(profileId != null)
        {
            //get profile data object for user
            val request = ProfileRequest(profileId, ProfileDetailLevel.Everything)
            // The request runs on the IO scheduler and delivers its result on the main thread,
            // which lets the callback touch views directly.
            val disposable = ApiClient.getInstance()
                    .execute(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                        //parse server response
                        val profile = it.data?.profile!!

                        siteId = profile.siteId
                        gender = profile.gender

                        //collect and display the profile photos
                        val photoArray = mutableListOf<MemberPhoto>()
                        // The primary photo goes first, so page 0 always shows it.
                        photoArray.add(profile.primaryPhoto)
                        if(profile.secondaryPhotos != null)
                        {
                            photoArray.addAll(profile.secondaryPhotos)
                        }

                        //replace photos from an earlier load instead of appending to them
                        photos.clear()
                        photos.addAll(photoArray)

                        // The adapter is built from the freshly filled list, so page i corresponds
                        // to photos[i].
                        val adapter = PhotoPagerAdapter(context!!, PhotoPagerAdapter.createItems(photos))
                        val viewPager = requireView().findViewById<ViewPager>(AppIds.viewPager)
                        viewPager.adapter = adapter

                        //set the initial like button state
                        if(photos[0].isLiked)
                        {
                            // Only the liked case is animated, because the button starts out
                            // unselected.
                            animateLikeButton(requireView().findViewById<ConstraintLayout>(AppIds.like), true)
                        }


                        //update photo count on photo change
                        val initialText = getString(R.string.photo_count, 1, photos.size)
                        val counter = requireView().findViewById<TextView>(AppIds.counter)
                        // Page 0 of five photos shows the format filled with 1 and 5.
                        counter.text = initialText

                        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
                        {
                            override fun onPageScrollStateChanged(state: Int)
                            {
                            }

                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
                            {
                            }

                            override fun onPageSelected(position: Int)
                            {
                                //update counter
                                val counter = requireView().findViewById<TextView>(AppIds.counter)
                                // The position is zero-based. On the third page, position 2
                                // displays as 3.
                                counter.text = getString(R.string.photo_count, position+1, photos.size)

                                //update like button
                                val conLayout = requireView().findViewById<ConstraintLayout>(AppIds.like)
                                val vPager = requireView().findViewById<ViewPager>(AppIds.viewPager)
                                // The like state is reapplied on every page change: liked photos
                                // show the pressed button and unliked ones restore it.
                                animateLikeButton(conLayout, photos[vPager.currentItem].isLiked)
                            }
                        })

                    }, { throwable -> Log.e(TAG, "Failed to load profile", throwable) })

            // Handing the subscription to addDisposable ties it to the fragment's disposal in the
            // base class.
            addDisposable(disposable)
        }
    }

    private fun showMessageDialog()
    {
        //nothing to comment on until the photos are loaded
        if (photos.isEmpty())
        {
            return
        }

        val viewPager = requireView().findViewById<ViewPager>(AppIds.viewPager)
        // The pager's current index picks the photo that the comment is attached to.
        val currentItem = photos[viewPager.currentItem]
        val fm = this.fragmentManager
        val transaction = fm?.beginTransaction()
        val dialog = MessageDialog.newInstance(profileId, currentItem.mediaId)
        // Whatever request the dialog emits when it completes is sent through sendMessage.
        val msgComplete = dialog.messageCompleteObservable.subscribe { sendMessageRequest ->
            sendMessage(sendMessageRequest)
        }

        addDisposable(msgComplete)
        // The dialog is shown under the CommunicationHelper send-message tag, inside a transaction
        // from this fragment's manager.
        dialog.show(transaction, CommunicationHelper.DIALOG_SEND_MESSAGE)
    }

    private fun sendMessage(request: SendCommunicationRequest)
    {
        //execute request on input from user
        val disposable = ApiClient.getInstance()
                .execute(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                )
                .subscribe({
                    // The snackbar appears only for a successful response; failures are only
                    // logged.
                    if (it != null && it.isSuccessful)
                    {
                        val msg = getString(R.string.message_sent)
                        showSnackbar(msg)
                    }
                }, { throwable -> Log.e(TAG, "Failed to send message", throwable) })

        addDisposable(disposable)

        // This runs right after subscribing, before any response arrives, so the photo counts as
        // liked even if the send later fails.
        val vPager = requireView().findViewById<ViewPager>(AppIds.viewPager)
        val photo = photos[vPager.currentItem]
        photo.isLiked = true

        //mark the current photo liked and set the like button to pressed
        val conLayout = requireView().findViewById<ConstraintLayout>(AppIds.like)
        animateLikeButton(conLayout, true)
    }

    private fun likePhoto(likeButton: View)
    {
        // Without loaded photos there is no current photo to like.
        if (photos.size != 0)
        {
            val viewPager = requireView().findViewById<ViewPager>(AppIds.viewPager)
            val photo = photos[viewPager.currentItem]
            // The member data comes from the loaded profile's site id and gender.
            val memberProfile = interactions.createMemberProfile(this.profileId, siteId?:0, gender?:Gender.DefaultOrUnknown)
            val mediaId = photo.mediaId
            // The result of the like call is only logged, in either case.
            val disposable = interactions.sendPhotoLike(memberProfile, mediaId, TAG)
                    .subscribe({ success -> Log.d(TAG, "Like success: " + success) }, { throwable -> Log.e(TAG, "Failed to like photo", throwable) })

            addDisposable(disposable)

            //mark the photo liked and press the like button right away
            photo.isLiked = true
            // The button is pressed immediately rather than waiting for the server reply.
            animateLikeButton(likeButton, true)
        }
    }

    /**
     * Animates the button between two states. Selected fades every child from alpha 1 to 0 and
     * animates weight from 1 to 0; unselected runs the reverse.
     */
    private fun animateLikeButton(target: View, selected: Boolean)
    {
        val vw = ViewWeightAnimationWrapper(target)
        val animSet = AnimatorSet()
        val animes = ArrayList<Animator>()

        val alphaEndValue = if(selected){0f}else{1f}
        val alphaStartValue = if(selected) {1f}else{0f}


        // Nothing happens if the weight already equals the end value. Liking a photo that is
        // already selected leaves the button as it is.
        if(vw.weight != alphaEndValue) {

            // The target has to be a ViewGroup, because its children are what fade.
            val vg = target as ViewGroup

            for (i in 0 until vg.childCount)
            {
                val child = vg.getChildAt(i)
                val alpha = ObjectAnimator.ofFloat(child, "alpha", alphaStartValue, alphaEndValue)
                animes.add(alpha)
            }

            // ObjectAnimator drives the wrapper's weight property by name, alongside the child
            // fades.
            val anime = ObjectAnimator.ofFloat(vw, "weight", alphaStartValue, alphaEndValue)
            anime.addListener(object : AnimatorListenerAdapter()
            {
                override fun onAnimationEnd(animation: Animator)
                {
                    Log.v(TAG, "Animation End ${vw.weight}")
                    val layParams = target.layoutParams as ViewGroup.MarginLayoutParams
                    if(selected)
                    {
                        // The current right margin is kept before being zeroed, so that
                        // deselecting can put it back.
                        savedRightMargin = layParams.rightMargin
                        layParams.rightMargin = 0
                    }
                    else
                    {
                        // Restores the saved margin, or 2dp if the button was never selected.
                        layParams.rightMargin = savedRightMargin?: DimensionHelper.dpToPx(context,2)
                    }
                }
            })
            animes.add(anime)
            // All the fades and the weight change run at the same time.
            animSet.playTogether(animes)
            animSet.start()
        }
    }

    // Implement abstract base methods
    override fun getScreenName(): String
    {
        // Supplies the class name as the screen name the base class asks for.
        return TAG
    }

    //shows a short custom snackbar with the given message
    fun showSnackbar(message: String)
    {
        //change the height of the snackbar layout
        val snackbar = Snackbar.make(requireView().findViewById<CoordinatorLayout>(AppIds.profileCoordinatorLayout), "", Snackbar.LENGTH_LONG)
        
        // The snackbar's root view is cast to SnackbarLayout so it can be restyled and given a
        // custom child.
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        
        // The background is only set while the fragment has a context.
        context?.let { snackbarLayout.setBackgroundColor(it.getResources().getColor(R.color.theme_cta_primary)) }
        
        snackbarLayout.setPadding(0, 0, 0, 0)

        val params = snackbarLayout.layoutParams
        // Fixes the bar at 20dp tall, with the zero padding set above.
        params.height = DimensionHelper.dpToPx(context, 20)
        snackbarLayout.setLayoutParams(params)

        //hide the text view
        (snackbarLayout.findViewById<TextView>(R.id.snackbar_text)).visibility = View.INVISIBLE

        val inflater = LayoutInflater.from(context)

        // Inflating with the parent but no attach gives the view matching layout params; it is
        // added by hand next.
        val snackView = inflater.inflate(R.layout.snackbar_profile, snackbarLayout, false)

        val messageSent = (snackView.findViewById<TextView>(R.id.sb_text))

        messageSent.text = message

        // Index 0 places the custom view ahead of the bar's own children, whose text view is
        // already hidden.
        snackbarLayout.addView(snackView, 0)
        snackbar.show();

    }
    //endregion

    //region Companion Objects
    companion object {
        /**
         * Used as the log tag, the like request tag and the screen name.
         */
        private val TAG = PhotoPagerFragment::class.java.simpleName
        /**
         * Bundle key shared by newInstance, which writes it, and onCreateView, which reads it.
         */
        private const val KEY_PROFILE_ID = "keyProfileId"

        //region Public Static Methods
        fun newInstance(profileId: String): PhotoPagerFragment
        {
            val fragment = PhotoPagerFragment()
            val arg = Bundle()

            arg.putString(KEY_PROFILE_ID, profileId)
            // Passing the id through arguments is what lets onCreateView find it later.
            fragment.arguments = arg

            return fragment
        }
        //endregion
    }
    //endregion
}
