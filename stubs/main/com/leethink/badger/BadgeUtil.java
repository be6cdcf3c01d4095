// Stand-in for com.leethink.badger.BadgeUtil (launcher icon badges), which no reachable repository
// serves: it posts the notification it is given; showing a count on a launcher icon is the host's
// part.
package com.leethink.badger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class BadgeUtil {

    public static void sendBadgeNotification(Notification notification, int notifyId, Context context,
                                             int thisNotifyCount, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, notification);
    }

    public static void resetBadgeCount(Context context) {
    }
}
