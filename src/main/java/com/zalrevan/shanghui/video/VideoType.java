package com.zalrevan.shanghui.video;

/**
 * A video category, one tab; its id goes back to the server as videoType.
 */
public class VideoType {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
