/*
 * Builds a modal shell with a once row (date, time and a "Runs ..." label behind a DateBinding)
 * and a repeat block (interval, unit, start and end time, weekday bar and day-of-month text), then
 * fills it from the initial schedule through show. Every change goes through validate, which calls
 * buildValue to enable OK and to write the next run or the error into the message label. OK stores
 * the built value as result, and Remove sets removed. open runs the event loop until a button
 * disposes the shell, and editSchedule adds the license check, the task's consent and the save
 * around it.
 */
package t3.gui.tasks;

import java.io.IOException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.Feature;
import app.utils.LicenseState;
import t3.gui.DateTimeModel;
import t3.gui.DateTimeSnapshot;
import t3.gui.DateTimeValue;
import t3.gui.RepeatSchedule;
import t3.tasks.ItemRepository;
import t3.tasks.TaskFilter;

/**
 * The schedule dialog of a saved task: run it once at a date and time, or repeatedly every so
 * many minutes or hours between two times of the day, on chosen days of the week or of the
 * month. OK saves the schedule with the task (when the task agrees, see
 * {@link TaskFilter#confirmSchedule}); Remove schedule takes it away.
 */
public class DialogHost {

    final Shell shell;
    /**
     * The initial schedule or the default one; its time zone is also the zone of every schedule
     * built in this dialog.
     */
    final DateTimeValue schedule;
    final Consumer<Integer> onChange;
    Button okButton;
    Button onceRadio;
    Button repeatRadio;
    DateTime dateField;
    DateTime timeField;
    Text intervalText;
    Combo unitCombo;
    DateTime startTime;
    DateTime endTime;
    DayOfWeekBar dayBar;
    Text daysOfMonthText;
    Label messageLabel;
    DateBinding dateBinding;
    /**
     * Set only by OK with a valid value; stays null after Cancel, Remove or closing the window.
     */
    private DateTimeValue result;
    /**
     * Tells Remove apart from Cancel, since both leave result null.
     */
    private boolean removed;

    /**
     * A dialog showing {@code initial} (null: once, in an hour, in the computer's time zone);
     * {@code onChange} hears of every change.
     */
    public DialogHost(Shell parent, String title, DateTimeValue initial, Consumer<Integer> onChange) {
        this.schedule = initial != null ? initial : defaultSchedule();
        this.onChange = onChange;
        shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        createContents();
        // sized with the "Runs on ..." text that the once row shows after a change of date or time
        dateBinding.label.setText("Runs " + dateBinding.currentValue().getDetails());
        shell.pack();
        // Cleared so the label stays empty until the user changes the date or time.
        dateBinding.label.setText("");
    }

    private static DateTimeSnapshot defaultSchedule() {
        // One hour ahead in the computer's zone, rounded down to the full hour because the minute
        // passed on is 0: 14:37 gives 15:00.
        final ZonedDateTime at = ZonedDateTime.now().plusHours(1).withSecond(0).withNano(0);
        return new DateTimeSnapshot(at.getZone(), at.getYear(), at.getMonthValue(), at.getDayOfMonth(), at.getHour(), 0);
    }

