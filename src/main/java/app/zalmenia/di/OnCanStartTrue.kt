package app.zalmenia.di

/** Opens the configuration screen with starting a race allowed. */
class OnCanStartTrue(@JvmField val holder: AppNavActions) : () -> Unit {
    /**
     * Always passes true; OnCanStartFalse is the same call with false.
     */
    override fun invoke() {
        holder.configuration(true)
    }
}
