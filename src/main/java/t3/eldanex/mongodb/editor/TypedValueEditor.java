/*
 * Base composite for a value editor whose data type the user picks from a pop-up menu. It pairs a
 * type button with a value editor that the editor factory makes for the current type. It keeps the
 * value as a DocumentNode in step with the editor's input. Picking a type converts the current
 * value and rebuilds the editor through applyTypeAndValue. Text editors also track validation
 * errors, while every valid change notifies the host and the change listener.
 */
package t3.eldanex.mongodb.editor;

import java.util.ArrayList;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.conversion.ResultBuilder;
import t3.utils.docsview.ColumnTextProvider;
import t3.utils.docsview.editors.EditorFactories;
import t3.utils.docsview.editors.controls.ControlValueEditor;
import t3.utils.docsview.editors.controls.TextValueEditor;
import t3.utils.docsview.editors.controls.ValueEditor;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ColorUtil;
import t3.utils.gui.theming.Theme;
import t3.utils.actions.ActionBinder;
import t3.utils.keys.KeyBinding;
import t3.utils.keys.KeyBindingListeners;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;

/**
 * Base class for editors with user selectable types.
 */
public abstract class TypedValueEditor extends EditorComposite {
    /**
     * Must be a ShellQuery when applyTypeAndValue runs, since the value editor is bound through a
     * cast to ShellQuery.
     */
    protected RuleHost parentRule;

    /**
     * Types offered in the type menu, sorted by description so the menu lists them alphabetically.
     */
    static final ArrayList supportedTypes = new ArrayList<>();
    static {
        supportedTypes.add(FieldType.STRING);
        supportedTypes.add(FieldType.SYMBOL);
        supportedTypes.add(FieldType.NUMBER);
        supportedTypes.add(FieldType.NUMBER_INT);
        supportedTypes.add(FieldType.NUMBER_LONG);
        supportedTypes.add(FieldType.NUMBER_DECIMAL);
        supportedTypes.add(FieldType.DATE);
        supportedTypes.add(FieldType.TIMESTAMP);
        supportedTypes.add(FieldType.OBJECT_ID);
        supportedTypes.add(FieldType.BOOLEAN);
        supportedTypes.add(FieldType.REGEX);
        supportedTypes.add(FieldType.BINARY);
        supportedTypes.add(FieldType.DBREF);
        supportedTypes.sort(Comparator.comparing(FieldType::getDescription));
    }

	protected Button typeButton;
	protected ValueEditor editor;
	protected DocumentNode value;
	protected ResultBuilder valueFactory = new ResultBuilder();
    protected ProjectionCallbacks changeListener;
    /**
     * A null factory in the constructor falls back to EditorFactories::create.
     */
    private final EditorFactory editorFactory;

    protected TypedValueEditor(Composite parent, RuleHost parentRule, FieldType type, Object value, ProjectionCallbacks changeListener){
        this(parent, parentRule, type, value, changeListener, null );
    }

