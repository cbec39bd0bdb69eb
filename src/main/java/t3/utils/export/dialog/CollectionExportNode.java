/*
 * Export-tree node for one collection under a parent container, carrying a marked flag; it adds
 * itself to that parent as soon as it is constructed, so the parent must not be null.
 */
package t3.utils.export.dialog;

import java.nio.file.Path;

import app.utils.ExportMetadata;
import app.utils.export.formatoptions.NamespacePair;

public class CollectionExportNode extends ExportNode {
	private boolean marked = false;

	public CollectionExportNode(String name, ExportNodeContainer parent, Path filePath, ExportMetadata metadata, Boolean marked) {
		super(name, metadata, parent);
		this.marked = marked;
		setPath(filePath);
		
		parent.addChild(this);
	}

	public boolean isMarked() {
		return this.marked;
	}

	@Override
	public String toString() {
		// For a parent named "shop" and a node named "orders" this gives "shop.orders".
		return this.getParent().getName() + "." + this.getName();
	}

	public NamespacePair toFormatOptions() {
		// Source and target take the database and collection names; the connections are chosen
		// elsewhere.
		return new NamespacePair(this.getMetadata().getDatabase(), this.getName(),
			this.getMetadata().getDatabase(), this.getName());
	}
}
