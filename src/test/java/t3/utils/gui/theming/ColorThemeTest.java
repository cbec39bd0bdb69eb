/*
 * Checks how ColorTheme maps SWT widgets to named colour properties, and how ThemeSupport picks a
 * theme for each widget. Colours are passed as 0xRRGGBB integers. A theme lists the names its
 * widget type supports in a fixed order and applies a map or a single value through the widget's
 * setters. It answers null for a name once that name is removed or the widget is disposed.
 */
package t3.utils.gui.theming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import t3.gui.tasks.DayOfWeekBar;
import t3.utils.gui.components.panels.NoticeLevel;
import t3.utils.gui.components.panels.NoticePanel;

class ColorThemeTest {

    @Test
    void eachWidgetGetsItsOwnColourPropertiesAndEachSetsItsOwnColour() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final StyledText text = new StyledText(shell, SWT.NONE);
            final ColorTheme theme = new ColorTheme(text);
            // List.copyOf keeps whatever order getPropertyNames iterates in, so the order of the
            // names is part of the check.
            assertEquals(List.of("foreground", "background", "selectionForeground", "selectionBackground"), List.copyOf(theme.getPropertyNames()));
            // linkForeground is not a StyledText name, yet the call must still succeed. Only the
            // two selection colours are checked.
            theme.apply(Map.of("selectionForeground", 0x112233, "selectionBackground", 0x445566, "linkForeground", 0x778899));
            // Each int splits into its three bytes, so 0x112233 becomes red 0x11, green 0x22 and
            // blue 0x33.
            assertEquals(new RGB(0x11, 0x22, 0x33), text.getSelectionForeground().getRGB());
            assertEquals(new RGB(0x44, 0x55, 0x66), text.getSelectionBackground().getRGB());
            assertEquals(0x445566, theme.get("selectionBackground"));

            final CTabFolder tabs = new CTabFolder(shell, SWT.NONE);
            final ColorTheme tabsTheme = new ColorTheme(tabs);
            // The same property names reach CTabFolder's own selection setters one value at a time
            // through set.
            tabsTheme.set("selectionForeground", 0x010203);
            tabsTheme.set("selectionBackground", 0x040506);
            assertEquals(new RGB(1, 2, 3), tabs.getSelectionForeground().getRGB());
            assertEquals(new RGB(4, 5, 6), tabs.getSelectionBackground().getRGB());

            // Tables add header colours, and links add a link colour, after the common foreground
            // and background.
            assertEquals(List.of("foreground", "background", "headerForeground", "headerBackground"),
                    List.copyOf(new ColorTheme(new Table(shell, SWT.NONE)).getPropertyNames()));
            assertEquals(List.of("foreground", "background", "linkForeground"), List.copyOf(new ColorTheme(new Link(shell, SWT.NONE)).getPropertyNames()));
            // off Windows a combo keeps the system's colours
            assertEquals(List.of(), List.copyOf(new ColorTheme(new Combo(shell, SWT.NONE)).getPropertyNames()));

            theme.removeProperty("background");
            assertNull(theme.get("background"));
            // Once the widget is disposed, get answers null for the remaining names, and the set
            // below must complete without an exception.
            text.dispose();
            assertNull(theme.get("foreground"));
            theme.set("foreground", 0x000000);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void theResolverSkipsTheDayBarAndLeavesTheNoticePanelsBackgroundToTheSystem() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            // The day bar resolves to a SkippedTheme rather than a ColorTheme.
            assertTrue(ThemeSupport.themeOf(new DayOfWeekBar(shell, SWT.NONE, () -> { })) instanceof SkippedTheme);
            final NoticePanel notice = new NoticePanel(shell, "note", NoticeLevel.INFO);
            // The notice panel's theme omits background, while a plain label keeps both foreground
            // and background.
            assertFalse(((ColorTheme) ThemeSupport.themeOf(notice)).getPropertyNames().contains("background"));
            assertTrue(((ColorTheme) ThemeSupport.themeOf(new Label(shell, SWT.NONE))).getPropertyNames().containsAll(List.of("foreground", "background")));
        } finally {
            shell.dispose();
        }
    }
}