	protected TypedValueEditor(Composite parent, RuleHost parentRule, FieldType type, Object value, ProjectionCallbacks changeListener,
                               EditorFactory factory){
		super(parent, SWT.NONE);
        this.changeListener = changeListener;
	    editorFactory = ( factory == null )? EditorFactories::create : factory;
		this.parentRule = parentRule;
		createLayout();
		// A null value becomes the default value for the type, so the editor always starts with
		// content.
		if( value == null ){
		    value = valueFactory.defaultValue(type);
		}
		this.value = new DocumentNode("", type, value);
		this.typeButton = new Button(this, SWT.FLAT);
		this.typeButton.setSelection(true);
        this.typeButton.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, GridData.CENTER).setGrab(false, false).build());
		this.typeButton.setToolTipText("Select the data type to enter here");
		// The menu gets one check item per supported type in sorted order, then a separator and a
		// batch item; the menu listener and button listener share it.
		Menu typeMenu = new Menu(this.getShell(), SWT.POP_UP);
		SwtUtils.setContextMenu(this, typeMenu);
		MenuItem submenuItem;
		for( FieldType t : (ArrayList<FieldType>)supportedTypes){
			submenuItem = new MenuItem(typeMenu, SWT.CHECK);
			submenuItem.setText(t.toString());
			submenuItem.addSelectionListener(new KeyFileHandle(this, t, changeListener));
		}
		new MenuItem(typeMenu, SWT.SEPARATOR);
		MenuItem batchItem = new MenuItem(typeMenu, SWT.PUSH);
		batchItem.addSelectionListener(new ShellBatch(this, parentRule));
		
		typeMenu.addMenuListener(new TypeLabelMenuListener(this, typeMenu, batchItem));
		typeButton.addSelectionListener(new TypeButtonListener(this, typeMenu));

		// Runs after the button and menu exist, because applyTypeAndValue sets the button image
		// and text.
		applyTypeAndValue(type, value);
		
		updateColors();
	}

	protected void createLayout(){
		setLayout(GridLayoutBuilder.create().setNumColumns(2).setEqualColumnWidths(false).setSpacing(5, 5).setMargins(0, 0).build());
	}
	
	protected void applyTypeAndValue(FieldType type, Object value){
		// Types outside the menu list become STRING: an OBJECT value, for example, is stored as
		// its toString() text, and null becomes "".
		if( ! TypedValueEditor.supportedTypes.contains(type) ){
			// Unsupported types fall back to a string value.

				type = FieldType.STRING;
				if( value == null ){
					value = "";
				}
				else {
					value = value.toString();
				}
		}
		this.value = new DocumentNode("", type, value);
		hasError = false;

		// The old value editor is disposed first so only one editor sits in the grid beside the
		// type button.
		if(editor != null){
			editor.dispose();
			editor = null;
		}
		editor = editorFactory.getEditor(type, this);
		editor.setValue(value);
		// The background is read once, before any error color is set, so a valid entry restores
		// the original color.
		Color editorBackground = Theme.colorOr("primary-background", editor.getText().getBackground());
		if(editor instanceof TextValueEditor){
			TextValueEditor textEditor = (TextValueEditor)editor;
			// An invalid entry only colors the field and sets hasError; the stored value keeps its
			// last valid content, yet listeners are notified either way.
			textEditor.setOnChange( () -> {
					if(textEditor.currentResult().getErrorMessage() != null ){
						textEditor.getText().setBackground(ColorUtil.errorBackground());
						hasError = true;
					}
					else {
						textEditor.getText().setBackground(editorBackground);
						this.value.setValue(textEditor.currentResult().getValue());
						hasError = false;
					}
					notifyChanged();
					changeListener.valueChanged();
			});
			// Enter in the text field triggers the listener's enter action.
			KeyBinding keyBinding = new KeyBinding();
			keyBinding.action(ActionBinder.defaultScheme()).to(changeListener::enterPressed);
			textEditor.getText().addKeyListener(KeyBindingListeners.listenerFor(keyBinding));
		}
		else if (editor instanceof ControlValueEditor){
			ControlValueEditor controlEditor = (ControlValueEditor)editor;
			// Control editors have no validation step, so every modification is copied straight
			// into the value.
			controlEditor.setOnChange( (ModifyEvent e) -> {
					this.value.setValue(controlEditor.currentResult().getValue());
					notifyChanged();
					changeListener.valueChanged();
			});

		}
		editor.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, GridData.CENTER).setGrab(true, true).build());
        typeButton.setImage(ColumnTextProvider.imageFor(type));
		EditorBinder.bind(this.editor.getText(), (ShellQuery)this.parentRule);
        updateTypeButton();

	}

    private void updateTypeButton() {
        if( SwtUtils.isDisposed(typeButton)) {
            return;
        }
	    // The type name appears on the button only when the type label preference is on; otherwise
	    // the button shows just the type image.
	    if( TypeLabelPrefs.isTypeLabelShown() ) {
            typeButton.setText(value == null? "" : value.getFieldType().toString());
        }
        else {
            typeButton.setText("");
        }
    }

    @Override
	public DocumentNode getDocumentValue(){
		return value;
	}

	abstract protected void refreshContent();

	public static boolean isSupportedType(FieldType type){
	    // Drops accept NULL, OBJECT and ARRAY as well as the menu types, even though
	    // applyTypeAndValue stores those three as strings.
	    return  type == FieldType.NULL ||
                type == FieldType.OBJECT ||
                type == FieldType.ARRAY ||
                supportedTypes.contains(type);
	}

	protected void changeType(FieldType type){
		// Picking the current type again keeps the value and editor as they are.
		if( type == value.getFieldType() ){
			// No change
			return;
		}
		Object newValue = valueFactory.convert(value.getFieldType(), value.getValue(), type);
		// If conversion gives null, the new type's default value is used instead, so the editor is
		// never rebuilt without a value.
		if( newValue == null ){
			newValue = valueFactory.defaultValue(type);
		}
		applyTypeAndValue(type, newValue);
		updateColors();
		layout(true, true);
	}
	
	@Override
	void updateColors() {
		// Both this composite and the value editor take the parent's background, so the row blends
		// into its container.
		this.setBackground(this.getParent().getBackground());
		editor.setBackground(this.getBackground());
	}

	@Override
	void refreshAll() {
        updateTypeButton();
		refreshContent();
		layout(true, true);
		updateColors();
	}

    @Override
    void focusEditor() {
	    // Text editors get focus on their text widget unless it is disposed; other editors use the
	    // inherited focus handling.
	    if( editor instanceof TextValueEditor){
	        TextValueEditor textEditor = (TextValueEditor)editor;
	        if( ! SwtUtils.isDisposed( textEditor.getText() ) ) {
                textEditor.getText().setFocus();
            }
        }
	    else {
	        super.focusEditor();
        }
	}

	@Override
	public void setEnabled(boolean enabled){
        // The disposal checks keep a late enable call from touching disposed children.
        super.setEnabled(enabled);
        if( ! SwtUtils.isDisposed(editor)){
	        editor.setEnabled(enabled);
        }
        if( ! SwtUtils.isDisposed(typeButton)){
	        typeButton.setEnabled(enabled);
        }
	}

    /**
     * Set only by text editor validation and reset on the next valid entry or a new value editor.
     */
    private boolean hasError;

    @Override
    public boolean isInvalid() {
        return hasError;
    }
}
