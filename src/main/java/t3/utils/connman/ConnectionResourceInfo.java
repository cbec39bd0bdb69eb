/*
 * Keeps a per-resource map of string properties in memory, loads it lazily from a local data file
 * on first access, and writes it back from a background thread. Every get, set or remove first
 * makes sure the file is loaded, then stamps the resource with a last-seen time, so even a read
 * marks it as in use. A changed value wakes the saver thread. That thread writes a version number
 * and a snapshot of all resources, leaving out those last seen more than 90 days ago.
 */
package t3.utils.connman;

import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.utils.AppPaths;
import app.utils.FileStore;
import app.utils.NamedThread;

public enum ConnectionResourceInfo {

    INSTANCE;

    /* *
     * constants
     * */

    private static final int FILE_VERSION = 1;

    private static final String VERSION_KEY = "VERSION";

    private static final String INFO_KEY = "INFO";

    private static final String FILE_NAME = "resources-info.local";

    private static final String LAST_SEEN_KEY = "last_seen";
    
    /* *
     * private fields
     * */

    private final Map resourcesInfo = Collections.synchronizedMap(new HashMap());

    private final AtomicBoolean resourcesInfoLoaded = new AtomicBoolean(false);

    /**
     * The saver thread waits on the map's monitor and writes the file after each notify. A notify
     * sent while no save is in progress reaches it; one sent during a save is lost until the next
     * change. An interrupt stops the thread.
     */
    ConnectionResourceInfo() {
        new NamedThread(() -> {
            while (true) {
                try {
                    synchronized (resourcesInfo) {
                        resourcesInfo.wait();
                    }
                    saveResourcesInfo();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }, "ConnectionLocalInfo" + "::saveResourcesInfo").start();
    }

    /**
     * Creates the property map for a resource on first use, so the callers below never get null
     * from it.
     */
    private Map getResourceProperties(String resource) {
        return (Map) resourcesInfo.computeIfAbsent(resource,
                key -> Collections.synchronizedMap(new HashMap()));
    }

    public void setProperty(String resource, String key, String value) {
        loadSharedResourcesSettings();
        updateLastSeen(resource);


        Map m = getResourceProperties(resource);
        // Only a real change triggers a save; putting the same value again, or refreshing
        // last_seen alone, writes nothing.
        Object valueMapped = m.put(key, value);
        if (!Objects.equals(valueMapped, value)) {
            triggerSaveResourcesInfo();
        }
    }

    public void removeProperty(String resource, String key) {
        loadSharedResourcesSettings();
        updateLastSeen(resource);
        Object oldValue = getResourceProperties(resource).remove(key);
        // Removing a key that is absent, or mapped to null, saves nothing.
        if (oldValue != null) {
            triggerSaveResourcesInfo();
        }
    }

    public String getProperty(String resource, String key) {
        loadSharedResourcesSettings();
        // The read also refreshes last_seen in memory, which keeps the resource from expiring at
        // the next save.
        updateLastSeen(resource);
        return (String) getResourceProperties(resource).get(key);
    }

    private void updateLastSeen(String resource) {
        getResourceProperties(resource).put(LAST_SEEN_KEY, Instant.now().toString());
    }

    /**
     * Synchronized so that concurrent first callers read the file only once. If the read returns
     * null or holds no INFO map, the map stays empty but is still marked loaded.
     */
    private synchronized void loadSharedResourcesSettings() {
        if (resourcesInfoLoaded.get()) {
            return;
        }
        Map map = FileStore.getInstance().readMap(this.getResourcesInfoFile());
        if (map != null && map.containsKey(INFO_KEY)) {
            Object object = map.get(INFO_KEY);
            if (object instanceof Map) {
                ((Map) object).forEach((k, v) -> {
                    // Each loaded property map is wrapped as a synchronized map, like the maps
                    // made by getResourceProperties.
                    resourcesInfo.put((String) k, Collections.synchronizedMap((Map) v));
                });
            }
        }

        resourcesInfoLoaded.set(true);
    }

    private void triggerSaveResourcesInfo() {
        // notify must run while holding the same monitor the saver thread waits on.
        synchronized (resourcesInfo) {
            resourcesInfo.notify();
        }
    }

    private void saveResourcesInfo() {
        Map map = new HashMap();

        map.put("VERSION", FILE_VERSION);
        map.put("INFO", removeNotSeenResourceInfo());

        FileStore.getInstance().writeMap(this.getResourcesInfoFile(), map);
    }

    private Map removeNotSeenResourceInfo() {
        HashMap result = new HashMap();

        resourcesInfo.forEach((k, v) -> {
            if (((Map) v).containsKey(LAST_SEEN_KEY)) {
                Instant lastSeen = Instant.parse((CharSequence) ((Map) v).get(LAST_SEEN_KEY));
                // Example: a resource last seen 91 whole days ago is left out of the written file,
                // though it stays in memory; at 90 days it is kept. Entries without last_seen are
                // always kept.
                if (ChronoUnit.DAYS.between(lastSeen, Instant.now()) > 90L) {
                    return;
                }
            }
            // Copying under the inner map's lock gives a consistent snapshot while other threads
            // may still be writing to it.
            synchronized (v) {
                result.put(k, new HashMap((Map) v));
            }
        });

        return result;
    }

    private Path getResourcesInfoFile() {
        return AppPaths.resolveDataFile(FILE_NAME);
    }

}
