package app.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

import t3.common.license.License;
import t3.common.license.LicenseStatus;

/** For the tests of gated jobs: the test's own call runs the program as the Enterprise edition. */
public final class BehindTheGate {

    private BehindTheGate() {
    }

    /** Sets the running edition to Enterprise in memory (no key is made, nothing is stored); LicenseState.refresh ends it. */
    public static void enter() throws Exception {
        // A dynamic proxy answers only the calls the edition check needs: a valid status and the
        // Enterprise edition.
        final License enterprise = (License) Proxy.newProxyInstance(License.class.getClassLoader(), new Class<?>[] { License.class },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getStatus" -> LicenseStatus.valid("test behind the gate");
                    case "getEditions" -> EnumSet.of(Edition.ENTERPRISE);
                    // Identity-based hashCode and equals make the proxy behave as one distinct
                    // object.
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    // Default methods run their own bodies; other methods get false, a fixed label
                    // or null, by return type.
                    default -> method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                            : method.getReturnType() == boolean.class ? false : method.getReturnType() == String.class ? "Enterprise (test)" : null;
                });
        // The state is built and installed by reflection, replacing the current one until the next
        // refresh.
        final Constructor<LicenseState> state = LicenseState.class.getDeclaredConstructor(License.class);
        state.setAccessible(true);
        final Field current = LicenseState.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, state.newInstance(enterprise));
    }
}
