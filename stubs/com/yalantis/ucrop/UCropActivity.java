// Stand-in for uCrop's UCropActivity: no crop UI; it crops at once (centred aspect ratio,
// max size) and writes the destination as JPEG, then finishes with the result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap = crop(read(source), in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0));
            bitmap = fit(bitmap, in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0),
                    in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            write(bitmap, destination, in.getIntExtra(UCrop.EXTRA_QUALITY, 90));
            // Only the output URI is returned here, while uCrop's real activity also returns the
            // crop's aspect ratio, size and offsets in the result intent.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap read(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No source image");
        }
        Bitmap bitmap;
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        return bitmap;
    }

    // The largest centred rectangle of ratio x:y; unchanged when no ratio is set.
    private static Bitmap crop(Bitmap bitmap, float x, float y) {
        if (x <= 0 || y <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float ratio = x / y;
        int cw = w;
        int ch = h;
        if ((float) w / h > ratio) {
            cw = Math.max(1, Math.round(h * ratio));
        } else {
            ch = Math.max(1, Math.round(w / ratio));
        }
        if (cw == w && ch == h) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    // Scales down, keeping proportions, to fit within maxW x maxH; unchanged when not set.
    private static Bitmap fit(Bitmap bitmap, int maxW, int maxH) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (maxW <= 0 || maxH <= 0 || (w <= maxW && h <= maxH)) {
            return bitmap;
        }
        float scale = Math.min((float) maxW / w, (float) maxH / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    private void write(Bitmap bitmap, Uri destination, int quality) throws IOException {
        if (destination == null) {
            throw new IOException("No destination");
        }
        try (OutputStream out = "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath())
                : getContentResolver().openOutputStream(destination)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot write " + destination);
            }
        }
    }
}
