/*
 * Dialog with three choices shown before a new task replaces unsaved changes: save, discard or
 * cancel. createButtonsForButtonBar makes the buttons with ids 0, 12 and 1 in an order that
 * depends on the platform. create then looks them up by those ids to attach SaveChangesListener,
 * DiscardListener and CancelListener, so the ids in both methods must stay in step.
 */
package t3.gui.tasks;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.PlatformUtil;
import t3.utils.gui.dialogs.AbstractPathChooser;

/**
 * Asks the user whether unsaved changes to the task configuration should be saved
 * before a new task is loaded.
 */
public class LoadTaskDialog extends AbstractPathChooser {
   
   /**
    * Not assigned within this class; package access lets other classes in the package set it, and
    * getTask returns whatever is stored.
    */
   LoadedTask task;

   public LoadTaskDialog(final Shell shell) {
      super(shell);
   }
   
   @Override
   public void create() {
      // The buttons are made during creation, so the lookups below must follow super.create().
      super.create();

      // Button ids: 0 = save, 12 = discard, 1 = cancel
      final Button b = getButton(0);
      final Button d = getButton(12);
      final Button cancel = getButton(1);

      b.addSelectionListener(new SaveChangesListener(this));
      d.addSelectionListener(new DiscardListener(this));
      cancel.addSelectionListener(new CancelListener(this));
   }

   @Override
   protected Control createDialogArea(final Composite parent) {
      // The cast assumes the superclass returns a Composite as the dialog area.
      final Composite container = (Composite) super.createDialogArea(parent);

      getShell().setText("Load task");
      
      final Label l = new Label(container, SWT.NONE);
      l.setText("You have made unsaved changes to your task configuration. If you load a new task now, those changes will be lost.\n" + 
                "\n" + 
                "Would you like to save your changes?");

      return container;
   }

   // button order follows the platform convention
   @Override
   protected void createButtonsForButtonBar(final Composite parent) {
      // On Windows the default Save button comes first and Cancel last; elsewhere the order is
      // reversed, so Save, still the default, ends up last.
      if (PlatformUtil.isWindows()) {
         createButton(parent, 0, "Save and continue", true);
         createButton(parent, 12, "Discard changes and continue", false);
         createButton(parent, 1, "Cancel", false);

      } else {
         // Mac and Linux
         createButton(parent, 1, "Cancel", false);
         createButton(parent, 12, "Discard changes and continue", false);
         createButton(parent, 0, "Save and continue", true);
      }
   }

   public LoadedTask getTask() {
      return task;
   }
}
