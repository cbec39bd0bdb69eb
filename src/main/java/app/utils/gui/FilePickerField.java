/*
 * Builds a two-column row holding a text box and a flat toolbar button whose selection is handled
 * by FilePickerButtonListener. Edits reach two audiences: consumers added with addTextListener
 * hear every modification, while onTextChange is either called on each distinct edit or handed to
 * key and focus listener objects when those options are set. The field currentText holds the last
 * committed or programmatically set text, and getText, setText and moveCaretToEnd work from it
 * rather than from the widget.
 */
package app.utils.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.PlatformUtil;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;
import t3.utils.swt.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/**
 * A single-line text box with a file picker button.
 */
public final class FilePickerField extends Composite {
	final Text textField;
	private final ToolItem toolItem;
	private final boolean keyListenerEnabled;
	private final boolean focusListenerEnabled;
	/**
	 * Last committed text; it is compared with the widget's text so that onTextChange fires only
	 * when the value really differs.
	 */
	String currentText;
	private final boolean tooltipEnabled;
	
	final List<Consumer<String>> changeListeners = new ArrayList<>();
	private final List<Consumer<String>> modifyConsumers = new ArrayList<>();
	
	FilePickerField(Composite parent, Consumer<String> onTextChange, Supplier ac, boolean readOnly, boolean tooltip, boolean keylistener, boolean focuslistener) {
		super(parent, SWT.NONE);
		setLayout(GridLayoutBuilder.create().setNumColumns(2).build());
		setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		tooltipEnabled = tooltip;
		keyListenerEnabled = keylistener;
		focusListenerEnabled = focuslistener;
		
		// Text field:
		textField = new Text(this, readOnly ? (SWT.BORDER|SWT.READ_ONLY) : SWT.BORDER);
		textField.setLayoutData(GridDataBuilder.swtDefaults()
				.align(SWT.FILL, SWT.FILL)
				.grab(true, false)
				.create());
		// Notify all consumers:
		textField.addModifyListener(e -> modifyConsumers.forEach(tc -> tc.accept(textField.getText())));
		
		// Without key or focus commit, each edit commits at once: typing "a" and then "ab" calls
		// onTextChange twice, while setting the same text again calls it not at all.
		if (!keylistener && !focuslistener) {
			textField.addModifyListener(e -> {
				String text = textField.getText();
				if (!StringUtils.equals(text, currentText)) {
					currentText = text;
					onTextChange.accept(text);
				}
			});
		}
		
		if (keyListenerEnabled) textField.addKeyListener(new CommitKeyListener(this, onTextChange));
		if (focuslistener) textField.addFocusListener(new CommitFocusListener(this, onTextChange));

		// Seeds the baseline after the listeners are attached, so the first edit is compared with
		// the widget's initial contents.
		currentText = textField.getText();
		
		// Picker button:
		ToolBar toolBar = (ToolBar) WidgetFactory.FLAT_TOOLBAR.createWidget(this);
		toolBar.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).create());
		if (PlatformUtil.isMac())
			toolBar.setForeground(Theme.getColor("text", Display.getCurrent().getSystemColor(SWT.COLOR_BLACK)));
		toolItem = new ToolItem(toolBar, SWT.PUSH);
		toolItem.setImage(createIcon());
		// In read-only mode, a mouse-up in the text box fires this item's selection listeners with
		// a null event, so clicking the text acts like pressing the button.
		toolItem.addSelectionListener(new FilePickerButtonListener(this, ac, onTextChange));
		// A click into the read-only text field opens the picker:
		if (readOnly) textField.addListener(SWT.MouseUp, e -> toolItem.notifyListeners(SWT.Selection, null));
	}

	public void addChangeListener(Consumer<String> changeListener) {
		changeListeners.add(changeListener);
	}

	public void addTextListener(Consumer<String> tc) {
		modifyConsumers.add(tc);
	}
	
	public void setButtonEnabled(boolean enabled) {
		toolItem.setEnabled(enabled);
	}
	
	public String getText() {
		return currentText;
	}
	
	/**
	 * Updates currentText before the widget, so the commit listener sees equal text and skips
	 * onTextChange, while addTextListener consumers still run; the tooltip follows the text only
	 * through this method, and only when enabled.
	 */
	public void setText(String text) {
		currentText = text;
		textField.setText(text);
		if (tooltipEnabled)
			textField.setToolTipText(text);
	}
	
	public void focusText() {
		textField.setFocus();
	}
	
	private static Image createIcon() {		
		return IconLoader.getImage(AppWindow.FilePicker);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		toolItem.setEnabled(enabled);
	}

	public void setButtonText(String text) {
		toolItem.setText(text);
	}

	public void moveCaretToEnd() {
		textField.setSelection(currentText.length());
	}
	
	public static FilePickerFieldBuilder create(Composite parent, Consumer<String> onTextChange, Supplier ac) {
		return new FilePickerFieldBuilder(parent, onTextChange, ac);
	}
}
