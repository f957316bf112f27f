/*
 * Pairs an Android Notification with its integer id. The private constructor forces creation
 * through of.
 */
package cc.mellelix.intervaltimer.state;

import android.app.Notification;

public class NotificationData {
    private final int id;
    private final Notification notification;
    private NotificationData(Notification notification, int id) {
        this.id = id;
        this.notification = notification;
    }
    /**
     * A null notification yields null rather than a wrapper, so callers must check the result
     * before use.
     */
    public static NotificationData of(Notification notification, int id) {
        return notification != null ? new NotificationData(notification, id) : null;
    }
    public Notification getNotification() {
        return notification;
    }
    public int getId() {
        return id;
    }
}