    private void createContents() {
        onceRadio = new Button(shell, SWT.RADIO);
        onceRadio.setText("Run once");
        final Composite once = row(3);
        dateField = new DateTime(once, SWT.DATE | SWT.DROP_DOWN);
        timeField = new DateTime(once, SWT.TIME | SWT.SHORT);
        final Label onceLabel = new Label(once, SWT.NONE);
        // Built before the listeners and before show, which hands it the once value to display.
        dateBinding = new DateBinding(this, new DateTimeModel(dateField, timeField, schedule.getTimeZone()), onceLabel);

        repeatRadio = new Button(shell, SWT.RADIO);
        repeatRadio.setText("Run repeatedly");
        final Composite every = row(5);
        new Label(every, SWT.NONE).setText("Every");
        intervalText = new Text(every, SWT.BORDER);
        intervalText.setLayoutData(new GridData(40, SWT.DEFAULT));
        unitCombo = new Combo(every, SWT.READ_ONLY);
        // The item order must match RepeatSchedule.UNITS, index 0 minutes and index 1 hours,
        // because show and buildValue convert between them by index.
        unitCombo.setItems("minutes", "hours");
        new Label(every, SWT.NONE).setText("from");
        startTime = new DateTime(every, SWT.TIME | SWT.SHORT);
        final Composite until = row(2);
        new Label(until, SWT.NONE).setText("until");
        endTime = new DateTime(until, SWT.TIME | SWT.SHORT);
        // Each weekday toggle calls changed, like the other repeat inputs.
        dayBar = new DayOfWeekBar(shell, SWT.NONE, this::changed);
        final Composite monthDays = row(2);
        new Label(monthDays, SWT.NONE).setText("Or on these days of the month (e.g. 1,15,Last):");
        daysOfMonthText = new Text(monthDays, SWT.BORDER);
        daysOfMonthText.setLayoutData(new GridData(120, SWT.DEFAULT));

        messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Composite buttons = row(3);
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        final Button remove = new Button(buttons, SWT.PUSH);
        remove.setText("Remove schedule");
        remove.addListener(SWT.Selection, e -> {
            removed = true;
            shell.dispose();
        });
        final Button cancel = new Button(buttons, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.dispose());
        okButton = new Button(buttons, SWT.PUSH);
        okButton.setText("OK");
        okButton.addListener(SWT.Selection, e -> {
            result = buildValue();
            if (result != null) {
                shell.dispose();
            }
        });
        shell.setDefaultButton(okButton);

        onceRadio.addListener(SWT.Selection, e -> {
            if (onceRadio.getSelection()) {
                setRepeatEnabled(false);
                dateField.setEnabled(true);
                timeField.setEnabled(true);
                validate();
            }
        });
        // When repeat is selected, the runnable passed in enables the repeat inputs and turns off
        // the time field.
        repeatRadio.addSelectionListener(new ScheduleRadioListener(this, repeatRadio, onceRadio, dateField, intervalText, unitCombo,
                startTime, endTime, () -> {
                    if (repeatRadio.getSelection()) {
                        setRepeatEnabled(true);
                        timeField.setEnabled(false);
                    }
                }));
        unitCombo.addSelectionListener(new HourInputListener(this, unitCombo, intervalText, repeatRadio));
        intervalText.addListener(SWT.Modify, e -> changed());
        daysOfMonthText.addListener(SWT.Modify, e -> changed());
        for (DateTime d : List.of(dateField, timeField)) {
            d.addListener(SWT.Selection, e -> {
                dateBinding.applyLabel("Runs " + dateBinding.currentValue().getDetails());
                changed();
            });
        }
        for (DateTime d : List.of(startTime, endTime)) {
            d.addListener(SWT.Selection, e -> changed());
        }
        // Called last because validate reads okButton and messageLabel, which exist only from here
        // on.
        show(schedule);
    }

    private Composite row(int columns) {
        final Composite row = new Composite(shell, SWT.NONE);
        final GridLayout layout = new GridLayout(columns, false);
        // Zero margin height keeps the rows close together in the one-column shell layout.
        layout.marginHeight = 0;
        row.setLayout(layout);
        return row;
    }

    private void setRepeatEnabled(boolean enabled) {
        for (org.eclipse.swt.widgets.Control c : List.of(intervalText, unitCombo, startTime, endTime, daysOfMonthText)) {
            c.setEnabled(enabled);
        }
        dayBar.getToolItems().forEach(i -> i.setEnabled(enabled));
    }

    private void show(DateTimeValue value) {
        if (value instanceof RepeatSchedule) {
            final RepeatSchedule repeat = (RepeatSchedule) value;
            repeatRadio.setSelection(true);
            intervalText.setText(String.valueOf(repeat.getInterval()));
            unitCombo.select(RepeatSchedule.UNITS.indexOf(repeat.getUnit()));
            startTime.setTime(repeat.getStart().getHour(), repeat.getStart().getMinute(), 0);
            endTime.setTime(repeat.getEnd().getHour(), repeat.getEnd().getMinute(), 0);
            // Each toggle carries its weekday number as a string under PatternKey, which is parsed
            // to compare with the saved day numbers.
            for (ToolItem item : dayBar.getToolItems()) {
                item.setSelection(repeat.getDaysOfWeek().contains(Integer.valueOf((String) item.getData("PatternKey"))));
            }
            daysOfMonthText.setText(repeat.getDaysOfMonth() != null ? repeat.getDaysOfMonth() : "");
            dateField.setEnabled(false);
            timeField.setEnabled(false);
            // The once row gets a default value, so switching to Run once starts from the next
            // full hour.
            dateBinding.applyValue(defaultSchedule());
        } else {
            onceRadio.setSelection(true);
            // A default window for the whole day, 00:00 to 23:59, ready if the user switches to
            // Run repeatedly.
            startTime.setTime(0, 0, 0);
            endTime.setTime(23, 59, 0);
            setRepeatEnabled(false);
            dateBinding.applyValue(value);
        }
        validate();
    }

