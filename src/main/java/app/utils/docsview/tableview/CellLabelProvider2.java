/*
 * Supplies text, icon, colours, tooltip and highlighted styled text for one column's cells in the
 * documents table. Each entry point takes a TableElement and looks up its DocumentField through
 * the column. It then consults the view state for hidden columns, the view model for the type icon
 * and colour switches, and the view's formatter for values. cellStyledText builds on cellText, so
 * hiding and diff-state blanking also apply to highlighted text. The StyledLabelProvider getX
 * methods cast their argument and delegate to the matching cellX method.
 */
package app.utils.docsview.tableview;

import static app.utils.document.DiffSide.SOURCE_ONLY_TARGET_SIDE;
import static app.utils.document.DiffSide.TARGET_ONLY_SOURCE_SIDE;
import static t3.utils.gui.GuiColors.getColor;
import static t3.utils.gui.GuiColors.highlightBackground;
import static t3.utils.gui.GuiColors.highlightForeground;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

import app.utils.TextUtils;
import t3.utils.tableviews.StyledLabelProvider;
import t3.utils.docsview.DocsTableViewState;
import t3.utils.docsview.FieldImages;
import t3.utils.document.ColorStyle;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import t3.utils.gui.TextStyle;
import t3.utils.settings.AiSettingsAccess;

class CellLabelProvider2 implements StyledLabelProvider {


    CellLabelProvider2(DocsTableView view, DocsTableViewState state, DocsColumn column) {
        this.view = view;
        this.state = state;
        this.column = column;

        // The normal style carries no colours, while the highlight style uses the GUI highlight
        // foreground and background.
        normalStyle = new TextStyle(null);
        highlightStyle = new TextStyle(null, highlightForeground(), highlightBackground());
    }


    private final DocsColumn column;
    private final DocsTableView view;
    private final DocsTableViewState state;

    private TextStyle normalStyle;
    private TextStyle highlightStyle;

    // Cached highlight pattern, recompiled only when the pattern or case sensitivity changes
    private Pattern highlightPattern;
    /**
     * Together with lastPattern, this is the key of the cached pattern. It is compared on each
     * styled-text call to decide whether to recompile.
     */
    private boolean lastCaseSensitive;
    private String lastPattern;





    // Text /////////////////


    public String cellText(TableElement element) {
        if (element == null)
            return "";

        if (state.isHidden(column))
            return "";

        // Elements whose field is in either of these diff states show no text at all.
        if (EnumSet.of(SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE).contains(element.getField().getDiffState()))
            return "";

        final DocumentField docField = column.findField(element).orElse(null);
        // Columns without a data field, such as the array index column that keeps the default
        // findField, show the field name instead.
        if (docField == null)
            return column.fieldName(element);

        // The formatted value passes through TextUtils.truncate with limit 256 before it is
        // displayed, and highlighting then searches this same text.
        return TextUtils.truncate(view.formatter.format(docField), 256);
    }



    // Image /////////////////


    public Image cellImage(TableElement element) {

        final boolean showTypeIcons = view.model.showTypeIcons();
        // Icons need both the view's type display enabled and the model's showTypeIcons switch on;
        // these are checked before the null element test.
        if (view.typeDisplayDisabled || !showTypeIcons)
            return null;

        if (element == null)
            return null;

        if (state.isHidden(column))
            return null;

        // The field's own type comes first; the column's fieldType is the fallback, which by
        // default is derived from findField as well.
        final FieldType fieldType =
            column.findField(element)
                .map(DocumentField::getFieldType)
                .orElseGet(() -> column.fieldType(element).orElse(null));
        if (fieldType == null)
            return null;

        return FieldImages.imageFor(fieldType);
    }



    // Background /////////////////


    public Color cellBackground(TableElement element) {
        if (element == null)
            return null;

        Color background = null;
        // Background comes only from the field's diff state sync colour; with no diff state it
        // returns null, leaving the table default.
        if (element.getField().getDiffState() != null)
            background = element.getField().getDiffState().getSyncColour();

        return background;
    }



    // Styled text /////////////////


