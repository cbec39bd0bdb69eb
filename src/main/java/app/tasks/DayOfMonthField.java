/*
 * Reads a day token for the day-of-month part of a schedule. dayValue gives a date's day of month,
 * and parseDay turns a token into a day within that date's month.
 */
package app.tasks;

import java.time.YearMonth;
import java.time.ZonedDateTime;

public class DayOfMonthField extends CronField {

    public DayOfMonthField(String fieldValue) {
        super(fieldValue);
    }

    @Override
    protected int dayValue(ZonedDateTime dateTime) {
        return dateTime.getDayOfMonth();
    }

    @Override
    protected int parseDay(ZonedDateTime dateTime, String token) {
        // "Last" resolves to the month's length, for example 29 for February in a leap year.
        int daysInMonth = YearMonth.of(dateTime.getYear(), dateTime.getMonth().getValue()).lengthOfMonth();
        if (token.equals("Last")) return daysInMonth;

        int day;
        try {
            day = Integer.valueOf(token);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid day: \"" + token + "\"");
        }

        if (day <= 0 || day > 31) throw new IllegalArgumentException("invalid day: \"" + token + "\"");
        // A day from 1 to 31 that the month lacks, such as 31 in a 30-day month, gives -1 instead
        // of an error.
        return day <= daysInMonth ? day : -1;
    }

}
