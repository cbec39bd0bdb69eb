package t3.gui;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;

/**
 * A task schedule: when a saved task runs by itself. {@link DateTimeSnapshot} runs once,
 * {@link RepeatSchedule} runs again and again. Saved as a map (see {@link #toMap()}).
 */
public abstract class DateTimeValue {

    private final ZoneId timeZone;

    protected DateTimeValue(ZoneId timeZone) {
        this.timeZone = timeZone;
    }

    public ZoneId getTimeZone() {
        return timeZone;
    }

    /** How often the task runs, e.g. "once" or "every 2 hours". */
    public abstract String getFrequency();

    /** When within that frequency, e.g. "on 2024-05-01 at 10:30". */
    public abstract String getDetails();

    /** The first time after {@code after} at which the task runs, or null when there is none. */
    public abstract ZonedDateTime nextRun(ZonedDateTime after);

    /** Whether the schedule still has a time to run at. */
    public boolean isValid() {
        // Asks from the current time in the schedule's own zone. A once time already past is
        // invalid.
        return nextRun(ZonedDateTime.now(timeZone)) != null;
    }

    public abstract Map<String, Object> toMap();

    /** The schedule of a map written by {@link #toMap()}. */
    public static DateTimeValue fromMap(Map<String, Object> map) {
        // Any kind other than "repeat", a missing one included, is read as a once schedule.
        return "repeat".equals(map.get("kind")) ? RepeatSchedule.read(map) : DateTimeSnapshot.read(map);
    }
}
