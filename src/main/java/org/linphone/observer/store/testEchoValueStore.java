/*
 * Declares subscribe, unsubscribe and notify operations for a store of echo-value customers.
 */
package org.linphone.observer.store;

import org.linphone.observer.customer.EchoValueCustomer;

public interface testEchoValueStore {
    void addCustomer(EchoValueCustomer customer);
    void removeCustomer(EchoValueCustomer customer);
    void notifyCustomer();
}
