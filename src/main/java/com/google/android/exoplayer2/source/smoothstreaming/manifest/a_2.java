/*
 * Holds a parsed manifest: version numbers, duration, window length, look-ahead count, live flag,
 * a protection element and an array of stream elements. The first constructor scales durations by
 * the timescale, while the second stores values unchanged. a(List) rebuilds the manifest from
 * chosen tracks. It groups the sorted keys by element index, then copies each element with only
 * the formats the keys select.
 */
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import com.google.android.exoplayer2.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import m6.z_2;

import p5.c_2;

public final class a_2 implements p5.a_2 {

    public final int a;
    public final int b;
    public final long g;
    public final long h;
    public final int c;
    public final boolean d;

    public final a_3 e;

    public final b_2[] f;

    public a_2(int majorVersion, int minorVersion, long timescale, long duration,
                      long dvrWindowLength, int lookAheadChunkCount, boolean isLive,
                      a_3 protectionElement,
                      b_2[] streamElements) {

        // Durations are scaled to microseconds; zero means unset
        long durationUs = duration == 0 ? -9223372036854775807L
                : z_2.O(duration, 1000000L, timescale);

        long dvrWindowLengthUs = dvrWindowLength != 0
                ? z_2.O(dvrWindowLength, 1000000L, timescale)
                : -9223372036854775807L;

        this.a = majorVersion;
        this.b = minorVersion;
        this.g = durationUs;
        this.h = dvrWindowLengthUs;
        this.c = lookAheadChunkCount;
        this.d = isLive;
        this.e = protectionElement;
        this.f = streamElements;
    }

    /**
     * Stores every value unchanged, so g and h must already be in microseconds.
     */
    public a_2(
            int majorVersion,
            int minorVersion,
            long durationUs,
            long dvrWindowLengthUs,
            int lookAheadChunkCount,
            boolean isLive,
            a_3 protectionElement,
            b_2[] streamElements) {

        this.a = majorVersion;
        this.b = minorVersion;
        this.g = durationUs;
        this.h = dvrWindowLengthUs;
        this.c = lookAheadChunkCount;
        this.d = isLive;
        this.e = protectionElement;
        this.f = streamElements;
    }

    @Override
    public final Object a(List streamKeys) {

        // Sorting a copy leaves the caller's list in its original order.
        ArrayList<c_2> trackKeys = new ArrayList<>(streamKeys);
        Collections.sort(trackKeys);

        ArrayList<b_2> copiedStreamElements = new ArrayList<>();
        ArrayList<m_2> copiedFormats = new ArrayList<>();

        b_2 currentElement = null;

        for (int i = 0; i < trackKeys.size(); i++) {
            c_2 trackKey = trackKeys.get(i);

            b_2 sourceElement = f[trackKey.m];
            // A key with a different element closes the previous run, which becomes one copied
            // element, and then the format buffer is cleared. For example, keys (0,1), (0,2),
            // (1,0) in that order give two elements: f[0] with j[1] and j[2], then f[1] with j[0].
            if (sourceElement != currentElement && currentElement != null) {

                copiedStreamElements.add(currentElement.a(
                        copiedFormats.toArray(new m_2[0])));
                copiedFormats.clear();
            }

            currentElement = sourceElement;
            copiedFormats.add(sourceElement.j[trackKey.n]);
        }
        // Flushes the last run. With an empty key list currentElement stays null, and the copy has
        // no stream elements.
        if (currentElement != null) {
            copiedStreamElements.add(currentElement.a(
                    copiedFormats.toArray(new m_2[0])));
        }

        // Passes the already converted g and h to the second constructor so they are not scaled
        // twice.
        return new a_2(a, b, g, h,
                c, d, e,
                copiedStreamElements.toArray(new b_2[0]));
    }

    public static final class b_2 {

        public final String l;
        public final String m;
        public final int a;
        public final String b;
        public final long c;
        public final String d;
        public final int e;
        public final int f;
        public final int g;
        public final int h;
        public final String i;
        public final m_2[] j;
        public final long[] o;
        public final long p;

        /**
         * k is taken from this list's size, so o must have at least k entries for b(int) to index
         * it.
         */
        public final List<Long> n;
        public final int k;

        public b_2(String baseUri, String chunkTemplate, int type, String subType,
                               long timescale, String name, int qualityLevels, int maxWidth, int maxHeight, int displayWidth,
                               String displayHeight, m_2[] formats, List<Long> chunkStartTimes, long[] chunkStartTimesUs,
                               long lastChunkDuration) {
            this.l = baseUri;
            this.m = chunkTemplate;
            this.a = type;
            this.b = subType;
            this.c = timescale;
            this.d = name;
            this.e = qualityLevels;
            this.f = maxWidth;
            this.g = maxHeight;
            this.h = displayWidth;
            this.i = displayHeight;
            this.j = formats;
            this.n = chunkStartTimes;
            this.o = chunkStartTimesUs;
            this.p = lastChunkDuration;
            this.k = chunkStartTimes.size();
        }

        public final int c(long timeUs) {
            return z_2.f(o, timeUs, true);
        }

        /**
         * The last chunk has no next start time, so its length is p. Any other chunk lasts until
         * the next start. With o = {0, 2000000, 4000000} and k = 3, b(0) gives 2000000 and b(2)
         * gives p.
         */
        public final long b(int chunkIndex) {
            return chunkIndex == k - 1
                    ? p
                    : (o[chunkIndex + 1] - o[chunkIndex]);
        }

       /**
        * Copies every field except the formats, and the new element shares n and o by reference
        * with this one.
        */
       public final b_2 a(m_2[] formats) {
            return new b_2(
                    l,
                    m,
                    a,
                    b,
                    c,
                    d,
                    e,
                    f,
                    g,
                    h,
                    i,
                    formats,
                    n,
                    o,
                    p);
        }
    }

    public static final class a_3 {
        public final UUID a;
        public final byte[] b;
        public final a5.m_2[] c;

        /**
         * Keeps all three arguments as passed, and the arrays are held by reference.
         */
        public a_3(UUID uuid, byte[] data, a5.m_2[] trackEncryptionBoxes) {
            this.a = uuid;
            this.b = data;
            this.c = trackEncryptionBoxes;
        }
    }

}
