/*
 * Fluent builder that wraps one RadioOptionModel: the constructor or create fixes the button text
 * and description, the chained setters fill the optional fields, and build hands back that same
 * model.
 */
package t3.utils.export.options;

import java.util.function.Consumer;

public class ExportOptionBuilder {
	private RadioOptionModel model;
	
	public ExportOptionBuilder(String buttonText, String description) {
		this.model = new RadioOptionModel(buttonText, description);
	}
	
	public static ExportOptionBuilder create(String buttonText, String description) {
		return new ExportOptionBuilder(buttonText, description);
	}
	
	public ExportOptionBuilder wrapDescription(boolean val) {
		this.model.setWrapDescription(val);
		return this;
	}
	
	public ExportOptionBuilder linkText(String link) {
		this.model.setLinkText(link);
		return this;
	}
	
	public ExportOptionBuilder action(Consumer action) {
		this.model.setAction(action);
		return this;
	}
	
	/**
	 * Returns the same instance on every call, so setter calls made after build still change the
	 * model already returned.
	 */
	public RadioOptionModel build() {
		return this.model;
	}
}
