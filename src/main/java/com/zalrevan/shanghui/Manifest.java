/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class so code can refer to them.
 */
package com.zalrevan.shanghui;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "com.zalrevan.shanghui.permission.RECEIVE_MSG";

        //接收PUSH的权限
        public static final String MESSAGE = "com.zalrevan.shanghui.push.permission.MESSAGE";
        //接收PUSH的权限
        public static final String C2D_MESSAGE = "com.zalrevan.shanghui.permission.C2D_MESSAGE";
    }
}
