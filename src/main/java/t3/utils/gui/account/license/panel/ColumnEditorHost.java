package t3.utils.gui.account.license.panel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import t3.common.auth.AccountDetails;
import t3.utils.gui.dialogs.preferences.account.AccountProvider;

/**
 * A tree of the accounts the program knows (the signed-in account, when there is one; none
 * when nobody is signed in) from which the user picks one; an AccountSelectionListener on
 * the tree makes the pick the selected account.
 */
class ColumnEditorHost {

    final Tree accountTree;
    private AccountDetails selectedAccount;

    ColumnEditorHost(Composite parent) {
        accountTree = new Tree(parent, SWT.SINGLE | SWT.BORDER);
        final AccountDetails account = AccountProvider.getAccountDetails();
        // With nobody signed in the details are null and the tree stays empty.
        if (account != null) {
            final TreeItem item = new TreeItem(accountTree, SWT.NONE);
            item.setText(account.getEmail());
            // The item's data holds the account details, which selectAccount reads back.
            item.setData(account);
        }
    }

    /** Makes the account of the first selected item the selected account (none for an empty selection). */
    void selectAccount(TreeItem[] selection) {
        // The tree is SINGLE, so at most the first item counts; an empty selection clears the
        // account.
        selectedAccount = selection.length == 0 ? null : (AccountDetails) selection[0].getData();
    }

    AccountDetails getSelectedAccount() {
        return selectedAccount;
    }
}
