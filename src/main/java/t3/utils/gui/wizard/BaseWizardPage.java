package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.gui.FontKey;
import t3.utils.gui.Fonts;

/**
 * A wizard page whose content is made by {@link #createPageContent(Composite)} inside a composite
 * of its own; {@link #buildHeader} adds the page's title and description panel.
 */
public abstract class BaseWizardPage extends WizardPage {

    protected BaseWizardPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        // The page gets a composite of its own with no layout set here; createPageContent sets it.
        final Composite content = new Composite(parent, SWT.NONE);
        createPageContent(content);
        setControl(content);
    }

    /** Fills the page's composite. */
    protected abstract void createPageContent(Composite parent);

    /** A header panel over the full width: the title in the dialog title font, the description under it. */
    protected Composite buildHeader(Composite parent, String title, String description) {
        final Composite header = new Composite(parent, SWT.NONE);
        header.setLayout(new GridLayout(1, false));
        // The header spans the full width only when the parent uses a GridLayout.
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        final Label titleLabel = new Label(header, SWT.NONE);
        titleLabel.setFont(Fonts.get(FontKey.DIALOG_TITLE_MAIN_FONT, parent.getDisplay()));
        // A null title or description shows as empty text, because Label.setText rejects null.
        titleLabel.setText(title == null ? "" : title);
        final Label descriptionLabel = new Label(header, SWT.WRAP);
        descriptionLabel.setFont(Fonts.get(FontKey.DIALOG_TITLE_DESCRIPTION_FONT, parent.getDisplay()));
        descriptionLabel.setText(description == null ? "" : description);
        return header;
    }
}
