package player.listener;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.util.List;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Combines several listener contracts. An implementation must provide every method below as well
 * as the inherited ones.
 */
public interface AnalyticsListener
        extends Player.Listener,
        MediaSourceEventListener,
        BandwidthMeter.EventListener,
        DrmSessionEventListener {

    void bindPlayer(Player player, Looper looper);

    void onMediaPeriodsChanged(
            List<MediaSource.MediaPeriodId> queue, MediaSource.MediaPeriodId reading);

    void onDroppedVideoFrames(int droppedFrames, long elapsedMs);

    void onVideoFrameCountReported(long elapsedMs, int videoFrameCount);

    /**
     * The video and audio format-change callbacks take the same parameter pair: format first, then
     * the decoder result.
     */
    void onVideoInputFormatChanged(
            Format format, DecoderReuseEvaluation decoderReuseEvaluation);
    void onVideoEnabled(DecoderCounters decoderCounters);

    void onAudioCodecError(Exception error);

    void onAudioInputFormatChanged(
            Format format, DecoderReuseEvaluation decoderReuseEvaluation);
    void onVideoDisabled(DecoderCounters decoderCounters);

    /**
     * The audio and video decoder-initialized callbacks share this signature: a name, then two
     * longs in the order timestamp, then duration.
     */
    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioDecoderReleased(String decoderName);

    void onVideoCodecError(Exception error);

    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    void onVideoDecoderReleased(String decoderName);

    void onAudioEnabled(DecoderCounters decoderCounters);

    void onAudioDisabled(DecoderCounters decoderCounters);

    void onAudioSinkError(Exception audioSinkError);

    void onFrameProcessed(long frameProcessingOffsetUs);

    void onRenderedFirstFrame(Object output, long renderTimeMs);

    /**
     * Argument order is an int buffer size followed by two longs.
     */
    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

}
