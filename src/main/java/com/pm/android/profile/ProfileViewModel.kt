/*
 * Wraps a MemberProfile for Android data binding, turning its raw fields into display strings,
 * photo URLs and filtered lists of profile questions. Getters read the wrapped profile on each
 * call, so the derived lists are rebuilt on every access rather than cached. The mutators
 * (setFavorite, likePrimaryPhoto and the isFlirted setter) change state and call notifyChange,
 * which refreshes every binding on the object. ProfileActionsPresenter reads these values to
 * decide which action to take and writes back the results of favorites, likes and flirts.
 */
package com.pm.android.profile

import android.databinding.BaseObservable
import android.databinding.Bindable
import com.pm.android.session.LastKnownProfile
import com.pm.android.ui.helpers.MediaUtils
import com.pm.android.utils.LocationFormatter
import com.pm.model.interaction.FavoriteStatus
import com.pm.model.profile.Gender
import com.pm.model.profile.MemberProfile
import com.pm.model.profile.ProfileQuestion
import com.pm.model.profile.ProfileQuestionGroup
import com.pm.model.profile.ProfileQuestionResponse

class ProfileViewModel(val profile: MemberProfile) : BaseObservable() {

    fun getEncodedMemberId(): String {
        return profile.encodedMemberId
    }

    fun getGender(): Gender? {
        return profile.gender
    }

    fun getUsername(): String? {
        return profile.username
    }

    fun getAgeText(): String {
        return profile.age.toString()
    }

    fun getAge(): Int {
        return profile.age
    }

    fun getLocationText(): String {
        return LocationFormatter.format(profile.location)
    }

    fun getSiteId(): Int {
        return profile.siteId
    }

    fun getSquarePhotoUrl(): String? {
        val photo = profile.primaryPhoto

        // Yields null when there is no primary photo, when it is the missing-photo placeholder or
        // when it has no square path; otherwise the URL is built from the photo's root URL and
        // square path.
        return if (photo == null || photo.isMissingPhoto || photo.square.isNullOrEmpty()) null else MediaUtils.buildProtocolUrl(photo.rootUrl, photo.square)
    }

    fun getThumbPhotoUrl(): String? {
        val photo = profile.primaryPhoto

        return if (photo == null || photo.isMissingPhoto || photo.thumb.isNullOrEmpty()) null else MediaUtils.buildProtocolUrl(photo.rootUrl, photo.thumb)
    }

    /**
     * A placeholder photo counts as no photo, so this can be false while primaryPhoto is non-null.
     */
    fun hasPrimaryPhoto(): Boolean {
        val primaryPhoto = profile.primaryPhoto
        return primaryPhoto != null && !primaryPhoto.isMissingPhoto
    }

    fun getPhotoCountText(): String {
        val secondaryPhotos = profile.secondaryPhotos
        // With a photo list the count adds one for the primary photo, e.g. three secondary photos
        // give "4".
        val result = if (secondaryPhotos.isNullOrEmpty()) {
            // Fall back to the secondary photo count when the photo list is missing
            val secondaryCount = profile.secondaryPhotoCount
            // The count is capped at 99, so 150 gives "99"; a count of 0 gives "1" when a primary
            // photo object exists, even a placeholder, and "0" otherwise.
            if (secondaryCount <= 99) {
                if (secondaryCount == 0) {
                    if (profile.primaryPhoto != null) 1 else 0
                } else {
                    secondaryCount
                }
            } else {
                99
            }
        } else {
            secondaryPhotos!!.size + 1
        }

        return result.toString()
    }

    val isOnline: Boolean
        get() = profile.isOnline

    /**
     * True when the member id matches the id of the last known signed-in profile.
     */
    val isSelf: Boolean
        get() = profile.encodedMemberId == LastKnownProfile.getInstance().encodedMemberId

