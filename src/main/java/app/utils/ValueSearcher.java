/*
 * Searches the documents of several MongoDB collections on a background thread, looking for text
 * or a regex in field names, values or both, and streams the matches to the SWT UI in batches. A
 * shared volatile flag lets stop end the loop early. When the worker ends it queues
 * onFinishedRunnable on the display, and any exception other than a query failure is kept for
 * getError.
 */
package app.utils;

import com.mongodb.MongoQueryException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.conversion.DocumentConverter;
import app.utils.document.Document2;
import app.utils.document.DocumentField;
import t3.utils.query.options.FindOptions;

public class ValueSearcher {
	private volatile boolean stopped = true;
	private Consumer resultConsumer;
	private NamedThread searchThread = null;
	private Exception error = null;

	public void search(List<MongoCollection<Document>> collections, String value, boolean caseSensitive,
					   boolean useRegex, FindOptions queryParams, Consumer resultConsumer,
					   Runnable onFinishedRunnable, SearchMode searchType) {
		// A call made while a search is still running acts as a toggle: it asks that search to
		// stop and returns without starting a new one, ignoring the new arguments.
		if (searchThread != null && searchThread.isAlive()) {
			stop();
			return;
		}
		this.resultConsumer = resultConsumer;
		stopped = false;
		searchThread = new NamedThread(() -> {
				error = null;
				try {
					List<SearchResult> results = new ArrayList<>();
					int docsGotten = 0;
					int docsToPublish = 10;
					// Loops over a copy, so changes the caller makes to its list during the run
					// don't affect this loop.
					List<MongoCollection<Document>> collectionsCopy
							   = new ArrayList<MongoCollection<Document>>(collections);
					for (MongoCollection<Document> collection : collectionsCopy) {
						if (stopped) {
							break;
						}
						MongoCursor<Document> docs = null;
						try {
							docs = collection.find(queryParams.getFilter())
									.projection(queryParams.getProjection())
									.sort(queryParams.getSort())
									.skip(queryParams.getSkip())
									.limit(queryParams.getLimit())
									.iterator();
							while (!stopped && docs.hasNext()) {
								Document mongoDoc = docs.next();
								Document2 doc = DocumentConverter.fromBson(mongoDoc);
								// _id is removed so it never shows up as a match.
								doc.removeField("_id");
								for (DocumentField field : doc.getAllFields()) {
									if (stopped) {
										break;
									}
									List<Pair<Integer, Integer>> nameMatches = new ArrayList<>();
									List<Pair<Integer, Integer>> valueMatches = new ArrayList<>();
									switch (searchType) {
										case VALUE_NAME:
											nameMatches = findNameMatches(field, value, caseSensitive, useRegex);
											valueMatches = findValueMatches(field, value, caseSensitive, useRegex);
											break;
										case VALUE:
											valueMatches = findValueMatches(field, value, caseSensitive, useRegex);
											break;
										case NAME:
											nameMatches = findNameMatches(field, value, caseSensitive, useRegex);
											break;
										default:
											break;
									}
									if (!valueMatches.isEmpty() || !nameMatches.isEmpty()) {
										results.add(new SearchResult(collection.getNamespace().getDatabaseName(),
												collection.getNamespace().getCollectionName(), field, value,
												nameMatches, valueMatches));
										// Counts matched fields, not documents: a document with
										// three matching fields adds three.
										docsGotten++;
									}
									// Every ten matches the batch goes to the UI. syncExec blocks
									// the worker until the consumer returns.
									if (docsGotten == docsToPublish) {
										emitResults(results);
										docsGotten = 0;
										results.clear();
									}
								}
							}
						} catch (MongoQueryException e) {
							Logger.error(e, "Error occurred while searching for values", e);
						} finally {
							if (docs != null) {
								docs.close();
							}
						}
					}
					if (docsGotten > 0) {
						emitResults(results);
						results.clear();
					}
				} catch (Exception e) {
					Logger.error(e, "Error occurred while searching for values", e);
					this.error = e;
				} finally {
					stopped = true;
					Thread finishedThread = Thread.currentThread();
					Display display = Display.getDefault();
					if (display != null && !display.isDisposed()) {
						// Joining the finished worker first means onFinishedRunnable runs only
						// once the thread is no longer alive, so a search started from it is not
						// taken as a stop toggle. With no live display the runnable never runs.
						display.asyncExec(() -> {
							try {
								finishedThread.join();
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
							onFinishedRunnable.run();
						});
					}
				}
			}, "ValueSearcher search values");
		searchThread.start();
	}

	/**
	 * The stop is cooperative: the worker checks the flag between collections, documents and
	 * fields, so a query or cursor call already under way finishes first.
	 */
	public void stop() {
		stopped = true;
	}

	private void emitResults(List<SearchResult> searchResults) {
		Display display = Display.getDefault();
		if (display != null && !display.isDisposed()) {
			display.syncExec(() -> resultConsumer.accept(searchResults));
		}
	}

	public boolean isRunning() {
		return !stopped;
	}

	public Exception getError() {
		return error;
	}

	private List findNameMatches(DocumentField field, String value, boolean caseSensitive, boolean useRegex) {
		List<Pair<Integer, Integer>> matches = new ArrayList<>();
		// The regex is compiled again for every field. Matches are start and end offsets with the
		// end exclusive; for example, pattern a on the name data gives (1,2) and (3,4).
		if (useRegex) {
			Pattern pattern;
			if (caseSensitive) {
				pattern = Pattern.compile(value, Pattern.UNICODE_CHARACTER_CLASS);
			} else {
				pattern = Pattern.compile(value, Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE);
			}
			Matcher matcher = pattern.matcher(field.getName());

			while (matcher.find()) {
				matches.add(new Pair<>(matcher.start(), matcher.end()));
			}
			return matches;
		}
		String nameValue = value;
		String fieldName = field.getName();
		if (!caseSensitive) {
			nameValue = nameValue.toLowerCase();
			fieldName = fieldName.toLowerCase();
		}

		return TextUtils.findOccurrences(fieldName, nameValue);
	}

	private List findValueMatches(DocumentField field, String value, boolean caseSensitive, boolean useRegex) {
		if (useRegex) {
			return field.findTextPositions(value, caseSensitive);
		}
		return field.findTextMatches(value, caseSensitive);
	}
}
