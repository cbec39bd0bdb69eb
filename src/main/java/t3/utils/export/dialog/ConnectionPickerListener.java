/*
 * Links picker callbacks to a connection picker: a selection copies the connections panel's
 * current connection into it, and clearing applies null.
 */
package t3.utils.export.dialog;

import app.eldanex.gui.AppWindow;
import t3.utils.connman.ConnectionConfig;
import t3.utils.export.widgets.PickerCallback;

class ConnectionPickerListener implements PickerCallback {
	
	final ConnectionPicker picker;
	
	ConnectionPickerListener(ConnectionPicker picker) {
		this.picker = picker;
	}

	@Override
	public void onSelected() {
		ConnectionConfig config = AppWindow.current()
			.getConnectionsPanel()
			.getSelectedConnection(false);

		// When the panel has no selected connection, the picker keeps the connection it already
		// had.
		if (config != null) {
			this.picker.applyConnection(config);
		}		
	}

	@Override
	public void onCleared() {
		this.picker.applyConnection(null);
	}	
}
