/*
 * Declares five callbacks, one per kind of SIP event, each with the same parameters as the
 * matching customer interface's update method.
 */
package org.linphone.observer;

/**
 * What the customers forward from the SIP library.
 */
public interface CallBack {

    void callStateUpdate(int state, long callid, String username, String nickname, int onlyaudio);

    void regStateUpdate(String domain, String reason, int state);

    void messageStateUpdate(String from, String text, int state, int usrdata);

    void receiveInfoStateUpdate(int content, String username);

    void echoValueCustomerUpdate(int state, int delay);
}
