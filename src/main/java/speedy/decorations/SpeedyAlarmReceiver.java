/*
 * When the broadcast arrives, builds and posts a notification whose title is the app name and
 * whose text is one message picked at random from a fixed list, with the default notification
 * sound. Tapping the notification opens SpeedyLaunchActivity. Every post uses id 0, so a new alarm
 * replaces any earlier notification still showing.
 */
package speedy.decorations;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class SpeedyAlarmReceiver extends BroadcastReceiver {

    /**
     * Eleven messages, indexed 0 to 10; the index comes from nextInt(length), so entries can be
     * added or removed freely, but an empty array would make nextInt throw.
     */
    public final String loveMessages[]={"Share with your love ones new mesmerising love emoji","Enjoy this season of love by getting free bunch of cutest romantic stickers","Give your chat more romance ","Let's share these beautiful love stickers","Make your chat more loving by sending these emoji, Let's start now","Do romance on social chat with love stickers, It's so easy now",
    "Bored with the traditional emoticons now it's time to get the new trendy emoticons","Time for Most exciting and cutest love Stickers for your chat","Make chat a heart felting and melodies experience by sharing these Romantic stickers, and have a great time","Get here the Latest collection of Love Emoticons ever"
    ,"Share New Love Stickers over social media"};

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent in_noti = new Intent(context,SpeedyLaunchActivity.class);
        // Request code 0 and flags 0; each alarm builds the same pending intent to the launch
        // activity.
        PendingIntent pendingIntent =  PendingIntent.getActivity(context,0,in_noti,0);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Random generator = new Random();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // The single index n feeds both the short text and the big-text style, so the collapsed
        // and expanded views show the same message.
        int n = generator.nextInt(loveMessages.length);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(loveMessages[n]);
        NotificationCompat.BigTextStyle bigstyle = new NotificationCompat.BigTextStyle();
        bigstyle.bigText(loveMessages[n]);
        mBuilder.setStyle(bigstyle);
        mBuilder.setSound(soundUri);
        mBuilder.setSmallIcon(R.drawable.icon);
        mBuilder.setContentIntent(pendingIntent);
        // Auto-cancel removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);

        // build the Notification
        Notification no = mBuilder.build();

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 0: notifying again with the same id updates the existing notification rather
        // than stacking a second one.
        mNotifyMgr.notify(0,no);

    }

}
