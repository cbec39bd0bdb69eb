/*
 * Describes a repeating run window and finds its next run. The constructor checks the interval and
 * normalises the day-of-month text. isRunDay uses either the day-of-month field or the weekday
 * set, and nextRun walks day by day in the schedule's zone, stepping from the start time by the
 * interval up to the end time. getFrequency and getDetails turn the same fields into display text.
 * toMap and read write and read back every field, and kind "repeat" routes DateTimeValue.fromMap
 * here.
 */
package t3.gui;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import app.tasks.DayOfMonthField;

/**
 * A schedule that runs a task again and again: every {@code interval} minutes or hours between
 * a start and an end time of the day, on chosen days of the week (1 Monday .. 7 Sunday) or, when
 * a day-of-month field is given ("1,15,Last"), on those days of the month.
 */
public class RepeatSchedule extends DateTimeValue {

    /** The units of the interval, in the order of the schedule dialog's unit combo. */
    public static final List<ChronoUnit> UNITS = List.of(ChronoUnit.MINUTES, ChronoUnit.HOURS);

    private final int interval;
    private final ChronoUnit unit;
    private final LocalTime start;
    private final LocalTime end;
    private final TreeSet<Integer> daysOfWeek;
    private final String daysOfMonth;

    public RepeatSchedule(ZoneId timeZone, int interval, ChronoUnit unit, LocalTime start, LocalTime end,
            java.util.Collection<Integer> daysOfWeek, String daysOfMonth) {
        super(timeZone);
        // Minutes have no upper bound, while hours must be 1 to 23; an interval of 0 minutes
        // throws here.
        if (interval <= 0 || !UNITS.contains(unit) || (unit == ChronoUnit.HOURS && interval > 23)) {
            throw new IllegalArgumentException("invalid interval: " + interval + " " + unit);
        }
        this.interval = interval;
        this.unit = unit;
        this.start = start;
        this.end = end;
        // Copied into a TreeSet so duplicates vanish and getDetails lists the weekdays in order,
        // Monday first.
        this.daysOfWeek = new TreeSet<>(daysOfWeek);
        // A null or blank text becomes null, which makes isRunDay fall back to the weekday set.
        this.daysOfMonth = daysOfMonth == null || daysOfMonth.isBlank() ? null : daysOfMonth.trim();
        if (this.daysOfMonth != null) {
            // The match result is discarded; whatever DayOfMonthField raises for this text is
            // raised by the constructor instead of later from nextRun.
            new DayOfMonthField(this.daysOfMonth).matches(ZonedDateTime.now(timeZone));
        }
    }

    public int getInterval() {
        return interval;
    }

    public ChronoUnit getUnit() {
        return unit;
    }

    public LocalTime getStart() {
        return start;
    }

    public LocalTime getEnd() {
        return end;
    }

    public List<Integer> getDaysOfWeek() {
        return new ArrayList<>(daysOfWeek);
    }

    public String getDaysOfMonth() {
        return daysOfMonth;
    }

    @Override
    public String getFrequency() {
        // Drops the trailing "s" of the unit's name for an interval of 1, giving "every 1 minute"
        // but "every 2 hours".
        return "every " + interval + " " + (interval == 1 ? unit.toString().substring(0, unit.toString().length() - 1) : unit.toString()).toLowerCase();
    }

    @Override
    public String getDetails() {
        // A day-of-month text wins over the weekday set; all seven weekdays read as "every day".
        final String days = daysOfMonth != null ? "on days " + daysOfMonth + " of the month"
                : daysOfWeek.size() == 7 ? "every day"
                : "on " + daysOfWeek.stream().map(d -> java.time.DayOfWeek.of(d).name().substring(0, 3)).collect(Collectors.joining(", "));
        return "from " + start + " to " + end + ", " + days;
    }

    private boolean isRunDay(ZonedDateTime day) {
        return daysOfMonth != null ? new DayOfMonthField(daysOfMonth).matches(day) : daysOfWeek.contains(day.getDayOfWeek().getValue());
    }

    @Override
    public ZonedDateTime nextRun(ZonedDateTime after) {
        // Moves the reference instant into the schedule's zone so run days and the start and end
        // times are read as local times there.
        final ZonedDateTime from = after.withZoneSameInstant(getTimeZone());
        if (daysOfMonth == null && daysOfWeek.isEmpty()) {
            return null;
        }
        // A year of days is enough to meet every day of the week and of the month.
        for (int d = 0; d <= 366; d++) {
            final ZonedDateTime day = from.truncatedTo(ChronoUnit.DAYS).plusDays(d);
            if (!isRunDay(day)) {
                continue;
            }
            // Example: start 22:00, end 23:59, every 3 hours gives 22:00 and then 01:00 of the
            // next day, which is not after 23:59, so only the date check ends the walk. With 09:00
            // to 17:00 every 2 hours and after at 10:15, the first time returned is 11:00.
            for (ZonedDateTime t = day.with(start); !t.toLocalTime().isAfter(end) && t.toLocalDate().equals(day.toLocalDate());
                    t = t.plus(interval, unit)) {
                if (t.isAfter(from)) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("kind", "repeat");
        map.put("zone", getTimeZone().getId());
        map.put("interval", interval);
        map.put("unit", unit.name());
        map.put("start", start.toString());
        map.put("end", end.toString());
        map.put("daysOfWeek", new ArrayList<>(daysOfWeek));
        map.put("daysOfMonth", daysOfMonth);
        return map;
    }

    @SuppressWarnings("unchecked")
    static RepeatSchedule read(Map<String, Object> map) {
        final List<Integer> days = ((List<Number>) map.get("daysOfWeek")).stream().map(Number::intValue).collect(Collectors.toList());
        return new RepeatSchedule(ZoneId.of((String) map.get("zone")), DateTimeSnapshot.num(map, "interval"),
                ChronoUnit.valueOf((String) map.get("unit")), LocalTime.parse((String) map.get("start")),
                LocalTime.parse((String) map.get("end")), days, (String) map.get("daysOfMonth"));
    }
}
