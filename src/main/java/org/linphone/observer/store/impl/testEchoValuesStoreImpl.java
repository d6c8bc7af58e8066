/*
 * Holds the latest echo state and delay and hands them to registered customers on request.
 * setEchoValue stores the pair, and notifyCustomer then calls update on each customer with it, so
 * values set between notifications reach no one until notifyCustomer runs.
 */
package org.linphone.observer.store.impl;

import java.util.ArrayList;
import java.util.List;

import org.linphone.observer.customer.EchoValueCustomer;
import org.linphone.observer.store.testEchoValueStore;

public class testEchoValuesStoreImpl implements testEchoValueStore {

    /**
     * Notified in the order added; a customer added twice is notified twice.
     */
    private List<EchoValueCustomer> list = new ArrayList<EchoValueCustomer>();

    private int state;
    private int delay;

    public int getState() {
        return state;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Overwrites both values together; customers see them only at the next notifyCustomer.
     */
    public void setEchoValue(int state, int delay) {
        this.state = state;
        this.delay = delay;
    }

    @Override
    public void addCustomer(EchoValueCustomer customer) {
        list.add(customer);
    }

    @Override
    public void removeCustomer(EchoValueCustomer customer) {
        // List.remove drops only the first matching entry, so a customer added twice stays
        // registered once.
        list.remove(customer);
    }

    @Override
    public void notifyCustomer() {
        for (EchoValueCustomer customer : list) {
            customer.update(state, delay);
        }
    }
}
