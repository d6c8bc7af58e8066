/*
 * Forwards each echo update, a state and a delay, unchanged to the CallBack given at construction,
 * keeping no state of its own.
 */
package org.linphone.observer.customer.impl;

import org.linphone.observer.CallBack;
import org.linphone.observer.customer.EchoValueCustomer;

public class EchoValueCustomerImpl implements EchoValueCustomer {
    private CallBack cb;

    public EchoValueCustomerImpl(CallBack cb) {
        this.cb = cb;
    }

    @Override
    public void update(int state, int delay) {
         cb.echoValueCustomerUpdate(state, delay);
    }
}
