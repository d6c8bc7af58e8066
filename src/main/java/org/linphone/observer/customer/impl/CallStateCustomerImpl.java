/*
 * Records the latest call state and forwards every call-state update (call id, user names, audio
 * flag) unchanged to the CallBack given at construction.
 */
package org.linphone.observer.customer.impl;

import org.linphone.observer.CallBack;
import org.linphone.observer.customer.CallStateCustomer;

public class CallStateCustomerImpl implements CallStateCustomer {

    private CallBack cb;

    public CallStateCustomerImpl(CallBack cb) {
        this.cb = cb;
    }

    public int getState() {
        return state;
    }

    /**
     * Last state passed to update; 0 until the first update.
     */
    private int state;

    @Override
    public void update(int state, long callid, String username, String nickname, int onlyaudio) {
        this.state = state;
        cb.callStateUpdate(state, callid, username, nickname, onlyaudio);
    }
}
