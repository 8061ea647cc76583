/*
 * Exercises ApiClient directly against the StandIn server, with no screens. A new member is
 * created, signs in, searches and messages a seeded member, who then signs in and finds the
 * message in the inbox; a second test shows that a refused token ends signed out. Calls are made
 * blocking with blockingFirst or inspected through test(). Each LoginRequest switches the session
 * that later calls run under, so the order of sign-ins decides who sends and who reads.
 */
package com.pm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pm.android.networklib.core.NetworkState;
import com.pm.android.networklib.core.auth.AuthException;
import com.pm.android.networklib.core.auth.LoginRequest;
import com.pm.data.request.CreateMemberRequest;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.SearchRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.interaction.MessageSummaryResponse;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.pm.model.profile.ProfileDetailLevel;
import com.pm.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final ApiClient api = ApiClient.getInstance();

    @Test
    public void newMemberMessagesAnotherWhoReadsItInTheInbox() {
        CreateMemberRequest create = new CreateMemberRequest();
        create.setUsername("zoe_k");
        create.setPassword("zoe-pass1");
        // The deprecated Date constructor counts the year from 1900 and the month from zero.
        create.setBirthdate(new Date(90, 5, 1));
        create.setEmailAddress("zoe@example.com");
        create.setZipCode("84601");
        create.setCountryCode("US");
        create.setGender(Gender.Female);
        create.setGenderSeeking(Gender.Male);
        assertTrue(api.execute(create).blockingFirst().getData().getSuccess());

        // Signs in as the new member, so the search uses that member's gender seeking.
        api.execute(new LoginRequest("zoe_k", "zoe-pass1")).blockingFirst();
        SearchRequest search = new SearchRequest();
        search.setPage(1);
        search.setPageSize(10);
        MemberProfile ben = null;
        // Every result on the first page of ten must be male, since the new member seeks men; the
        // recipient is picked out by username.
        for (MemberProfile member : api.execute(search).blockingFirst().getData().getMembers()) {
            assertEquals(Gender.Male, member.getGender());
            if ("ben".equals(member.getUsername())) {
                ben = member;
            }
        }
        SendMessageRequest message = new SendMessageRequest();
        message.setRecipient(ben);
        message.setSubject("Hello");
        message.setText("Do you hike near Provo?");
        assertTrue(api.sendMessage(message).blockingFirst().getData().getSuccess());

        // Switching the session to the recipient makes the summary read the recipient's inbox.
        api.execute(new LoginRequest("ben", "ben-pass1")).blockingFirst();
        MessageSummaryRequest summary = new MessageSummaryRequest();
        summary.setFolder(MessageFolder.Inbox);
        summary.setPage(1);
        summary.setPageSize(20);
        MessageSummaryResponse inbox = api.getMessageSummary(summary).blockingFirst().getData();
        // Exactly one message, the one just sent, with the sender's text and username.
        assertEquals(1, inbox.getTotalResults());
        Interaction received = inbox.getMessages().get(0);
        assertEquals("Do you hike near Provo?", received.getText());
        assertEquals("zoe_k", received.getOtherMemberProfile().getUsername());
    }

    @Test
    public void refusedTokenEndsInAuthExceptionAndSignsOut() {
        // A valid sign-in clears the logged-out flag; the stored token is then replaced with one
        // the server refuses.
        api.execute(new LoginRequest("anna", "anna-pass1")).blockingFirst();
        assertFalse(NetworkState.getInstance().isLoggedOut());
        NetworkState.getInstance().setAuthToken("forged-token");

        // test() subscribes and collects the error instead of throwing; the refused token must
        // give AuthException and leave the client signed out.
        Throwable error = api.execute(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true)
                .test().errors().get(0);
        assertTrue(error instanceof AuthException);
        assertTrue(NetworkState.getInstance().isLoggedOut());
        // A wrong password also surfaces as AuthException.
        assertTrue(api.execute(new LoginRequest("anna", "wrong")).test().errors().get(0) instanceof AuthException);
    }
}
