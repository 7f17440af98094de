/*
 * A no-argument callable that calls history() on its AppNavActions holder.
 */
package app.zalmenia.di

class OnHistoryOpened(@JvmField val holder: AppNavActions) : () -> Unit {
    override fun invoke() {
        holder.history()
    }
}
