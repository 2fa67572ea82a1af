/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2.j;

import android.content.Context;

/** The data source factory; the player reads assets through its own context. */
public final class j {
    public j(Context context, String userAgent) {
    }
}
