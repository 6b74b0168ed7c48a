/*
 * Records every call made through a listener interface so tests can check them afterwards. as()
 * builds a dynamic proxy whose handler appends the method name and its argument array to two lists
 * at the same index. has() and of() then look a call up by name in those lists. Methods declared
 * on Object are run on the Recorder itself.
 */
package com.yf.gattlib;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Any listener interface, recording each call as its method name and arguments. */
public class Recorder {
    /**
     * Runs parallel to args: entry i here names the call whose arguments are args[i]. Both lists
     * are synchronized because the proxy may be called from another thread than the test.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<Object[]> args = Collections.synchronizedList(new ArrayList<>());

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, a);
            }
            String call = method.getName();
            if (call.equals("onTransactionEvent")) {
                // The first two arguments are folded into the name, so a call
                // onTransactionEvent(2, 0, …) is recorded as "event 2,0".
                call = "event " + a[0] + "," + a[1];
            }
            calls.add(call);
            args.add(a);
            return null;
        });
    }

    public boolean has(String call) {
        return calls.contains(call);
    }

    /** The arguments of the first such call. */
    public Object[] of(String call) {
        // If no such call was recorded, indexOf gives -1 and get throws.
        return args.get(calls.indexOf(call));
    }
}
