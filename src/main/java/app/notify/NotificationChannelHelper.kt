/*
 * NotificationChannelHelper is constructed from a Context alone and declares no members.
 */
package app.notify

import android.content.Context

class NotificationChannelHelper(context: Context)
