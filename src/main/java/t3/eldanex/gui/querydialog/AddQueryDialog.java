/*
 * Shows a dialog that collects a query's name, folder, type, optional target and body, then builds
 * a SavedQuery and stores it through QueryRegistry. Four editor pages sit in one StackLayout. The
 * type combo picks which page is on top and which editor currentEditor returns, so buildQuery
 * always reads from the visible page. updateSaveButton runs on name edits and location changes,
 * and it writes the sharingRestricted flag that is also handed to the LocationSelector. okPressed
 * builds the query at once, then checks for a name clash and saves on a later UI event.
 */
package t3.eldanex.gui.querydialog;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.script.ScriptModel;
import t3.eldanex.gui.target.QueryTarget;
import t3.eldanex.gui.query.QueryRegistry;
import t3.eldanex.gui.query.SavedQuery;
import t3.eldanex.gui.aggregation.model.AggregationModel;
import t3.eldanex.gui.sql.SqlModel;
import t3.tree.QueryItem;
import app.utils.PlatformUtil;
import app.utils.Features;
import app.utils.TypeProvider;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.connman.LocationSelector;
import t3.utils.json.JsonDocument;
import t3.utils.gui.ComboField;
import t3.utils.gui.ValidatedText;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.ui.query.common.QueryUtils;
import t3.utils.ui.query.common.editors.AggregationEditor;
import t3.utils.ui.query.common.editors.JsonEditor;
import t3.utils.ui.query.common.editors.QueryEditor;
import t3.utils.ui.query.common.editors.ScriptEditor;
import t3.utils.ui.query.common.editors.SqlEditor;

/**
 * Implements TypeProvider by returning the registry's supported-type list, read once when the
 * dialog object is built.
 */
public class AddQueryDialog extends BaseDialog implements TypeProvider {

    private ValidatedText nameField;
    private QueryEditor collectionEditor;
    private QueryEditor scriptEditor;
    private QueryEditor sqlEditor;
    private QueryEditor aggregationEditor;
    private Combo locationCombo;
    ComboField<TableElement> typeSelector;
    /**
     * Parent of the four editor pages; its StackLayout shows only the page set as topControl.
     */
    Composite editorStack;
    Composite collectionPage;
    Composite scriptPage;
    Composite sqlPage;
    Composite aggregationPage;
    /**
     * Folder the dialog was opened from, used by create to preselect an entry in the location
     * combo.
     */
    private final QueryItem parentFolder;
    /**
     * Assigned in okPressed as soon as buildQuery succeeds, before the clash check and the save
     * run.
     */
    private SavedQuery savedQuery;
    /**
     * Shared by reference with the LocationSelector; updateSaveButton rewrites it on every name or
     * location change.
     */
    private final AtomicBoolean sharingRestricted = new AtomicBoolean(false);
    private final List supportedTypes = QueryRegistry.INSTANCE.getSupportedTypes();
    private QueryTargetPicker targetPicker;

    public AddQueryDialog(Shell shell, QueryItem parentFolder) {
        super(shell,"AddNewQueryDialog_",true);
        this.parentFolder = parentFolder;
        // Fixed initial dialog size of 600 by 516.
        setDialogSize(600,516);
    }

    @Override
    public void create() {
        super.create();
        // Runs after super.create because locationCombo only exists once createDialogArea has been
        // called by the base create.
        populateLocations(locationCombo, parentFolder);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite)super.createDialogArea(parent);
        container.setLayout(GridLayoutBuilder.gridLayout().columns(2).equalWidth(false).margins(10, 10).spacing(10,10).build());
        container.setLayoutData(GridDataBuilder.data().grab(true, true).build());

        // Plain Return is allowed to traverse, so it activates the default Save button; with Ctrl
        // held the event is left as it was.
        container.addTraverseListener(ev -> {
            if (SWT.TRAVERSE_RETURN == ev.detail && (SWT.CTRL & ev.stateMask) == 0) {
                ev.doit = true;
            }
        });
        createNameRow(container, "New query");
        createLocationRow(container);
        createTypeRow(container);
        createTargetRow(container);

        SwtUtils.applyLayoutHint(container, new Point(2, 1));

        editorStack = new Composite(container,SWT.NONE);
        editorStack.setLayoutData(GridDataBuilder.data().span(2,1).grab(true, true).build());

