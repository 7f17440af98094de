package result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An [ActivityResultContract] that launches the given [Intent] unchanged and returns
 * the result code together with the returned intent.
 */
class StartIntentSenderContract : ActivityResultContract<Intent, ActivityResult>() {

    /**
     * The given intent is launched as is, with no extras added.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The result code and intent are passed through without interpretation.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
