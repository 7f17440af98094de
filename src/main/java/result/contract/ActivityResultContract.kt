package result.contract

import android.content.Context
import android.content.Intent

/**
 * Describes how to build the [Intent] to launch for a given input and how to parse
 * the returned result into a typed output.
 *
 * @param I type of the input required to launch
 * @param O type of the output parsed from the result
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Wrapper class around the output of this contract.
     */
    class Result<T>(val value: T)

    /**
     * Creates an intent from the given context and input to prepare for launch.
     */
    abstract fun createIntent(
        context: Context,
        input: I
    ): Intent

    /**
     * Returns a result that is available without launching an activity, or null
     * when the intent from [createIntent] has to be launched.
     */
    open fun getSynchronousResult(
        context: Context,
        input: I
    ): Result<O>? = null

    /**
     * Converts the result code and returned intent into [O].
     */
    abstract fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): O
}
