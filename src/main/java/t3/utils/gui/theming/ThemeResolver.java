/*
 * Decides, for each SWT widget, which theme object controls its colours, and stores that decision
 * on the widget so it is made only once. Three predicates, built once at class load from fixed
 * type lists plus platform checks, classify widgets. Skipped widgets get a SkippedTheme; every
 * other widget gets a ColorTheme, from which the background or foreground property may be removed.
 * resolve is the entry point, and createTheme applies the predicates with the skip test first. The
 * platform checks and the macOS dark-theme query run during class initialisation, so these
 * predicates do not see later changes to them.
 */
package t3.utils.gui.theming;

import java.util.Optional;
import java.util.function.Predicate;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

import t3.core.view.StatusPanel;
import app.eldanex.gui.HintPanel;
import app.eldanex.gui.ToolbarPanel;
import t3.eldanex.gui.sidebar.SidebarView;
import t3.eldanex.gui.sidebar.SidebarSection;
import eldanex.gui.mapping.MappingEditor;
import t3.eldanex.gui.view.CaptionPanel;
import t3.eldanex.mongodb.table.view.TablePanel;
import t3.eldanex.mongodb.table.view.ColumnDefinition;
import t3.eldanex.mongodb.table.view.ItemVisitor;
import t3.eldanex.mongodb.table.view.ElementControl;
import t3.eldanex.mongodb.table.view.TableToolbar;
import t3.eldanex.mongodb.table.view.TableElement;
import t3.gui.tasks.TaskView;
import t3.gui.tasks.TaskForm;
import t3.gui.tasks.DayOfWeekBar;
import app.utils.PlatformUtil;
import t3.utils.swt.LabelText;
import t3.utils.swt.ComboOwner;
import t3.utils.export.mapping.editors.CellEditorFactory;
import t3.utils.gui.ContentArea;
import t3.utils.gui.components.panels.MessagePanel;
import t3.utils.gui.SearchField;
import app.utils.OrderingUtils;
import t3.utils.swt.SwtUtils;

public class ThemeResolver implements ColumnEditorHost {
    // Widgets that get no color properties at all
    private static final Predicate skipWidgets;
    // Widgets whose background is left untouched
    private static final Predicate backgroundWidgets;
    // Widgets whose foreground is left untouched
    private static final Predicate foregroundWidgets;

