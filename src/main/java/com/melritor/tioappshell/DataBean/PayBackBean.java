package com.melritor.tioappshell.DataBean;

/**
 * A payment result as JSON: code 0 for success, -1 for failure or cancel, and its message (the
 * same pair the shell hands to a page's payment callback).
 */
public class PayBackBean {
    public int code;
    public String msg;
}
