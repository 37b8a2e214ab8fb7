// Stand-in for ExoPlayer (not served): the measured network bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
