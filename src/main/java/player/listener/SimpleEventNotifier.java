package player.listener;

import com.google.android.exoplayer2.util.ListenerSet.Event;

/**
 * The listener passed to invoke must be a PlayerListener, or the cast throws.
 */
public final class SimpleEventNotifier implements Event {

    public final PlayerListener.PlayerEventTarget target;
    public final int eventType;

    public SimpleEventNotifier(PlayerListener.PlayerEventTarget target, int eventType) {
        this.eventType = eventType;
        this.target = target;
    }

    @Override
    public final void invoke(Object listener) {
        // Type 0 means keys loaded and 1 means keys restored. Any other value falls through to
        // keys removed.
        switch (eventType) {
            case 0:
                ((PlayerListener) listener).onKeysLoaded();
                break;
            case 1:
                ((PlayerListener) listener).onKeysRestored();
                break;
            default:
                ((PlayerListener) listener).onKeysRemoved();
                break;
        }
    }
}
