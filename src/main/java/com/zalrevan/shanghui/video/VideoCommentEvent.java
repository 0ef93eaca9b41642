package com.zalrevan.shanghui.video;

/**
 * Posted when the user comments on a video, so every list showing it counts one more comment.
 */
public class VideoCommentEvent {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
