/*
 * Declares an event type that carries no data.
 */
package com.zalrevan.shanghui.event;

public class ShenHeEvent {
}
