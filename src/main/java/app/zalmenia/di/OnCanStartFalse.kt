package app.zalmenia.di

/** Opens the configuration screen without starting a race. */
class OnCanStartFalse(@JvmField val holder: AppNavActions) : () -> Unit {
    override fun invoke() {
        holder.configuration(false)
    }
}
