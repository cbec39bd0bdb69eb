package app.tasks;

import java.time.ZonedDateTime;

/**
 * One day field of a task schedule: a comma separated list of day tokens ("1,15,Last"), or "*"
 * for every day. Subclasses say which day of a date the field looks at and how a token reads.
 */
public abstract class CronField {

    private final String fieldValue;

    protected CronField(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    /** The day of the date that the field is about (e.g. its day of the month). */
    protected abstract int dayValue(ZonedDateTime dateTime);

    /**
     * The day a token names in the date's month or week, -1 when it names none there; throws
     * IllegalArgumentException for a token that is no day.
     */
    protected abstract int parseDay(ZonedDateTime dateTime, String token);

    /** Whether the date is one of the field's days; throws IllegalArgumentException for a bad token. */
    public boolean matches(ZonedDateTime dateTime) {
        boolean match = false;
        // The tokens are split on commas and trimmed, so "1, 15,Last" gives "1", "15" and "Last".
        for (String token : fieldValue.split(",")) {
            final String t = token.trim();
            // "|=" evaluates every token, even after a match, so a bad token throws even when an
            // earlier one matched. "*" skips parseDay.
            match |= t.equals("*") || parseDay(dateTime, t) == dayValue(dateTime);
        }
        return match;
    }
}
