/*
 * Drives the schedule dialog on a real SWT shell and checks its rules: which day buttons a weekly
 * schedule lights, how chosen days flow back into the built schedule, how picking repeat enables
 * the days, the hour limit on the interval, and how a date-time value is applied to and read back
 * from the dialog's date binding. Each test gets a fresh shell from the default display, opened
 * before and disposed after it. Widget events are fired by hand with notifyListeners, so no user
 * input or running event loop is needed.
 */
package t3.gui.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import t3.gui.DateTimeSnapshot;
import t3.gui.RepeatSchedule;

/**
 * The rules of the schedule dialog behind the TASK_SCHEDULING gate: the day-of-week
 * bar, the hour input and the date binding.
 */
class ScheduleRulesTest {

    /**
     * One fixed zone for every schedule and snapshot the tests build, so the results do not depend
     * on the machine's default zone.
     */
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
    /**
     * Replaced before each test and disposed after it, so no dialog outlives its test.
     */
    private Shell shell;

    @BeforeEach
    void openShell() {
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void disposeShell() {
        shell.dispose();
    }

    /**
     * Builds a dialog over a repeat schedule with interval 2 of the given unit, from 08:00 to
     * 18:00, on the given days, with a result consumer that does nothing; the first test passes 3,
     * 1 and expects MON and WED lit, so day 1 is Monday.
     */
    private DialogHost weekly(final ChronoUnit unit, final Integer... days) {
        return new DialogHost(shell, "Schedule", new RepeatSchedule(ZONE, 2, unit, LocalTime.of(8, 0), LocalTime.of(18, 0), List.of(days), null), i -> {
        });
    }

    /**
     * setSelection alone fires no listeners in SWT, so the Selection event is sent afterwards to
     * make the dialog react as it would to a real click.
     */
    private static void click(final ToolItem item, final boolean selected) {
        item.setSelection(selected);
        item.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void theDayBarShowsTheScheduledDaysAndTheScheduleTakesTheChosenOnes() {
        final DialogHost dialog = weekly(ChronoUnit.HOURS, 3, 1);
        final List<ToolItem> items = dialog.dayBar.getToolItems();
        assertEquals(List.of("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"), items.stream().map(ToolItem::getText).toList());
        // Days 3 and 1 light the first and third buttons, whatever order they were given in.
        assertEquals(List.of(true, false, true, false, false, false, false), items.stream().map(ToolItem::getSelection).toList());

        // Index 4 is FRI; after the click the built schedule holds days 1, 3, 5 in ascending
        // order, though they were given as 3, 1.
        click(items.get(4), true);
        final RepeatSchedule chosen = (RepeatSchedule) dialog.buildValue();
        assertEquals(List.of(1, 3, 5), chosen.getDaysOfWeek());
        assertEquals("from 08:00 to 18:00, on MON, WED, FRI", chosen.getDetails());

        // With all seven days chosen, the details say every day instead of listing them.
        items.forEach(item -> click(item, true));
        assertEquals("from 08:00 to 18:00, every day", dialog.buildValue().getDetails());

        // With no day chosen the dialog has no valid value: OK is off, buildValue gives null and
        // the message asks for days.
        items.forEach(item -> click(item, false));
        assertFalse(dialog.okButton.getEnabled());
        assertNull(dialog.buildValue());
        assertEquals("Choose the days on which the task runs.", dialog.messageLabel.getText());
    }

    @Test
    void choosingRunRepeatedlyOnARunOnceScheduleLetsTheDaysBeChosen() {
        final DialogHost dialog = new DialogHost(shell, "Schedule", null, i -> {
        });
        // Both radio states are set by hand and only the repeat radio fires its event, which is
        // what enables the day-of-month text and the day bar.
        dialog.onceRadio.setSelection(false);
        dialog.repeatRadio.setSelection(true);
        dialog.repeatRadio.notifyListeners(SWT.Selection, new Event());
        assertTrue(dialog.daysOfMonthText.getEnabled());
        assertTrue(dialog.dayBar.getToolItems().stream().allMatch(ToolItem::getEnabled));

        dialog.intervalText.setText("2");
        // Index 1 of the unit combo is hours, as in the hour test below; with no schedule given,
        // the time window defaults to 00:00 to 23:59.
        dialog.unitCombo.select(1);
        click(dialog.dayBar.getToolItems().get(0), true);
        click(dialog.dayBar.getToolItems().get(2), true);
        assertTrue(dialog.okButton.getEnabled());
        assertEquals("from 00:00 to 23:59, on MON, WED", dialog.buildValue().getDetails());
    }

    @Test
    void anHourAboveTwentyThreeIsRefusedButMinutesMayBeMore() {
        final DialogHost dialog = weekly(ChronoUnit.MINUTES, 1);
        dialog.intervalText.setText("30");
        // The Selection event makes the dialog recheck the interval against the unit still chosen,
        // minutes, where 30 is kept.
        dialog.unitCombo.notifyListeners(SWT.Selection, new Event());
        assertEquals("30", dialog.intervalText.getText());
        assertTrue(dialog.okButton.getEnabled());

        // choosing hours clears the 30 and keeps OK off
        dialog.unitCombo.select(1);
        // Switching to hours with 30 typed clears the text instead of keeping an out-of-range
        // hour, and an empty interval leaves OK off.
        dialog.unitCombo.notifyListeners(SWT.Selection, new Event());
        assertEquals("", dialog.intervalText.getText());
        assertFalse(dialog.okButton.getEnabled());

        // 23 is the largest hour accepted, so it survives the recheck.
        dialog.intervalText.setText("23");
        dialog.unitCombo.notifyListeners(SWT.Selection, new Event());
        assertEquals("23", dialog.intervalText.getText());
        assertTrue(dialog.okButton.getEnabled());

        // typed with hours already chosen, 24 is refused by the check of the value
        dialog.intervalText.setText("24");
        assertFalse(dialog.okButton.getEnabled());
        assertEquals("The interval in hours must be 1 to 23.", dialog.messageLabel.getText());
    }

    @Test
    void aDateSetInTheDialogIsReadBackWithItsMonth() {
        // A date-time snapshot makes the dialog start on a single date; the binding and buildValue
        // read back the same details.
        final DialogHost dialog = new DialogHost(shell, "Schedule", new DateTimeSnapshot(ZONE, 2031, 1, 31, 9, 30), i -> {
        });
        assertEquals("on 2031-01-31 at 09:30", dialog.dateBinding.currentValue().getDetails());
        assertEquals("on 2031-01-31 at 09:30", dialog.buildValue().getDetails());
        // from the 31st to a shorter month, and to December
        dialog.dateBinding.applyValue(new DateTimeSnapshot(ZONE, 2031, 2, 28, 7, 5));
        assertEquals("on 2031-02-28 at 07:05", dialog.dateBinding.currentValue().getDetails());
        dialog.dateBinding.applyValue(new DateTimeSnapshot(ZONE, 2031, 12, 1, 23, 59));
        assertEquals("on 2031-12-01 at 23:59", dialog.dateBinding.currentValue().getDetails());
        // Month 12 is checked on the model itself as well as in the text, to see December kept
        // after the move from February.
        assertEquals(12, dialog.dateBinding.model.getDateTime().getMonthValue());
    }
}
