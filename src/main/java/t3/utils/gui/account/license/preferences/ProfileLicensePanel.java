/*
 * Builds and updates a profile header: an avatar beside a title, an e-mail line and a license line
 * on a themed background. buildControls runs in the constructor and must come first, because
 * showProfile, applyColors and setVisible all use the labels and composite it creates. showProfile
 * fills the labels from a ColumnEditorHost, choosing text by login state and by the number of
 * active licenses. The same mouse listener goes on every control, so a click anywhere on the
 * header reaches the caller.
 */
package t3.utils.gui.account.license.preferences;

import com.google.common.base.Strings;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.common.license.License;
import app.utils.TextUtils;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import app.utils.gui.FontKey;
import app.utils.gui.FontManager;
import t3.utils.gui.icons.AppWindow;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.account.license.user.ColumnEditorHost;
import t3.utils.gui.theming.Theme;

public class ProfileLicensePanel {
    private Composite panel;
    private MouseListener mouseListener;
    private Label titleLabel;
    private Label subtitleLabel;
    private Label licenseLabel;
    private final Color backgroundColor = Theme.getColor("alternate-background", new RGB(227, 227, 227));

    private LicenseLabelVisitor visitor = new LicenseLabelVisitor(this);


    public ProfileLicensePanel(final Composite parent, final MouseListener callback) {

        mouseListener = callback;

        buildControls(parent);
    }

