/*
 * Lists the task kinds, each with a string key, a display description, an optional licensed
 * Feature, an icon and a set of TaskOption flags. A static map built from values() turns keys back
 * into constants through fromType. The option flags drive ignoreReadOnly and
 * ignoreIdFieldProjectedOut, and the feature drives the license check. Constants without a feature
 * always pass that check.
 */
package t3.gui.tasks;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import app.eldanex.gui.AppWindow;
import t3.nodes.NodeType;
import app.utils.Feature;
import app.utils.LicenseState;
import t3.utils.gui.icons.AppIcon;

/**
 * The types of task, with their description, icon, required feature and data options.
 */
public enum TaskType implements t3.model.ItemType {

  COLLECTION_IMPORT(
    "collectionImport", 
    "Collection Import", 
    Feature.IMPORT_FROM_ANOTHER_COLLECTION, 
    AppIcon.TaskImport, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  CSV_IMPORT(
    "csvImport", 
    "CSV Import", 
    Feature.IMPORT_FROM_CSV, 
    AppIcon.TaskImport, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  DCS("dcs", 
    "Data Compare & Sync", 
    Feature.COMPARE_AND_SYNC, 
    AppIcon.DCS, 
    EnumSet.of(TaskOption.DEFAULT)),
  JSON_IMPORT(
    "jsonImport",
    "JSON Import", 
    Feature.IMPORT_FROM_JSON, 
    AppIcon.TaskImport, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  SQL_IMPORT(
    "sqlImport", 
    "SQL Import", 
    Feature.SQL_IMPORT, 
    AppIcon.TaskImport, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  MIGRATION_FROM_SQL(
    "migrationFromSql", 
    "SQL \u2192 MongoDB Migration", 
    Feature.SQL_MIGRATION, 
    AppIcon.SQLMigration, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  MIGRATION_TO_SQL(
    "migrationToSql", 
    "MongoDB \u2192 SQL Migration", 
    Feature.SQL_MIGRATION, 
    AppIcon.SQLMigration, 
    EnumSet.of(TaskOption.EXPORTS_DATA)),
  BSON_FOLDER_IMPORT(
    "bsonFolderImport", 
    "BSON Import - mongodump folder", 
    Feature.IMPORT_FROM_MONGODUMP_FOLDER, 
    AppIcon.TaskImport, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  BSON_ARCHIVE_IMPORT(
    "bsonArchiveImport", 
    "BSON Import - mongodump archive", 
    Feature.IMPORT_FROM_MONGODUMP_ARCHIVE, 
    AppIcon.TaskImport, 
    EnumSet.of(TaskOption.IMPORTS_DATA)),
  /**
   * Has no feature and no icon, so getIcon returns null and the license check always passes.
   */
  FAILED_TO_LOAD(
    "failedToLoad", 
    "Failed to load", 
    null, 
    null, 
    EnumSet.of(TaskOption.DEFAULT)),
  /**
   * Has no feature, so canBeUsedWithCurrentLicense returns true for EXPORT without asking
   * LicenseState.
   */
  EXPORT(
    "export", 
    "Export", 
    null, 
    AppIcon.TaskExport, 
    EnumSet.of(TaskOption.EXPORTS_DATA)),
  /**
   * Carries both data flags plus IGNORES_ID_PROJECTED_OUT, so ignoreReadOnly and
   * ignoreIdFieldProjectedOut both return true.
   */
  RESCHEMA(
    "reschema", 
    "Reschema", 
    Feature.RESCHEMA, 
    AppIcon.ReschemaTreeIcon, 
    EnumSet.of(TaskOption.EXPORTS_DATA, TaskOption.IMPORTS_DATA, TaskOption.IGNORES_ID_PROJECTED_OUT)),
    DATA_MASKING(
    "dataMasking", 
    "Data Masking", 
    Feature.DATA_MASKING, 
    AppIcon.DataMaskingTreeIcon, 
    EnumSet.of(TaskOption.EXPORTS_DATA, TaskOption.IMPORTS_DATA, TaskOption.IGNORES_ID_PROJECTED_OUT)),
  INTELLISHELL_SCRIPT(
      "intelliShellScript",
      "IntelliShell Script",
      Feature.INTELLISHELL_SCRIPT_TASK,
      AppIcon.IntelliShellTreeIcon,
      EnumSet.of(TaskOption.DEFAULT)),
  FOLDER(
    "folder", 
    "", 
    null, 
    AppIcon.OpenConnectionsTreeFolder,
    EnumSet.of(TaskOption.DEFAULT)),
  LOCALRESOURCESNODE(
    "localResourcesNode", 
    "", 
    null, 
    AppIcon.LocalFolder,
    EnumSet.of(TaskOption.DEFAULT));

  /**
   * Keyed by the type string; if two constants shared a key, the later one in declaration order
   * would replace the earlier.
   */
  final static Map<String, TaskType> taskTypeMap = new HashMap<>();
  static {
    // Enum constants are built before this static block runs, so values() is complete here.
    for(final TaskType taskType : TaskType.values()) {
      taskTypeMap.put(taskType.type, taskType);
    }
  }
        
  private final String type;
  private final String description;
  private final AppIcon icon;
  private final Feature appFeature;
  /**
   * Raw EnumSet that holds the TaskOption flags passed to the constructor.
   */
  private final EnumSet options;
  
  private TaskType(final String type, 
                   final String description, 
                   final Feature appFeature, 
                   final AppIcon icon, 
                   final EnumSet options) {
    this.type = type;
    this.description = description;
    this.appFeature = appFeature;
    this.icon = icon;
    this.options = options;
  }

  /**
   * e.g. "csvImport" gives CSV_IMPORT; an unknown key, or null, gives null.
   */
  public static TaskType fromType(String type) {
    return TaskType.taskTypeMap.get(type); 
  }

  public String getType() {
    return this.type;
  }

  @Override
  public AppIcon getIcon() {
    return this.icon;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  /**
   * Returns false only when IMPORTS_DATA is set without EXPORTS_DATA: CSV_IMPORT gives false,
   * while MIGRATION_TO_SQL, RESCHEMA and the DEFAULT-only DCS give true.
   */
  public boolean ignoreReadOnly() {
    
    if (this.options.contains(TaskOption.EXPORTS_DATA) && 
        this.options.contains(TaskOption.IMPORTS_DATA)) {
      return true;
    } else if (this.options.contains(TaskOption.EXPORTS_DATA)) {
      return true;
    } else if (this.options.contains(TaskOption.IMPORTS_DATA)) {
      return false;
    } else {
      return true;
    }
  }

  public boolean ignoreIdFieldProjectedOut() {
    final boolean ig = this.options.contains(TaskOption.IGNORES_ID_PROJECTED_OUT);
    return ig;
  }

  /**
   * A null feature always passes. With silent set, only LicenseState.hasFeature is asked;
   * otherwise checkFeature gets the main window's shell, so AppWindow must already exist.
   */
  public boolean canBeUsedWithCurrentLicense(final boolean silent) {

    if (this.appFeature == null) {
      return true;
    }
    else if (silent) {
      return LicenseState.hasFeature(this.appFeature);
    }
    else {
      return LicenseState.checkFeature(AppWindow.getInstance().getShell(), this.appFeature);
    }
  }

  /**
   * @return get the app feature associated with the task
   */
  public Feature getAppFeature() {
    return this.appFeature;
  }
}
