/*
 * Writes images and copies files to storage, logging any exception under one tag instead of
 * throwing it. saveBitmap encodes a bitmap as PNG into the public Pictures directory and returns
 * the path, or null on failure; copyFile streams one file into another path and reports the
 * outcome as a boolean.
 */
package com.zalrevan.shanghui.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

    private static String TAG = "FileUtils";

    /**
     * 保存bitmap
     *
     * @param bmp
     * @return 保存的路径
     */
    public static String saveBitmap(Bitmap bmp) {
        try {
            // The file name is the current time in milliseconds, so two saves in the same
            // millisecond would use the same path.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".png";
            try (FileOutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            return path;
        } catch (Exception ex) {
            Log.e(TAG, "保存图片失败", ex);
        }
        return null;
    }
    /*
	 * 拷贝文件
	 */

    @SuppressWarnings("resource")
    public static boolean copyFile(String oriPath, String path) {
        /*
         * 把oriPath文件拷贝到path
         */
        try {
            File oriFile = new File(oriPath);//初始化相册视频的临时文件对象
            if (oriFile.exists()) {//如果存在
                InputStream is = new FileInputStream(oriFile);//创建输入流
                FileOutputStream fos = new FileOutputStream(path);//创建指定的文件输出流
                byte[] buffer = new byte[1024];
                int c;
                // read returns -1 at end of stream, and only the c bytes actually read are
                // written; a 2500-byte file goes out as chunks of 1024, 1024 and 452.
                while ((c = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, c);
                }
                is.close();
                fos.close();
            }
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "保存相册视频失败", ex);
            return false;
        }
    }
}
