// Stand-in for JPush's NotificationMessage (a shown or opened notification; push SDK not served by the registry).
package cn.jpush.android.api;

/**
 * Only three fields here; JPush's class carries many more.
 */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
