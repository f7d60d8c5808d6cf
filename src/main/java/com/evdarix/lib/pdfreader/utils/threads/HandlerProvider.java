/*
 * Hands out one Handler per thread name, each bound to a HandlerThread that starts the first time
 * the name is asked for and is then reused from a static map. Callers post work to getHandler to
 * run it on that thread.
 */
package com.evdarix.lib.pdfreader.utils.threads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * One background thread per name, started on first use and kept.
 */
public final class HandlerProvider {
    private static final Map<String, HandlerProvider> PROVIDERS = new HashMap<>();

    @NonNull
    private final Handler handler;

    /**
     * The thread is started before getLooper is called, because getLooper waits for a started
     * thread to prepare its looper.
     */
    private HandlerProvider(@NonNull String name, boolean urgent) {
        HandlerThread thread = new HandlerThread(name, urgent ? Process.THREAD_PRIORITY_URGENT_DISPLAY : Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @NonNull
    public static synchronized HandlerProvider get(@NonNull String name, boolean urgent) {
        HandlerProvider provider = PROVIDERS.get(name);
        if (provider == null) {
            provider = new HandlerProvider(name, urgent);
            PROVIDERS.put(name, provider);
        }
        return provider;
    }

    @NonNull
    public Handler getHandler() {
        return handler;
    }
}
