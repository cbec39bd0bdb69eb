/*
 * Label provider that swaps in the user-authentication icon for connection tree nodes that use
 * non-default authentication. Every other element falls back to the parent provider's image.
 */
package t3.utils.connman;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.eclipse.swt.graphics.Image;

import app.explorer.tree.ConnectionNode;
import app.explorer.tree.SqlConnectionNode;
import t3.utils.credentials.store.StoredPassword;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;

class AuthIconLabelProvider extends FunctionLabelProvider {

    /* *
     * private fields
     * */

    private final ConnectionTreeProvider owner;

    AuthIconLabelProvider(ConnectionTreeProvider owner,
                          Function nameProvider) {
        super(owner, nameProvider);
        this.owner = owner;
    }

    @Override
    public Image getImage(Object element) {
        if (element instanceof ConnectionNode) {
            String authType = ((ConnectionNode) element).getSettings().getAuthType();
            // A ConnectionNode gets the user-auth icon when its settings' auth string does not map
            // to the default mode.
            if (!AuthMode.fromAuthString(authType).isDefault()) {
                return IconLoader.getImage(AppWindow.UserAuth);
            }
        } else if (element instanceof SqlConnectionNode) {
            SqlConnectionNode sqlNode = ((SqlConnectionNode) element);
            // An open SQL node is judged by its connection result, but only once the future has
            // completed, so join returns at once and does not wait; a pending connection shows the
            // normal icon.
            if (sqlNode.isOpen()) {
                CompletableFuture connectionFuture = sqlNode.getConnectionFuture();
                if (connectionFuture.isDone()
                        && ((ConnectionResult) connectionFuture.join()).usesUserAuth())
                    return IconLoader.getImage(AppWindow.UserAuth);
            } else {
                // A closed SQL node has no result, so the stored password found under the node's
                // key decides; with no stored password the normal icon is used.
                StoredPassword password = OsDetector.INSTANCE.getPassword(sqlNode.getPasswordKey());
                if (password != null && password.isUserAuth()) {
                    return IconLoader.getImage(AppWindow.UserAuth);
                }
            }
        }

        return super.getImage(element);
    }

}
