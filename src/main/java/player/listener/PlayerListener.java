package player.listener;

public interface PlayerListener {
    void onLoadStarted();
    void onLoadCompleted();
    void onKeysLoaded();
    void onKeysRestored();
    void onKeysRemoved();
    void onAudioInputFormatChanged();
    void onAudioFormatEvaluated();
    void onVideoInputFormatChanged();
    void onVideoFormatEvaluated();
    void onDecoderInputFormatChanged();
    void onStateChanged();
    void onCodecError();
    void onSinkError();

    interface PlayerEventTarget {
    }
}
