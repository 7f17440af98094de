package app.context

import android.content.Context

/** Holds the application context the bindings are built with. */
class ContextModule(val context: Context)
