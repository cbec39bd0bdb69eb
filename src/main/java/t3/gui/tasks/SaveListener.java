/*
 * Selection listener that calls TasksPresenter.onSave on every widget selection and ignores the
 * event details.
 */
package t3.gui.tasks;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveListener extends SelectionAdapter {
   
   final TasksPresenter presenter;

   SaveListener(final TasksPresenter presenter) {
      super();
      this.presenter = presenter;
   }

   @Override
   public void widgetSelected(final SelectionEvent e) {
      this.presenter.onSave();
   }
}
