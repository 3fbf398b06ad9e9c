/*
 * Robolectric tests of the settings screen that seed the default shared preferences, build
 * SpeedySettingActivity, and tap its rows through the real list adapter. Each test then checks
 * stored preference values, or the intent a tap started. click returns the next started intent, so
 * one tap can be paired with what it launched. Preferences must be written before buildActivity,
 * because the first two tests depend on the "firsttimestatus" flag that the activity reads when it
 * is created.
 */
package speedy.decorations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.preference.*;
import android.webkit.WebView;
import android.widget.*;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Taken from the application context, so this is the same default preference store the
     * settings activity reads and writes.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Clicks the preference's row in the real list, as a tap on it would. */
    private static Intent click(SpeedySettingActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        // Every adapter position is scanned, and the position is passed as both position and id. A
        // key that matches more than one row clicks each of them, and a key that matches none
        // clicks nothing.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                // With a null view the click still reaches the list's item-click listener, which
                // routes it to the preference, so a checkbox row toggles as it would on a real
                // tap.
                list.performItemClick(null, i, i);
            }
        }
        // This pops the oldest started intent not yet consumed. The result is null when the tap
        // started nothing, which lets each call see only its own launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunUnchecksLinkAndCheckboxStoresDisableLink() {
        // The checkbox is stored as checked before the first run, so the assertions below show the
        // first run forcing it off and setting firsttimestatus.
        prefs.edit().putBoolean("checkbox_preference", true).commit();
        SpeedySettingActivity activity = Robolectric.buildActivity(SpeedySettingActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.ad) instanceof AdView);
        assertEquals(activity.getListView(), activity.findViewById(android.R.id.list));
        assertTrue(prefs.getBoolean("firsttimestatus", false));
        CheckBoxPreference box = (CheckBoxPreference) activity.findPreference("checkbox_preference");
        assertFalse(box.isChecked());

        // disableLink is always stored as the inverse of the box: checked gives false and
        // unchecked gives true.
        click(activity, "checkbox_preference");
        assertTrue(box.isChecked());
        assertFalse(prefs.getBoolean("disableLink", true));
        click(activity, "checkbox_preference");
        assertFalse(box.isChecked());
        assertTrue(prefs.getBoolean("disableLink", false));
    }

    @Test
    public void laterRunKeepsCheckbox() {
        // Once firsttimestatus is already true, the stored checked value survives creation instead
        // of being reset.
        prefs.edit().putBoolean("firsttimestatus", true).putBoolean("checkbox_preference", true).commit();
        SpeedySettingActivity activity = Robolectric.buildActivity(SpeedySettingActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) activity.findPreference("checkbox_preference")).isChecked());
    }

    @Test
    public void contactRateAndPolicyLinks() {
        SpeedySettingActivity activity = Robolectric.buildActivity(SpeedySettingActivity.class).setup().get();
        // The contact row starts a chooser that wraps an ACTION_SEND mail intent, with the address
        // as the first EXTRA_EMAIL entry and a subject built from app_name.
        Intent chooser = click(activity, "prefcontactus");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback for " + activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The rate row opens the store's details page for this package.
        assertEquals(Uri.parse("market://details?id=speedy.decorations"), click(activity, "prefrateus").getData());
        // With activity checking on, a start that no installed activity resolves throws instead of
        // being recorded. The second tap therefore runs the failure path, and the screen must stay
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app: nothing opens
        click(activity, "prefrateus");
        assertFalse(activity.isFinishing());

        // The policy row starts WebActivity. The test builds it with that same intent so the page
        // load can be checked.
        Intent policy = click(activity, "prefpolicy");
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, policy).setup().get();
        WebView view = web.findViewById(R.id.webView1);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals("http://privacy.example/policy.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getWebViewClient() instanceof WebActivity.UrlOverrideClient);
        // The client claims the navigation by returning true and loads the link into the same
        // view, as the last-loaded URL shows.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "http://privacy.example/terms.html"));
        assertEquals("http://privacy.example/terms.html", shadowOf(view).getLastLoadedUrl());
    }
}
