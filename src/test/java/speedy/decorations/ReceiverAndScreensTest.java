/*
 * Robolectric tests for the alarm receiver and two simple screens. The receiver is looked up
 * through the package manager and sent a broadcast. The test then checks the notification it
 * posts: text drawn from loveMessages, default sound, auto-cancel and a tap target of the launch
 * screen. The picture screen must show an action bar, a label with the app name and a one-item
 * menu. The frame screen must hold exactly one fragment, also after being recreated.
 */
package speedy.decorations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAndScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmBroadcastPostsNotificationOpeningLaunchScreen() throws Exception {
        Intent broadcast = new Intent().setClass(app, SpeedyAlarmReceiver.class);
        // Resolving the receiver through the package manager checks that it is registered, not
        // just that the class exists.
        ResolveInfo registered = app.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0);
        ((BroadcastReceiver) Class.forName(registered.activityInfo.name).newInstance()).onReceive(app, broadcast);

        // The notification is read back under id 0.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text must be one of the receiver's own messages, and the big-text style repeats it.
        assertTrue(text, Arrays.asList(new SpeedyAlarmReceiver().loveMessages).contains(text));
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens the launch screen.
        assertEquals(SpeedyLaunchActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void picAndApplyFrameScreens() {
        SpeedyPicActivity pic = Robolectric.buildActivity(SpeedyPicActivity.class).setup().get();
        assertNotNull(pic.getActionBar());
        TextView label = (TextView) ((ViewGroup) pic.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pic.getString(R.string.app_name), label.getText());
        Menu menu = new RoboMenu(pic);
        assertTrue(pic.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());

        ActivityController<SpeedyApplyFrame> controller = Robolectric.buildActivity(SpeedyApplyFrame.class).setup();
        assertOneFrameFragment(controller.get());
        // Recreation must not add a second fragment: the check after it still finds one fragment
        // and one child in the container.
        controller.recreate();
        SpeedyApplyFrame frame = controller.get();
        assertNotNull(frame.getSupportActionBar());
        assertOneFrameFragment(frame);
        Menu frameMenu = new RoboMenu(frame);
        assertTrue(frame.onCreateOptionsMenu(frameMenu));
        // The settings item is consumed, since the call returns true.
        assertTrue(frame.onOptionsItemSelected(frameMenu.findItem(R.id.action_settings)));
    }

    private static void assertOneFrameFragment(SpeedyApplyFrame activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof SpeedyApplyFrame.ApplyFrameFragment);
        ViewGroup container = activity.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        assertEquals(fragments.get(0).getView(), container.getChildAt(0));
    }
}
