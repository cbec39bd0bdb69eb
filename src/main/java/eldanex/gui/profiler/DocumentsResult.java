/*
 * Holds one load's list of documents with an optional error message, and a non-null message is
 * what marks the load as failed.
 */
package eldanex.gui.profiler;

import java.util.ArrayList;
import java.util.List;

public class DocumentsResult {
	private String errorMessage;
	/**
	 * Starts as an empty list, so the error-only constructor still returns a non-null list from
	 * getItems.
	 */
	private List items = new ArrayList();

	public DocumentsResult(List items, String errorMessage) {
		this.items = items;
		this.errorMessage = errorMessage;
	}

	public DocumentsResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public static DocumentsResult createEmpty(){
		return new DocumentsResult(new ArrayList(), null);
	}

	public boolean hasError() {
		return errorMessage != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List getItems() {
		return this.items;
	}
}
