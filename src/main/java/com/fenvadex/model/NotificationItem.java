/*
 * A plain bean filled through its setters. NotificationAdapter reads the title, message and date.
 * The date goes through Constants.timeAgo and is shown unchanged when that call gives an empty
 * string. The id has a setter here but no getter.
 */
package com.fenvadex.model;

/**
 * One notification row, every field held as the text the server sent.
 */
public class NotificationItem {
    private String notification_id;
    private String notification_tittle;
    private String notification_message;
    private String notification_date;

    public NotificationItem() {
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getNotification_tittle() {
        return notification_tittle;
    }

    public void setNotification_tittle(String notification_tittle) {
        this.notification_tittle = notification_tittle;
    }

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }

    public String getNotification_date() {
        return notification_date;
    }

    public void setNotification_date(String notification_date) {
        this.notification_date = notification_date;
    }
}
