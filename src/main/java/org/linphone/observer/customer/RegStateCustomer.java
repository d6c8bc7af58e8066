/*
 * Observer callback receiving a registration's domain, reason and state.
 */
package org.linphone.observer.customer;

public interface RegStateCustomer {
    void update(String domain, String reason, int state);
}
