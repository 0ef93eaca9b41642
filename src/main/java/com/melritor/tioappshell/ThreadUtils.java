/*
 * Lazily creates one cached thread pool and hands it out through a static getter.
 */
package com.melritor.tioappshell;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    /**
     * 带缓存的线程池
     */
    static volatile ExecutorService cachedExecutorService;

    public static ExecutorService getCachedExecutorService() {
        // Double-checked locking on a volatile field: the second check under the lock stops two
        // racing threads from each creating a pool.
        if (cachedExecutorService == null) {
            synchronized (ExecutorService.class) {
                if (cachedExecutorService == null) {
                    cachedExecutorService = Executors.newCachedThreadPool();
                }
            }
        }
        return cachedExecutorService;
    }


}