    /** Called by the date binding when the date or time shown changed. */
    void onDateTimeChanged(ZonedDateTime dateTime) {
        // The date and time passed in are not needed, because buildValue reads the widgets again;
        // unlike changed, this does not notify onChange.
        validate();
    }

    private void changed() {
        validate();
        // The number passed is always 0; editSchedule hands in a listener that ignores it.
        onChange.accept(0);
    }

    /** The schedule the widgets describe; null with the reason shown when they describe none. */
    DateTimeValue buildValue() {
        try {
            final DateTimeValue value;
            if (onceRadio.getSelection()) {
                value = dateBinding.currentValue();
            } else {
                final List<Integer> days = new ArrayList<>();
                for (ToolItem item : dayBar.getToolItems()) {
                    if (item.getSelection()) {
                        days.add(Integer.valueOf((String) item.getData("PatternKey")));
                    }
                }
                // The checks run in this order, so the message shows the first problem found. A
                // minutes interval of 0 or below passes them and is refused by the RepeatSchedule
                // constructor, whose message, such as "invalid interval: 0 Minutes", is shown
                // instead.
                if (unitCombo.getSelectionIndex() < 0) {
                    throw new IllegalArgumentException("Choose minutes or hours.");
                }
                final int interval;
                try {
                    interval = Integer.parseInt(intervalText.getText().trim());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Enter how often the task runs.");
                }
                if (unitCombo.getSelectionIndex() == 1 && (interval < 1 || interval > 23)) {
                    throw new IllegalArgumentException("The interval in hours must be 1 to 23.");
                }
                // Without weekdays or day-of-month text, nextRun would return null; this check
                // gives a clearer message first.
                if (days.isEmpty() && daysOfMonthText.getText().isBlank()) {
                    throw new IllegalArgumentException("Choose the days on which the task runs.");
                }
                value = new RepeatSchedule(schedule.getTimeZone(), interval, RepeatSchedule.UNITS.get(unitCombo.getSelectionIndex()),
                        LocalTime.of(startTime.getHours(), startTime.getMinutes()), LocalTime.of(endTime.getHours(), endTime.getMinutes()),
                        days, daysOfMonthText.getText());
            }
            // Measured from now in the schedule's zone, so a once time that has already passed has
            // no next run and is refused. Every call, from validate or from OK, writes the next
            // run or the error into messageLabel.
            final ZonedDateTime next = value.nextRun(ZonedDateTime.now(value.getTimeZone()));
            if (next == null) {
                throw new IllegalArgumentException("The schedule has no time left to run at.");
            }
            messageLabel.setText("Next run: " + next.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            return value;
        } catch (IllegalArgumentException e) {
            messageLabel.setText(e.getMessage());
            return null;
        }
    }

    /** Enables OK only when the widgets describe a schedule. */
    void validate() {
        // Skips the work once the OK button is disposed, as happens after the dialog closed.
        if (!okButton.isDisposed()) {
            okButton.setEnabled(buildValue() != null);
            // Lays out the shell again so the wrapped message gets the lines it needs.
            messageLabel.getParent().layout();
        }
    }

    public Shell getShell() {
        return shell;
    }

    /** Opens the dialog and waits; the chosen schedule, or null when cancelled or removed. */
    public DateTimeValue open() {
        final Display display = shell.getDisplay();
        shell.open();
        // The usual SWT event loop; it returns only after OK, Cancel, Remove or the window close
        // has disposed the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Lets the user change the schedule of a saved task and saves it. Scheduling needs the
     * TASK_SCHEDULING feature: without it the user is told from which edition it is available.
     */
    public static void editSchedule(Shell parent, TaskFilter task) {
        if (!LicenseState.checkFeature(parent, Feature.TASK_SCHEDULING)) {
            return;
        }
        final DialogHost dialog = new DialogHost(parent, "Schedule " + task.getName(), task.getSchedule(), i -> {
        });
        final DateTimeValue value = dialog.open();
        // Cancelled: the task's schedule stays as it is.
        if (value == null && !dialog.isRemoved()) {
            return;
        }
        // A new schedule needs the task's consent; a removal does not and goes straight on with
        // null.
        if (value != null && !task.confirmSchedule(parent)) {
            return;
        }
        // After Remove the value is null, which clears the task's schedule before the task is
        // saved.
        task.setSchedule(value);
        try {
            ItemRepository.getInstance().update(task);
        } catch (IOException e) {
            MessageDialog.openError(parent, "Schedule", "The schedule cannot be saved: " + e.getMessage());
        }
    }

}
