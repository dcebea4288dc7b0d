package com.android.inputmethod.borqs;

/**
 * Work the engine does once per process before its first use: it reads the decoder's hanzi
 * table in the background, so that the first key typed does not wait for it.
 */
public final class EngineStartup {
    private static boolean started;

    private EngineStartup() {
    }

    public static synchronized void initialize() {
        if (started) {
            return;
        }
        // Set before the thread starts, so later calls return at once even while loading runs.
        started = true;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                // A key typed meanwhile waits on HanziTable.get's lock instead of building a
                // second table.
                PinyinDecoderService.HanziTable.get();
            }
        }, "pinyin-table");
        // Daemon, so the loading does not keep the process alive.
        loader.setDaemon(true);
        loader.start();
    }
}
