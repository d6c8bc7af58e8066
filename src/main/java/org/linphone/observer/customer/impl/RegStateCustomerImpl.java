/*
 * Records the latest registration state and forwards each update's domain, reason and state to the
 * CallBack, also printing them to standard output.
 */
package org.linphone.observer.customer.impl;

import org.linphone.observer.CallBack;
import org.linphone.observer.customer.RegStateCustomer;

public class RegStateCustomerImpl implements RegStateCustomer {
    private CallBack cb;
    public RegStateCustomerImpl(CallBack cb){
        this.cb=cb;
    }
    /**
     * Last registration state seen; 0 before any update.
     */
    private int state;

    public int getState() {
        return state;
    }

    @Override
    public void update(String domain, String reason, int state) {
        this.state=state;
        cb.regStateUpdate(domain, reason,state);
        System.out.println("domain "+domain+"           reson"+reason+"       state"+state);
    }
}
