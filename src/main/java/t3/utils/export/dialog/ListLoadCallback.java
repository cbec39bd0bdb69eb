/*
 * Fills the owner panel's result list once the provider finishes loading. Each callback moves to
 * the UI thread through SwtUtils.runInUi and stops if the list has been disposed. Otherwise it
 * clears the busy flag, then shows the formatted documents, empties the list, or shows the error
 * message.
 */
package t3.utils.export.dialog;

import java.util.List;
import java.util.stream.Collectors;

import t3.core.DocumentNormalizer;
import t3.utils.swt.SwtUtils;
import app.utils.document.Document2;
import t3.utils.results.ResultBuilder;
import t3.utils.results.query.provider.ResultProvider;
import t3.utils.results.query.loading.LoadEvent;
import t3.utils.results.query.loading.LoadListener;

class ListLoadCallback implements LoadListener {

  final ExportSourcePanel owner;
  final ResultProvider resultProvider;

  ListLoadCallback(ExportSourcePanel owner, ResultProvider resultProvider) {
    this.owner = owner;
    this.resultProvider = resultProvider;
  }

  @Override
  public void onSuccess(LoadEvent e) {
    SwtUtils.runInUi(() -> {
      ResultBuilder builder = new ResultBuilder();

      // Documents are normalized in place before a fresh ResultBuilder's formatter turns each one
      // into its display text.
      List<Document2> list = resultProvider.getDocuments();

      list.forEach( DocumentNormalizer::normalize );
      List<String> texts = list.stream().map(doc -> builder.getFormatter().format(doc).text).collect(Collectors.toList());

      // Checked after the formatting work, so results that arrive after the list is disposed are
      // dropped instead of being set on a dead widget.
      if (SwtUtils.isDisposed(owner.resultList))
        return;

      owner.resultList.setBusy(false);
      owner.resultList.setItems(texts);


    });
  }

  @Override
  public void onCancelled(LoadEvent e) {
    SwtUtils.runInUi(() -> {
      if (SwtUtils.isDisposed(owner.resultList))
        return;

      owner.resultList.setBusy(false);
      owner.resultList.clear();
    });
  }

  @Override
  public void onError(LoadEvent e, Throwable t) {
    SwtUtils.runInUi(() -> {
      if (SwtUtils.isDisposed(owner.resultList))
        return;

      owner.resultList.setBusy(false);
      // The error's message can be null when the throwable was created without one.
      owner.resultList.setErrorMessage(t.getMessage());
    });
  }
}
