/*
 * Shows a three-step in-app survey and sends each answer to the API as soon as it is given.
 * Question 1 takes a star rating, question 2 a yes/no choice and question 3 free text; each
 * accepted answer slides the current panel out to the left and the next one in from the right.
 * currentQuestion records which step is showing, so skipping or closing reports the step the user
 * left from. Completion, through a skip, close or the final answer, is signalled once the request
 * finishes by emitting true on surveyCompleteSubject, which callers obtain through
 * getSurveyCompleteSubject.
 */
package com.pm.android.home.survey

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import com.peoplemedia.ldsplanet.R
import com.pm.android.PeopleMediaFragment
import com.pm.android.ui.helpers.DimensionHelper
import com.pm.data.ApiClient
import com.pm.data.request.SurveyAnswerRequest
import kotlinx.android.synthetic.main.fragment_survey.*
import kotlin.math.ceil

class SurveyFragment: PeopleMediaFragment(){

    /**
     * Set by animateToQuestion: 2 after question 1, 3 after question 2, and 0 once question 3 is
     * sent, so a later close reports question 0.
     */
    private var currentQuestion : Int = 1
    private var q2Answer: Boolean? = null
    /**
     * A PublishSubject gives no replay, so only subscribers present when the survey ends receive
     * the completion event.
     */
    private val surveyCompleteSubject: io.reactivex.subjects.PublishSubject<Boolean> = io.reactivex.subjects.PublishSubject.create()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_survey, container, false)

        activity?.let {
            // Resizes the window for the keyboard so the text field in question 3 stays visible,
            // and keeps the keyboard hidden when the survey opens.
            it.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }

        // An empty listener makes the root clickable, so touches on the survey are consumed rather
        // than passing to views beneath it.
        rootView?.setOnClickListener { }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        q1_continue.setOnClickListener { submitQ1Rating()  }
        q2_continue.setOnClickListener { submitQ2Answer() }
        q3_continue.setOnClickListener { submitQ3Text() }
        q1_skip.setOnClickListener { skipSurvey() }
        q2_skip.setOnClickListener { skipSurvey() }
        q3_skip.setOnClickListener { skipSurvey() }
        close.setOnClickListener { skipSurvey() }

        q2_yes.setOnClickListener {
            updateQ2Selection(true)
        }

        q2_no.setOnClickListener {
            updateQ2Selection(false)
        }

        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if(fromUser){
                // User ratings are rounded up to whole stars, so a touch at 2.5 becomes 3; the
                // tint check below uses the unrounded value.
                ratingBar.rating = ceil(rating.toDouble()).toFloat()
                if(rating > 0 && context != null){
                    ViewCompat.setBackgroundTintList(q1_continue, android.support.v4.content.ContextCompat.getColorStateList(context!!, R.color.accent))
                }
            }
        }
    }

    /**
     * Highlights the chosen button and tints Continue, which submitQ2Answer requires before it
     * will send anything.
     */
    private fun updateQ2Selection(selectionYes: Boolean){
        q2Answer = selectionYes
        if(selectionYes){
            q2_yes.setTextColor(resources.getColor(R.color.theme_green))
            q2_no.setTextColor(resources.getColor(R.color.text_dark))
        }else{
            q2_yes.setTextColor(resources.getColor(R.color.text_dark))
            q2_no.setTextColor(resources.getColor(R.color.red))
        }

        if(context != null){
            ViewCompat.setBackgroundTintList(q2_continue, android.support.v4.content.ContextCompat.getColorStateList(context!!, R.color.accent))
        }

    }

    /**
     * Sends a skip flag for whichever question is showing and signals completion only once that
     * request finishes.
     */
    private fun skipSurvey(){
        sendAnswer(SurveyAnswerRequest(currentQuestion, null, null, null, true)) {
            surveyCompleteSubject.onNext(true)
        }
    }

    private fun submitQ1Rating(){
        // Without at least one star, Continue does nothing and the panel stays.
        if(ratingBar.rating >= 1){
            sendAnswer(SurveyAnswerRequest(1, ratingBar.rating.toInt(), null, null, null))
            animateToQuestion(q1, q2, 2)
        }
    }

    private fun submitQ2Answer(){
        if(q2Answer != null){
            sendAnswer(SurveyAnswerRequest(2, null, q2Answer, null, null))
            animateToQuestion(q2, q3, 3)
        }
    }
    private fun submitQ3Text(){
        // Text may be empty or null; it is sent as is, with no check like those on questions 1 and
        // 2.
        val answerText = q3_text.text?.toString()
        hideKeyboard()
        sendAnswer(SurveyAnswerRequest(3, null, null, answerText, null)) {
            surveyCompleteSubject.onNext(true)
        }

        // Passing null slides question 3 away with nothing to replace it.
        animateToQuestion(q3, null, 0)
    }

    /**
     * onAnswered runs on the main thread once the send is over, whether it went through or failed;
     * the subscription is held so it is disposed with the fragment.
     */
    private fun sendAnswer(surveyRequest: SurveyAnswerRequest, onAnswered: (()->Unit?)? = null){
        val disposable = ApiClient.getInstance().sendSurveyAnswer(surveyRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Any?> { onAnswered?.invoke() },
                        io.reactivex.functions.Consumer<Throwable> { onAnswered?.invoke() })
        addDisposable(disposable)
    }

    /**
     * With a 1080-pixel-wide screen, outView moves from 0 to -1080 and then inView from 1080 to 0;
     * before() starts the slide-in only after the slide-out ends.
     */
    private fun animateToQuestion(outView: View, inView: View?, question: Int){
        this.currentQuestion = question
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = LinearInterpolator()
        val x_translation = -1 * DimensionHelper.getScreenWidth(context).toFloat()
        val slideOut = ObjectAnimator.ofFloat(outView, "translationX", 0f, x_translation)
        val animatorBuilder = animatorSet.play(slideOut)

        inView?.let {
            val slideIn = ObjectAnimator.ofFloat(it, "translationX", DimensionHelper.getScreenWidth(context).toFloat(), 0f)
            slideIn.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The incoming panel is made visible only when its own animation starts, so it
                    // does not show during the slide-out.
                    it.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorBuilder.before(slideIn)
        }

        animatorSet.start()
    }

    override fun getScreenName(): String {
        return "SurveyFragment"
    }

    companion object {

        fun newInstance(): SurveyFragment = SurveyFragment()
    }

    fun getSurveyCompleteSubject(): io.reactivex.subjects.PublishSubject<Boolean>{
        return surveyCompleteSubject
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