    private void buildControls(Composite parent) {
        panel = new SectionComposite(parent, SWT.NONE);
        GridLayout layout = GridLayoutBuilder.withDefaults().setNumColumns(2).setSpacing(10, 0).setMargins(15, 10).build();
        panel.setLayout(layout);
        GridData gd = GridDataBuilder.create().grab(true, false).align(SWT.FILL, SWT.FILL).build();
        panel.setLayoutData(gd);
        panel.setBackground(backgroundColor);

        Label avatar = new Label(panel, SWT.NONE);
        avatar.setImage(IconLoader.getImage(AppWindow.Profile));
        avatar.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.BEGINNING).build());

        Composite labelPanel = new Composite(panel, SWT.NONE);
        labelPanel.setLayout(GridLayoutBuilder.withDefaults().setSpacing(0, 5).build());
        gd = GridDataBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).build();
        labelPanel.setLayoutData(gd);

        titleLabel = new Label(labelPanel, SWT.WRAP);
        titleLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        gd = GridDataBuilder.create().grab(true, false).build();
        titleLabel.setLayoutData(gd);

        Composite subLabelPanel = new Composite(labelPanel, SWT.NONE);
        subLabelPanel.setLayout(GridLayoutBuilder.withDefaults().setSpacing(0, 3).setMargins(0, 0).build());
        subLabelPanel.setLayoutData(GridDataBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).build());

        subtitleLabel = new Label(subLabelPanel, SWT.NONE);
        subtitleLabel.setFont(FontManager.getFont2(FontKey.PREFERENCES_USER_PROFILE_SUBTITLE, Display.getDefault()));
        subtitleLabel.setLayoutData(GridDataBuilder.create().grab(true, false).build());

        licenseLabel = new Label(subLabelPanel, SWT.NONE);
        licenseLabel.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        licenseLabel.setFont(FontManager.getFont2(FontKey.PREFERENCES_USER_PROFILE_SUBTITLE, Display.getDefault()));

        // Every control gets the listener because SWT delivers mouse events to the widget under
        // the pointer and does not pass them up to its parent.
        panel.addMouseListener(mouseListener);
        avatar.addMouseListener(mouseListener);
        labelPanel.addMouseListener(mouseListener);
        titleLabel.addMouseListener(mouseListener);
        subLabelPanel.addMouseListener(mouseListener);
        subtitleLabel.addMouseListener(mouseListener);
        licenseLabel.addMouseListener(mouseListener);
    }

    public void showProfile(ColumnEditorHost columnEditorHost) {
        String fullName = columnEditorHost.getFullName();
        final String email = columnEditorHost.getEmail();
        final List activeLicenses = columnEditorHost.getActiveLicenses();

        String licenseInfo;
        // An empty list shows "No license", a single license is described by LicenseLabelVisitor,
        // and two or more show only the count, such as 3 followed by the pluralized "active
        // license".
        if (activeLicenses.isEmpty()) {
            licenseInfo = "No license";
        } else if (activeLicenses.size() == 1) {
            License license = (License) activeLicenses.get(0);
            licenseInfo = (String) license.accept(visitor);
        } else {
            final String suffixPlural = TextUtils.pluralize("active license", activeLicenses.size());
            licenseInfo = "" + activeLicenses.size() + " " + suffixPlural;
        }

        if (columnEditorHost.isLoggedIn()) {
            // A null or empty name hides the title and sets exclude, so the grid layout gives it
            // no space and the e-mail moves up. Hiding it alone would leave a blank row.
            if (Strings.isNullOrEmpty(fullName)) {
                titleLabel.setVisible(false);
                ((GridData) titleLabel.getLayoutData()).exclude = true;
            } else {
                titleLabel.setText(fullName);
                titleLabel.setVisible(true);
                ((GridData) titleLabel.getLayoutData()).exclude = false;
            }
            subtitleLabel.setVisible(true);
            ((GridData) subtitleLabel.getLayoutData()).exclude = false;

            // shorten the e-mail with an ellipsis so that it fits the available width
            SwtUtils.onResize(subtitleLabel, () -> {
                final Point available = subtitleLabel.getParent().getSize();

                // The GC holds a native graphics resource, so it is disposed as soon as measuring
                // is done.
                final GC gc = new GC(subtitleLabel);
                String checked = email;
                boolean truncated = false;

                // Removes one character at a time while the text plus "..." is wider than the
                // parent minus 5 pixels. A width of 0, as before layout, skips truncation, and an
                // empty string ends the loop. If the address plus "..." measures 180 in a
                // 150-pixel parent, characters go until it measures at most 145.
                while (available.x > 0 && !StringUtils.isEmpty(checked)
                        && gc.textExtent(checked + "...").x > available.x - 5) {
                    checked = StringUtils.chop(checked);
                    truncated = true;
                }
                gc.dispose();

                // The full address becomes the tooltip only when the text was shortened; otherwise
                // the tooltip is cleared so an older one does not remain.
                if (truncated) {
                    checked = checked + "...";
                    subtitleLabel.setToolTipText(email);
                } else {
                    subtitleLabel.setToolTipText("");
                }

                subtitleLabel.setText(checked);
            });
        } else {
            // Logged-out users get a generic title, and the e-mail line is hidden and excluded
            // from layout.
            titleLabel.setText("DataDesk User");
            titleLabel.setVisible(true);
            ((GridData) titleLabel.getLayoutData()).exclude = false;
            subtitleLabel.setVisible(false);
            ((GridData) subtitleLabel.getLayoutData()).exclude = true;
        }

        licenseLabel.setText(licenseInfo);
        // The exclude flags and texts changed, so the layout must be recomputed; otherwise hidden
        // rows would keep their space.
        titleLabel.requestLayout();
        subtitleLabel.requestLayout();
    }

    public void applyColors(Color backgroundColor, Color foregroundColor) {
        // Walks the whole control tree from panel using a stack and colors every control,
        // including nested composites. Order does not matter because each control gets the same
        // colors.
        Deque pending = new ArrayDeque();
        pending.add(panel);

        while (!pending.isEmpty()) {
            Control popped = (Control) pending.pop();
            popped.setBackground(backgroundColor);
            popped.setForeground(foregroundColor);
            if (popped instanceof Composite) {
                Composite composite = (Composite) popped;
                pending.addAll(Arrays.asList(composite.getChildren()));
            }
        }
    }

    /**
     * Sets exclude along with visibility so the parent's grid layout collapses the space. The cast
     * relies on the GridData that buildControls set on the panel.
     */
    public void setVisible(boolean visible) {
        panel.setVisible(visible);
        ((GridData) panel.getLayoutData()).exclude = !visible;
    }
}
