/*
 * Limits requests for garbage collection to at most one per 2000 ms, with the first interval timed
 * from class load.
 */
package com.melritor.tioappshell;

public class OptimizeUtils {
    static long gc_time_old = System.currentTimeMillis();

    // 距上次触发超过2s才调用gc
    public static void gc() {
        long gc_time_new = System.currentTimeMillis();

        if (gc_time_new - gc_time_old > 2000) {
            gc_time_old = gc_time_new;
            System.gc(); // notify the gc
        }
    }

}
