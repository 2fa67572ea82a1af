/* Stand-in for ExoPlayer, which no registry here serves: only what ExoAudioPlayer calls. */
package com.google.android.exoplayer2;

import android.content.Context;

/** The renderers factory; it hands the app's context to the player. */
public final class d_2 {
    final Context context;

    public d_2(Context context) {
        this.context = context;
    }
}
