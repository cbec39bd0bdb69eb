/*
 * Saved-state record for a JSON import tab, with type "JSONImportTab" and priority 1. It can be
 * built empty or from a property map, and it creates a JsonImportEditor from named arguments when
 * the component is rebuilt.
 */
package t3.utils.export.dialog;

import java.util.Map;

import t3.utils.tabs.NamedArguments;
import t3.utils.state.StateBase;
import t3.utils.state.StatefulComponent;

public class JsonImportTab extends StateBase {

	public JsonImportTab() {
		super();
	}

	public JsonImportTab(Map<String, ?> properties) {
		super(properties);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getType() {
		return "JSONImportTab";
	}

	public JsonImportEditor createEditor(NamedArguments args) {
		return new JsonImportEditor(this, args);
	}

	@Override
	public StatefulComponent createComponent(NamedArguments args) {
		return createEditor(args);
	}
}
