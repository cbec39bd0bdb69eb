package app.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the program keeps the user's data: the folder DATA_FOLDER_NAME in the home directory.
 */
public final class AppPaths {

    public static final String DATA_FOLDER_NAME = ".eldanex";

    private AppPaths() {
    }

    public static Path getDataPath() {
        // Resolved on every call from the user.home property, so a changed property changes all
        // derived paths.
        return Paths.get(System.getProperty("user.home"), DATA_FOLDER_NAME);
    }

    public static Path getSettingsPath() {
        // The settings path sits inside the data folder and moves with it.
        return getDataPath().resolve("settings");
    }

    /** A file of the given name in the data folder. */
    public static Path resolve(final String name) {
        return getDataPath().resolve(name);
    }

    /** A data file of the given name in the data folder (the same as {@link #resolve(String)}). */
    public static Path resolveDataFile(final String name) {
        return resolve(name);
    }
}
