/*
 * Selecting the widget passes the host's current accountTree selection to selectAccount on the
 * same ColumnEditorHost.
 */
package t3.utils.gui.account.license.panel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AccountSelectionListener extends SelectionAdapter {

	final ColumnEditorHost account;

	AccountSelectionListener(ColumnEditorHost columnEditorHost) {
    this.account = columnEditorHost;
  }

	@Override
  public void widgetSelected(SelectionEvent e) {
  	this.account.selectAccount(this.account.accountTree.getSelection());
  }
}
