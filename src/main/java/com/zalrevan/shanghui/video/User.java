/*
 * Plain data holder for one user: name, numeric pk_id, head_portrait and job strings, and an int
 * friendType, each with a getter and setter and no logic.
 */
package com.zalrevan.shanghui.video;

/**
 * 用户
 */
public class User {
   private String name;
   private int pk_id;
   private String head_portrait;
   private String job;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPk_id() {
        return pk_id;
    }

    public void setPk_id(int pk_id) {
        this.pk_id = pk_id;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    /**
     * Declared after its accessors; its values are not interpreted anywhere in this class.
     */
    private int friendType;
}
