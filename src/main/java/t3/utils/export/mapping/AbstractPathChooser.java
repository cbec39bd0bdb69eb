/*
 * Offers two radio options, a default display output and a custom file path typed into a
 * PathField. The useDefault flag drives the result: resolvePath and getOutputTarget return null or
 * the cached display target for the default, and a file path or file target otherwise. Path checks
 * are lazy: each edit stores pathText and clears validatedPath, and getPathError runs the
 * subclass's validatePath only when the text differs from the last accepted path. The constructor
 * calls the label methods, so subclasses must answer them before their own fields are initialized.
 */
package t3.utils.export.mapping;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.export.DisplayOutputTarget;
import t3.utils.export.OutputTarget;
import t3.utils.export.OutputTargets;
import t3.utils.gui.PathField;

/*
 * Composite to choose between the default output and a custom file path.
 */
public abstract class AbstractPathChooser extends Composite {

    protected abstract String getDefaultLabel();
    
    protected abstract String getCustomLabel();

    /**
     * Returns an error message; getPathError treats null or empty as acceptance.
     */
    protected abstract String validatePath(String newPath);

    protected abstract String getPathLabel();
    
    private PathField pathField;
	/**
	 * Last pathText that passed validatePath; null forces the next getPathError to validate again.
	 */
	private String validatedPath = null;
	private String pathText = "";
	/**
	 * Built once in createControls and returned on every call while the default option is chosen.
	 */
	private DisplayOutputTarget cachedTarget = null;

	/**
	 * A relative path is resolved against user.home, so "out/data.csv" with home /home/u becomes
	 * /home/u/out/data.csv; an absolute path, or a relative one when user.home is unset, is
	 * returned as typed.
	 */
	public Path resolvePath() {
		if (useDefault) {
			return null;
		}

		var fromUi = Paths.get(pathText);
		
		if (!fromUi.isAbsolute()) {
			var prefix = System.getProperty("user.home");
			
			if (prefix != null) {
				fromUi = Paths.get(prefix, pathText);
			}
		}
		
		return fromUi;
	}

	/**
	 * The default option has no path, so it never needs validation.
	 */
	private boolean isPathUnchanged() {
		if (useDefault) {
			return true;
		}

		return validatedPath != null && validatedPath.equals(pathText);
	}

	/**
	 * Starts false, matching the custom radio that createControls selects at first.
	 */
	private boolean useDefault;
	private Button customRadio;
	private Button defaultRadio;

	public AbstractPathChooser(Composite parent, int style) {
		super(parent, style);
		setLayout(GridLayoutBuilder.defaults().build());
		createControls(this);
	}

	private void createControls(Composite parent) {
		//cache default output
		cachedTarget = DisplayOutputTarget.forDisplay(parent.getDisplay());
		
		// Create top-level composite
		Composite composite = new Composite(parent, SWT.NONE);		
		var layout = GridLayoutBuilder.defaults().columns(2).equalWidth(false).build();
		composite.setLayout(layout);
		composite.setLayoutData(GridDataBuilder.fill().grab(true, false).build());

		// False makes the custom radio start selected and the default radio start cleared.
		boolean current = false;
		
		// Create radio button to activate "default"
		defaultRadio = new Button(composite, SWT.RADIO);
		defaultRadio.setLayoutData(GridDataBuilder.fill().build());
		defaultRadio.addSelectionListener(new DefaultRadioSelectionListener(this));
		defaultRadio.setSelection(current);

		// Create label to represent option
		Label defaultLabel = new Label(composite, SWT.NONE);
		defaultLabel.setText(getDefaultLabel());

		// Create radio button to activate "custom"
		customRadio = new Button(composite, SWT.RADIO);
		customRadio.setLayoutData(GridDataBuilder.fill().build());
		customRadio.setSelection(!current);

		// Create label to represent option		
		Label dynamicLabel = new Label(composite, SWT.NONE);
		dynamicLabel.setText(getCustomLabel());

		// Create mouse listener to select corresponding radio button when label (text) is clicked
		MouseAdapter mouseAdapter = wrapMouseAdapter(this::selectDefault);
		defaultLabel.addMouseListener(mouseAdapter);
		defaultRadio.addMouseListener(mouseAdapter);
		
		MouseAdapter mouseAdapter2 = wrapMouseAdapter(this::selectCustom);
		dynamicLabel.addMouseListener(mouseAdapter2);
		customRadio.addMouseListener(mouseAdapter2);

		// spacer to align field
		Label dummy = new Label(composite, SWT.NONE);

		//Create path selection widget
		pathField = PathField.create(composite, s -> {
			// Every edit clears the accepted path, so the next getPathError validates the new
			// text.
			pathText = s;
			validatedPath = null;
		}, this::getPathLabel).build(); 
		
		pathText = pathField.getValue();
	}

	/**
	 * Returns "" when the default is chosen or the text is valid, caching success in validatedPath
	 * so unchanged text is not validated again; a failure leaves validatedPath unset, so the next
	 * call retries.
	 */
	public String getPathError() {
		if (!isPathUnchanged()) {
			var error = validatePath(pathText);

			if (!Strings.isNullOrEmpty(error)) {
				return error;
			}

			this.validatedPath = pathText;
		}

		return "";
	}

	final void selectDefault() {
		useDefault = true;
		// Update radio buttons
		defaultRadio.setSelection(true);
		customRadio.setSelection(false);
		// Disable path-related inputs
		SwtUtils.setFieldEnabled(pathField, false);
	}
	
	private void selectCustom() {
		// Update tracked state
		useDefault = false;
		// Update radio buttons
		customRadio.setSelection(true);
		defaultRadio.setSelection(false);
		// Enable path-related inputs
		SwtUtils.setFieldEnabled(pathField, true);
		
		// The commit runs only for text not yet accepted by getPathError.
		if (!isPathUnchanged()) {
			pathField.commit();
		}
	}


	private static MouseAdapter wrapMouseAdapter(Runnable action) {
		return new RunnableMouseAdapter(action);
	}


	public final boolean isDefaultSelected() {
		return useDefault;
	}

	
	/**
	 * The custom case builds a new file target from resolvePath on every call.
	 */
	public OutputTarget getOutputTarget() {
		if (useDefault) {
			return cachedTarget;
		}
		
		return OutputTargets.forFile(resolvePath());		
	}
	
	
	public void setPath(String value) {
		//Same as clicking "custom option"
		selectCustom();
		// validatedPath is not cleared here; a value different from the accepted path fails the
		// equality test and is validated again.
		pathText = value;
		pathField.setValue(value);
	}
	
	
	public void clearPath() {
		//Same as clicking "default option"
		selectDefault();
		// Switches to the default option first, then blanks the field.
		pathField.setValue("");
	}
	
}
