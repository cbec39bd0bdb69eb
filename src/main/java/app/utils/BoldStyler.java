/*
 * Supplies a StyledString styler that draws its text segment in the bold variant of the JFace
 * default font.
 */
package app.utils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.TextStyle;

/**
 * Bold {@link StyledString.Styler} implementation
 *
 */
class BoldStyler extends StyledString.Styler {

	@Override
	public void applyStyles( TextStyle textStyle ){
		textStyle.font = JFaceResources.getFontRegistry().getBold( JFaceResources.DEFAULT_FONT );
	}
}
