package t3.utils.export.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCursor;

import t3.utils.conversion.DocumentConverter;
import t3.utils.export.source.ExportSource;
import t3.utils.results.query.provider.ResultProvider;
import t3.utils.widgets.PreviewList;

/**
 * The export wizard's preview of the source: ticking the box loads the source's first documents
 * into the list (in the background); a double click on the list shows them in full.
 */
public class ExportSourcePanel extends Composite {

    /** The number of documents previewed. */
    static final int PREVIEW_SIZE = 20;

    /** Whether the preview is on. */
    static final class State {
        /**
         * Set by the check box's listener; read by refresh and reload.
         */
        boolean checked;
    }

    final State state = new State();
    final Button checkBox;
    final PreviewList resultList;
    private final Supplier<ExportSource> source;
    private ResultProvider provider;

    public ExportSourcePanel(Composite parent, Supplier<ExportSource> source) {
        super(parent, SWT.NONE);
        this.source = source;
        setLayout(new GridLayout(1, false));
        checkBox = new Button(this, SWT.CHECK);
        checkBox.setText("Preview the first " + PREVIEW_SIZE + " documents of the source");
        checkBox.addSelectionListener(new SelectionChangeListener(this));
        resultList = new PreviewList(this, SWT.NONE);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 100;
        resultList.setLayoutData(data);
        // The listener goes on the list's first child control, so double clicks are taken there.
        resultList.getChildren()[0].addMouseListener(new OwnerDoubleClickListener(this));
        refresh();
    }

    /** Shows the list when the preview is on. */
    void refresh() {
        resultList.setVisible(state.checked);
        ((GridData) resultList.getLayoutData()).exclude = !state.checked;
        // The whole shell is laid out again, so the dialog fits the shown or hidden list.
        getShell().layout(true, true);
    }

    /** Loads the source's first documents into the list (the running load is cancelled); clears it when the preview is off. */
    void reload() {
        // Any running load is cancelled before a new one starts or the list is cleared.
        if (provider != null) {
            provider.cancel();
        }
        if (!state.checked) {
            provider = null;
            resultList.clear();
            return;
        }
        // The source is taken here, before the task, so the task reads this source even if the
        // supplier later gives another.
        final ExportSource src = source.get();
        resultList.setBusy(true);
        provider = new ResultProvider(() -> {
            final List<Document> docs = new ArrayList<>();
            try (MongoCursor<Document> cursor = src.documents().iterator()) {
                // Stops at PREVIEW_SIZE (20) documents. The try closes the cursor even when the
                // loop stops early.
                while (cursor.hasNext() && docs.size() < PREVIEW_SIZE) {
                    docs.add(cursor.next());
                }
            }
            return docs;
        });
        // The callback gets the provider this load belongs to.
        provider.load(new ListLoadCallback(this, provider));
    }

    /** Shows the previewed documents in full (indented) in a window of their own. */
    void open() {
        // There is nothing to show before a load, or when the source had no documents.
        if (provider == null || provider.getDocuments().isEmpty()) {
            return;
        }
        // Relaxed mode with indenting, for reading rather than exact types.
        final JsonWriterSettings settings = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build();
        final Shell window = new Shell(getShell(), SWT.DIALOG_TRIM | SWT.RESIZE);
        window.setText("Preview - " + source.get().getName());
        window.setLayout(new FillLayout());
        // One line break between documents.
        new Text(window, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL).setText(provider.getDocuments().stream()
                .map(d -> DocumentConverter.toDocument(d).toJson(settings)).collect(Collectors.joining("\n")));
        window.setSize(600, 500);
        window.open();
    }
}
