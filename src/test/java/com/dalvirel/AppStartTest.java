/*
 * Robolectric check of a cold start. The manifest's Application must be GameApplication and must
 * already have seeded the rate row (minimum star 4, no quits, not rated) before any activity
 * exists. After that, HookActivity driven through setup() must reach RESUMED and must be the
 * activity the package's launch intent names.
 */
package com.dalvirel;

import android.app.Activity;

import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.RateEntry;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // Clears the bus registrations and ad fill flags that this test left behind.
        TestReset.reset();
    }

    @Test
    public void manifestApplicationSeedsRateRowAndLauncherResumes() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        RateEntry rate = PlayerDataStore.getRate(RuntimeEnvironment.getApplication());
        assertEquals(4, (int) rate.getMinStar());
        assertEquals(0, (int) rate.getQuitTimes());
        assertFalse(rate.isRated());

        // setup() runs create, start, postCreate, resume and visible in turn.
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        Activity activity = controller.get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // Resolves the manifest's launcher intent, so this fails if another activity holds the
        // launcher filter.
        assertEquals(HookActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
    }
}
