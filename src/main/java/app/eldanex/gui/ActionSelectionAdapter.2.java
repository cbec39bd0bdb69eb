package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionAdapter extends SelectionAdapter {
  final ActionTarget target;

  ActionSelectionAdapter(ActionTarget target) {
    this.target = target;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    target.execute();
  } 
}
