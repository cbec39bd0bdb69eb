package app.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * The search bar above a task list: a search field whose text is searched in the list's names
 * as it is typed, and the number of matches. In compact form (and until shown) the field is
 * hidden; Find in the context menu shows it.
 */
public class TaskToolbar extends Composite {

    private final ToolbarHost host;
    private final Text searchText;
    private final Label countLabel;
    private boolean showAdd;
    private boolean showSave;
    private final boolean caseSensitive;
    private final boolean wholeWord;

    public TaskToolbar(Composite parent, int style, ToolbarHost host, boolean compact, boolean caseSensitive,
            boolean wholeWord, boolean showSearch) {
        super(parent, style);
        this.host = host;
        this.caseSensitive = caseSensitive;
        this.wholeWord = wholeWord;
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        searchText = new Text(this, SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
        searchText.setMessage("Search task names");
        searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        countLabel = new Label(this, SWT.NONE);
        countLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        // The count is recomputed on every edit; empty text clears it without calling search.
        searchText.addModifyListener(e -> {
            if (searchText.getText().isEmpty()) {
                countLabel.setText("");
            } else {
                final int n = host.search(searchText.getText(), caseSensitive, wholeWord);
                // Examples: "0 matches", "1 match", "3 matches".
                countLabel.setText(n + (n == 1 ? " match" : " matches"));
            }
            // Lays out again because the label's text width changed.
            layout();
        });
        // Compact form hides the bar whatever showSearch says; this step needs the GridData set
        // above.
        setSearchShown(showSearch && !compact);
    }

    private void setSearchShown(boolean shown) {
        // Excluded as well as hidden so the grid leaves no empty row; relies on the GridData set
        // in the constructor and a GridLayout parent.
        setVisible(shown);
        ((GridData) getLayoutData()).exclude = !shown;
        // The parent lays out again so siblings take the freed or needed space.
        getParent().layout();
    }

    /** Which of the add and save actions the owner offers. */
    public void setToolbarFlags(boolean showAdd, boolean showSave) {
        // Only stored; the toolbar itself shows no add or save control.
        this.showAdd = showAdd;
        this.showSave = showSave;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    public boolean isShowSave() {
        return showSave;
    }

    /** Updates the match count after the list changed. */
    public void refreshState() {
        // Skipped when disposed or when the text is empty, leaving the label as it is.
        if (!isDisposed() && !searchText.getText().isEmpty()) {
            final int n = host.search(searchText.getText(), caseSensitive, wholeWord);
            countLabel.setText(n + (n == 1 ? " match" : " matches"));
        }
    }

    public void relayout() {
        // Lays out all descendants, changed or not.
        getParent().layout(true, true);
    }

    public boolean isSearchShown() {
        // isVisible is also false when an ancestor is hidden.
        return isVisible();
    }

    public boolean hasSearchFocus() {
        return searchText.isFocusControl();
    }

    public String getSearchText() {
        return searchText.getText();
    }

    /** Adds Find (shows the search field) to a context menu. */
    public void fillMenu(Menu menu) {
        // Each call adds another item, so it is meant to be called once per menu.
        final MenuItem find = new MenuItem(menu, SWT.PUSH);
        find.setText("Find...");
        find.addListener(SWT.Selection, e -> {
            // Shown even in compact form; nothing here hides it again.
            setSearchShown(true);
            searchText.setFocus();
        });
    }
}
