/*
 * Contract for an object that exposes its values as a raw list.
 */
package t3.utils.export.sqlimport;

import java.util.List;

interface ValueList
	{
	List getValues();
	}
