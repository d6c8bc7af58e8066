/*
 * Passes each message-state update (sender, text, state and user data) straight to the CallBack
 * supplied at construction, keeping nothing between calls.
 */
package org.linphone.observer.customer.impl;

import org.linphone.observer.CallBack;
import org.linphone.observer.customer.MessageStateCustomer;

public class MessageStateCustomerImpl implements MessageStateCustomer {

    private CallBack cb;

    public MessageStateCustomerImpl(CallBack cb) {
        this.cb = cb;
    }

    @Override
    public void update(String from, String text, int state, int usrdata) {
         cb.messageStateUpdate(from, text, state, usrdata);
    }
}
