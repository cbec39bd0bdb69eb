package t3.utils.connman;

import java.util.function.Function;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Column label provider whose text comes from a function of the element; without a function the
 * element's own text is shown.
 */
class FunctionLabelProvider extends ColumnLabelProvider {

    private final Function textFunction;

    FunctionLabelProvider(ConnectionTreeProvider owner, Function textFunction) {
        this.textFunction = textFunction;
    }

    @Override
    public String getText(Object element) {
        // String.valueOf turns a null result of the function into the text "null", not an empty
        // cell.
        return textFunction == null ? super.getText(element) : String.valueOf(textFunction.apply(element));
    }
}
