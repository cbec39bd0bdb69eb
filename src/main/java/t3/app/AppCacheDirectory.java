package t3.app;

import java.nio.file.Path;

import app.utils.AppPaths;

/**
 * The folder that holds the program's data and caches.
 */
public final class AppCacheDirectory {

    /**
     * Created when the class loads; every caller gets this same instance.
     */
    private static final AppCacheDirectory INSTANCE = new AppCacheDirectory();

    private AppCacheDirectory() {
    }

    public static AppCacheDirectory getInstance() {
        return INSTANCE;
    }

    public Path getDataDirectory() {
        // Resolved on each call; the path is not kept here.
        return AppPaths.getDataPath();
    }
}
