/*
 * Reports an error event to a PlayerListener as either a codec error or a sink error.
 */
package player.listener;

import util.ListenerSet.EventCallback;

public final class VideoEventNotifier implements EventCallback {

    public final int eventType;
    public final PlayerListener.PlayerEventTarget target;
    public final Exception error;

    public VideoEventNotifier(PlayerListener.PlayerEventTarget target, Exception error, int eventType) {
        this.eventType = eventType;
        this.target = target;
        this.error = error;
    }

    @Override
    public final void dispatch(Object listener) {
        // Type 0 selects the codec error; any other type is sent as a sink error.
        switch (eventType) {
            case 0:
                ((PlayerListener) listener).onCodecError();
                break;
            default:
                ((PlayerListener) listener).onSinkError();
                break;
        }
    }
}
