package com.norsalin.gtp;

import android.content.Context;

/**
 * The bot the app plays against. Pachi is not served here, so it runs Debian's GNU Go, which
 * speaks the same GTP.
 */
public class PachiEngine extends GtpEngine {
    public PachiEngine(Context context) {
    }

    @Override
    protected String[] getCommandLine() {
        return new String[] { "/usr/games/gnugo", "--mode", "gtp" };
    }
}
