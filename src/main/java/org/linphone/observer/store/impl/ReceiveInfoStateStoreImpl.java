/*
 * Holds a list of received-info customers and one pending content/username pair. Callers set the
 * pair with setContent, and notifyCustomer then pushes that same pair to every registered customer
 * in the order they were added; nothing is sent until notifyCustomer runs.
 */
package org.linphone.observer.store.impl;

import java.util.ArrayList;
import java.util.List;

import org.linphone.observer.customer.ReceiveInfoStateCustomer;
import org.linphone.observer.store.ReceiveInfoStateStore;

public class ReceiveInfoStateStoreImpl implements ReceiveInfoStateStore {

    public ReceiveInfoStateStoreImpl() {
    }

    /**
     * Insertion-ordered and unchecked for duplicates, so a customer added twice is notified twice.
     */
    private List<ReceiveInfoStateCustomer> list = new ArrayList<ReceiveInfoStateCustomer>();

    public int getContent() {
        return content;
    }

    public void setContent(int content, String username) {
        this.content = content;
        this.username = username;
    }

    private int content;
    private String username;

    @Override
    public void addCustomer(ReceiveInfoStateCustomer receiveInfoStateCustomer) {
        list.add(receiveInfoStateCustomer);
    }

    @Override
    public void removeCustomer(ReceiveInfoStateCustomer receiveInfoStateCustomer) {
        // Removing an absent customer does nothing; List.remove drops only the first matching
        // entry.
        if (list.indexOf(receiveInfoStateCustomer) != -1) {
            list.remove(receiveInfoStateCustomer);
        }
    }

    @Override
    public void notifyCustomer() {
        for (ReceiveInfoStateCustomer rs : list) {
            rs.update(content, username);
        }
    }
}
