/*
 * Carries a load event for a listener set; dispatch casts the listener it is given to
 * PlayerListener and calls the matching load callback.
 */
package player.listener;

import media.MediaLoadData;
import media.MediaLoadInfo;
import util.ListenerSet.EventCallback;

public final class LoadEventNotifier implements EventCallback {

    public final PlayerListener.PlayerEventTarget target;
    public final MediaLoadData loadData;
    public final MediaLoadInfo loadInfo;
    public final int eventType;

    public LoadEventNotifier(PlayerListener.PlayerEventTarget target, MediaLoadData loadData, MediaLoadInfo loadInfo, int eventType){
        this.eventType = eventType;
        this.target = target;
        this.loadData = loadData;
        this.loadInfo = loadInfo;
    }

    @Override
    public final void dispatch(Object listener) {
        // Only type 0 means load started; every other type, including negative ones, is reported
        // as load completed.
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
