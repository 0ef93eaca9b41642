package com.zalrevan.shanghui.video;

/**
 * Posted when the user collects (1) or uncollects (0) a video, so every list showing it updates.
 */
public class VideoCollectionEvent {

    private int id;
    private int isCollection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
