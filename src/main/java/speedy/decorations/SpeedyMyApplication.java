/*
 * Application object that sets up the global image loader once per process, with a memory cache of
 * 41943040 bytes (40 MiB) and ten worker threads. It also holds the screen width that
 * SpeedyLaunchActivity records at startup; the width reads 0 until then. The other overridden
 * members only pass through to the superclass.
 */
package speedy.decorations;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SpeedyMyApplication extends Application {

    public int screenWidth;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheSize(41943040).threadPoolSize(10).build());
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public void setScreenWidth(int w) {
        this.screenWidth = w;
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
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void unregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener listener) {
        super.unregisterOnProvideAssistDataListener(listener);
    }
}
