/*
 * Robolectric tests of the app's start-up, from the Application object to the splash handing over
 * to HomeActivity. launch resolves the launcher activity from the merged manifest through
 * PackageManager, so the tests follow whatever the manifest declares. Time on the paused main
 * looper is advanced in whole virtual seconds with idleSeconds, which makes the five-second splash
 * delay checkable without waiting. One test grants storage permissions up front and checks the
 * timing. The other withholds them and checks that only the permission answer moves the splash on.
 */
package kx.photo.editor.effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import fenvaro.app.photo.editor.effect.R;

import java.time.Duration;
import java.util.List;

import kx.photo.editor.effect.PhotoEditorApp;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;
import net.fenvaro.android.xmlparser.application.AbstractApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the process, then the manifest's launcher activity, its splash and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity launch() throws Exception {
        // The query is limited to this package, and its first match is taken as the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // setup runs the full create, start and resume sequence, so the splash's own timers are
        // posted before the test idles.
        return controller.setup().get();
    }

    private static void idleSeconds(long seconds) {
        // idleFor advances the looper's clock and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void processStartsAsThePhotoEditorApp() {
        assertTrue(app instanceof PhotoEditorApp);
        assertSame(app, PhotoEditorApp.getInstance());
        assertSame(app, AbstractApplication.getApplication());
    }

    @Test
    public void splashStaysItsFiveSecondsThenOpensHome() throws Exception {
        // Granting both permissions first means the splash has no request to wait on, so only its
        // timer matters.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launch();
        assertTrue(splash instanceof LaunchActivity);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_skip).getVisibility());
        // At 4 seconds nothing has started, and one more second, 5 in all, must start
        // HomeActivity.
        idleSeconds(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleSeconds(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForStorageAndWaitsForTheAnswer() throws Exception {
        Activity splash = launch();
        // Index 1 of the requested permissions is WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(splash).clearNextStartedActivities();
        // Six seconds is beyond the five-second splash, yet nothing may start while the request is
        // unanswered.
        idleSeconds(6);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Both permissions are denied, and home must still open.
        splash.onRequestPermissionsResult(AbstractLaunchActivity.REQUEST_PERMISSIONS,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
