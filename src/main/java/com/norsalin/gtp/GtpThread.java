package com.norsalin.gtp;

import android.content.Context;
import android.os.Handler;

/**
 * Keeps the engine's process for as long as the app holds the engine, and stops the process on
 * quit(). It posts nothing to the handler.
 */
public class GtpThread extends Thread {
    private final GtpEngine engine;
    private volatile boolean running = true;

    public GtpThread(GtpEngine engine, Handler handler, Context context) {
        this.engine = engine;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // quit() wakes the thread
            }
        }
        engine.quit();
    }

    public void quit() {
        running = false;
        interrupt();
    }
}
