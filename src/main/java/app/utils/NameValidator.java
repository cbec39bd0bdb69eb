/*
 * Checks user-entered names and paths against platform and backend rules and turns each broken
 * rule into a readable message. The database, collection, field, item and folder validators
 * collect every failure into a list, so an empty list means the name passed. The namespace check
 * returns an optional message instead. Path checks and the reserved-character helpers ask
 * PlatformUtil at each call. The two path-rule texts are built once when the class loads. The item
 * and folder validators also ask the ItemRepository singleton whether the name is already taken
 * under the same parent.
 */
package app.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;
import t3.gui.tasks.TaskType;
import t3.utils.connman.ConnectionConfig;
import t3.utils.connman.version.NamespaceLimitKey;

public class NameValidator {

    /**
     * Both texts are fixed at class initialisation from the platform detected at that moment.
     */
    public static final String pathRules = buildPathRulesMessage();
    public static final String pathRulesLegacy = buildPathRulesMessageLegacy();

    public static String getInvalidPathChars() {
        if (PlatformUtil.isWindows()) {
            return "/\\:*?\"<>|";
        } else if (PlatformUtil.isLinux()) {
            return "/";
        }
        return "/:";
    }

    /**
     * The first entry is appended before the loop, so no separator leads: entries A, B, C give "A,
     * B, C". The list must hold at least one entry, because get(0) is read without a check.
     */
    public static String getReservedCharsDescription() {
        final List<ReservedCharacter> reservedChars;

        if (PlatformUtil.isWindows()) {
            reservedChars = ReservedCharacter.getReservedCharsWindows();
        } else {
            reservedChars = ReservedCharacter.getReservedCharsUnix();
        }

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(reservedChars.get(0).stringRepresentation);

        for (int i = 1; i < reservedChars.size(); i++) {
            stringBuilder.append(", ");
            stringBuilder.append(reservedChars.get(i).stringRepresentation);
        }

        return stringBuilder.toString();
    }

    /**
     * Text form of reservedWindowsNames; the two are written separately, so they must be edited
     * together.
     */
    public static String getReservedWordsDescription() {
        return "CON, PRN, AUX, NUL" + "\n" +
                "COM1, COM2, COM3, COM4, COM5, COM6, COM7, COM8, COM9" + "\n" +
                "LPT1, LPT2, LPT3, LPT4, LPT5, LPT6, LPT7, LPT8, LPT9";
    }

    public static List<String> validateDatabaseName(@Nullable String dbName) {
        return validateDatabaseNameWithLabel(dbName, "");
    }

    /**
     * A null name returns at once with one error, but an empty name falls through to the later
     * checks. A name of 64 or more characters is rejected, so 63 is the longest accepted. A
     * non-empty label gains a trailing space, which gives "The Target database name ...".
     */
    public static List<String> validateDatabaseNameWithLabel(@Nullable String dbName, String label) {
        List<String> errors = new ArrayList<>();
        label = label.isEmpty() ? "" : label + " ";
        if (dbName == null) {
            errors.add("The " + label + "database name cannot be empty");
            return errors;
        }
        if (dbName.isEmpty()) {
            errors.add("The " + label + "database name cannot be empty");
        }
        if (dbName.length() >= 64) {
            errors.add("The " + label + "database name must have fewer than 64 characters");
        }
        // Each forbidden character found adds its own message, so a name with two of them yields
        // two errors.
        List<ReservedCharacter> invalidDbNameChars = PlatformUtil.isWindows() ? ReservedCharacter.getInvalidDatabaseNameCharactersWindows() : ReservedCharacter.getInvalidDatabaseNameCharactersUnix();
        for (ReservedCharacter c : invalidDbNameChars) {
            if (dbName.contains(c.character)) {
                errors.add("The " + label + "database name (" + dbName + ") contains an invalid character: '" + c.character + "'");
            }
        }
        return errors;
    }

    public static List<String> validateCollectionName(@Nullable String colName) {
        return validateCollectionNameWithLabel(colName, "");
    }

    public static List<String> validateCollectionNameWithLabel(@Nullable String colName, String label) {
        List<String> errors = new ArrayList<>();
        label = label.isEmpty() ? "" : label + " ";
        if (colName == null || colName.isEmpty()) {
            errors.add("The " + label + "collection name cannot be empty.");
            return errors;
        }
        // A dollar sign is rejected anywhere here, so "a$b" fails as a collection name but passes
        // validateFieldName.
        if (colName.contains("$")) {
            errors.add("The " + label + "collection name (" + colName + ") contains an invalid character: '$'.");
        }
        if (colName.contains("\0")) {
            // NUL characters are printed as <null> so the message stays readable.
            errors.add("The " + label + "collection name (" + colName.replace("\0", "<null>") + ") contains an invalid 'null' character.");
        }
        if (colName.startsWith("system.")) {
            errors.add("The " + label + "collection name (" + colName + ") cannot start with 'system.'");
        }
        return errors;
    }

