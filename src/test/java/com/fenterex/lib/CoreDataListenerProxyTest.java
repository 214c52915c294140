/*
 * Checks that the listener held by CoreData forwards each callback to every listener registered
 * through LSCore.addCallback, in registration order. recorder builds LSListener instances that
 * append "name event args" to one shared list. This makes both the order across listeners and the
 * arguments each one received visible in a single assertion.
 */
package com.fenterex.lib;

import static org.junit.Assert.assertEquals;

import com.fenterex.lib.core.LSCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreDataListenerProxyTest {

    /**
     * Every recorder writes into the same list, so the entries interleave in the order the calls
     * reached the listeners.
     */
    private static LSListener recorder(final String name, final List<String> calls) {
        return new LSListener() {
            @Override
            public void init(int code, String msg) {
                calls.add(name + " init " + code);
            }

            @Override
            public void login(int code, String msg) {
                // Only login records its message, so the expected lines for pay carry just the
                // code.
                calls.add(name + " login " + code + " " + msg);
            }

            @Override
            public void paySuccess(int code, String msg) {
                calls.add(name + " pay " + code);
            }

            @Override
            public void logout() {
                calls.add(name + " logout");
            }

            @Override
            public void payCancel() {
                calls.add(name + " cancel");
            }

            @Override
            public void exit() {
                calls.add(name + " exit");
            }
        };
    }

    @Test
    public void theStoredListenerForwardsEachCallToEveryRegisteredListener() {
        List<String> calls = new ArrayList<>();
        LSListener a = recorder("a", calls);
        LSCore.getInstance().addCallback(a);
        LSCore.getInstance().addCallback(recorder("b", calls));
        // Listener a is registered a second time, yet the expected list has one "a" line per call,
        // so a duplicate registration is not called twice.
        LSCore.getInstance().addCallback(a);

        LSListener listener = CoreData.getInstance().getListener();
        listener.login(0, "token");
        listener.paySuccess(-1, "");
        // For each call, a is heard before b, matching the order in which they were first added.
        assertEquals(List.of("a login 0 token", "b login 0 token", "a pay -1", "b pay -1"), calls);
    }
}
