package app.eldanex.gui;

/**
 * What the current selection (connection tree or tab) allows in the Database menu; read each
 * time the menu opens. All flags start false, so a fresh state allows nothing.
 */
public class DatabaseMenuState {
    /**
     * Plain fields with no checks between them, so whoever fills the state must keep the flags
     * consistent; no flag implies another.
     */
    public boolean connectionSelected;
    public boolean multipleDatabasesSelected;
    public boolean canDropDatabase;
    public boolean canCopyDatabases;
    public boolean canPasteDatabases;
    public boolean canCopyAllCollections;
    public boolean canPaste;
    public boolean canExport;
    public boolean canImport;
    public boolean canAddCollection;
    public boolean canAddView;
    public boolean canManageUsers;
    public boolean canManageRoles;
    public boolean canShowDatabaseStatistics;
    public boolean canProfile;
    public boolean canShowCollectionStatistics;
}
