package com.elvolia;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.elvolia.util.Network;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every job test shares: the runner; each test on a server of its own; and no request of one test answered
 * into the next (the Volley queue outlives a test's activities, which a device would have closed).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @After
    public void dropPendingRequests() {
        Network.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        if (AppRun.server != null) {
            AppRun.server.stop();
            AppRun.server = null;
        }
    }
}
