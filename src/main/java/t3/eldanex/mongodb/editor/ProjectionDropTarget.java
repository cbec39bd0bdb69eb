/*
 * Routes what the drop adapter hands over: a dragged projection row goes to the given consumer,
 * while a list is scanned for document fields, each added to the container as an included field
 * without taking focus. Other items and non-field list entries are ignored.
 */
package t3.eldanex.mongodb.editor;

import java.util.List;
import java.util.function.Consumer;

import app.utils.ConsumerDropAdapter;
import app.utils.document.DocumentField;
import t3.eldanex.mongodb.query.editor.model.InclusionMode;

/** Drop target of the projection container's background: a dropped row is moved there, dropped document fields are added. */
class ProjectionDropTarget extends ConsumerDropAdapter {

    final ProjectionContainer container;

    ProjectionDropTarget(ProjectionContainer container, Consumer<ProjectionRow> consumer) {
        super(item -> {
            if (item instanceof ProjectionRow) {
                consumer.accept((ProjectionRow) item);
            } else if (item instanceof List<?> fields) {
                fields.stream().filter(DocumentField.class::isInstance)
                        .forEach(field -> container.addField(((DocumentField) field).getPath(), InclusionMode.INCLUDE, false));
            }
        });
        this.container = container;
    }
}
