/*
 * Event class with no fields, so an instance carries no data beyond its type.
 */
package com.bramenia.community.event;

public class ChangeUserEvent {

}
