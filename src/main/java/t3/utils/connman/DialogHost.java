package t3.utils.connman;

/**
 * A connection dialog that owns listeners of its widgets.
 */
interface DialogHost {
}
