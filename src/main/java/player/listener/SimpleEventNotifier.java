/*
 * Sends one of three key events to a PlayerListener, chosen by the integer type given at
 * construction.
 */
package player.listener;

import util.ListenerSet.EventCallback;

public final class SimpleEventNotifier implements EventCallback {

    public final PlayerListener.PlayerEventTarget target;
    public final int eventType;

    public SimpleEventNotifier(PlayerListener.PlayerEventTarget target, int eventType) {
        this.eventType = eventType;
        this.target = target;
    }

    @Override
    public final void dispatch(Object listener) {
        // Types 0 and 1 select loaded and restored; any other value is treated as removed.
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
