/*
 * Declares one callback contract for an analytics listener on top of four inherited listener
 * interfaces, so one object receives playback, output and decoder events. bindPlayer supplies the
 * player together with a Looper. The other callbacks report decoder setup, release and errors for
 * audio and video, input format changes with the decoder reuse evaluation, frame and render
 * statistics, and audio sink problems.
 */
package player.listener;

import android.os.Looper;

import com.google.android.exoplayer2.m_2;
import com.google.android.exoplayer2.v_2;
import com.google.android.exoplayer2.drm.c_2;
import com.google.android.exoplayer2.source.i_2;
import com.google.android.exoplayer2.source.j_2;

import java.util.List;

import decoder.DecoderCounters;
import decoder.DecoderResult;
import output.OutputSource.OutputListener;

public interface AnalyticsListener
        extends v_2.b_2,
        j_2,
        OutputListener,
        c_2 {

    void bindPlayer(v_2 player, Looper looper);

    void onMediaPeriodsChanged(
            List<i_2.b_2> queue, i_2.b_2 reading);

    /**
     * Durations whose parameter names end in Ms are in milliseconds, and frameProcessingOffsetUs
     * is in microseconds.
     */
    void onDroppedVideoFrames(int droppedFrames, long elapsedMs);

    void onVideoFrameCountReported(long elapsedMs, int videoFrameCount);

    void onVideoInputFormatChanged(
            m_2 format, DecoderResult decoderReuseEvaluation);
    void onVideoEnabled(DecoderCounters decoderCounters);

    void onAudioCodecError(Exception error);

    void onAudioInputFormatChanged(
            m_2 format, DecoderResult decoderReuseEvaluation);
    void onVideoDisabled(DecoderCounters decoderCounters);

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

    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

}
