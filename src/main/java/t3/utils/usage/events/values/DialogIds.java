package t3.utils.usage.events.values;

/** The names that dialogs keep their size and location under. */
public final class DialogIds {

    private DialogIds() {
    }

    public static String renameSharedFolder() {
        // The trailing underscore is part of the stored name.
        return "RenameSharedFolderDialog_";
    }
}