    /**
     * Same list contract as the collection check. A dollar sign fails only in first position,
     * while a dot fails anywhere, so "a$" passes and "a.b" fails.
     */
    public static List<String> validateFieldName(@Nullable String fieldName, String label) {
        List<String> errors = new ArrayList<>();
        label = label.isEmpty() ? "" : label + " ";
        if (fieldName == null || fieldName.isEmpty()) {
            errors.add("The " + label + "field name cannot be empty.");
            return errors;
        }
        if (fieldName.startsWith("$")) {
            errors.add("The " + label + "field name (" + fieldName + ") cannot start with '$'.");
        }
        if (fieldName.contains("\0")) {
            errors.add("The " + label + "field name (" + fieldName.replace("\0", "<null>") + ") contains an invalid 'null' character.");
        }
        if (fieldName.contains(".")) {
            errors.add("The " + label + "field name (" + fieldName + ") contains an invalid character '.'.");
        }
        return errors;
    }

    /**
     * Validates the namespace length.
     *
     * @param config         connection config (pass 'null' to skip validation)
     * @param databaseName   the to-be-validated database name
     * @param collectionName the to-be-validated collection name
     * @return optional Error message
     */
    public static Optional<String> validateNamespace(ConnectionConfig config, String databaseName, String collectionName) {

        if (config == null) {
            return Optional.empty();
        }

        if (isNamespaceWithinLimit(config, databaseName, collectionName)) {
            return Optional.empty();
        }

        // The limit quoted uses the same 4.4 version test as isNamespaceWithinLimit, so it names
        // the bound that failed.
        return Optional.of(String.format("The namespace (%s.%s) is too long (max. is %s bytes).", databaseName, collectionName, config.isAtLeast(NamespaceLimitKey.of(4, 4)) ? "255" : "120"));
    }

    /**
     * Depending on whether the namespace follows the rules defined for the given backend version
     *
     * @param config         connection config
     * @param databaseName   the to-be-validated database name
     * @param collectionName the to-be-validated collection name
     * @return whether the given namespace is within the valid limits
     */
    private static boolean isNamespaceWithinLimit(@Nonnull ConnectionConfig config, String databaseName, String collectionName) {

        // Measures the joined form: "shop" and "orders" give "shop.orders", 11 characters. That is
        // checked against 255 from version 4.4 on and against 120 before.
        final String namespace = databaseName + "." + collectionName;

        if (config.isAtLeast(NamespaceLimitKey.of(4, 4))) {
            return namespace.length() <= 255;
        }
        return namespace.length() <= 120;
    }

