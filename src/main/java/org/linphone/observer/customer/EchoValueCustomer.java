/*
 * Observer callback receiving the echo value's state and delay.
 */
package org.linphone.observer.customer;

public interface EchoValueCustomer {
    void update(int state, int delay);
}
