package player.listener;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.ListenerSet.Event;

/**
 * Deferred load callback. The listener passed to invoke must be a PlayerListener, or the cast
 * throws.
 */
public final class LoadEventNotifier implements Event {

    public final PlayerListener.PlayerEventTarget target;
    public final MediaLoadData loadData;
    public final LoadEventInfo loadInfo;
    public final int eventType;

    public LoadEventNotifier(PlayerListener.PlayerEventTarget target, MediaLoadData loadData, LoadEventInfo loadInfo, int eventType){
        this.eventType = eventType;
        this.target = target;
        this.loadData = loadData;
        this.loadInfo = loadInfo;
    }

    @Override
    public final void invoke(Object listener) {
        // Type 0 reports a load start. Every other value, not just 1, reports completion.
        switch (eventType) {
            case 0:
                ((PlayerListener) listener).onLoadStarted();
                break;
            default:
                ((PlayerListener) listener).onLoadCompleted();
                break;
        }
    }
}
