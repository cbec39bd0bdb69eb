/*
 * Field editor for a password property, shown as a text box beside a toolbar button that switches
 * between masked and plain text. The constructor relies on the controls already existing once the
 * base constructor returns, since it sets the toggle's icon right after. activate loads the stored
 * PasswordChars into the box, and saveValue stores the box's characters back.
 */
package app.utils.gui;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.PlatformUtil;
import app.utils.Property;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.policy.PolicyUtil;
import app.utils.security.model.PasswordChars;
import t3.utils.swt.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/**
 * Presents a text input field for entering passwords, with an additional
 * button for toggling the echo-character.
 */
public class PasswordField extends FieldEditor implements ActionOwner {
	/**
	 * An echo character of zero means no masking, so the text is shown as typed.
	 */
	protected static final char NO_ECHO_CHAR = '\0';

	protected final char echoChar;
	protected Text textField;
	private ToolBar toolBar;
	protected ToolItem toggleItem;
	
	/**
	 * Field initialisers run only after the base constructor returns, so if createToolBar runs
	 * from there it still reads false; the constructor therefore repeats the disable step.
	 */
	private final boolean toggleDisabled = PolicyUtil.isPasswordRevealDisabled();
	
	public PasswordField(Composite parent, Property target, Supplier container) {
		super(parent, target, container);
		
		// Determine platform-dependent password character:
		if (PlatformUtil.isMac() || PlatformUtil.isWindows())
			echoChar = '\u25CF';
		else
			echoChar = '*';
				
		// The Show icon is what toggleEchoChar sets whenever it masks the text, so this matches a
		// masked starting state.
		toggleItem.setImage(IconLoader.getImage(AppWindow.ShowPassword));
		if (toggleDisabled)
			toggleItem.setEnabled(false);
	}
	
	public void clear() {
	    textField.setText("");	    
	}

	@Override
	protected void createControl(Composite parent) {
		// Composite wrapper:
		Composite control = createWrapper(parent);

		// Password text field:
		textField = (Text) WidgetFactory.PASSWORD_TEXT.createWidget(control);
		textField.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		
		createToolBar(control);
	}

	protected void createToolBar(Composite control) {
		// Toggle button:
		toolBar = (ToolBar) WidgetFactory.TOOLBAR.createWidget(control);
		toolBar.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.END, SWT.CENTER).grab(false, false).create());
		toggleItem = new ToolItem(toolBar, SWT.PUSH);
		toggleItem.addSelectionListener(new EchoToggleListener(this));
		if (toggleDisabled)
			toggleItem.setEnabled(false);
	}

	protected Composite createWrapper(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(GridLayoutBuilder.create().setNumColumns(2).build());
		control.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
		return control;
	}

	
	/**
	 * A zero echo character means the text is visible, so it masks again with echoChar and shows
	 * the Show icon; otherwise it reveals the text and shows the Hide icon.
	 */
	protected void toggleEchoChar() {
		if (textField.getEchoChar() == NO_ECHO_CHAR) {
			textField.setEchoChar(echoChar);
			toggleItem.setImage(IconLoader.getImage(AppWindow.ShowPassword));
		}
		else {
			textField.setEchoChar(NO_ECHO_CHAR);
			toggleItem.setImage(IconLoader.getImage(AppWindow.HidePassword));
		}
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	@Override
	public void activate() {
		PasswordChars password = (PasswordChars) get();
		// Null characters leave the box as it is rather than clearing it.
		password.access((Consumer<char[]>) cs -> {
			if (cs == null) return;
			textField.setTextChars(cs);			
		});
	}

	@Override
	public void saveValue() {
		// Stores a new PasswordChars built from the box's current characters and passes true as
		// its second argument, unlike getValue.
		storeValue(new PasswordChars(textField.getTextChars(), true));
	}
	
	/** Creates a password field that can receive/store char arrays */
	public static PasswordField createFor(Composite parent, Property key, Supplier container) {
		// Adapts a property that holds a plain char array: the setter unwraps the PasswordChars
		// through access and writes its characters to key, the getter wraps key's array, and the
		// label is carried over.
		return new PasswordField(parent,
				new Property(
					PasswordChars.class, 
					(BiConsumer<Object, PasswordChars>) (owner, password) -> password.access((Consumer<char[]>) password2 -> key.set(owner, password2)), 
					(owner) -> new PasswordChars((char[]) key.get(owner)), 
					key.getLabel()), 
				container);
	}
	
	public Text getTextField() {
		return textField;
	}
	
	public PasswordChars getValue() {
		return new PasswordChars(textField.getTextChars());
	}
	
	@Override
	public void addChangeListener(Runnable fn) {
		textField.addKeyListener(new PasswordKeyListener(this, fn));
	}
}
