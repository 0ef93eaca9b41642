/*
 * Holds one shared int constant, ERROR, equal to 99.
 */
package com.melritor.tioappshell;

public class HttpStringUtil {
    public static final  int ERROR=99;
}
