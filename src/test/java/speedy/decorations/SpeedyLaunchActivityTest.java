package speedy.decorations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedyLaunchActivityTest {

    @Test
    public void launcherEntryStartsLaunchScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, entries.size());
        Class<? extends Activity> launcher = Class.forName(entries.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        assertEquals(SpeedyLaunchActivity.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_gallery).getVisibility());
        assertNotNull(activity.findViewById(R.id.img_camera));
        assertNotNull((AdView) activity.findViewById(R.id.adView));
    }
}
