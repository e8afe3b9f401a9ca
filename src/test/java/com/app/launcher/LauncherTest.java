/*
 * Robolectric tests of the launcher flow. Launcher sends the user to SelectActivity when another
 * package owns HOME, and SelectActivity shows its dialog and the system chooser through
 * SelectGate, then gives up after a bounded number of resumes. makeOtherLauncherDefault is how a
 * test makes isDefaultLauncher false. A test that skips it sees this app as the default launcher.
 */
package com.app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.app.launcher.utils.MockHome;
import com.app.launcher.utils.SelectActivity;
import com.dev.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LauncherTest extends AppTestBase {

    private void makeOtherLauncherDefault() {
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.home";
        other.activityInfo.name = "com.other.home.Home";
        // Registered for the same HOME intent SelectGate resolves; the foreign package name is
        // what makes the package check fail.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), other);
    }

    @Test
    public void firstResumeOfTheDayOpensTheChooserScreenWhenAnotherLauncherIsDefault() {
        makeOtherLauncherDefault();
        // setup() runs create, start and resume; a count of 1 shows that the first resume recorded
        // a launch.
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Launcher.getLaunchCount(app));

        // A second resume on the same day still counts a launch (2) but starts nothing, so the
        // chooser screen opens only once per day.
        launcher.pause().resume();
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        assertEquals(2, Launcher.getLaunchCount(app));
    }

    @Test
    public void launcherStaysPutWhenItIsTheDefault() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void chooserScreenShowsItsDialogAndTheSystemChooserAtMostTwice() {
        makeOtherLauncherDefault();
        ActivityController<SelectActivity> select = Robolectric.buildActivity(SelectActivity.class).setup();
        // The dialog and the HOME start are checked only after a one-second idle, since they are
        // expected to come after a short delay rather than during setup.
        idle(1);
        assertNotNull(select.get().getFragmentManager().findFragmentByTag("selectDialogFragment"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MockHome.class)));

        // The first extra pause and resume leaves the screen open; the next one finishes it, which
        // caps the system chooser at two showings.
        select.pause().resume();
        assertFalse(select.get().isFinishing());
        select.pause().resume();
        assertTrue(select.get().isFinishing());
    }

    @Test
    public void chooserScreenLeftWithinASecondStillAddsItsDialogAndOpensTheChooser() {
        makeOtherLauncherDefault();
        ActivityController<SelectActivity> select = Robolectric.buildActivity(SelectActivity.class).setup();
        // Saving state and stopping before the delayed work runs checks that adding the dialog
        // after onSaveInstanceState does not fail and that the chooser still opens.
        select.pause().saveInstanceState(new Bundle()).stop();
        idle(1);
        assertNotNull(select.get().getFragmentManager().findFragmentByTag("selectDialogFragment"));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        select.restart().resume();
        // After restart, the dialog restored by the fragment manager is showing again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chooserScreenFinishesAtOnceWhenThisAppIsDefault() {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // With no foreign HOME registered, the screen finishes already during setup.
        assertTrue(select.isFinishing());
    }
}