        // All four pages are built up front, so switching type hides an editor without discarding
        // its text.
        collectionPage = createCollectionPage(editorStack);
        sqlPage = createSqlPage(editorStack);
        aggregationPage = createAggregationPage(editorStack);
        scriptPage = createScriptPage(editorStack);

        StackLayout layout = new StackLayout();
        // Starts on the collection page to match the combo's default COLLECTION selection.
        layout.topControl = collectionPage;
        editorStack.setLayout(layout);

        return container;
    }

    private Composite createCollectionPage(Composite container) {
        Composite composite = new Composite(container,SWT.NONE);
        composite.setLayout(GridLayoutBuilder.compactGridLayout().columns(2).margins(10,10).build());
        composite.setLayoutData(GridDataBuilder.data().hint(600,400).grab(true, true).build());

        // The collection editor starts from an empty JSON object.
        JsonDocument doc = new JsonDocument("{}");
        collectionEditor = new JsonEditor(composite,doc);
        return composite;
    }
    private Composite createSqlPage(Composite container) {
        Composite composite = new Composite(container,SWT.NONE);
        composite.setLayout(GridLayoutBuilder.gridLayout().columns(2).margins(10,10).build());
        composite.setLayoutData(GridDataBuilder.data().hint(600,400).grab(true, true).build());

        SqlModel model = new SqlModel("",Instant.now());
        sqlEditor = new SqlEditor(composite,model);
        return composite;
    }
    private Composite createAggregationPage(Composite container) {
        Composite composite = new Composite(container,SWT.NONE);
        composite.setLayout(GridLayoutBuilder.gridLayout().columns(2).margins(10,10).build());
        composite.setLayoutData(GridDataBuilder.data().hint(600,400).grab(true, true).build());
        // The aggregation editor starts from a template with placeholder database and collection
        // names and an empty pipeline.
        AggregationModel model = new AggregationModel("db = db.getSiblingDB(\"testDb\");\n" +
                "db.getCollection(\"testColl\").aggregate(\n" +
                "  [\n" +
                "  \n" +
                "  ],\n" +
                "  {\n" +
                "   \"allowDiskUsage\" : false\n" +
                "  }\n" +
                ");\n", Instant.now());
        aggregationEditor = new AggregationEditor(composite,model);
        return composite;
    }
    private Composite createScriptPage(Composite container) {
        Composite composite = new Composite(container,SWT.NONE);
        composite.setLayout(GridLayoutBuilder.gridLayout().columns(2).margins(10,10).build());
        composite.setLayoutData(GridDataBuilder.data().hint(600,400).grab(true, true).build());
        ScriptModel model = new ScriptModel("", Instant.now());
        scriptEditor = new ScriptEditor(composite,model);
        return composite;
    }
    /**
     * Ignores a repeat of the stored "currentSelection", otherwise records it, brings the matching
     * page to the top and gives the target picker the new editor's target types.
     */
    private void onTypeSelected(TableElement element){
        StackLayout layout = (StackLayout) editorStack.getLayout();
        if(element==(TableElement)typeSelector.getData("currentSelection"))return;
        else{
            typeSelector.setData("currentSelection",element);
        }
        // Folder kinds are filtered out of the combo in createTypeRow, so only these four values
        // can arrive here.
        switch (element){
            case COLLECTION -> {layout.topControl=collectionPage;}
            case SCRIPT -> {layout.topControl=scriptPage;}
            case SQL -> {layout.topControl=sqlPage;}
            case AGGREGATION -> {layout.topControl=aggregationPage;}
        }
        // StackLayout only changes the visible child when a layout pass runs, so this call is what
        // shows the new page.
        editorStack.layout();
        // currentEditor reads the combo's selection, so this relies on the combo already reporting
        // the new value.
        targetPicker.setTargetTypes(currentEditor().getTargetTypes());
    }
    /**
     * Returns null when the combo is disposed or has no selection; buildQuery and onTypeSelected
     * dereference the result without a check.
     */
    private QueryEditor currentEditor(){
        QueryEditor editor = null;
        if(SwtUtils.isDisposed(typeSelector))return editor;
        TableElement selected = (TableElement) typeSelector.getSelected();
        if(selected==null)return editor;
        switch (selected){
            case COLLECTION -> {editor = collectionEditor;}
            case SCRIPT -> {editor = scriptEditor;}
            case SQL -> {editor = sqlEditor;}
            case AGGREGATION -> {editor = aggregationEditor;}
        }
        return editor;
    }
    /**
     * The editor reads its text before the name check, so editor errors are thrown ahead of the
     * length error.
     */
    public SavedQuery buildQuery() throws Exception {
        String text = currentEditor().readQueryText(nameField);
        // A missing name counts as empty; 125 characters pass and 126 throw QueryTooLongException.
        if (nameField.findText().orElse("").length() > 125) {
            throw new QueryTooLongException(QueryUtils.fieldLabel("name"));
        }
        SavedQuery savedQuery;
        savedQuery = currentEditor().createQuery();
        // Leading and trailing whitespace is stripped from the stored query text.
        savedQuery.setQueryText(text.trim());
        QueryItem selected = selectedFolder(locationCombo);
        // With no folder selected the folder id is set to null.
        savedQuery.setFolderId(selected == null ? null : selected.getId());
        QueryTarget target = targetPicker.getSelectedTarget();
        // A target is attached only when one is picked and it has a source; otherwise the query
        // keeps whatever createQuery gave it.
        if(target != null){
            if(target.getSource()!=null){
                savedQuery.setTarget(target);
            }
        }
        return savedQuery;
    }
    private void createTypeRow(Composite container) {
        Label nameLbl = new Label(container, SWT.NONE);
        nameLbl.setText("Query type:");
        nameLbl.setLayoutData(GridDataBuilder.data().build());
        // The three folder kinds are not query types, so they are removed from the choices.
        List<TableElement> validTypes = Arrays.stream(TableElement.values()).
                filter((t) -> !t.equals(TableElement.FOLDER) && !t.equals(TableElement.LOCAL_FOLDER) && !t.equals(TableElement.SHARED_FOLDER)).
                toList();
        // Defaults to COLLECTION and labels each entry with its description.
        typeSelector = new ComboField<>(container,validTypes,TableElement.COLLECTION, TableElement::getDescription);
        typeSelector.setLayoutData(GridDataBuilder.data().align(SWT.FILL,SWT.CENTER).grab(true, false).build());
        typeSelector.addSelectionListener(this::onTypeSelected);
        // Seeds the stored selection so that re-selecting the default type is treated as no
        // change.
        typeSelector.setData("currentSelection",typeSelector.getSelected());
    }
    private void createTargetRow(Composite container) {
        Label nameLbl = new Label(container, SWT.NONE);
        nameLbl.setText("Query target:");
        nameLbl.setLayoutData(GridDataBuilder.data().build());
        targetPicker = new QueryTargetPicker(container,null);
    }

    public void createNameRow(Composite container, String text) {
        // Dialog row label
        Label nameLbl = new Label(container, SWT.NONE);
        nameLbl.setText("Query name:");
        nameLbl.setLayoutData(GridDataBuilder.data().build());

        // Dialog row content
        Composite contentComposite = new Composite(container, SWT.NONE);
        contentComposite.setLayoutData(GridDataBuilder.data().align(SWT.FILL,SWT.CENTER).grab(true, false).build());
        // On macOS the name field is nudged 2 pixels right and 3 down; other platforms use no
        // margin.
        int topMargin = PlatformUtil.isMac() ? 3 : 0;
        int leftMargin = PlatformUtil.isMac() ? 2 : 0;
        contentComposite.setLayout(GridLayoutBuilder.compactGridLayout().margins4(leftMargin, topMargin, 0, 0).build());
        nameField = new ValidatedText(contentComposite, text);
        nameField.setLayoutData(GridDataBuilder.data().align(SWT.FILL,SWT.CENTER).grab(true, false).build());
        nameField.setText(text);
        // Every text change re-checks whether Save may be enabled.
        nameField.addTextChangeListener(this::updateSaveButton);
    }

    private boolean isNameBlank() {
        // Whitespace-only or absent text counts as blank.
        return StringUtils.isBlank(nameField.findText().orElse(""));
    }

    /**
     * For example, with team sharing on and no folder selected, the flag becomes true and Save is
     * disabled whatever the name.
     */
    private void updateSaveButton() {
        QueryItem selected = selectedFolder(locationCombo);
        // If team sharing is enabled, queries can only be saved to shared folders.
        sharingRestricted.set(Features.TEAM_SHARING.isEnabled() && (selected == null || !selected.isShared()));
        var button = getButton(IDialogConstants.OK_ID);
        // Skipped when SwtUtils.isDisposed reports the button disposed.
        if(!SwtUtils.isDisposed(button)) {
            button.setEnabled(!sharingRestricted.get() && !isNameBlank());
        }
    }

    private void createLocationRow(Composite container) {
        // Dialog row label
        Label loc = new Label(container, SWT.NONE);
        loc.setText("Location:");
        loc.setLayoutData(GridDataBuilder.data().build());

        // Dialog row content
        locationCombo = new LocationSelector(container, sharingRestricted).createCombo();
        // A folder change can flip the sharing restriction, so Save is re-evaluated.
        locationCombo.addListener(SWT.Selection, e -> updateSaveButton());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Create platform consistent buttons.
        if (PlatformUtil.isWindows()) {
            createButton(parent, IDialogConstants.OK_ID, "&Save", true);
            createButton(parent, IDialogConstants.CANCEL_ID, "&Cancel", false);
        } else {
            createButton(parent, IDialogConstants.CANCEL_ID, "&Cancel", false);
            createButton(parent, IDialogConstants.OK_ID, "&Save", true);
        }
    }

    public SavedQuery getSavedQuery() {
        return savedQuery;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Add new query");
    }

    @Override
    protected void okPressed() {
        SavedQuery savedQuery;
        try {
            savedQuery = buildQuery();
        } catch (QueryTooLongException qte) {
            Logger.error(qte.getMessage(),qte);
            MessageDialogs.showError(getShell(), "Query name is too long", qte.getMessage());
            return;
        } catch (Exception e) {
            Logger.error(e.getMessage(),e);
            MessageDialogs.showError(getShell(),"Invalid Query Input",
                    "The query contains error(s). Please review the query content.\n\n" + e.getMessage());
            return;
        }
        this.savedQuery = savedQuery;
        // The clash check and save run on a later UI event, so okPressed returns before the dialog
        // is closed.
        SwtUtils.runAsync(SwtUtils.getDisplay(), () -> {
            // Looks for an existing item with the same name and type in the query's repository.
            QueryItem queryItem = savedQuery.getRepository().findItem(savedQuery.getName(),savedQuery.getType());
            // One-element array so the lambda can change the flag, which must be effectively
            // final.
            final boolean[] proceed = {true};
            // No clash when nothing is found or when the new query's folder path string equals the
            // existing item's owner name.
            if(queryItem==null || savedQuery.getFolderPath().toString().equals(queryItem.getOwnership().getOwnerName())){
                // No conflict
            }
            else {
                // A read-only item cannot be replaced, so the user is told and the save is
                // abandoned.
                if (QueryUtils.isReadOnly(queryItem)){
                    String message = String.format("A %s of this type named \"%s\" already exists and is set to read-only, so it can't be\n" +
                            "overwritten. Please choose a different name or folder.",savedQuery.getTypeLabel(),savedQuery.getName());
                    MessageDialogs.showErrorWithFlag(getShell(),"Name already in use",message,false);
                    proceed[0] = false;
                }
                else {
                    String message = String.format("A %s of this type named \"%s\" already exists. Do you want to overwrite it?", savedQuery.getTypeLabel(),savedQuery.getName());
                    boolean ok = MessageDialogs.confirm(getShell(), "Name already in use", message, "Overwrite");
                    if (!ok) {
                        proceed[0] = false;
                    } else {
                        // Proceeds only if the user confirms and QueryRegistry.overwrite reports
                        // success.
                        proceed[0] = QueryRegistry.overwrite(List.of(queryItem));
                    }
                }
            }
            if (!proceed[0]) {
                return;
            }
            // On success the inherited okPressed finishes the dialog.
            boolean saved = QueryRegistry.save(savedQuery,false);
            if (saved) {
                AddQueryDialog.super.okPressed();
            } else {
                // A failed save is only logged and the dialog stays open.
                Logger.warn("Failed to edit query " + savedQuery.getName());
            }
        });
    }

    @Override
    public List getSupportedTypes() {
        return supportedTypes;
    }

}
