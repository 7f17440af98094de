/*
 * PrxServiceHelper is constructed from a Context alone and declares no members.
 */
package app.prx.service

import android.content.Context

class PrxServiceHelper(context: Context)
