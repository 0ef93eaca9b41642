/*
 * Static helpers for the app's private storage and for downloading a URL into a cache file. The
 * path, size and clear methods each pair the internal files or cache directory with its external
 * counterpart. The external one is used only when primary external storage is mounted or cannot be
 * removed. Sizes come from the recursive getFolderSize and are formatted by getFormatSize.
 * loadFile streams a download to a temporary file and renames it onto the cache name only when the
 * byte count matches Content-Length. It reports progress and the end state through a
 * DownLoadFileListener, and most failures are logged through LogUtils rather than thrown.
 */
package com.melritor.tioappshell;

import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

/*===================文件处理相关方法===================*/
public class FileUtils {
    /**
     * app文件存储目录
     *
     * @return Path 当sd卡不存在时返回内存目录
     */
    public static String getAppFilesPath() {
        // Uses the external files directory when external storage is mounted or not removable, and
        // asks getExternalFilesDir a second time if the first call gives null; any other case, or
        // a second null, falls back to the internal files directory.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                || !Environment.isExternalStorageRemovable()) {
            File baseDirFile = BaseApplication.getInstance().getExternalFilesDir(null);
            if (baseDirFile == null) {
                baseDirFile = BaseApplication.getInstance().getExternalFilesDir(null);
            }
            if (baseDirFile != null) {
                return baseDirFile.getAbsolutePath();
            }
        }
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * 获取文件目录占用的存储大小
     *
     * @return
     */
    public static String getTotalFilesFormatSize() {
        try {
            // Internal files are always counted, and a null external directory reaches
            // getFolderSize, whose catch makes it count as 0. Example: 1,000 bytes internal plus
            // 2,000 external gives 3,000 bytes, formatted as 2.93KB.
            long totalSize = getFolderSize(BaseApplication.getInstance().getFilesDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                totalSize += getFolderSize(BaseApplication.getInstance().getExternalFilesDir(null));
            }
            return getFormatSize(totalSize);
        } catch (Exception e) {
            LogUtils.ex(e);
            // Matches what getFormatSize itself gives for zero bytes.
            return "0.0B";
        }
    }

    /**
     * 清空文件目录占用的存储
     */
    public static void clearAllFilesData() {
        // deleteLocalFile removes each directory itself as well as its contents; a null external
        // directory is absorbed by that method's catch.
        deleteLocalFile(BaseApplication.getInstance().getFilesDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            deleteLocalFile(BaseApplication.getInstance().getExternalFilesDir(null));
        }
    }

    /**
     * app缓存相关目录
     *
     * @return Path 当sd卡不存在时,返回内存目录
     */
    public static String getAppCachePath() {
        // Same selection rule as getAppFilesPath, applied to the cache directories.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                || !Environment.isExternalStorageRemovable()) {
            File baseDirFile = BaseApplication.getInstance().getExternalCacheDir();
            if (baseDirFile == null) {
                baseDirFile = BaseApplication.getInstance().getExternalCacheDir();
            }
            if (baseDirFile != null) {
                return baseDirFile.getAbsolutePath();
            }
        }
        return BaseApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * 获取缓存占用的存储大小
     *
     * @return
     */
    public static String getTotalCacheFormatSize() {
        try {
            long totalSize = getFolderSize(BaseApplication.getInstance().getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                totalSize += getFolderSize(BaseApplication.getInstance().getExternalCacheDir());
            }
            return getFormatSize(totalSize);
        } catch (Exception e) {
            LogUtils.ex(e);
            return "0.0B";
        }
    }

    /**
     * 清空缓存占用的存储
     */
    public static void clearAllCacheData() {
        deleteLocalFile(BaseApplication.getInstance().getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            deleteLocalFile(BaseApplication.getInstance().getExternalCacheDir());
        }
    }

    /**
     * 文件是否存在
     *
     * @param file
     * @return
     */

