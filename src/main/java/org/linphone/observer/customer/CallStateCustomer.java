/*
 * Observer callback receiving a call's state, id, names and onlyaudio value.
 */
package org.linphone.observer.customer;

public interface CallStateCustomer {
    void update(int state, long callid, String username, String nickname, int onlyaudio);
}
