// Stand-in for the NetEase IM SDK (not served): the type of SDKOptions.userInfoProvider.
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
}
