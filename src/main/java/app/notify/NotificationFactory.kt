/*
 * The factory contract: create returns an AppNotification for nullable title, text and bigText.
 */
package app.notify

interface NotificationFactory {
    fun create(title: String?, text: String?, bigText: String?): AppNotification
}
