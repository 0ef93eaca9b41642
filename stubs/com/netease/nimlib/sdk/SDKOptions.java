// Stand-in for the NetEase IM SDK (not served): the IM options the app fills in; nothing reads them here.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean checkManifestConfig;
    public boolean asyncInitSDK;
    public boolean reducedIM;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;
}
