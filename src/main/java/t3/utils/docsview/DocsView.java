package t3.utils.docsview;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.MongoConnectionManager;
import t3.utils.swt.layout.LayoutSource;

/**
 * A read-only view of given documents (such as those selected for an export): a count and the
 * documents as text, laid out by the layout source (indented shell JSON unless set).
 */
public class DocsView extends Composite {

    private final Label countLabel;
    private final Text text;
    private List<Document> documents = List.of();
    /**
     * By default each document is written as indented shell JSON.
     */
    private LayoutSource layoutSource = d -> d.toJson(JsonWriterSettings.builder().outputMode(JsonMode.SHELL).indent(true).build());

    /**
     * @param connections the manager the view's documents come through
     * @param aiModel the AI helper's model and prompt, for the modes that offer the helper (the export mode does not)
     */
    public DocsView(Composite parent, DocsViewMode mode, MongoConnectionManager connections, String aiModel, String aiPrompt) {
        super(parent, SWT.NONE);
        setLayout(new GridLayout(1, false));
        countLabel = new Label(this, SWT.NONE);
        countLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text = new Text(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    /** Shows these documents. */
    public void setConfig(List<Document> documents) {
        // Replaces the documents shown and redraws at once.
        this.documents = documents;
        show();
    }

    /** Lays the documents out with this source from now on. */
    public void setSource(LayoutSource layoutSource) {
        this.layoutSource = layoutSource;
        // Redraws the current documents at once with the new layout.
        show();
    }

    private void show() {
        // "1 document" for one, otherwise plural, including "0 documents".
        countLabel.setText(documents.size() + (documents.size() == 1 ? " document" : " documents"));
        // Each document is laid out by the current source, with one newline between documents.
        text.setText(documents.stream().map(layoutSource::layout).collect(Collectors.joining("\n")));
    }

    /** The text shown. */
    public String getText() {
        return text.getText();
    }
}
