/*
 * Handles load events for one import target and shows the loaded documents as text in the editor's
 * result list. On success it creates masking settings from the documents if the target has none,
 * applies document defaults, formats each document, and shows the text only while the editor's
 * first table row still equals the value captured when the load began. Reset clears the list, and
 * an error shows its message; both also end the busy state.
 */
package t3.utils.export.dialog;

import java.util.List;
import java.util.stream.Collectors;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingUnit;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingSettings;
import t3.documents.DocumentDefaults;
import app.utils.ParentInfoFactory;
import app.utils.document.Document2;
import t3.utils.results.ResultBuilder;
import t3.utils.results.query.loading.LoadEvent;
import t3.utils.results.query.loading.LoadListener;
import t3.utils.results.query.provider.ResultProvider;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.swt.SwtUtils;

class CollectionImportListener implements LoadListener {
	final JsonImportEditor owner;
	final ResultProvider results;
	final ExportTarget collection;
	/**
	 * Compared with Objects.equals, so a null value matches only a null first row.
	 */
	final Integer expectedFirst;

	CollectionImportListener(JsonImportEditor owner, ResultProvider result, ExportTarget collection,
			Integer expectedFirst) {

		this.owner = owner;
		this.results = result;
		this.collection = collection;
		this.expectedFirst = expectedFirst;
	}

	@Override
	public void onSuccess(LoadEvent e) {
		ResultProvider results = this.results;
		ExportTarget collection = this.collection;
		Integer expected = this.expectedFirst;
		
		// All of the work, formatting included, runs on the UI thread, where SWT allows the result
		// list to be touched.
		SwtUtils.runOnUiThread(() -> {
			ResultBuilder formatter = new ResultBuilder();
			List<Document2> docs = results.getDocuments();
			
			ParentInfo parentInfo = ParentInfoFactory.create(owner.sourceCollection, docs, true, true,
				true);
			
			// update data masking info
			DataMaskingUnit dm = collection.getDmUnit();
			// Settings are created only when missing, so a later load never replaces masking
			// settings already made for this target.
			if (dm.getSettings() == null) dm.setSettings(new MaskingSettings(parentInfo));

			// apply defaults _before_ computing the display results
			docs.forEach(DocumentDefaults::applyDefaults);

			// One display string per document, in the same order; an empty load gives an empty
			// list.
			List<String> list = docs.stream()
				.map(item -> formatter.getFormatter().format(item))
				.map(result -> result.text)
				.collect(Collectors.toList());
			
			// The editor may be closed while the load runs; a disposed list is left alone.
			if (SwtUtils.isDisposed(owner.resultList)) return;
			
			// only update the list while the first row is still the one this load was started for
			if (!owner.tableRows.getRows().isEmpty() && java.util.Objects.equals(owner.tableRows.getRows().get(0), expected)) {
				owner.resultList.setBusy(false);
				owner.resultList.setItems(list);
			}
		});
	}

	@Override
	public void onReset(LoadEvent e) {
		SwtUtils.runOnUiThread(() -> {
			if (SwtUtils.isDisposed(owner.resultList)) return;
			owner.resultList.setBusy(false);
			owner.resultList.clear();
		});
	}

	@Override
	public void onError(LoadEvent e, Throwable error) {
		SwtUtils.runOnUiThread(() -> {
			if (SwtUtils.isDisposed(owner.resultList)) return;
			owner.resultList.setBusy(false);
			owner.resultList.setErrorMessage(error.getMessage());
		});
	}
}
