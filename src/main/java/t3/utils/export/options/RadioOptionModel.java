/*
 * Plain data holder for one radio option: the button text and description are fixed at
 * construction, while wrapping, link text and an extra action are optional and set afterwards.
 * Wrapping defaults to off, and link text and action default to null, which RadioOption treats as
 * absent.
 */
package t3.utils.export.options;

import java.util.function.Consumer;

public class RadioOptionModel {
	private String buttonText;
	private String description;
	private boolean wrapDescription = false;
	private String linkText;
	private Consumer action;

	public RadioOptionModel(String buttonText, String description) {
		this.buttonText = buttonText;
		this.description = description;
	}

	public String getButtonText() {
		return buttonText;
	}

	public String getDescription() {
		return description;
	}

	public boolean isWrapDescription() {
		return wrapDescription;
	}

	public String getLinkText() {
		return linkText;
	}

	public Consumer getAction() {
		return action;
	}

	public void setWrapDescription(boolean wrapDescription) {
		this.wrapDescription = wrapDescription;
	}

	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

	public void setAction(Consumer action) {
		this.action = action;
	}
}
