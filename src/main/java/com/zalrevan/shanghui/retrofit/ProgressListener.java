/*
 * Callback that reports bytes written so far, the total, and whether the transfer finished.
 */
package com.zalrevan.shanghui.retrofit;

public interface ProgressListener {
    void onProgress(long writtenBytesCount, long totalBytesCount, boolean done);
}
