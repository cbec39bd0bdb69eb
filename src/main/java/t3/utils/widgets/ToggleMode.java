/*
 * Two ways to advance a three-state toggle; next returns the state that follows the given one
 * under this mode.
 */
package t3.utils.widgets;

import app.utils.TriState;

public enum ToggleMode {
    Gmail, Cycle;
    
        /**
         * The first constant maps FALSE to TRUE and every other state, null included, to FALSE, so
         * it never yields MIDDLE. Cycle goes FALSE, then MIDDLE, then TRUE, then back to FALSE.
         */
        TriState next(TriState state) {
            if (this == ToggleMode.Gmail) {
                if (state == TriState.FALSE) {
                    return TriState.TRUE;
                }
                if (state == TriState.MIDDLE) {
                    return TriState.FALSE;
                }
                return TriState.FALSE;
            } else if (this == ToggleMode.Cycle) {
                if (state == TriState.FALSE) {
                    return TriState.MIDDLE;
                }
                if (state == TriState.MIDDLE) {
                    return TriState.TRUE;
                }
                return TriState.FALSE;
            }
            return TriState.FALSE;
        }
    }
