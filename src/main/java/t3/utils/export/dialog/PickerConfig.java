package t3.utils.export.dialog;

import java.util.List;
import java.util.function.Supplier;

import t3.utils.explorer.ExplorerNode;

/**
 * What a target selection ({@link ConnDBCollSelectionComposite}) is built with: the kind of
 * database, and where its database and collection fields take explorer nodes from when asked.
 */
public class PickerConfig {

    /**
     * The sources are suppliers rather than lists, so the nodes are taken at the time a field asks
     * for them, not when the config is built.
     */
    public final DbType dbType;
    public final Supplier<List<ExplorerNode>> databaseSource;
    public final Supplier<List<ExplorerNode>> collectionSource;

    public PickerConfig(DbType dbType, Supplier<List<ExplorerNode>> databaseSource,
            Supplier<List<ExplorerNode>> collectionSource) {
        this.dbType = dbType;
        this.databaseSource = databaseSource;
        this.collectionSource = collectionSource;
    }
}
