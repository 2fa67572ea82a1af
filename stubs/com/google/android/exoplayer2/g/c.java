/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2.g;

import android.net.Uri;

import com.google.android.exoplayer2.j.j;

/** A media source: the address that the player opens. */
public final class c {
    public final Uri uri;

    public c(Uri uri, j dataSourceFactory, com.google.android.exoplayer2.d.c_2 extractorsFactory) {
        this.uri = uri;
    }
}
