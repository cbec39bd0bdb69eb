package t3.gui;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.eclipse.swt.widgets.DateTime;

/**
 * A pair of SWT date and time widgets that together hold one date and time.
 */
public class DateTimeModel {

    private final DateTime dateWidget;
    private final DateTime timeWidget;
    private final ZoneId zone;

    /**
     * The zone gives the shown wall-clock time its instant, since the widgets carry no zone.
     */
    public DateTimeModel(DateTime dateWidget, DateTime timeWidget, ZoneId zone) {
        this.dateWidget = dateWidget;
        this.timeWidget = timeWidget;
        this.zone = zone;
    }

    public DateTime getDateWidget() {
        return dateWidget;
    }

    public DateTime getTimeWidget() {
        return timeWidget;
    }

    /** The date and time the widgets show (SWT months run from 0). */
    public ZonedDateTime getDateTime() {
        // Seconds and nanoseconds are always 0, because only hours and minutes are read from the
        // time widget.
        return ZonedDateTime.of(dateWidget.getYear(), dateWidget.getMonth() + 1, dateWidget.getDay(), timeWidget.getHours(),
                timeWidget.getMinutes(), 0, 0, zone);
    }
}
