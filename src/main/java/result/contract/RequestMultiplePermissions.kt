/*
 * Puts the requested permission names into a request intent. It answers without launching when the
 * array is empty or every permission is already granted. Otherwise it turns the returned names and
 * grant codes into a map from each permission to whether it was granted.
 */
package result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * An [ActivityResultContract] to request multiple app permissions.
 *
 * The output maps each requested permission to whether it was granted.
 */
class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    /**
     * createIntent writes EXTRA_PERMISSIONS, and parseResult reads it back together with the grant
     * results, so these keys must stay the same on both sides.
     */
    internal companion object {
        internal const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"

        internal const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"

        internal const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ):  ActivityResultContract.Result<Map<String, Boolean>>? {
        // An empty request resolves at once to an empty map, and no intent is launched.
        if (input.isEmpty()) {
            return ActivityResultContract.Result(emptyMap())
        }
        // The result is synchronous only when checkSelfPermission gives PERMISSION_GRANTED for every entry. Any
        // other value returns null, and the request intent is launched.
        val grantState = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!grantState) {
            return null
        }
        // Example: if CAMERA and RECORD_AUDIO are both already granted, the result is
        // {CAMERA=true, RECORD_AUDIO=true}.
        val permissions = input.associateWith { true }
        return ActivityResultContract.Result(permissions)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A result other than RESULT_OK, or one with no data, gives an empty map rather than a map
        // of false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) return emptyMap()
        // zip pairs names and codes by position and stops at the shorter list; for example, names
        // [A, B] with codes [GRANTED, DENIED] give {A=true, B=false}.
        val result = grantResults.map {
            it == PackageManager.PERMISSION_GRANTED
        }
        return permissions.filterNotNull().zip(result).toMap()
    }
}
