/* Stand-in for ExoPlayer 2, which no registry here serves at a version that still has
 * ExoPlayerFactory and ExtractorMediaSource: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2.extractor;

/** The extractors factory; MediaPlayer reads the container itself. */
public final class DefaultExtractorsFactory {
}