    val highlightQuestions: List<ProfileQuestion>
        get() {
            val questions = ArrayList<ProfileQuestion>()

            val interestResponses = ArrayList<ProfileQuestionResponse>()
            // Questions keep their group order; the Interests group contributes only the responses
            // of its first question, and those are merged into one synthetic "Interests" question
            // appended last.
            for (group in profile.profileQuestions.orEmpty()) {
                when (group.category) {
                    "About", "Greetings", "Message Ideas" -> questions.addAll(group.questions)
                    "Interests" -> interestResponses.addAll(group.questions[0].responses)
                }
            }

            if (interestResponses.size > 0) {
                val interestQuestion = ProfileQuestion()
                interestQuestion.text = "Interests"
                interestQuestion.responses = interestResponses
                questions.add(interestQuestion)
            }

            return questions
        }

    /**
     * Returns true at the first response in a Details group whose text is non-null and non-empty;
     * groups with a null question list are skipped.
     */
    fun hasQuestionAnswers(): Boolean {
        for (group in detailGroups) {
            val questions = group.questions ?: continue
            for (question in questions) {
                question.responses
                        .mapNotNull { response -> response.text }
                        .filter { it.isNotEmpty() }
                        .forEach { return true }
            }
        }
        return false
    }

    /**
     * Keeps every group whose category is exactly "Details", in their original order.
     */
    val detailGroups: List<ProfileQuestionGroup>
        get() {
            val questionGroups = ArrayList<ProfileQuestionGroup>()

            for (group in profile.profileQuestions.orEmpty()) {
                if (group.category == "Details") {
                    questionGroups.add(group)
                }
            }

            return questionGroups
        }

    /**
     * Keeps every group whose category is exactly "Personality", in their original order.
     */
    val personalityGroups: List<ProfileQuestionGroup>
        get() {
            val questionGroups = ArrayList<ProfileQuestionGroup>()

            for (group in profile.profileQuestions.orEmpty()) {
                if (group.category == "Personality") {
                    questionGroups.add(group)
                }
            }

            return questionGroups
        }

    /**
     * Requires the server flag to be set and no birthday flirt sent yet, and is never shown on the
     * user's own profile.
     */
    val shouldShowBirthdayFlirt: Boolean
        get() = profile.isShowBirthdayFlirt && !profile.isBirthdayFlirtSent && !isSelf

    @Bindable
    fun isFavorite(): Boolean {
        val favorite = profile.favorite
        // Both Mutual and Favorite count as favorited; any other status reads as false.
        return favorite == FavoriteStatus.Mutual ||
                favorite == FavoriteStatus.Favorite
    }

    fun setFavorite(favStatus: FavoriteStatus) {
        profile.favorite = favStatus
        notifyChange()
    }

    @Bindable
    fun isPrimaryPhotoLiked(): Boolean {
        return profile.primaryPhoto?.isLiked ?: false
    }

    fun likePrimaryPhoto() {
        val primaryPhoto = profile.primaryPhoto
        // With no primary photo nothing is changed, but bindings are still notified.
        primaryPhoto?.isLiked = true
        notifyChange()
    }

    val isEmpty: Boolean
        /**
         * True only when age is 0 and username, birthdate and gender are all null.
         */
        @Bindable
        get() = profile.age == 0 &&
                profile.username == null &&
                profile.birthdate == null &&
                profile.gender == null

    /**
     * The header line under the name: the age, then the location when there is one, e.g.
     * "35, Provo, UT".
     */
    fun getTitle(): String {
        val location = getLocationText()
        // With an empty location the title is just the age, e.g. "35".
        return if (location.isEmpty()) getAgeText() else getAgeText() + ", " + location
    }

    /** The member's own headline (profile caption), or null when they wrote none. */
    fun getHeadline(): String? {
        return profile.caption
    }

    /** The name row shows only when the profile has a username. */
    fun isNameVisible(): Boolean {
        return !profile.username.isNullOrEmpty()
    }

    /**
     * Whether a flirt was sent to this member while the profile was shown; the profile data from
     * the server does not say, so it starts false.
     */
    @get:Bindable
    var isFlirted: Boolean = false
        set(value) {
            // Every assignment notifies bindings, even when the value does not change.
            field = value
            notifyChange()
        }
}
