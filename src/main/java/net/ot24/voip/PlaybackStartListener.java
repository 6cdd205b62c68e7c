/*
 * Callback PlayThread invokes once, when the first decoded frame is written to the track.
 */
package net.ot24.voip;

interface PlaybackStartListener {
    void onPlaybackStarted();
}
