/*
 * Carries one video's data as the parser fills it, and is Serializable so it can go into an Intent
 * as an extra. The counts and the three flags have setters so the copy held can be changed in
 * place. id, the author, the texts, the URLs and shareNum have only getters.
 */
package com.zalrevan.shanghui.video;

import java.io.Serializable;

/**
 * A video with its author, counts and the user's own like / collect / comment flags (0 or 1).
 * It travels to the player screen and back as an extra.
 */
public class VideosDetail implements Serializable {

    private int id;
    /** the author's user id */
    private int user_id;
    /** the author */
    private String name;
    private String title;
    private String timeTitle;
    private String main_img;
    private String video_url;
    private String address;
    private String ppt_url;
    /**
     * Totals shown with the video; the setters change only this copy, not anything held elsewhere.
     */
    private int goodNum;
    private int collectNum;
    private int commentNum;
    /**
     * Has no setter, so it keeps the value this copy was built with.
     */
    private int shareNum;
    /**
     * The current user's own flags, 0 or 1. Setting a flag does not change the matching count, so
     * a screen that changes one must set the other itself.
     */
    private int isGood;
    private int isCollect;
    private int isComment;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public String getMain_img() {
        return main_img;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getAddress() {
        return address;
    }

    public String getPpt_url() {
        return ppt_url;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public int getIsGood() {
        return isGood;
    }

    /**
     * Stores the raw int as given; values other than 0 or 1 are not rejected.
     */
    public void setIsGood(int isGood) {
        this.isGood = isGood;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }
}
