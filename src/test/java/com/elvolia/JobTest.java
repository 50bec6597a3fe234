package com.elvolia;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.elvolia.util.Network;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What every job test shares: the runner; each test on a server of its own; and no reply of one test answered
 * into the next: the user leaves the app, its screens close as a device closes them, and the Volley queue,
 * which outlives them, drops what it still holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @After
    public void leaveTheApp() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity a : monitor.getActivitiesInStage(stage)) {
                instrumentation.callActivityOnDestroy(a);
            }
        }
        Network.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // The snackbars shown leave with the user too: their time-outs, which the looper's reset drops, would keep
        // the next test's snackbars waiting behind them.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.support.design.widget.SnackbarManager"), "snackbarManager", null);
        // The next test gets a server of its own; this one stays up, so that requests still under way end as they
        // would on a device instead of holding the loaders' threads.
        AppRun.server = null;
    }
}
