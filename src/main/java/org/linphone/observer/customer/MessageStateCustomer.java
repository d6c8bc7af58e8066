/*
 * Observer callback receiving a message's sender, text, state and usrdata.
 */
package org.linphone.observer.customer;

public interface MessageStateCustomer {
    void update(String from, String text, int state, int usrdata);
}
