/*
 * Starts the launch activity directly and checks three things: its ad request, which depends on
 * consent, its hand-off to the editor, and its receiver for the system-dialog broadcast. That
 * receiver ends the process on the home key. The exit is caught by installing a SecurityManager
 * whose checkExit throws.
 */
package avatar.q.avatar.animefactory;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchAsksConsentRequestsOneAdAndMovesOnToTheEditor() {
        // mNPA is static, so it is reset here. With no consent server reachable it ends up true.
        MainActivity.mNPA = false;
        MainActivity launch = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(launch.findViewById(android.R.id.content));
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("InterstitialAd");
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).msg.contains("max_ad_content_rating=T"));
        // The one request is made with the non-personalised flag, because the consent answer is
        // not yet known.
        assertTrue("the request waits for the consent answer", requests.get(0).msg.contains("npa=1"));
        assertTrue("no consent server: location counts as EEA or unknown", MainActivity.mNPA);
        // The launch activity starts the editor and finishes itself.
        assertEquals(AnimeFactory.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    private static boolean homeReceiverRegistered() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size() > 0;
    }

    @Test
    public void homeKeyEndsTheProcessWhileTheLaunchScreenIsInFront() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(homeReceiverRegistered());
        MainActivity launch = controller.get();
        // A "recentapps" reason is ignored, and the process keeps running.
        launch.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();

        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes, so only exit is blocked, and its status becomes the
        // exception message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            launch.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            fail("homekey should end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restores the earlier manager so the rest of the test run can exit normally.
            System.setSecurityManager(previous);
        }
        // Pausing unregisters the receiver.
        controller.pause();
        assertFalse(homeReceiverRegistered());
    }
}
