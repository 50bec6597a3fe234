// Stand-in for Firebase App Invites: the stand-in dynamic links carry no invitation, so getInvitation
// answers null as it does for a link that is not an invitation. Written from the app's calls.
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseAppInvite {

    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData data) {
        return null;
    }

    public String getInvitationId() {
        return invitationId;
    }
}
