/*
 * Suspend lambda that takes a ConnectionState and stores it as a WorkingState in the view model's
 * state. It never suspends, so each run ends inside a single invokeSuspend call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.gls

import app.ble.ConnectionState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import no.nordicsemi.android.gls.main.viewmodel.GLSViewModel
import ui.state.WorkingState

@DebugMetadata(
    sourceFile = "GLSViewModel.kt",
    lineNumbers = [],
    methodName = "invokeSuspend",
    className = "no.nordicsemi.android.gls.main.viewmodel.GLSViewModel\$connectDevice$1"
)
internal class ConnectDeviceContinuation(
    private val model: GLSViewModel,
    completion: Continuation<Any?>
) : SuspendLambda(2, completion), Function2<ConnectionState, Continuation<Unit>, Any?> {

    /**
     * Holds the ConnectionState argument from invoke or create until invokeSuspend casts it back.
     */
    private var value: Any? = null

    /**
     * Each call gets a fresh instance, runs its body at once and returns Unit.
     */
    override fun invoke(p1: ConnectionState, p2: Continuation<Unit>): Any? {
        val instance = ConnectDeviceContinuation(model, p2 as Continuation<Any?>)
        instance.value = p1
        instance.invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(p1: Result<Any?>): Any {
        // Rethrows a failed resumption result before any state is written.
        p1.getOrThrow()
        val p1 = value as ConnectionState
        model.state.value = WorkingState(p1)
        return Unit
    }

    /**
     * Same setup as invoke, but the body is not run yet.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val c = ConnectDeviceContinuation(model, completion as Continuation<Any?>)
        c.value = value
        return c as Continuation<Unit>
    }
}
