/*
 * Supplies the Context a ContextModule holds, read from its context property.
 */
package pilot.db

import android.content.Context
import app.context.ContextModule

object ContextProvider {
    fun provideContext(module: ContextModule): Context = module.context
}
