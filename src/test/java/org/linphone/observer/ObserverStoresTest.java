/*
 * Checks two observer stores the same way: add two customers, set a value, notify, remove the
 * first customer, set a new value and notify again. Each customer wraps a CallBack from ear(),
 * which logs what it is told in the shared heard list, so the single final assertion checks who
 * was told what, and in which order.
 */
package org.linphone.observer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.linphone.observer.customer.impl.EchoValueCustomerImpl;
import org.linphone.observer.customer.impl.ReceiveInfoStateCustomerImpl;
import org.linphone.observer.store.impl.ReceiveInfoStateStoreImpl;
import org.linphone.observer.store.impl.testEchoValuesStoreImpl;

public class ObserverStoresTest {
    /**
     * Shared by every CallBack in this test, so lines from both stores go into one list in the
     * order they are called.
     */
    private final List<String> heard = new ArrayList<>();

    /** A CallBack that writes down what its customer forwards. */
    private CallBack ear(String name) {
        return new CallBack() {
            // Only the two updates these customers forward are logged; the other callbacks are
            // left empty.
            public void callStateUpdate(int state, long callid, String username, String nickname, int onlyaudio) {
            }

            public void regStateUpdate(String domain, String reason, int state) {
            }

            public void messageStateUpdate(String from, String text, int state, int usrdata) {
            }

            public void receiveInfoStateUpdate(int content, String username) {
                // Logs, for example, "a 3 SN1" for content 3 from user SN1.
                heard.add(name + " " + content + " " + username);
            }

            public void echoValueCustomerUpdate(int state, int delay) {
                // State and delay are joined by a slash, as in "d 0/80".
                heard.add(name + " " + state + "/" + delay);
            }
        };
    }

    @Test
    public void customersAreToldEachNotifyInOrderUntilRemoved() {
        ReceiveInfoStateStoreImpl info = new ReceiveInfoStateStoreImpl();
        ReceiveInfoStateCustomerImpl a = new ReceiveInfoStateCustomerImpl(ear("a"));
        info.addCustomer(a);
        info.addCustomer(new ReceiveInfoStateCustomerImpl(ear("b")));
        info.setContent(3, "SN1");
        info.notifyCustomer();
        // Only b is left after this, so the second notify must add just "b 4 SN2".
        info.removeCustomer(a);
        info.setContent(4, "SN2");
        info.notifyCustomer();

        testEchoValuesStoreImpl echo = new testEchoValuesStoreImpl();
        EchoValueCustomerImpl c = new EchoValueCustomerImpl(ear("c"));
        echo.addCustomer(c);
        echo.addCustomer(new EchoValueCustomerImpl(ear("d")));
        echo.setEchoValue(1, 120);
        echo.notifyCustomer();
        echo.removeCustomer(c);
        echo.setEchoValue(0, 80);
        echo.notifyCustomer();
        // The list requires customers to be told in the order they were added, and a removed
        // customer to hear nothing more.
        assertEquals(Arrays.asList("a 3 SN1", "b 3 SN1", "b 4 SN2", "c 1/120", "d 1/120", "d 0/80"), heard);
    }
}
