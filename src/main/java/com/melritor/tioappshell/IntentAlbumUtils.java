package com.melritor.tioappshell;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;

/**
 * Picks one image or video from the album for the current activity. The web screens pass the
 * result back (BaseApplication.onFileChooseResult) under REQUEST_CODE_PHOTO or REQUEST_CODE_VEDIO.
 */
public class IntentAlbumUtils {
    public static final int REQUEST_CODE_PHOTO = 155;
    public static final int REQUEST_CODE_VEDIO = 156;
    private static IntentAlbumUtils instence;

    public interface PhoteSuccess {
        void setPhote(String path);

        void setFile(File file);

        void cancel();
    }

    /**
     * What becomes of a chosen image or video when the choice has no handler of its own.
     */
    public PhoteSuccess defaultPhotoSuccess;
    public PhoteSuccess defaultVedioSuccess;
    private PhoteSuccess pending;

    public static IntentAlbumUtils getInstence() {
        if (instence == null) instence = new IntentAlbumUtils();
        return instence;
    }

    /**
     * Opens the album; the choice goes to success, or to the default handler when success is null.
     * A choice still waiting is cancelled.
     */
    public void openAlbum(boolean video, PhoteSuccess success) {
        if (pending != null) pending.cancel();
        pending = success;
        PictureSelector.create(BaseActivity.currAct)
                .openGallery(video ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(video ? REQUEST_CODE_VEDIO : REQUEST_CODE_PHOTO);
    }

    /**
     * The chosen file's path, or null for none.
     */
    void onResult(int requestCode, String path) {
        PhoteSuccess success = pending != null ? pending
                : requestCode == REQUEST_CODE_VEDIO ? defaultVedioSuccess : defaultPhotoSuccess;
        pending = null;
        if (success == null) return;
        if (path == null) success.cancel();
        else success.setPhote(path);
    }
}