    public static boolean isFileExist(File file) {
        try {
            // A null file throws here and is reported as false.
            return file.exists();
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return false;
    }

    /**
     * 取得本地目录大小
     *
     * @param file
     * @return
     */
    public static long getFolderSize(File file) {

        long size = 0;
        try {

            // A missing path counts as 0; calling exists on a null file throws into the catch,
            // which also gives 0.
            if (!file.exists()) {
                return size;
            }

            // Walks the tree depth-first, adding file lengths and recursing into subdirectories.
            // If listFiles gives null, as it does for a plain file or a failed listing, the loop
            // throws and the bytes summed so far are returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return size;
    }

    /**
     * 将字节大小格式化为B/KB/MB/GB/TB
     *
     * @param size
     * @return
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 per step and stops at the first unit below 1024. Bytes keep the raw
        // double text, so 512 gives 512.0B. Larger units round half up to two places, so 1536
        // gives 1.50KB and 5,242,880 gives 5.00MB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString first, so BigDecimal works from the short decimal text of the double
            // rather than its full binary expansion.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Anything of 1024 GB or more is shown in TB, with no larger unit.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Free space, in whole MB, of the volume holding the external files directory: available
     * blocks times block size, divided by 1024 twice. Any failure, including a null directory,
     * gives 100, which is above the 10 MB limit createDir checks.
     */
    private static long getSDFreeSize() {
        try {
            //取得SD卡文件路径
            File path = BaseApplication.getInstance().getExternalFilesDir(null);
            StatFs sf;
            sf = new StatFs(path.getPath());

            //获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();

            //空闲的数据块的数量
            long freeBlocks = sf.getAvailableBlocks();

            //返回SD卡空闲大小
            return (freeBlocks * blockSize) / 1024 / 1024;//单位MB
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return 100;
    }

    /**
     * dirPath and filename are joined with no separator, so dirPath must end with one. Missing
     * directories are made first. An existing file returns its path untouched, a new one returns
     * its path after createNewFile, and only an IOException from createNewFile gives an empty
     * string.
     */
    public static String makeFile(String dirPath, String filename) {


        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            //不存在就创建
            dirFile.mkdirs();
        }
        //文件路径
        File fpath = new File(dirPath + filename);
        if (!fpath.exists()) {
            try {
                fpath.createNewFile();
                return fpath.getPath();
            } catch (IOException e) {
                LogUtils.ex(e);
            }
        } else {
            return dirPath + filename;
        }

        return "";
    }

    /**
     * 创建文件夹
     *
     * @param file
     * @return
     */
    public static boolean createDir(File file) {
        //创建前判断一下可用空间
        int min = 10;
        // Low space only shows a toast; creation still goes ahead.
        if (FileUtils.getSDFreeSize() < min) {
            PopTipUtils.showToast("存储卡容量小于" + min + "M,请删除一些内容再试", Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL);
        }
        if (!file.exists()) {
            // mkdirs also creates missing parents; an existing path, whether file or directory,
            // returns true.
            return file.mkdirs();
        }
        return true;
    }


    /**
     * 删除rootFile以及rootFile目录下的所有数据
     *
     * @param rootFile
     */

    public static void deleteLocalFile(File rootFile) {
        try {
            // Children are deleted before their directory because File.delete fails on a directory
            // that is not empty. Each recursive call has its own catch, so an exception in one
            // subtree is logged there and its siblings are still processed.
            if (!rootFile.exists()) {
                return;
            }
            if (rootFile.isDirectory()) {
                File file[] = rootFile.listFiles();
                for (File child : file) {
                    deleteLocalFile(child);
                }
                rootFile.delete();
            } else {
                rootFile.delete();
            }

        } catch (Exception e) {
            LogUtils.ex(e);
        }


    }

    //获取文件后缀名
    public static String getFilePostfixFormat(String filePath) {
        String postfixName = "";
        if (filePath != null) {
            try {
                // With no dot, lastIndexOf gives -1 and the whole path comes back. For example,
                // readme gives readme, a/b.png gives png, and a.d/file gives d/file; a null path
                // gives an empty string.
                int lastDotIndex = filePath.lastIndexOf(".");
                postfixName = filePath
                        .substring(lastDotIndex + 1, filePath.length());

            } catch (Exception e) {
                LogUtils.ex(e);
            }
        }
        return postfixName;
    }

    /**
     * @param httpUrl             一个http链接,
     * @param cacheDir            缓存目录,
     * @param useCache            是否使用缓存
     * @param downLoadFileListener 下载回调接口
     * @return 外面的线程会一直等, 直到返回后, 才会继续走后面的
     * @summary 加载一个缓存地址
     */
    public static String loadFile(String httpUrl, String cacheDir, boolean useCache, DownLoadFileListener downLoadFileListener) {
        String filePath = "";
        String returnFilePath = "";
        long fileRightLength = -1;//未读到网络长度时为-1
        // The cache file lives in cacheDir under a name made from the URL by
        // TextHandleUtils.getMD5_after16.
        final File file = new File(cacheDir + File.separator + TextHandleUtils.getMD5_after16(httpUrl));
        // A cache hit needs useCache and an existing, non-empty regular file; it skips the network
        // and reports state_end at once.
        if (file.exists() && file.isFile() && file.length() > 0 && useCache) {
            try {
                filePath = file.getAbsolutePath();
                returnFilePath = filePath;
                long fileLeg = file.length();
                if (downLoadFileListener != null && !downLoadFileListener.isStop()) {
                    // On this path the state constant travels in the first argument and the file
                    // length in the second.
                    downLoadFileListener.downloadCallback(DownLoadFileListener.state_end, fileLeg, file);
                }
            } catch (Exception e) {
                LogUtils.ex(e);
            }
            return returnFilePath;
        }
        URL url;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // When the path does not exist yet, mkdirs makes cacheDir and also a directory at the
            // cache file's own path; the next step removes that directory so createNewFile can
            // make an empty file there.
            createDir(file);
            if (file.isDirectory()) {//如果是文件夹直接删掉
                file.delete();
            }
            file.createNewFile();
            url = new URL(httpUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(6000);
            urlConnection.setRequestMethod("GET");
            // Asks for an unencoded body so the bytes read can be compared with Content-Length.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            inputStream = urlConnection.getInputStream();
            // getContentLength gives -1 when the length is unknown; such a download never matches
            // the byte count and ends as state_error.
            fileRightLength = urlConnection.getContentLength();
            byte[] bytes = new byte[1024];
            long bytesDownloadTotal = 0;
            int currByteNum;
            // Data goes to a sibling file with _tem appended, so a partial download never sits
            // under the cache name.
            File file2 = new File(file.getAbsolutePath() + "_tem");
            fos = new FileOutputStream(file2);
            urlConnection.connect();
            while ((currByteNum = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, currByteNum);
                bytesDownloadTotal += currByteNum;
                if (downLoadFileListener != null) {
                    try {
                        // A stop request ends the loop early, which normally leaves the byte count
                        // short, deletes the temporary file and suppresses the final callback.
                        if (downLoadFileListener.isStop()) {//要求停止时中断下载
                            break;
                        }
                        // Progress reports the bytes so far and the expected length, which is -1
                        // if unknown; a listener exception is logged and the download continues.
                        downLoadFileListener.downloadCallback(bytesDownloadTotal, fileRightLength, file);
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }
            }
            urlConnection.disconnect();
            // Only an exact byte match moves the temporary file onto the cache name; otherwise it
            // is deleted and the cache file keeps what it had.
            if (bytesDownloadTotal == fileRightLength) {
                file2.renameTo(file);
            } else {
                file2.delete();
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        } catch (Error error) {
            // An Error, such as running out of memory, is caught here and not rethrown;
            // OptimizeUtils.gc is called and the finally block still reports a result.
            OptimizeUtils.gc();
        } finally {
            try {
                if (fos != null) fos.close();
                if (inputStream != null) inputStream.close();
                if (urlConnection != null) urlConnection.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Because this block returns, loadFile's result and final callback always come from
            // here, after the streams and connection are closed.
            int state = DownLoadFileListener.state_end;
            try {
                long fileLeg = file.length();
                // Final check on the cache file itself: a wrong length, or no length read because
                // the download failed, reports state_error and returns "". Only the empty file
                // made above is deleted; an earlier good copy the download did not replace stays.
                if (fileLeg != fileRightLength) {
                    if (fileLeg == 0) file.delete();
                    state = DownLoadFileListener.state_error;
                    returnFilePath = "";
                    LogUtils.v("文件下载长度和网络长度不一样,把它删除了");
                } else {
                    returnFilePath = file.getAbsolutePath();
                }
                if (downLoadFileListener != null && !downLoadFileListener.isStop()) {
                    downLoadFileListener.downloadCallback(state, fileRightLength, file);
                }
            } catch (Exception e) {
                LogUtils.ex(e);
            }
            return returnFilePath;
        }
    }


    /**
     * Callback base for loadFile. The first argument of downloadCallback is either the bytes
     * downloaded so far or one of the negative state constants, so a listener can tell progress
     * from the end by its sign. setStop(true) makes loadFile leave its read loop and skip the end
     * callbacks.
     */
    public abstract static class DownLoadFileListener {
        public static final int state_end = -1;//结束了
        public static final int state_error = -2;//错误的
        private boolean stop = false;//要停止了,不回调了.比如退出了,不回调数据了

        public boolean isStop() {
            return stop;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        public abstract void downloadCallback(long downLoadFileLength, long webFileLength, File file);

    }
}
