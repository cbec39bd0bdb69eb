package app.utils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Characters that file names (per OS) or MongoDB database names may not contain. Each has the
 * character itself, a regex matching it, and the text shown to the user (the character).
 */
public enum ReservedCharacter {
    LESS_THAN("<"),
    GREATER_THAN(">"),
    COLON(":"),
    DOUBLE_QUOTE("\""),
    SLASH("/"),
    BACKSLASH("\\"),
    PIPE("|"),
    QUESTION_MARK("?"),
    ASTERISK("*"),
    DOT("."),
    SPACE(" "),
    DOLLAR("$"),
    NULL("\0");

    public final String character;
    public final String regexCharacter;
    public final String stringRepresentation;

    ReservedCharacter(String character) {
        this.character = character;
        // The character is quoted so that ".", "|", "?" and "*" match literally in a regex instead
        // of acting as operators.
        this.regexCharacter = Pattern.quote(character);
        // The shown text is the raw character, so a space shows as a blank.
        this.stringRepresentation = character;
    }

    /** The characters Windows forbids in file names. */
    public static List<ReservedCharacter> getReservedCharsWindows() {
        return List.of(LESS_THAN, GREATER_THAN, COLON, DOUBLE_QUOTE, SLASH, BACKSLASH, PIPE, QUESTION_MARK, ASTERISK);
    }

    /** The character Linux and macOS forbid in file names. */
    public static List<ReservedCharacter> getReservedCharsUnix() {
        return List.of(SLASH);
    }

    /** The characters MongoDB forbids in database names on Windows. */
    public static List<ReservedCharacter> getInvalidDatabaseNameCharactersWindows() {
        // This is the Unix database list plus every character of getReservedCharsWindows.
        return List.of(SLASH, BACKSLASH, DOT, SPACE, DOUBLE_QUOTE, DOLLAR, ASTERISK, LESS_THAN, GREATER_THAN, COLON, PIPE, QUESTION_MARK);
    }

    /** The characters MongoDB forbids in database names on Linux and macOS. */
    public static List<ReservedCharacter> getInvalidDatabaseNameCharactersUnix() {
        return List.of(SLASH, BACKSLASH, DOT, SPACE, DOUBLE_QUOTE, DOLLAR);
    }
}
