/*
 * Wraps a format or state event as a listener-set callback; dispatch casts the listener to
 * PlayerListener and picks its calls by eventType.
 */
package player.listener;

import util.ListenerSet.EventCallback;

public final class StateChangeNotifier implements EventCallback {

    public final int eventType;
    public final PlayerListener.PlayerEventTarget target;
    public final Object firstArg;
    public final Object secondArg;

    public StateChangeNotifier(
            PlayerListener.PlayerEventTarget target,
            Object firstArg,
            Object secondArg,
            int eventType) {
        this.eventType = eventType;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void dispatch(Object listener) {
        switch (this.eventType) {
            // Type 0 fires the audio format change, then its evaluation, then the shared decoder
            // format change, in that order on one listener; type 1 follows the same order for
            // video.
            case 0:
                PlayerListener preparedPlayerListener = (PlayerListener) listener;
                preparedPlayerListener.onAudioInputFormatChanged();
                preparedPlayerListener.onAudioFormatEvaluated();
                preparedPlayerListener.onDecoderInputFormatChanged();
                break;
            case 1:
                PlayerListener playerListener = (PlayerListener) listener;
                playerListener.onVideoInputFormatChanged();
                playerListener.onVideoFormatEvaluated();
                playerListener.onDecoderInputFormatChanged();
                break;
            // Any type other than 0 or 1 only reports a state change.
            default:
                ((PlayerListener) listener).onStateChanged();
                break;
        }
    }
}
