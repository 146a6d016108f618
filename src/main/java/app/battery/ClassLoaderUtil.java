/*
 * Loads a class by its name for the reflective lookups of the configuration handler and its
 * helpers. A missing class is thrown unchecked, so callers need not declare
 * ClassNotFoundException.
 */
package app.battery;

public final class ClassLoaderUtil {

    private ClassLoaderUtil() {
    }

    public static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
