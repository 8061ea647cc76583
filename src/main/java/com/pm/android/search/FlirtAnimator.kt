/*
 * Animates one RecyclerView item at a given position: a 50-to-0 value animator feeds
 * FlirtSlideListener with the item's flirt and message containers, while the flirt label and icon
 * fade out. All three animators start together.
 */
package com.pm.android.search

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import com.peoplemedia.ldsplanet.R

class FlirtAnimator(private val layoutManager: RecyclerView.LayoutManager) : ItemAnimation {

    override fun playFlirtTransition(pos: Int) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), skip the animation entirely.
        if (pos >= 0) {
            val vh = layoutManager.findViewByPosition(pos)
            val flirtContainer = vh.findViewById<View>(R.id.flirt_container)
            val messageContainer = vh.findViewById<View>(R.id.message_container)

            val messageSlide = ValueAnimator.ofFloat(50f, 0f)
            messageSlide.addUpdateListener(FlirtSlideListener(flirtContainer, messageContainer))
            val flirtAlphaLabel = ObjectAnimator.ofFloat(flirtContainer.findViewById<View>(R.id.flirt_label), "alpha", 1f, 0f)
            val flirtAlphaIcon = ObjectAnimator.ofFloat(flirtContainer.findViewById<View>(R.id.flirt_icon), "alpha", 1f, 0f)
            val set = AnimatorSet()

            // Chaining with() makes the slide and both fades begin at the same moment.
            set.play(messageSlide).with(flirtAlphaIcon).with(flirtAlphaLabel)
            set.start()
        }
    }

}
