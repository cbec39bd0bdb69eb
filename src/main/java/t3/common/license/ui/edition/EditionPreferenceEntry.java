package t3.common.license.ui.edition;

import org.eclipse.swt.graphics.Image;

/**
 * One feature of an edition in the edition info dialog: its icon and its name.
 */
record EditionPreferenceEntry(Image image, String text) {
}
