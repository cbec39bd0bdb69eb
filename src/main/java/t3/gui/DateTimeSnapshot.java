/*
 * Holds one fixed date and time in a zone. nextRun returns that instant only while it lies after
 * the time it is given, so isValid turns false once it has passed. toMap writes kind "once" with
 * the zone id and the five fields, and read builds a schedule with the same fields from such a
 * map.
 */
package t3.gui;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A schedule that runs a task once, at a date and time of a time zone. Months run from 1
 * (January) to 12.
 */
public class DateTimeSnapshot extends DateTimeValue {

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;

    public DateTimeSnapshot(ZoneId timeZone, int year, int month, int day, int hour, int minute) {
        super(timeZone);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public ZonedDateTime toDateTime() {
        // ZonedDateTime.of throws DateTimeException for fields that name no real time, such as
        // month 13 or day 31 of a 30-day month.
        return ZonedDateTime.of(year, month, day, hour, minute, 0, 0, getTimeZone());
    }

    @Override
    public String getFrequency() {
        return "once";
    }

    @Override
    public String getDetails() {
        // Pads the year to four digits and the other fields to two, so month 5 and minute 7 print
        // as 05 and 07.
        return String.format("on %04d-%02d-%02d at %02d:%02d", year, month, day, hour, minute);
    }

    @Override
    public ZonedDateTime nextRun(ZonedDateTime after) {
        final ZonedDateTime at = toDateTime();
        return at.isAfter(after) ? at : null;
    }

    @Override
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("kind", "once");
        map.put("zone", getTimeZone().getId());
        map.put("year", year);
        map.put("month", month);
        map.put("day", day);
        map.put("hour", hour);
        map.put("minute", minute);
        return map;
    }

    static DateTimeSnapshot read(Map<String, Object> map) {
        return new DateTimeSnapshot(ZoneId.of((String) map.get("zone")), num(map, "year"), num(map, "month"), num(map, "day"),
                num(map, "hour"), num(map, "minute"));
    }

    static int num(Map<String, Object> map, String key) {
        // Reads any Number and narrows it with intValue, so a map whose integers came back as Long
        // or Double still reads.
        return ((Number) map.get(key)).intValue();
    }
}
