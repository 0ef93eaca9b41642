/*
 * Holds one video comment as the server sends it: its text, the commenter's name and avatar path,
 * time fields and the video id.
 */
package com.zalrevan.shanghui.video

data class ServerData_Comment(
        val content: String,
        val creact_time: String,
        /**
         * 头像路径
         */
        val head_portrait: String,
        /**
         * 留言名字
         */
        val name: String,
        val timeTitle: String,
        /**
         * 视频的id
         */
        val video_id: Int
)
