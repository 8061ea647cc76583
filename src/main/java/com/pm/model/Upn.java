package com.pm.model;

/**
 * Upgrade path name: the place in the app where an upgrade started. It travels as the
 * "UPN" intent extra by name and is sent with a purchase as its int value.
 */
public enum Upn {

    /**
     * The ints are what a purchase sends and the names travel as intent extras, so renaming or
     * renumbering a constant changes what is sent.
     */
    Unknown(0),
    Profile_Message(1),
    TodaysMatches_Message(2),
    ConnectList_WhoSaidYesToMe(3),
    ConnectList_WhoFavoritedMe(4),
    Album_Comment(5),
    Inbox_Header_MRC(6),
    InboxTab(7),
    MobileHomeCtaUpgradeTimer(8),
    MobileHomeCtaMrcBanner(9),
    RTN_Popup(10);

    private final int value;

    Upn(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
