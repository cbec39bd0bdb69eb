/*
 * Gives the abstract WidgetFactory one shared implementation that creates a Composite with no
 * style bits. It then declares many package-private subclasses that add nothing of their own.
 * Every subclass therefore builds the same kind of widget. A change to createWidget in
 * PlainWidgetFactory changes what all of them create.
 */
package t3.utils.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * The factories behind the numbered and named shared instances of {@link WidgetFactory}. Nothing
 * in the program uses these instances and the first commit doesn't say what each one builds:
 * each builds a plain composite.
 */
abstract class PlainWidgetFactory extends WidgetFactory {
    /**
     * The return type is Widget, so a caller must cast the result to use it as a Composite.
     */
    @Override
    public Widget createWidget(Composite parent) {
        // SWT.NONE sets no style bits, and no layout is set here, so the caller gives the
        // composite its layout and children. The composite belongs to the parent and is disposed
        // along with it.
        return new Composite(parent, SWT.NONE);
    }
}

/**
 * Has no body, so it builds exactly the plain composite of PlainWidgetFactory, as do all the
 * classes below.
 */
class WidgetVariant0 extends PlainWidgetFactory {
}

class WidgetVariant1 extends PlainWidgetFactory {
}

/**
 * ToolItemDescriptor creates no tool item; it only inherits the plain composite.
 */
class ToolItemDescriptor extends PlainWidgetFactory {
}

class WidgetVariant2 extends PlainWidgetFactory {
}

class WidgetVariant3 extends PlainWidgetFactory {
}

class WidgetVariant4 extends PlainWidgetFactory {
}

class WidgetVariant5 extends PlainWidgetFactory {
}

class WidgetVariant6 extends PlainWidgetFactory {
}

class WidgetVariant7 extends PlainWidgetFactory {
}

class WidgetVariant8 extends PlainWidgetFactory {
}

class WidgetVariant9 extends PlainWidgetFactory {
}

class WidgetVariant10 extends PlainWidgetFactory {
}

class WidgetVariant11 extends PlainWidgetFactory {
}

class WidgetVariant12 extends PlainWidgetFactory {
}

/**
 * ActionOwner holds no actions; its only behaviour is the inherited createWidget.
 */
class ActionOwner extends PlainWidgetFactory {
}

class WidgetVariant13 extends PlainWidgetFactory {
}

class WidgetVariant14 extends PlainWidgetFactory {
}

/**
 * ToolBarHolder builds no tool bar; it too returns a plain composite.
 */
class ToolBarHolder extends PlainWidgetFactory {
}

class WidgetVariant15 extends PlainWidgetFactory {
}

/**
 * Neither this class nor the four below implements a listener interface; each only inherits
 * createWidget.
 */
class ToolBarMouseTrackListener extends PlainWidgetFactory {
}

class ToolBarMouseListener extends PlainWidgetFactory {
}

class ConnectSelectionListener extends PlainWidgetFactory {
}

class FeatureSelectionListener extends PlainWidgetFactory {
}

class MigrationSelectionListener extends PlainWidgetFactory {
}

class WidgetVariant16 extends PlainWidgetFactory {
}

/**
 * ReservedCharacter holds no character data, only the inherited factory method.
 */
class ReservedCharacter extends PlainWidgetFactory {
}

/**
 * ImageWidgetFactory sets no image; its composite is the same as every other one here.
 */
class ImageWidgetFactory extends PlainWidgetFactory {
}

class WidgetVariant17 extends PlainWidgetFactory {
}

class WidgetVariant18 extends PlainWidgetFactory {
}

class WidgetVariant19 extends PlainWidgetFactory {
}

class WidgetVariant20 extends PlainWidgetFactory {
}

class WidgetVariant21 extends PlainWidgetFactory {
}

class WidgetVariant22 extends PlainWidgetFactory {
}

/**
 * OsDetector performs no detection; it only inherits createWidget.
 */
class OsDetector extends PlainWidgetFactory {
}

class WidgetVariant23 extends PlainWidgetFactory {
}

class WidgetVariant24 extends PlainWidgetFactory {
}

class WidgetVariant25 extends PlainWidgetFactory {
}

class WidgetVariant26 extends PlainWidgetFactory {
}

class WidgetVariant27 extends PlainWidgetFactory {
}

class WidgetVariant28 extends PlainWidgetFactory {
}

class WidgetVariant29 extends PlainWidgetFactory {
}

class WidgetVariant30 extends PlainWidgetFactory {
}

class WidgetVariant31 extends PlainWidgetFactory {
}

class WidgetVariant32 extends PlainWidgetFactory {
}

class WidgetVariant33 extends PlainWidgetFactory {
}

class WidgetVariant34 extends PlainWidgetFactory {
}

class WidgetVariant35 extends PlainWidgetFactory {
}

class WidgetVariant36 extends PlainWidgetFactory {
}

class WidgetVariant37 extends PlainWidgetFactory {
}

class WidgetVariant38 extends PlainWidgetFactory {
}

class WidgetVariant39 extends PlainWidgetFactory {
}

class WidgetVariant40 extends PlainWidgetFactory {
}

/**
 * Like every other subclass here, it overrides nothing, so it cannot be told apart from its
 * siblings by what it creates.
 */
class WidgetVariant41 extends PlainWidgetFactory {
}
