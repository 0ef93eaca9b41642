package com.zalrevan.shanghui.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * @className VideoUtils
 * @Description 视频工具类
 */
public class VideoUtils {

    /**
     * 获取视频帧图
     */
    public static Bitmap getVideoFrame(String vPath){
        // A null or empty path returns null without opening a retriever.
        if(vPath != null && !vPath.isEmpty()){
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try{
                mmr.setDataSource(vPath);
                return mmr.getFrameAtTime();
            }finally{
                release(mmr);
            }
        }
        return null;
    }


    /**
     * 获取视频时长
     * @return 毫秒
     */
    public static String getVideoDuration(String vPath){
        // Milliseconds as text, read from the file metadata. A null or empty path gives null.
        if(vPath != null && !vPath.isEmpty()){
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try{
                mmr.setDataSource(vPath);
                return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            }finally{
                release(mmr);
            }
        }
        return null;
    }

    /**
     * Frees the retriever's native decoder. release declares IOException only from API 29 on, and
     * a failed release leaves nothing to do.
     */
    private static void release(MediaMetadataRetriever mmr){
        try{
            mmr.release();
        }catch(IOException ignored){
        }
    }
}
