package app.zalmenia.di

/** Opens the race with the given id, allowing a new race to be started from it. */
class OnRaceIdChanged(@JvmField val holder: AppNavActions) : (Long) -> Unit {
    /**
     * The second argument is always true, whatever raceId arrives.
     */
    override fun invoke(raceId: Long) {
        holder.race(raceId, true)
    }
}