    static {
        // Each entry is a TypeChainPredicate over the listed classes, OR-ed onto a start that
        // never matches. A widget is skipped as soon as any entry accepts it, so the order of the
        // entries does not change the result.
        Predicate p = OrderingUtils.never()
                .or(typeMatcher(ItemVisitor.class, Label.class)
                        .or(typeMatcher(TablePanel.class, Label.class))
                        .or(typeMatcher(ColumnDefinition.class, Label.class))
                        .or(typeMatcher(TablePanel.class, ToolBar.class))
                        .or(typeMatcher(ItemVisitor.class, ToolBar.class))
                        .or(typeMatcher(ItemVisitor.class, ComboOwner.class))
                        .or(typeMatcher(ItemVisitor.class, ComboOwner.class, Button.class))
                        .or(typeMatcher(TableElement.class, ElementControl.class))
                        .or(typeMatcher(TableElement.class, Button.class))
                        .or(typeMatcher(TablePanel.class))
                        .or(typeMatcher(ItemVisitor.class))
                        .or(typeMatcher(ColumnDefinition.class))
                        .or(typeMatcher(TableElement.class))
                );
        // Style-dependent entries are added only on some platforms. Buttons with style bit 8 are
        // skipped everywhere except Windows, and Labels with bit 2 are skipped only on Linux.
        // hasStyle runs when a widget is first resolved, not here.
        if (!PlatformUtil.isWindows()) {
            p = p.or(typeMatcher(Button.class).and(w -> hasStyle((Widget) w, 8)));
        }
        if (PlatformUtil.isLinux()) {
            p = p.or(typeMatcher(Label.class).and(w -> hasStyle((Widget) w, 2)));
        }
        p = p
                .or(typeMatcher(TaskView.class))
                .or(typeMatcher(DayOfWeekBar.class))
                .or(typeMatcher(TaskView.class, ToolBar.class))
                .or(typeMatcher(DayOfWeekBar.class, ToolBar.class))
                .or(typeMatcher(StatusPanel.class, Label.class))
                .or(typeMatcher(t3.eldanex.gui.query.QueryLinkPanel.class, Link.class))
                .or(typeMatcher(CellEditorFactory.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormPanel.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormPanel.class, Label.class))
                .or(typeMatcher(t3.utils.charts.view.ChartView.class, Composite.class, Canvas.class, Canvas.class, Canvas.class))
                .or(typeMatcher(t3.eldanex.gui.query.QueryEditor.class, StyledText.class))
                .or(typeMatcher(t3.eldanex.gui.explorer.ExplorerView.class))
                .or(typeMatcher(t3.utils.gui.components.panels.header.HeaderBar.class))
                .or(typeMatcher(t3.utils.gui.components.panels.header.HeaderBar.class, Composite.class))
                .or(typeMatcher(t3.utils.gui.components.panels.header.HeaderBar.class, Composite.class, Label.class))
                .or(typeMatcher(t3.utils.gui.components.panels.header.HeaderBar.class, Composite.class, Link.class));
        if (PlatformUtil.isMac()) {
            p = p.or(typeMatcher(Shell.class, ToolBar.class));
        }
        // skipWidgets keeps the predicate composed so far. Because or() returns a new Predicate,
        // resetting p below does not alter it. Starting again from never() keeps the skip rules
        // out of backgroundWidgets.
        skipWidgets = p;

        p = OrderingUtils.never();
        // The macOS-only background exclusions are built first. On other platforms p stays
        // never(), and only the shared list appended at backgroundWidgets applies.
        if (PlatformUtil.isMac()) {
            // The dark-theme test runs once, here. In dark mode a Table or Tree is matched only if
            // getLinesVisible() is true when the widget is first resolved, so turning grid lines
            // on later does not change a theme already stored.
            if (Display.isSystemDarkTheme()) {
                p = p
                        .or(typeMatcher(Table.class).and(w -> ((Table)w).getLinesVisible()))
                        .or(typeMatcher(Tree.class).and(w -> ((Tree)w).getLinesVisible()));
            }
            // On macOS, any widget that ThemeSupport.isThemed accepts has its background property
            // removed, except the listed kinds. Those kinds are Buttons with style bit 8, Spinner,
            // Table, Tree, List, Text, StyledText and the two ChartView Composite chains, and they
            // keep a themed background. The TaskForm chain is matched too, except for Text.
            p = p
                    .or(typeMatcher(Group.class))
                    .or(typeMatcher(Group.class, Widget.class))
                    .or(typeMatcher(TaskForm.class, Widget.class).and(OrderingUtils.not(typeMatcher(Text.class))))
                    .or(((Predicate<Widget>)ThemeSupport::isThemed).and(OrderingUtils.not(
                            typeMatcher(Button.class).and(w -> hasStyle((Widget) w, 8))
                                    .or(typeMatcher(Spinner.class))
                                    .or(typeMatcher(Table.class))
                                    .or(typeMatcher(Tree.class))
                                    .or(typeMatcher(List.class))
                                    .or(typeMatcher(Text.class))
                                    .or(typeMatcher(StyledText.class))
                                    .or(typeMatcher(t3.utils.charts.view.ChartView.class, Widget.class, Widget.class, Widget.class, Widget.class).and(typeMatcher(Composite.class)))
                                    .or(typeMatcher(t3.utils.charts.view.ChartView.class, Widget.class, Widget.class, Widget.class, Widget.class, Widget.class, Widget.class).and(typeMatcher(Composite.class)))
                    ))
            );
        }
        // The shared entries are OR-ed onto the macOS result, so on macOS a widget loses its
        // background if either part matches. The TablePanel and TableElement entries that exclude
        // Combo never match a Combo.
        backgroundWidgets = p
                .or(typeMatcher(ToolbarPanel.class))
                .or(typeMatcher(ToolbarPanel.class, ToolBar.class))
                .or(typeMatcher(ToolbarPanel.class, ToolBar.class, Composite.class))
                .or(typeMatcher(SidebarSection.class))
                .or(typeMatcher(SidebarSection.class, Composite.class))
                .or(typeMatcher(SidebarView.class))
                .or(typeMatcher(SidebarView.class, ContentArea.class))
                .or(typeMatcher(SidebarView.class, ToolBar.class))
                .or(typeMatcher(TablePanel.class, Link.class))
                .or(typeMatcher(TablePanel.class, Composite.class).and(OrderingUtils.not(typeMatcher(Combo.class))))
                .or(typeMatcher(TablePanel.class, Widget.class, Label.class))
                .or(typeMatcher(TablePanel.class, Composite.class, Composite.class).and(OrderingUtils.not(typeMatcher(Combo.class))))
                .or(typeMatcher(TablePanel.class, Composite.class, Composite.class, Label.class))
                .or(typeMatcher(TableElement.class, Composite.class, Composite.class, Composite.class).and(OrderingUtils.not(typeMatcher(Combo.class))))
                .or(typeMatcher(TableElement.class, Composite.class, Composite.class, Composite.class, Button.class))
                .or(typeMatcher(TableElement.class, Composite.class).and(OrderingUtils.not(typeMatcher(Combo.class))))
                .or(typeMatcher(TableElement.class, Widget.class, Composite.class).and(OrderingUtils.not(typeMatcher(Combo.class))))
                .or(typeMatcher(TableElement.class, Widget.class, Label.class))
                .or(typeMatcher(TableToolbar.class))
                .or(typeMatcher(TableToolbar.class, Label.class))
                .or(typeMatcher(TableToolbar.class, Composite.class, ComboOwner.class))
                .or(typeMatcher(TableToolbar.class, Composite.class, ComboOwner.class, Button.class))
                .or(typeMatcher(t3.eldanex.gui.quickstart.QuickstartTab.class))
                .or(typeMatcher(t3.eldanex.gui.admin.AdminPanel.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormSection.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormSection.class, Widget.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormSection.class, Composite.class, Widget.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormPage.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormPage.class, Widget.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormPage.class, Composite.class, Widget.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormPage.class, Composite.class, Composite.class, Widget.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormHeader.class))
                .or(typeMatcher(t3.utils.gui.components.forms.FormHeader.class, Label.class))
                .or(typeMatcher(MessagePanel.class, Label.class))
                .or(typeMatcher(t3.utils.ai.AssistantPanel.class))
                .or(typeMatcher(t3.utils.ai.AssistantPanel.class, Label.class))
                .or(typeMatcher(t3.utils.ai.AssistantPanel.class, Composite.class))
                .or(typeMatcher(t3.utils.ai.AssistantPanel.class, Composite.class, Label.class))
                .or(typeMatcher(t3.utils.gui.components.panels.content.ContentPanel.class))
                .or(typeMatcher(t3.utils.gui.components.panels.content.ContentPanel.class, Composite.class))
                .or(typeMatcher(t3.utils.gui.components.panels.NoticePanel.class))
                .or(typeMatcher(t3.utils.gui.components.panels.NoticePanel.class, Label.class))
                .or(typeMatcher(t3.utils.gui.components.panels.NoticePanel.class, Link.class))
                .or(typeMatcher(t3.utils.gui.components.panels.header.HeaderBar.class, Composite.class, ToolBar.class));

        // foregroundWidgets is built without any platform checks. The NoticePanel Label and Link
        // entries also appear in backgroundWidgets, so a widget that both predicates accept loses
        // both colours. A Label in that case keeps a ColorTheme with no properties, while a Link
        // keeps only linkForeground; a skipped widget instead gets a SkippedTheme.
        foregroundWidgets = OrderingUtils.never()
                .or(typeMatcher(CaptionPanel.class, Label.class))
                .or(typeMatcher(SearchField.class, Text.class))
                .or(typeMatcher(HintPanel.class, Label.class))
                .or(typeMatcher(MappingEditor.class, StyledText.class))
                .or(typeMatcher(app.eldanex.gui.StatusBar.class, LabelText.class))
                .or(typeMatcher(t3.eldanex.gui.menu.items.MenuItemPanel.class, CLabel.class))
                .or(typeMatcher(t3.utils.gui.components.panels.NoticePanel.class, Label.class))
                .or(typeMatcher(t3.utils.gui.components.panels.NoticePanel.class, Link.class))
        ;
    }

