// Stand-in for ShareSDK (not served): hands out the platform to share to; no share service exists here.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
