/*
 * PrxNotifier takes only a Context and declares no members or body.
 */
package app.prx

import android.content.Context

class PrxNotifier(context: Context)