    /**
     * Stops at the first match, using the Windows set on Windows and the Unix set elsewhere.
     */
    public static boolean containsReservedCharacter(String name) {
        List<ReservedCharacter> reservedChars;

        if (PlatformUtil.isWindows()) {
            reservedChars = ReservedCharacter.getReservedCharsWindows();
        } else {
            reservedChars = ReservedCharacter.getReservedCharsUnix();
        }

        for (ReservedCharacter reservedChar : reservedChars) {
            if (name.contains(reservedChar.character)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each character's regex form goes to replaceAll, so the replacement is itself a regex
     * replacement string in which $ and backslash are special. The contains test reads the
     * unmodified input.
     */
    public static String replaceReservedCharacters(String url, String replacement) {
        List<ReservedCharacter> reservedChars;

        if (PlatformUtil.isWindows()) {
            reservedChars = ReservedCharacter.getReservedCharsWindows();
        } else {
            reservedChars = ReservedCharacter.getReservedCharsUnix();
        }

        String toSanitize = url;

        for (ReservedCharacter reservedChar : reservedChars) {
            if (url.contains(reservedChar.character)) {
                toSanitize = toSanitize.replaceAll(reservedChar.regexCharacter, replacement);
            }
        }

        return toSanitize;
    }

    /**
     * Matched after upper-casing the candidate, so "con" matches; only exact names match, so
     * "CON.txt" does not.
     */
    private static final List reservedWindowsNames = Arrays.asList(
        "CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5",
        "LPT6", "LPT7", "LPT8", "LPT9");

    public static boolean isReservedWindowsName(String name) {
        if (PlatformUtil.isWindows()) {
            return reservedWindowsNames.contains(name.toUpperCase());
        }

        return false;
    }

    /**
     * Blank input is invalid. After any extension is stripped, the path is split on the platform
     * separator and every segment is tested. On Windows the first segment is skipped, and the
     * whole path must also match the absolute-path pattern: a drive such as C:\ or a
     * \\server\share prefix, then backslash-separated names without forbidden characters. A
     * relative path like docs\a therefore fails.
     */
    public static boolean isValidPath(String path) {
        if (StringUtils.isBlank(path)) {
            return false;
        }

        // Only the last extension of the final name is dropped: C:\data\report.txt is checked as
        // C:\data\report.
        if (hasFileExtension(path)) {
            path = FilenameUtils.removeExtension(path);
        }

        boolean anyInvalid = Arrays.stream(path.split(Pattern.quote(File.separator)))
                .skip(PlatformUtil.isWindows() ? 1 : 0) // Windows path starts with letter/drive + colon
                .anyMatch(NameValidator::isInvalidPathSegment);

        if (PlatformUtil.isWindows()) {
            return Pattern.compile("^" +
                    "(?:[a-zA-Z]:|\\\\\\\\[a-zA-Z0-9_.$\u25cf-]+\\\\[a-zA-Z0-9_.$\u25cf-]+)\\\\" +
                    "(?:[^\\\\/:*?\"<>|\\r\\n]+\\\\)*" +
                    "[^\\\\/:*?\"<>|\\r\\n]*" +
                    "$")
                    .matcher(path)
                    .matches() && !anyInvalid;
        } else {
            return !anyInvalid;
        }
    }

    /**
     * If getExtension throws IllegalArgumentException, the path counts as having no extension and
     * is checked whole.
     */
    private static boolean hasFileExtension(String path) {
        try {
            final String extension = FilenameUtils.getExtension(path);
            return !StringUtils.isBlank(extension);
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * Windows rejects reserved characters, device names and names ending in a dot or space, such
     * as "notes." or "dir ". Linux checks slash and NUL; other platforms add the colon.
     */
    private static boolean isInvalidPathSegment(String segment) {
        if (PlatformUtil.isWindows()) {
            return
                    containsReservedCharacter(segment) ||
                            isReservedWindowsName(segment) ||
                            segment.endsWith(".") ||
                            segment.endsWith(" ");
        } else if (PlatformUtil.isLinux()) {
            return
                    segment.contains(ReservedCharacter.SLASH.stringRepresentation) ||
                            segment.contains(ReservedCharacter.NULL.stringRepresentation);
        } else {
            return
                    segment.contains(ReservedCharacter.COLON.stringRepresentation) ||
                            segment.contains(ReservedCharacter.SLASH.stringRepresentation) ||
                            segment.contains(ReservedCharacter.NULL.stringRepresentation);
        }
    }

    /**
     * The invalid-character list ends with a newline, so the next Windows rule starts on its own
     * line.
     */
    private static String buildPathRulesMessage() {
        StringBuilder pathRulesMsg = new StringBuilder();
        String invalidPathChars = getInvalidPathChars() + "\n";
        if (PlatformUtil.isWindows()) {
            pathRulesMsg.append("The path can't contain any of the following characters: ");
            pathRulesMsg.append(invalidPathChars);
            pathRulesMsg.append("The path can't contain file/folder names ended with space or dot\n");
            pathRulesMsg.append("The path can't contain any OS reserved words\n");
            pathRulesMsg.append("The relative path is not supported");
        } else {
            pathRulesMsg.append("The path can't contain any of the following characters: ");
            pathRulesMsg.append(invalidPathChars);
        }
        return pathRulesMsg.toString();
    }

    /**
     * Same rules as buildPathRulesMessage, with folder-only wording and a different rule order;
     * the non-Windows text has no space after the colon.
     */
    private static String buildPathRulesMessageLegacy() {
        StringBuilder pathRulesMsg = new StringBuilder();
        String invalidPathChars = getInvalidPathChars() + "\n";
        if (PlatformUtil.isWindows()) {
            pathRulesMsg.append("The path can't contain any of the following characters: ");
            pathRulesMsg.append(invalidPathChars);
            pathRulesMsg.append("The path can't contain any OS reserved words\n");
            pathRulesMsg.append("The path can't contain folder names ended with space or dot\n");
            pathRulesMsg.append("The relative path is not supported");
        } else {
            pathRulesMsg.append("The path can't contain any of the following characters:");
            pathRulesMsg.append(invalidPathChars);
        }
        return pathRulesMsg.toString();
    }

    @Nonnull
    public static List<String> validateItemName(@Nonnull TaskFilter taskFilter, @Nonnull String itemName) {
        List<String> nameValidationErrors = new ArrayList<>();
        ItemRepository iRepository = ItemRepository.getInstance();

        String objectDescription = taskFilter.isFolder() ? "folder" : "task";

        if (StringUtils.isBlank(itemName)) {
            nameValidationErrors.add("The " + objectDescription + " name can't be empty.");
        } else if (itemName.length() > 125) {
            nameValidationErrors.add("The " + objectDescription + " name is longer (Max 125 characters are allowed)");
        }

        if (iRepository.nameExists(taskFilter.getParentId(), itemName, taskFilter.getType(), taskFilter.getId())) {
            nameValidationErrors.add("A " + objectDescription + " by the given name already exists at the current level.");
        }

        return nameValidationErrors;
    }

    @Nonnull
    public static List<String> validateFolderName(@Nullable UUID parentFolder, @Nonnull String folderName) {
        List<String> nameValidationErrors = new ArrayList<>();
        ItemRepository iRepository = ItemRepository.getInstance();

        if (StringUtils.isBlank(folderName)) {
            nameValidationErrors.add("The folder name can't be empty.");
        }

        if (iRepository.nameExists(parentFolder, folderName, TaskType.FOLDER, null)) {
            nameValidationErrors.add("A folder by the given name already exists at the current level.");
        }

        return nameValidationErrors;
    }
}
