package t3.eldanex.mongodb.editor;

import java.util.function.Consumer;

import app.utils.ConsumerDropAdapter;

/** Drop target of the projection container's background: a dropped row is moved there. */
class ProjectionDropTarget extends ConsumerDropAdapter {

    final ProjectionContainer container;

    ProjectionDropTarget(ProjectionContainer container, Consumer<ProjectionRow> consumer) {
        super(item -> {
            if (item instanceof ProjectionRow) {
                consumer.accept((ProjectionRow) item);
            }
        });
        this.container = container;
    }
}
