// Stand-in for the NetEase IM UIKit (not served): only the thumbnail size rule, half the screen width.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

public abstract class MsgViewHolderThumbBase {
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
