/*
 * Runs background jobs on one shared cached pool, which reuses idle threads and creates new
 * threads without a limit.
 */
package com.je.natives.ui.webview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
