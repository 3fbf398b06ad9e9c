package speedy.decorations;

import a.a.k.m;
import a.k.a.a_2;
import a.k.a.c_2;
import a.k.a.p;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts ApplyFrameFragment in R.id.container.
 */
public class SpeedyApplyFrame extends m {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_frame);

        // On recreation the fragment manager restores the fragment, so it is added only on a first
        // start.
        if (savedInstanceState == null) {
            p transaction = getSupportFragmentManager().a();
            ApplyFrameFragment fragment = new ApplyFrameFragment();
            a_2 record = (a_2) transaction;
            // Operation code 1 adds the fragment to the container with no tag, and record.a()
            // commits the transaction.
            record.a(R.id.container, fragment, null, 1);
            record.a();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.apply_frame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class ApplyFrameFragment extends c_2 {

        public ApplyFrameFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_apply_frame, container, false);
            return rootView;
        }
    }
}
