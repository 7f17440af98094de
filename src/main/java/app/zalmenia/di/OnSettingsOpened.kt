/*
 * A no-argument callable that calls settings() on its AppNavActions holder.
 */
package app.zalmenia.di

class OnSettingsOpened(@JvmField val holder: AppNavActions) : () -> Unit {
    override fun invoke() {
        holder.settings()
    }
}
