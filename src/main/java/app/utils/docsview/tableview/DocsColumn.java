/*
 * Defines a documents-table column: how it finds a row's field, name and type, its path, its sort
 * kind and settings, and whether it is filterable, an id column, an array item or read-only.
 * Default methods derive most answers from findField, columnKind and sortState, so an
 * implementation that supplies only the abstract members gets consistent behaviour.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.util.Optional;

import t3.utils.docsview.FieldPath;
import app.utils.document.DocumentField;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

public interface DocsColumn {





    // Data /////////////////


    /**
     * @return <code>Optional.empty()</code> for columns without a data field.
     */
    default Optional<DocumentField> findField(TableElement element) {
        return Optional.empty();
    }


    /**
     * With no data field the name is an empty string.
     */
    default String fieldName(TableElement element) {
        return findField(element).map(DocumentField::getName).orElse("");
    }


    default Optional<FieldType> fieldType(TableElement element) {
        return findField(element).map(DocumentField::getFieldType);
    }


    String getName();


    /**
     * Counts the in-place editable types across all elements in the settings and returns the most
     * frequent one. For example, two elements of one type and one of another return the first
     * type. With no qualifying element it falls back to defaultFieldType, which is STRING here.
     */
    default FieldType dominantFieldType() {
        final Multiset<FieldType> fieldTypes = HashMultiset.create(FieldType.values().length);

        for (final TableElement element : sortState().elements())
            fieldType(element).filter(FieldType::isInPlaceEditable).ifPresent(fieldTypes::add);

        return Multisets.copyHighestCountFirst(fieldTypes).stream().findFirst().orElse(defaultFieldType());
    }


    default FieldType defaultFieldType() {
        return FieldType.STRING;
    }



    // Path /////////////////


    FieldPath path();

    FieldPath childPath();




    // Filterable /////////////////


    boolean isFilterable();


    TableSettings sortState();


    // DocsColumn columnSort /////////////////


    SortColumn columnKind();

    Optional<DocumentNode> findDocument(TableElement element);

    /**
     * Requires both the DocumentId kind and this exact display name.
     */
    default boolean isDocumentIdColumn() {
        return columnKind().isIdColumn() && getName().equals("{Document id}");
    }

    /**
     * True only for the DocumentId kind at path _id, and only when the settings carry no document
     * id.
     */
    default boolean isRootIdColumn() {
        return columnKind().isIdColumn() && !sortState().documentId().isPresent() && path().equals(FieldPath.of("_id", null));
    }



    // Array /////////////////


    boolean isArrayItem();

    default boolean isEditableArrayItem() {
        // Only array items can be editable array items, and then only when the settings allow
        // editing the array.
        if (!isArrayItem()) return false;

        return sortState().isEditableArray();
    }



    // Editable /////////////////


    default boolean isReadOnly() {
        // A column is writable only when it is a Data or ArrayValue column in a writable sort and
        // is not an array item.
        return !columnKind().isDataColumn() || sortState().sort().isReadOnly() || isArrayItem();
    }


}
