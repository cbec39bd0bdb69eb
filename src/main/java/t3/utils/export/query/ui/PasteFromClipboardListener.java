package t3.utils.export.query.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import app.utils.ClipboardUtil;

/** Pastes the clipboard's query into a query pane (nothing when the clipboard holds no text or the control is gone). */
class PasteFromClipboardListener extends SelectionAdapter {
    private final ExportEditorPane owner;
    private final Control bar;

    PasteFromClipboardListener(ExportEditorPane owner, Control bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final String text = ClipboardUtil.getText();
        if (text != null && !bar.isDisposed()) {
            // An empty clipboard text is still passed on; pasteQuery decides what to do with it.
            owner.pasteQuery(owner.exportUnit.getSource().getId(), text);
        }
    }
}
