/*
 * Checks the launch flow from the launcher entry. It resolves the package's launch intent and
 * confirms that it targets StartActivity, then waits until the start image request has been
 * answered. It then advances the main looper's clock in two steps, so the test can confirm that
 * Main is started only after about three seconds and that the splash finishes. A fresh backend is
 * set up before the test so the splash request gets a known answer.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.TestBackend;
import com.fenrebex.shenghuofuwu.fragment.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher shows the splash with the server's start image, then opens the main screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    @Test
    public void launcherShowsSplashThenMainAfterThreeSeconds() {
        // The launch intent comes from the package manager rather than being built by hand, so the
        // manifest's launcher entry is what is tested.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        // the start image request is answered: the splash background turns white
        TestBackend.waitUntil(() -> start.findViewById(R.id.rl_aa).getBackground() != null);
        // The background image view must exist once the splash is drawn.
        assertNotNull((ImageView) start.findViewById(R.id.iv_bg));

        // Advancing 2900 ms, just short of the delay, must start nothing. The next 200 ms brings
        // the total to 3100 ms and must start Main.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals(true, start.isFinishing());
        // Main is set up with the exact intent the splash sent, so that intent must be enough for
        // Main to start.
        Robolectric.buildActivity(Main.class, next).setup();
    }
}