    public StyledString cellStyledText(TableElement element) {

        final DocumentField docField = column.findField(element).orElse(null);

        final TextStyle styles = normalStyle;
        final TextStyle highlightStyles = highlightStyle;

        final StyledString styledString = new StyledString();

        // Only highlighted fields get highlight styling. A whole match paints the full text;
        // otherwise each literal occurrence of the pattern is painted.
        if (docField != null && docField.isHighlighted()) {

            if (docField.isWholeMatch()) {
                styledString.append(cellText(element), highlightStyles);
            } else {

                final String value = cellText(element);
                styledString.append(value, styles);
                final String pattern = docField.getPattern();

                // Recompiles only when there is no cached pattern or when the case flag or pattern
                // text differs from the last compile. For example, searching "ab" and then "AB"
                // recompiles because the text changed.
                if (highlightPattern == null || docField.isCaseSensitive() != lastCaseSensitive
                    || !pattern.equals(lastPattern)) {
                    // LITERAL makes the search text match as plain characters, so a "." in it
                    // matches only a dot.
                    int flags = Pattern.LITERAL;
                    if (!docField.isCaseSensitive())
                        flags |= Pattern.CASE_INSENSITIVE;
                    lastCaseSensitive = docField.isCaseSensitive();
                    lastPattern = pattern;
                    highlightPattern = Pattern.compile(pattern, flags);
                }
                final Matcher matcher = highlightPattern.matcher(value);

                // Start offsets are collected first and styled afterwards, with each range the
                // pattern's length. For example, pattern "ab" in "xabab" styles offsets 1 to 2 and
                // 3 to 4.
                final List<Integer> allFoundStarts = new ArrayList<>();
                while (matcher.find())
                    allFoundStarts.add(matcher.start());

                for (final Integer found : allFoundStarts)
                    styledString.setStyle(found, pattern.length(), highlightStyles);
            }

        } else {
            styledString.append(cellText(element), styles);
        }

        return styledString;
    }



    // Foreground /////////////////


    public Color cellForeground(TableElement element) {
        if (element == null)
            return null;

        // The foreground needs a field that references a Document2; otherwise it returns null and
        // the table default applies.
        final DocumentField docField = column.findField(element).orElse(null);
        if (docField == null)
            return null;

        // defaultForeground is evaluated as the orElse argument before the choice is made, even
        // when a ColorStyle is present.
        final Document2 document = docField.getReference();
        if (document == null)
            return null;

        // The document's colour style wins; otherwise fall back to the type colour
        return ((Optional<ColorStyle>) document.findInherited(ColorStyle.class)).map(ColorStyle::getColor)
            .orElse(defaultForeground(element));
    }


    /**
     * Returns the type colour from the application settings, gated like cellImage by the type
     * display switches and column visibility; GuiColors.getColor turns the RGB into an SWT Color.
     */
    private Color defaultForeground(TableElement element) {

        final boolean showTypeColors = view.model.showTypeColors();
        if (view.typeDisplayDisabled || !showTypeColors)
            return null;

        if (state.isHidden(column))
            return null;

        final FieldType fieldType =
            column.findField(element)
                .map(DocumentField::getFieldType)
                .orElseGet(() -> column.fieldType(element).orElse(null));
        if (fieldType == null)
            return null;

        return getColor(AiSettingsAccess.get().typeColors().colorFor(fieldType).getRGB());
    }



    // Font /////////////////


    public Font cellFont(TableElement element) {
        // Returning null keeps the table's default font.
        return null;
    }



    // Tooltip /////////////////


    public String cellToolTip(TableElement element) {

        if (element == null)
            return null;

        final DocumentField docField = column.findField(element).orElse(null);
        if (docField == null)
            return null;

        // Only ObjectId fields get a tooltip
        if (docField.getFieldType() != FieldType.OBJECT_ID) {
            return null;
        }

        // The formatter builds the tooltip from the raw field value, not from the displayed text.
        return view.formatter.toolTip(docField.getValue());
    }


    // //////////////////


    @Override
    public StyledString getStyledText(Object element) {
        // Each adapter assumes the viewer passes only TableElement instances; any other type
        // throws ClassCastException.
        return cellStyledText((TableElement) element);
    }


    @Override
    public String getToolTipText(Object element) {
        return cellToolTip((TableElement) element);
    }


    @Override
    public Font getFont(Object element) {
        return cellFont((TableElement) element);
    }


    @Override
    public Color getForeground(Object element) {
        return cellForeground((TableElement) element);
    }


    @Override
    public Color getBackground(Object element) {
        return cellBackground((TableElement) element);
    }


    @Override
    public Image getImage(Object element) {
        return cellImage((TableElement) element);
    }


    @Override
    public String getText(Object element) {
        return cellText((TableElement) element);
    }


}
