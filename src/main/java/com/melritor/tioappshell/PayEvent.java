/*
 * Empty class with no fields or methods of its own.
 */
package com.melritor.tioappshell;

public class PayEvent {
}
