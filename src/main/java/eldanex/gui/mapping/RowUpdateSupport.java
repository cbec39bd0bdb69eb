package eldanex.gui.mapping;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.sqlexport.ExportItem;
import t3.utils.swt.RowUpdater;

/**
 * Applies an edited export item to the export view of the context.
 * 
 *
 */
class RowUpdateSupport extends RowUpdater {

	final AppContext context;

	RowUpdateSupport(AppContext appContext, ColumnViewer viewer) {
		super(viewer);
		this.context = appContext;
	}

	@Override
	protected void updateRow(Object arg) {
		
		// This cast fails if the viewer holds anything other than ExportItem.
		ExportItem ci = (ExportItem) arg;

		// 1. store the edited item
		context.exportView.setCurrentItem(ci);
		
		// 2. refresh its row in the viewer
		context.exportView.viewer.update(ci, null);

		// 3. update the view state
		context.exportView.updateState();
	}
}
