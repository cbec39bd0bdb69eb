/*
 * Contract for one export step, named through setName and run through apply, each able to throw
 * IOException.
 */
package app.utils.export.formatoptions;

import java.io.IOException;

public interface ExportStep
	{
	void setName( String name ) throws IOException;

	void apply() throws IOException;

	}
