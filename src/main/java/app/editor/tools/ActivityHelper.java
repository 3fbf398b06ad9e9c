package app.editor.tools;

import android.app.Activity;

/**
 * Made once by the editor's onCreate; it keeps the activity and does nothing else.
 */
public class ActivityHelper {
	/**
	 * Holding the activity keeps it reachable as long as this helper is.
	 */
	public final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}
}
