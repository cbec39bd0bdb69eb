/*
 * Builds a panel that lets the user pick a saved task from a tree and hands it to a loader. The
 * constructor stores the two callbacks, widens the allowed task types with FOLDER, and then builds
 * the UI. A double click on a tree item wraps that item's TaskFilter in a list, passes the list to
 * onLoad and then runs onLoaded.
 */
package t3.utils.export.options;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

import t3.tasks.SizeHint;
import t3.tasks.TaskTreeSelector;
import t3.tasks.TaskFilter;
import t3.gui.tasks.TaskType;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;

public class LoadTaskPanel {
	private final Set selectableKinds;
	private final Runnable onLoaded;
	private final Consumer onLoad;

	public LoadTaskPanel(Composite container, Consumer onLoad, Runnable onLoaded, Set allowedTypes) {
		this.onLoad = onLoad;
		this.onLoaded = onLoaded;
		// The caller's set is copied before FOLDER is added, so the set passed in is left
		// unchanged and folders are always among the selectable kinds.
		var kinds = new HashSet(allowedTypes);
		kinds.add(TaskType.FOLDER);
		this.selectableKinds = kinds;

		buildUi(container);
	}

	public static String getTitle() {
		return "Load task";
	}
	
	/**
	 * The prompt names the task type only when exactly one kind is passed; with two or more kinds
	 * the sentence stays generic. Ampersands are doubled so the label shows a literal & instead of
	 * treating it as a mnemonic marker.
	 */
	public static String describePrompt(Set kinds) {
		return "Select a previously saved " +
				(kinds.size() == 1 ? (((TaskType)kinds.stream().findFirst().get()).getDescription()).replace("&", "&&") + " " : "") +
				"task. Studio 3T will load and restore all its units and configurations.";
	}

	private void buildUi(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(GridLayoutBuilder.
				create().
				equalWidth(false).
				margins(0, 0).
				spacing(SWT.DEFAULT, 0).
				build());
		content.setLayoutData(GridDataBuilder.
				create().
				grab(true, true).
				align(SWT.FILL, SWT.FILL).
				build());
		
		
		// The width hint is scaled for display density, and onLoad is passed to the selector as
		// well as to the double-click handler below.
		TaskTreeSelector sel = new TaskTreeSelector(content, false, SizeHint.of(SwtUtils.scale(680), 0, 0), onLoad, () -> {}, true);
		sel.setTaskTypes(this.selectableKinds);
		var tree = sel.getTree();
		tree.layout();
		sel.expandToLevel(1);
		
		// a double click on a task loads it
		tree.addListener(SWT.MouseDoubleClick, event -> {
			var list = new ArrayList();
			TreeItem item = tree.getItem(new Point(event.x, event.y));
			// Double-clicking empty space finds no item, so nothing is loaded and onLoaded is not
			// run.
			if (item != null) {
				list.add((TaskFilter)item.getData()); 
				onLoad.accept(list);
				onLoaded.run();
			}				
		});
	}
}
