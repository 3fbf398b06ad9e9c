/*
 * Shows the picture-decoration screen from the activity_pic_decorate layout and fills the action
 * bar from the pic_decorate menu. Every other override here only calls the superclass, so behavior
 * matches a plain Activity.
 */
package speedy.decorations;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

public class SpeedyPicActivity extends Activity {
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_decorate);
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pic_decorate, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public PendingIntent createPendingResult(int requestCode, Intent data,
			int flags) {
		return super.createPendingResult(requestCode, data, flags);
	}


	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public FragmentManager getFragmentManager() {
		return super.getFragmentManager();
	}

}
