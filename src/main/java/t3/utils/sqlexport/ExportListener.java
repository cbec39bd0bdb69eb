package t3.utils.sqlexport;

/**
 * Told when a migration job ends: with a summary text, or with the error that stopped it.
 */
public interface ExportListener {

    void onSuccess(ExportJob job, String message);

    void onError(ExportJob job, Throwable error);
}
