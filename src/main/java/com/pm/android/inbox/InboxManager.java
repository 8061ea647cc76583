package com.pm.android.inbox;

import com.pm.model.interaction.MessageFolder;
import com.pm.model.profile.MemberProfile;

import java.util.List;

/**
 * The inbox screen as its list and message fragments see it: opens a message, and keeps the ids
 * of messages deleted elsewhere until the list has dropped them.
 */
public interface InboxManager {

    /** Opens the message in the detail screen; readBefore tells whether it had been read. */
    void showMessageDetail(long messageId, MessageFolder folder, MemberProfile otherMember, boolean readBefore);

    /** Records a message deleted outside the list, so the list removes it when shown again. */
    void addSelectedMessageId(long messageId);

    /** The ids recorded since the list last cleared them. */
    List<Long> getSelectedMessageIds();

    /**
     * Call once the list has dropped the recorded ids; until then each showing of the list removes
     * them again.
     */
    void clearSelectedMessageIds();
}
