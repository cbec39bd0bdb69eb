/*
 * Creates a bordered single Text whose typed characters are shown as an echo character.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import app.utils.PlatformUtil;

class PasswordFieldFactory extends WidgetFactory {
    public Text newPasswordField(Composite parent) {
        // Uses code point 0x25CF on macOS and Windows and an asterisk on any other platform; both
        // values fit in a char.
        int passwordEchoChar = PlatformUtil.isMac() || PlatformUtil.isWindows() ? 0x25CF : '*';
        Text passwordText = new Text(parent, SWT.BORDER);
        passwordText.setEchoChar((char) passwordEchoChar);
        return passwordText;
    }
    @Override
    public Widget createWidget(Composite parent){
        return newPasswordField(parent);
    }
}
