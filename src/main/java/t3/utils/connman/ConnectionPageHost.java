package t3.utils.connman;

/**
 * A page of a connection dialog that carries out its action when one of its widgets is selected.
 */
interface ConnectionPageHost {

    /** Carries out the page's action. */
    void onAction();
}
