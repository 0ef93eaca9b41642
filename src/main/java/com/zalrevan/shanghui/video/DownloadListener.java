/*
 * Callback contract that reports a download's start, its progress, its finish with the saved file
 * path, or its failure.
 */
package com.zalrevan.shanghui.video;

/**
  * 下载监听
 */
public interface DownloadListener {
    void onProgress(int progreess);

    void onFinish(String filePath);

    void onFailure();

    void onStart();
}
