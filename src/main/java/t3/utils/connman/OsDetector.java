package t3.utils.connman;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.utils.credentials.store.StoredPassword;

/**
 * The passwords of connections kept for the running program, by password key.
 */
enum OsDetector {
    INSTANCE;

    private final Map<String, StoredPassword> passwords = new ConcurrentHashMap<>();

    /** The password kept under the key, or null. */
    StoredPassword getPassword(String key) {
        // ConcurrentHashMap rejects null keys, so a null key is answered with null here instead of
        // throwing.
        return key == null ? null : passwords.get(key);
    }

    /** Keeps the password under the key; null removes it. */
    void putPassword(String key, StoredPassword password) {
        // A null key still throws NullPointerException from ConcurrentHashMap, whether removing or
        // storing.
        if (password == null) {
            passwords.remove(key);
        } else {
            passwords.put(key, password);
        }
    }
}
