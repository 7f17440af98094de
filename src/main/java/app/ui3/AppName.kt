/*
 * Class built from a Context; it keeps no reference and declares no members.
 */
package app.ui3

import android.content.Context

class AppName(context: Context)
