/*
 * Builds one radio choice, made of a button, an indented description label and an optional link,
 * inside its own composite within a RadioOptionGroup. Selecting the button or pressing on the
 * description both notify the option's listeners, and the group registers a listener that makes
 * this the only selected option. The constructor registers the option with its parent, so building
 * it is enough to join the group.
 */
package t3.utils.export.options;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.gui.Fonts;
import app.utils.gui.FontKey;

public class RadioOption {
	private Composite container;
	private Button button;
	private Label descriptionLabel;
	private Link link;
	/**
	 * Package-visible so both listener classes can iterate it; listeners are notified in the order
	 * they were added.
	 */
	List listeners = new ArrayList();

	public RadioOption(RadioOptionGroup parent, RadioOptionModel model) {
		buildUi(parent, model);
	}

	private void buildUi(RadioOptionGroup parent, RadioOptionModel model) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutBuilder.create().margins(0, 0).spacing(SWT.DEFAULT, 0).build());
		container.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, false).build());

		// Each button sits in its own container, so SWT does not make the radio buttons exclude
		// one another; the group's handler deselects the others itself.
		button = new Button(container, SWT.RADIO);
		button.setFont(Fonts.get(FontKey.RADIO_BUTTON_MAIN_FONT, Display.getDefault()));
		button.setText(model.getButtonText());
		button.addSelectionListener(new RadioOptionSelectionListener(this));

		Composite descriptionPanel = new Composite(container, SWT.NONE);
		// The 14-pixel left margin indents the description under the button text.
		descriptionPanel.setLayout(GridLayoutBuilder.create().extendedMargins(14, 0, 0, 0).build());
		descriptionPanel.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, false).build());

		descriptionLabel = new Label(descriptionPanel, model.isWrapDescription() ? SWT.WRAP : SWT.NONE);
		descriptionLabel.setFont(Fonts.get(FontKey.RADIO_BUTTON_DESCRIPTION_FONT, Display.getDefault()));
		descriptionLabel.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
		descriptionLabel.setText(model.getDescription());
		descriptionLabel.addMouseListener(new RadioDescriptionMouseListener(this));

		// The link is created only for non-null, non-empty text; otherwise link stays null.
		if (!Strings.isNullOrEmpty(model.getLinkText())) {
			link = new Link(descriptionPanel, SWT.WRAP);
			link.setFont(Fonts.get(FontKey.RADIO_BUTTON_LINK_FONT, Display.getDefault()));
			link.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
			link.setText(model.getLinkText());
			SwtUtils.setupLink(link);
		}
		
		// The optional action receives the description panel, so callers can add extra widgets
		// below the description.
		if (model.getAction() != null)
			model.getAction().accept(descriptionPanel);
		
		
		// Registration comes last, after every widget exists, and it attaches the group's
		// selection handler as a listener.
		parent.addOption(this);
	}
	
	/**
	 * Only the button and the label are toggled, and the link keeps its state. isEnabled below
	 * reports the button's state alone.
	 */
	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
		descriptionLabel.setEnabled(enabled);
	}
	
	public boolean isEnabled() {
		return button.isEnabled();
	}
	
	/**
	 * Changes only the widget state and notifies no listeners.
	 */
	public void setSelected(boolean val) {
		button.setSelection(val);
	}
	
	public void focusButton() {
		button.setFocus();		
	}

	public void addListener(Consumer listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Hides the composite but leaves its layout data untouched; the space it takes is governed by
	 * the GridData that getGridData exposes.
	 */
	public void setVisible(boolean visible) {
		container.setVisible(visible);		
	}
	
	public GridData getGridData() {
		return(GridData)container.getLayoutData(); 
	}
}
