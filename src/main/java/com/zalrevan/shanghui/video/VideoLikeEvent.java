package com.zalrevan.shanghui.video;

/**
 * Posted when the user likes (like 1) a video, so every list showing it updates.
 */
public class VideoLikeEvent {

    private int id;
    private int like;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }
}
