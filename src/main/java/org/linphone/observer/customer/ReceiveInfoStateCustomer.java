/*
 * Observer callback receiving an info update's int content and a user name.
 */
package org.linphone.observer.customer;

public interface ReceiveInfoStateCustomer {
    void update(int content, String username);
}
