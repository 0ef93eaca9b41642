package com.zalrevan.shanghui.video;

/**
 * @className VideoReleaseEvent
 * @Description 视频发布事件
 */
public class VideoReleaseEvent {
}
