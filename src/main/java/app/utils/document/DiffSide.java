/*
 * Classifies a compared field by which document it came from and which side of the output shows
 * it, and gives each non-identical state a highlight colour. initColours must run on a thread that
 * owns an SWT Display, because it calls Display.getCurrent. Until it runs, getSyncColour returns
 * null. It loads three theme colours, falling back to system yellow, green and red, and shares
 * each one across the three constants of its group; IDENTICAL gets none.
 */
package app.utils.document;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

/**
 * Used to track which side of the output the field will appear on (as a
 * result of a comparison).
 */
public enum DiffSide {
	IDENTICAL,

	SOURCE_ONLY,
	SOURCE_ONLY_SOURCE_SIDE,
	SOURCE_ONLY_TARGET_SIDE,

	TARGET_ONLY,
	TARGET_ONLY_SOURCE_SIDE,
	TARGET_ONLY_TARGET_SIDE,

	DIFFERING,
	DIFFERING_SOURCE_SIDE,
	DIFFERING_TARGET_SIDE;

	/**
	 * Per-constant mutable state shared by every user of the enum; it stays null for IDENTICAL
	 * unless set elsewhere.
	 */
	private Color syncColour;

	public Color getSyncColour() {
		return syncColour;
	}

	/**
	 * Frees the three static colours, but every constant's syncColour still points at them, so
	 * initColours must run again before drawing.
	 */
	public static void dispose() {
		if (differingColour != null)
			differingColour.dispose();
		if (sourceOnlyColour != null)
			sourceOnlyColour.dispose();
		if (targetOnlyColour != null)
			targetOnlyColour.dispose();
	}

	public void setSyncColour(final Color syncColour) {
		this.syncColour = syncColour;
	}

	static public Color differingColour = null;
	static public Color sourceOnlyColour = null;
	static public Color targetOnlyColour = null;

	public static void initColours() {
		final var display = Display.getCurrent();
		differingColour = Theme.getColor("dcs-differing-pair-background", display.getSystemColor(SWT.COLOR_YELLOW));
		sourceOnlyColour = Theme.getColor("dcs-no-target-match-background", display.getSystemColor(SWT.COLOR_GREEN));
		targetOnlyColour = Theme.getColor("dcs-no-source-match-background", display.getSystemColor(SWT.COLOR_RED));

		SOURCE_ONLY.setSyncColour(sourceOnlyColour);
		SOURCE_ONLY_SOURCE_SIDE.setSyncColour(sourceOnlyColour);
		SOURCE_ONLY_TARGET_SIDE.setSyncColour(sourceOnlyColour);

		TARGET_ONLY.setSyncColour(targetOnlyColour);
		TARGET_ONLY_SOURCE_SIDE.setSyncColour(targetOnlyColour);
		TARGET_ONLY_TARGET_SIDE.setSyncColour(targetOnlyColour);

		DIFFERING.setSyncColour(differingColour);
		DIFFERING_SOURCE_SIDE.setSyncColour(differingColour);
		DIFFERING_TARGET_SIDE.setSyncColour(differingColour);
	}

	/**
	 * Only the side-specific one-document states; the bare SOURCE_ONLY and TARGET_ONLY are not
	 * members.
	 */
	public static final Set ONE_SIDE_ONLY = EnumSet.of(SOURCE_ONLY_SOURCE_SIDE, SOURCE_ONLY_TARGET_SIDE,
			TARGET_ONLY_SOURCE_SIDE, TARGET_ONLY_TARGET_SIDE);

	/**
	 * A field from one document placed on the opposite side, e.g. a source-only field shown on the
	 * target side.
	 */
	public static final Set ONE_SIDE_OTHER_SIDE_ONLY = EnumSet.of(SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE);

	public static final Set IDENTICAL_OR_DIFFERING = EnumSet.of(IDENTICAL, DIFFERING, DIFFERING_SOURCE_SIDE,
			DIFFERING_TARGET_SIDE);

	/**
	 * Get the equivalent type on the other side - e.g.
	 * SOURCE_ONLY_SOURCE_SIDE -> SOURCE_ONLY_TARGET_SIDE
	 */
	public DiffSide getOtherSideType() {
		switch (this) {
		case SOURCE_ONLY_SOURCE_SIDE:
			return SOURCE_ONLY_TARGET_SIDE;
		case SOURCE_ONLY_TARGET_SIDE:
			return SOURCE_ONLY_SOURCE_SIDE;
		case TARGET_ONLY_SOURCE_SIDE:
			return TARGET_ONLY_TARGET_SIDE;
		case TARGET_ONLY_TARGET_SIDE:
			return TARGET_ONLY_SOURCE_SIDE;
		case DIFFERING_SOURCE_SIDE:
			return DIFFERING_TARGET_SIDE;
		case DIFFERING_TARGET_SIDE:
			return DIFFERING_SOURCE_SIDE;
		// IDENTICAL, SOURCE_ONLY, TARGET_ONLY and DIFFERING carry no side, so each maps to itself.
		default:
			return this;
		}
	}
};
