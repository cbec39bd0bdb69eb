package app.utils;

import java.lang.reflect.Method;

/**
 * Calls methods that are found by name at run time (for platform classes that may be missing).
 */
public final class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * Calls the public static method of the named class whose name and parameter count match,
     * with the given arguments, and returns its result.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws ReflectiveOperationException {
        for (Method method : Class.forName(className).getMethods()) {
            // The first public method with that name and argument count wins, so overloads that
            // differ only in parameter types are not told apart.
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }
}
