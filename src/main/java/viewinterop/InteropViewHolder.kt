/*
 * Hosts one Android View of type T in Compose through InteropLayout and acts as its own view root.
 * Assigning factory builds the view and hands it to setView, and assigning updateBlock registers a
 * callback with setUpdate.
 */
package viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.platform.AbstractComposeView

public class InteropViewHolder<T : View>(
    context: Context,
    parent: CompositionContext?,
    dispatcher: NestedScrollDispatcher,
) : InteropLayout(context, parent, dispatcher) {

    override val viewRoot: View
        get() = this

    override val subCompositionView: AbstractComposeView?
        get() = null

    internal var typedView: T? = null

    public var factory: ((Context) -> T)? = null
        set(value) {
            field = value
            if (value != null) {
                setView(value(context).also { typedView = it })
            }
        }

    /**
     * The property initializer bypasses this setter, so setUpdate is first called only when
     * updateBlock is assigned.
     */
    public var updateBlock: (T) -> Unit = DefaultUpdateBlock
        set(value) {
            field = value
            setUpdate {
                typedView?.let { updateBlock(it) }
            }
        }
}
