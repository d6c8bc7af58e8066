package org.linphone.observer.store;

import org.linphone.observer.customer.ReceiveInfoStateCustomer;

/**
 * Observer subject for received info: customers register, then receive each notification.
 */
public interface ReceiveInfoStateStore {
    void addCustomer(ReceiveInfoStateCustomer customer);
    void removeCustomer(ReceiveInfoStateCustomer customer);
    void notifyCustomer();
}
