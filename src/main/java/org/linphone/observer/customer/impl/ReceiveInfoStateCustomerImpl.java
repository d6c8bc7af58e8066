/*
 * Keeps the content value of the latest received-info update and forwards content and username to
 * the CallBack supplied at construction.
 */
package org.linphone.observer.customer.impl;

import org.linphone.observer.CallBack;
import org.linphone.observer.customer.ReceiveInfoStateCustomer;

public class ReceiveInfoStateCustomerImpl implements ReceiveInfoStateCustomer {
    public ReceiveInfoStateCustomerImpl(CallBack cb) {
        this.cb = cb;
    }

    public int getContent() {
        return content;
    }

    private CallBack cb;
    /**
     * Last content passed to update; 0 before any update.
     */
    private int content;

    @Override
    public void update(int content, String username) {
        this.content = content;
        cb.receiveInfoStateUpdate(content, username);
    }


}
