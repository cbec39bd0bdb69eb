/*
 * Composite that lays out seven day toggle items in a single row, Monday first, each made by
 * DayItemFactory. Every item gets the same selection callback and carries its day number, 1 for
 * Monday through 7 for Sunday, under the data key "PatternKey". getToolItems returns the items in
 * creation order so callers can inspect them.
 */
package t3.gui.tasks;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.PlatformUtil;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;

/**
 * A bar with one toggle item per day of the week.
 */
public class DayOfWeekBar extends Composite {

  private List<ToolItem> toolItems = new ArrayList<>();

  public DayOfWeekBar(final Composite parent, final int style, Runnable selectionHandler) {
    super(parent, style);

    final GridData gridData = GridDataBuilder
        .create()
        .align(SWT.LEFT, SWT.FILL)
        .indent(0, 0)
        .build();
    this.setLayoutData(gridData);

    // Seven columns so all seven day items fit in one row.
    final GridLayout gridLayout = GridLayoutBuilder.create()
        .spacing(4, 4)
        .numColumns(7)
        .margins(7, 2)
        .build();
    this.setLayout(gridLayout);

    // The background is set except on Linux with theming enabled, where it is left unset.
    if(!(PlatformUtil.isLinux() && ThemeSettings.INSTANCE.isEnabled())) {
      // Falls back to the system white color when the theme has no tertiary-background color.
      this.setBackground(Theme.getColor("tertiary-background", Display.getCurrent().getSystemColor(SWT.COLOR_WHITE)));
    }

    this.addDayItem(this, "MON", 1, selectionHandler);
    this.addDayItem(this, "TUE", 2, selectionHandler);
    this.addDayItem(this, "WED", 3, selectionHandler);
    this.addDayItem(this, "THU", 4, selectionHandler);
    this.addDayItem(this,  "FRI", 5, selectionHandler);
    this.addDayItem(this, "SAT", 6, selectionHandler);
    this.addDayItem(this, "SUN", 7, selectionHandler);
  }

  private ToolItem addDayItem(Composite parent, String day, int dayValue, Runnable selectionHandler) {
    ToolItem item = DayItemFactory.createItem(parent, day, false, selectionHandler);
    // The day number is stored as a decimal string, e.g. Wednesday becomes "3".
    item.setData("PatternKey", String.format("%d", dayValue));
    this.toolItems.add(item);
    return item;
  }

  /**
   * Returns the list itself rather than a copy, so changes made by callers alter this bar's list.
   */
  public List<ToolItem> getToolItems() {
    return this.toolItems;
  }

}
