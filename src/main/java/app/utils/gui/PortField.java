/*
 * Edits a host-and-port property as a host text box, a " Port: " label and a short port box in one
 * three-column row. activate copies a HostEndpoint into the boxes, and saveValue checks the boxes
 * and stores a new HostEndpoint, throwing a RuntimeException on bad input.
 */
package app.utils.gui;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.Property;
import t3.utils.swt.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.widgets.WidgetFactory;

/**
 * A combination of two text fields, one for entering a host name,
 * and one for entering a port number.
 */
public class PortField extends FieldEditor implements ActionOwner {
	private Text hostText;
	private Text portText;
	
	public PortField(Composite parent, Property target, Supplier container) {
		super(parent, target, container);
	}

	@Override
	protected void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(GridLayoutBuilder.create().setNumColumns(3).build());
		control.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

		hostText = (Text) WidgetFactory.TEXT.createWidget(control);
		hostText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());

		Label colonLabel = new Label(control, SWT.NONE);
		colonLabel.setText(" Port: ");
		colonLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).create());
		portText = (Text) WidgetFactory.TEXT.createWidget(control);
		portText.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).hint(50, -1).create());
		// Five characters fit the largest port, 65535; the range is still checked in saveValue.
		portText.setTextLimit(5);
	}

	@Override
	public void activate() {
		app.utils.connman.model.HostEndpoint endpoint = (app.utils.connman.model.HostEndpoint) get();
		if (endpoint != null) {
			hostText.setText(endpoint.getHost());
			int port = endpoint.getPort();
			// A port of 0 is shown as an empty box, and a null endpoint leaves both boxes
			// untouched.
			portText.setText(port != 0 ? Integer.toString(port) : "");
		}
	}

	@Override
	public void saveValue() {
		String host = hostText.getText().trim();
		String port = portText.getText().trim();
		
		// Both boxes empty stores an empty host with port 0, which activate shows as empty again.
		if (host.isEmpty() && port.isEmpty()) {
			storeValue(new app.utils.connman.model.HostEndpoint("", 0));
		}
		else {
			// A host without a port fails, but a port without a host passes: an empty host with
			// "80" stores an empty host and port 80.
			if (port.isEmpty())
				throw new RuntimeException("Port number is not specified");
			
			int portNr;
			try { portNr = Integer.parseInt(port); }
			catch (NumberFormatException ex) { throw new RuntimeException("Invalid port number: " + port, ex); }
			// Accepts 0 to 65535, so "-1" and "99999" both fail, while "0" is stored and later
			// shown as an empty box.
			if (portNr < 0 || portNr > 65535) throw new RuntimeException("Invalid port number: " + port);
			storeValue(new app.utils.connman.model.HostEndpoint(host, portNr));
		}
	}

	public Text getHostText() {
		return hostText;
	}

	public Text getPortText() {
		return portText;
	}
	
	public String getHostString() {
		return hostText.getText().trim();
	}

	public String getPortString() {
		return portText.getText().trim();
	}

	@Override
	public void addChangeListener(Runnable fn) {
		portText.addKeyListener(new PortKeyListener(this, fn));
		hostText.addKeyListener(new HostKeyListener(this, fn));
	}
}
