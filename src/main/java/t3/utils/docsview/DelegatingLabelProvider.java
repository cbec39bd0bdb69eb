/*
 * Adapts a TextLabelProvider to a JFace column label provider. Each of the six getters asks the
 * wrapped provider first and falls back to the inherited ColumnLabelProvider answer only when the
 * wrapped provider returns null, so the wrapped provider can set any single attribute and leave
 * the rest at their defaults.
 */
package t3.utils.docsview;

import java.util.Optional;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

import t3.utils.tableviews.TextLabelProvider;

public class DelegatingLabelProvider extends ColumnLabelProvider {

    private TextLabelProvider provider;

    public DelegatingLabelProvider(TextLabelProvider provider) {
        this.provider = provider;
    }

    public String getText(Object element) {
        // orElseGet calls super lazily, so the inherited default is used only on a null answer; an
        // empty string is not null and is shown as it is.
        return Optional.ofNullable(provider.getText(element))
                .orElseGet(() -> super.getText(element));
    }

    public Image getImage(Object element) {
        return Optional.ofNullable(provider.getImage(element))
                .orElseGet(() -> super.getImage(element));
    }

    public Font getFont(Object element) {
        return Optional.ofNullable(provider.getFont(element))
                .orElseGet(() -> super.getFont(element));
    }

    public String getToolTipText(Object element) {
        return Optional.ofNullable(provider.getToolTipText(element))
                .orElseGet(() -> super.getToolTipText(element));
    }

    public Color getBackground(Object element) {
        return Optional.ofNullable(provider.getBackground(element))
                .orElseGet(() -> super.getBackground(element));
    }

    public Color getForeground(Object element) {
        return Optional.ofNullable(provider.getForeground(element))
                .orElseGet(() -> super.getForeground(element));
    }
}
