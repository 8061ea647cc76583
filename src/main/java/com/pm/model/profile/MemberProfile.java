/*
 * Holds one member's profile as parsed from the API. Other models share it:
 * Interaction.otherMemberProfile points to one, and MemberStatusExtensions reads its memberStatus
 * to decide paid status. Only encodedMemberId, siteId, username, gender, primaryPhoto and favorite
 * have setters, and these change this object alone. The boolean flags are read through is- and
 * has- getters rather than get-.
 */
package com.pm.model.profile;

import com.pm.model.core.Location;
import com.pm.model.interaction.FavoriteStatus;
import com.pm.model.member.MemberStatus;

import java.util.Date;
import java.util.List;

/**
 * A member as the API sends it: identity, photos, location, profile answers and the relation
 * to the signed-in member.
 */
public class MemberProfile {

    private int memberId;
    /**
     * A second identifier kept beside memberId; nothing here derives one from the other.
     */
    private String encodedMemberId;
    private int siteId;
    private String username;
    private Gender gender;
    private int age;
    private Date birthdate;
    private Location location;
    private String caption;
    /**
     * Read by MemberStatusExtensions.IsPaidMember, where a null status counts as not paid.
     */
    private MemberStatus memberStatus;
    private boolean online;
    private MemberPhoto primaryPhoto;
    private List<MemberPhoto> secondaryPhotos;
    /**
     * A separate number from the API; nothing here keeps it equal to the size of secondaryPhotos.
     */
    private int secondaryPhotoCount;
    private List<ProfileQuestionGroup> profileQuestions;
    /**
     * Holds a FavoriteStatus code from 0 to 2, and setFavorite replaces it in place.
     */
    private FavoriteStatus favorite;
    private boolean profileHighlight;
    private boolean messageReadConfirmation;
    private boolean messageHighlight;
    private boolean showBirthdayFlirt;
    private boolean birthdayFlirtSent;

    public int getMemberId() {
        return memberId;
    }

    public String getEncodedMemberId() {
        return encodedMemberId;
    }

    public void setEncodedMemberId(String encodedMemberId) {
        this.encodedMemberId = encodedMemberId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public Location getLocation() {
        return location;
    }

    public String getCaption() {
        return caption;
    }

    public MemberStatus getMemberStatus() {
        return memberStatus;
    }

    public boolean isOnline() {
        return online;
    }

    public MemberPhoto getPrimaryPhoto() {
        return primaryPhoto;
    }

    /**
     * Replaces only the primary photo; secondaryPhotos and secondaryPhotoCount stay as they were.
     */
    public void setPrimaryPhoto(MemberPhoto primaryPhoto) {
        this.primaryPhoto = primaryPhoto;
    }

    public List<MemberPhoto> getSecondaryPhotos() {
        return secondaryPhotos;
    }

    public int getSecondaryPhotoCount() {
        return secondaryPhotoCount;
    }

    public List<ProfileQuestionGroup> getProfileQuestions() {
        return profileQuestions;
    }

    public FavoriteStatus getFavorite() {
        return favorite;
    }

    public void setFavorite(FavoriteStatus favorite) {
        this.favorite = favorite;
    }

    /**
     * Boolean flags use has- and is- getters, so there is no getProfileHighlight.
     */
    public boolean hasProfileHighlight() {
        return profileHighlight;
    }

    public boolean hasMessageHighlight() {
        return messageHighlight;
    }

    public boolean hasMessageReadConfirmation() {
        return messageReadConfirmation;
    }

    public boolean isShowBirthdayFlirt() {
        return showBirthdayFlirt;
    }

    public boolean isBirthdayFlirtSent() {
        return birthdayFlirtSent;
    }
}