    @Override
    public Optional resolve(Object object) {
        // Non-widgets and disposed widgets get an empty Optional, and nothing is stored for them.
        // Every other widget yields a present theme.
        if (!(object instanceof Widget)) {
            return Optional.empty();
        }
        Widget w = (Widget) object;
        if (w.isDisposed()) {
            return Optional.empty();
        }
        // The theme is cached in the widget's data under THEME_KEY, so the predicates run once per
        // widget. Any stored value that is not a WidgetTheme, including null, is replaced by a new
        // theme.
        Object theme = w.getData(ThemeSupport.THEME_KEY);
        if (!(theme instanceof WidgetTheme)) {
            theme = createTheme(w);
            w.setData(ThemeSupport.THEME_KEY, theme);
        }
        return Optional.of((WidgetTheme)theme);
    }

    private WidgetTheme createTheme(Widget w) {
        // The skip test wins over the other two, so a skipped widget never has its properties
        // built or trimmed.
        if (skipWidgets.test(w)) {
            return new SkippedTheme(this);
        }
        ColorTheme theme = new ColorTheme(w);
        // The removals use the literal names that buildProperties registers. The two checks are
        // independent, so both colours can be removed.
        if (backgroundWidgets.test(w)) {
            theme.removeProperty("background");
        }
        if (foregroundWidgets.test(w)) {
            theme.removeProperty("foreground");
        }
        return theme;
    }

    @SafeVarargs
    private static Predicate typeMatcher(Class... types) {
        // Every entry in the static lists is built here; the rules for matching a chain of classes
        // live in TypeChainPredicate.
        return new TypeChainPredicate(types);
    }

    private static boolean hasStyle(Widget w, int style) {
        // Disposal is checked first, so a disposed widget never matches. Otherwise the result is
        // true when any bit of style is set. For example, getStyle() of 0x0A with style 8 gives
        // 0x08, a match, while with style 4 it gives 0, no match.
        return !SwtUtils.isDisposed(w) && (w.getStyle()&style) != 0;
    }
}
