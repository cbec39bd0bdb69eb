package t3.utils.secrets.store;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import t3.utils.connman.aihelper.EncryptedPassword;

/**
 * One secret kept encrypted in a settings node, as EncryptedPassword stores it (the entries
 * encryptedPassword and iv).
 */
public final class SecretStore {

    private final Preferences node;

    public SecretStore(final Preferences node) {
        this.node = node;
    }

    /** The node's entries as a map. */
    public static Map<String, String> read(final Preferences node) {
        final Map<String, String> map = new HashMap<>();
        try {
            for (String key : node.keys()) {
                map.put(key, node.get(key, ""));
            }
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    /** Puts the map's entries into the node. */
    public static void write(final Preferences node, final Map<?, ?> map) {
        map.forEach((k, v) -> node.put(String.valueOf(k), String.valueOf(v)));
    }

    private EncryptedPassword stored() {
        return EncryptedPassword.fromMap(read(node));
    }

    public boolean hasSecret() {
        return stored().getPassword().getCiphertext().length > 0;
    }

    /** Passes the decrypted secret to the reader, then wipes it. */
    public void readSecret(final Consumer<char[]> reader) {
        final char[] secret = stored().getPassword().decrypt();
        reader.accept(secret);
        Arrays.fill(secret, '\0');
    }

    /** Stores the secret encrypted; an empty one clears the store. */
    public void writeSecret(final String secret) {
        final EncryptedPassword password = new EncryptedPassword();
        if (!secret.isEmpty()) {
            password.setPlainPassword(secret);
        }
        write(node, password.toMap());
    }
}
