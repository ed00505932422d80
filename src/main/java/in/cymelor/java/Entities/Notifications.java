package in.cymelor.java.Entities;

import java.io.Serializable;

/**
 * Serializable record of one notification. notificationDate is kept as raw text.
 */
public class Notifications implements Serializable {

    private int notificationId;
    private String notificationContent;
    private String notificationDate;

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }
}
