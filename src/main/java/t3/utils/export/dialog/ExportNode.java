package t3.utils.export.dialog;

import java.nio.file.Path;

import app.utils.ExportMetadata;

/**
 * A node of a multi-collection export: its name, its metadata, its container and the file it is
 * written to; a new path is told to the container's {@link NodeDataListener}s.
 */
public class ExportNode {
    private final String name;
    private final ExportMetadata metadata;
    private final ExportNodeContainer parent;
    /**
     * Null until a path is set.
     */
    private Path path;

    public ExportNode(String name, ExportMetadata metadata, ExportNodeContainer parent) {
        this.name = name;
        this.metadata = metadata;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public ExportMetadata getMetadata() {
        return metadata;
    }

    public ExportNodeContainer getParent() {
        return parent;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        // Stored before the container is told, so listeners read the new path.
        this.path = path;
        // A container has no parent, so setting its own path tells no one.
        if (parent != null) {
            parent.nodeChanged(this);
        }
    }
}
