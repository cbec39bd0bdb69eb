package t3.eldanex.gui.bookmark;

/** A saved or recent query that a query pane can take over; toString gives its text. */
public interface StoredQuery {
}
