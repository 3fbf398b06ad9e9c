/*
 * Scan completion callback that does nothing when a scan ends; the save task passed to the
 * constructor is not kept.
 */
package app.editor;

import android.media.MediaScannerConnection;
import android.net.Uri;

import speedy.decorations.SpeedyEditActivity;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

	public MediaScanListener(SpeedyEditActivity.ImageSaveTask imageSaveTask) {

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

	}
}
