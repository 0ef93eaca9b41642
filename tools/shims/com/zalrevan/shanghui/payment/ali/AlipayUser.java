package com.zalrevan.shanghui.payment.ali;

/** Build placeholder (tools/shims): compiled only while the real class is in tools/left-out.txt. */
public class AlipayUser extends android.app.Activity {
}
