/*
 * Registers the JsonExportOptions converter with the base editor, keyed by the converter's
 * VERSION.
 */
package app.utils.export.formatoptions;

import java.util.Map;
import java.util.function.Supplier;

import app.utils.AbstractTableEditor;
import app.utils.MaskingStrategy;

public class JsonExportOptionsConverterRegistry extends AbstractTableEditor
	{
	protected JsonExportOptionsConverterRegistry()
		{
		super( JsonExportOptions.class );
		}

	@Override
	protected void registerFactories( Map factories )
		{
		// The cast gives the constructor reference a functional target type, which the raw Map
		// parameter cannot provide.
		factories.put( JsonExportOptionsConverter.VERSION, (Supplier<MaskingStrategy>)JsonExportOptionsConverter::new );
		}
	}
