package t3.gui.tasks;

import org.eclipse.swt.widgets.Label;

import t3.gui.DateTimeModel;
import t3.gui.DateTimeSnapshot;
import t3.gui.DateTimeValue;

/**
 * Binds the date and time widgets of a {@link DateTimeModel} to a value and a label.
 */
class DateBinding extends FieldBinding {
   
   final DateTimeModel model;
   final Label label;
   final DialogHost owner;
   
   DateBinding(final DialogHost owner, final DateTimeModel model, final Label label) {
      super();
      this.owner = owner;
      this.model = model;
      this.label = label;
   }
   
   @Override
   DateTimeValue currentValue() {
      // The date widget counts months from 0 and the snapshot from 1, so the month is shifted by
      // one; e.g. widget month 0 becomes snapshot month 1.
      return new DateTimeSnapshot(owner.schedule.getTimeZone(), 
                                  this.model.getDateWidget().getYear(), 
                                  this.model.getDateWidget().getMonth() + 1, 
                                  this.model.getDateWidget().getDay(), 
                                  this.model.getTimeWidget().getHours(), 
                                  this.model.getTimeWidget().getMinutes());
   }
   
   @Override
   void applyValue(final DateTimeValue value) {
      // Only a DateTimeSnapshot may be passed; any other DateTimeValue fails this cast.
      final DateTimeSnapshot snapshot = (DateTimeSnapshot) value;
      
      // Reverse of the shift in currentValue: snapshot month 12 is written as widget month 11.
      // Year, month and day are set at once: set one by one, a month that lacks the widget's
      // current day (e.g. February while it shows the 31st) would be refused and the month kept.
      // Seconds are always set to 0.
      this.model.getDateWidget().setDate(snapshot.getYear(), snapshot.getMonth() - 1, snapshot.getDay());
      this.model.getTimeWidget().setTime(snapshot.getHour(), snapshot.getMinute(), 0);
      
      // Widgets are written before the owner is notified, so the owner reads the new date and
      // time.
      owner.onDateTimeChanged(this.model.getDateTime());
      this.owner.onChange.accept(0);
   }
   
   @Override
   void applyLabel(final String label) {
      this.label.setText(label);
      // Relayout so the parent sizes itself to the new label text.
      this.label.getParent().layout();
      
      owner.onDateTimeChanged(this.model.getDateTime());
   }

}
