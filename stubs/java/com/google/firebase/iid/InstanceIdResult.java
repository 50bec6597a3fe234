// Stand-in for Firebase Instance ID's result: the registration token. Written from the served Mixpanel
// library's calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
