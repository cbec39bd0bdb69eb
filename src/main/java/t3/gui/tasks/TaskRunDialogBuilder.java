/*
 * Fluent builder that collects options for a TaskRunDialog. Each setter or with-method changes one
 * field and returns the same builder. build passes every field, plus the parent composite, the
 * height and the callback, to the dialog constructor. Each build call makes a new dialog from the
 * current fields, so one builder can produce several dialogs.
 */
package t3.gui.tasks;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * A builder to build a new {@link TaskRunDialog}.
 *
 */
public class TaskRunDialogBuilder {

   private boolean runImmediately = false;
   private String runLabel = "Run";
   private boolean showCancel = false;
   /**
    * Null unless setTitle is called.
    */
   private String title;
   /**
    * Defaults to the immutable shared empty list; lists passed in are stored as given, not copied.
    */
   private List selectedUnits = Collections.emptyList();
   private List otherUnits = Collections.emptyList();
   private boolean closeAfterRun = false;
   private boolean readOnly = false;

   /**
    * The with-methods only switch a flag on; no method switches one back off.
    */
   public TaskRunDialogBuilder withReadOnly() {
      this.readOnly = true;
      return this;
   }

   public TaskRunDialogBuilder withRunImmediately() {
      this.runImmediately = true;
      return this;
   }

   public TaskRunDialogBuilder setRunLabel(final String runLabel) {
      this.runLabel = runLabel;
      return this;
   }

   public TaskRunDialogBuilder setTitle(final String title) {
      this.title = title;
      return this;
   }

   /**
    * Passing null replaces the empty default with null, and that null is then handed to the
    * dialog.
    */
   public TaskRunDialogBuilder setSelectedUnits(final List selectedUnits) {
      this.selectedUnits = selectedUnits;
      return this;
   }

   public TaskRunDialogBuilder setOtherUnits(final List otherUnits) {
      this.otherUnits = otherUnits;
      return this;
   }

   public TaskRunDialogBuilder withCloseAfterRun() {
      this.closeAfterRun = true;
      return this;
   }

   /**
    * Reads the fields at call time, so setters called later do not affect dialogs already built.
    */
   public TaskRunDialog build(final Composite composite, final int height, final RunCallback consumer) {

      final TaskRunDialog taskRunDialog = new TaskRunDialog(composite,
                                                            height,
                                                            consumer,
                                                            this.runImmediately,
                                                            this.runLabel,
                                                            this.showCancel,
                                                            this.title,
                                                            this.selectedUnits,
                                                            this.otherUnits,
                                                            this.closeAfterRun,
                                                            this.readOnly);

      return taskRunDialog;
   }

}
