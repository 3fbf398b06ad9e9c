package speedy.decorations;

import a.a.k.x;
import a.g.d.e_2;
import a.g.d.f_2;
import a.g.d.g;
import a.g.d.h;
import a.g.d.i;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

/**
 * Posts one notification with a randomly picked message that opens the launch activity when
 * tapped.
 */
public class SpeedyAlarmReceiver extends BroadcastReceiver {

    public final String loveMessages[]={"Share with your love ones new mesmerising love emoji","Enjoy this season of love by getting free bunch of cutest romantic stickers","Give your chat more romance ","Let's share these beautiful love stickers","Make your chat more loving by sending these emoji, Let's start now","Do romance on social chat with love stickers, It's so easy now",
    "Bored with the traditional emoticons now it's time to get the new trendy emoticons","Time for Most exciting and cutest love Stickers for your chat","Make chat a heart felting and melodies experience by sharing these Romantic stickers, and have a great time","Get here the Latest collection of Love Emoticons ever"
    ,"Share New Love Stickers over social media"};

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent in_noti = new Intent(context,SpeedyLaunchActivity.class);
        PendingIntent pendingIntent =  PendingIntent.getActivity(context,0,in_noti,0);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Random generator = new Random();
        f_2 mBuilder = new f_2(context);
        int n=0;
        // nextInt(6) yields 0 to 5, so only the first six of the eleven messages are ever shown.
        n = generator.nextInt(6);
        n = n + 0;
        mBuilder.d = f_2.a(context.getString(R.string.app_name));
        // The same message fills both the collapsed text and the big-text style, so the expanded
        // view repeats it.
        mBuilder.e = f_2.a(loveMessages[n]);
        e_2 bigstyle = new e_2();
        bigstyle.e = f_2.a(loveMessages[n]);
        mBuilder.a(bigstyle);
        mBuilder.N.sound = soundUri;
        // -1 leaves the legacy stream type unset, so the attributes below decide how the sound is
        // played.
        mBuilder.N.audioStreamType = -1;
        if(android.os.Build.VERSION.SDK_INT>=21) {
            // Audio attributes exist only from API 21, hence the version guard.
            mBuilder.N.audioAttributes = new AudioAttributes.Builder().setContentType(4)
                    .setUsage(5).build();
        }
        mBuilder.N.icon = R.drawable.icon;
        mBuilder.f = pendingIntent;
        // 16 is Notification.FLAG_AUTO_CANCEL, which removes the notification once it is tapped.
        mBuilder.N.flags |= 16;

        h mg = new h(mBuilder);
        // The style was attached just above, so this branch always runs here.
        g style = mg.b.o;
        if (style != null) {
            e_2 styl = (e_2)style;
            int version = android.os.Build.VERSION.SDK_INT;
            Notification.BigTextStyle mb = new Notification.BigTextStyle(mg.a_4).setBigContentTitle(styl.b).bigText(styl.e);
            if (styl.d) {
                mb.setSummaryText(styl.c);
            }
        }

        // build the Notification
        Notification no = null;
        int version=android.os.Build.VERSION.SDK_INT;
        // Each API range builds the notification differently; older ranges copy extras, custom
        // views and action extras by hand.
        if (version >= 26) {
            no = mg.a_4.build();
        } else if (version >= 24) { // check for android 7.0 and more
            no = mg.a_4.build();
            // On a group mismatch mg.a(no) is applied: a summary when mode is 2, or a child when
            // mode is 1.
            if (mg.g != 0) {
                if (((no.getGroup() != null) && ((no.flags & Notification.FLAG_GROUP_SUMMARY) != 0))
                        && (mg.g == 2)) {
                    mg.a(no);
                }
                if (((no.getGroup() != null) && ((no.flags & Notification.FLAG_GROUP_SUMMARY) == 0))
                        && (mg.g == 1)) {
                    mg.a(no);
                }
            }
        } else if (version >= 21) { // check for android 5.0 and more
            mg.a_4.setExtras(mg.f);
            no = mg.a_4.build();
            if (mg.c != null) {
                no.contentView = mg.c;
            }
            if (mg.d != null) {
                no.bigContentView = mg.d;
            }
            if (mg.h != null) {
                no.headsUpContentView = mg.h;
            }
            if (mg.g != 0) {
                if (((no.getGroup() != null) && ((no.flags & Notification.FLAG_GROUP_SUMMARY) != 0))
                        && (mg.g == 2)) {
                    mg.a(no);
                }
                if (((no.getGroup() != null) && ((no.flags & Notification.FLAG_GROUP_SUMMARY) == 0))
                        && (mg.g == 1)) {
                    mg.a(no);
                }
            }
        } else if (version >= 20) { // check for android kitkat watch and more
            mg.a_4.setExtras(mg.f);
            no = mg.a_4.build();
            if (mg.c != null) {
                no.contentView = mg.c;
            }
            if (mg.d != null) {
                no.bigContentView = mg.d;
            }
            if (mg.g != 0) {
                if (((no.getGroup() != null) && ((no.flags & Notification.FLAG_GROUP_SUMMARY) != 0))
                        && (mg.g == 2)) {
                    mg.a(no);
                }
                if (((no.getGroup() != null) && ((no.flags & Notification.FLAG_GROUP_SUMMARY) == 0))
                        && (mg.g == 1)) {
                    mg.a(no);
                }
            }
        } else if (version >= 19) { // check for android kitkat and more
            SparseArray<Bundle> actionExtrasMap = i.a(mg.e);
            if (actionExtrasMap != null) {
                mg.f.putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
            }
            mg.a_4.setExtras(mg.f);
            no = mg.a_4.build();
            if (mg.c != null) {
                no.contentView = mg.c;
            }
            if (mg.d != null) {
                no.bigContentView = mg.d;
            }
        } else {
            // Before API 19 the builder has no setExtras, so the extras are merged into the built
            // notification's bundle, and keys it already holds are kept.
            no = mg.a_4.build();
            Bundle extras = x.a(no);
            Bundle mExtras = new Bundle(mg.f);
            for (String key : mg.f.keySet()) {
                if (extras.containsKey(key)) {
                    mExtras.remove(key);
                }
            }
            extras.putAll(mExtras);
            SparseArray<Bundle> actionExtrasMap = i.a(mg.e);
            if (actionExtrasMap != null) {
                x.a(no).putSparseParcelableArray(
                        "android.support.actionExtras", actionExtrasMap);
            }
            if (mg.c != null) {
                no.contentView = mg.c;
            }
            if (mg.d != null) {
                no.bigContentView = mg.d;
            }
        }
        // A custom content view set on the builder replaces whatever view the version branch
        // installed.
        if (mg.b.F != null) {
            no.contentView = mg.b.F;
        }
        if (android.os.Build.VERSION.SDK_INT >= 21 && style != null) {
            mg.b.o.a();
        }
        int version1=android.os.Build.VERSION.SDK_INT;
        if (style != null) {
            Bundle extras = x.a(no);
        }

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means each alarm replaces the previous notification rather than stacking
        // another.
        mNotifyMgr.notify(0,no);

    }

}
