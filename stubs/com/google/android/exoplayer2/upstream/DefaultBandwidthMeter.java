// Stand-in for ExoPlayer (not served): a bandwidth meter; nothing measures through it here, so it reports no estimate (0).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
    private long bitrateEstimate;

    public void onTransfer(long bytes, long millis) {
        if (millis > 0) {
            bitrateEstimate = bytes * 8000 / millis;
        }
    }

    @Override
    public long getBitrateEstimate() {
        return bitrateEstimate;
    }
}
