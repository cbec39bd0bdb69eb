package t3.eldanex.mongodb.editor;

/** The visual query builder as a whole (the owner of the query, projection and sort parts). */
public interface RootEditor {
}
