/*
 * Holds the CSV read and write options and moves them between a settings section, a map, a copy
 * and a readable summary. The TableMenuBuilder constructor and writeTo use the same section and
 * keys, but only for the scalar options; skipLines, the field trees, the per-field arrays and the
 * header lists are neither read nor written there. toMap and fromMap carry the full set, and
 * fromMap also accepts a flat list of selected paths. equals and hashCode compare the field trees
 * by structure rather than by identity.
 */
package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

import app.utils.PlatformUtil;
import t3.utils.export.ConversionType;
import t3.utils.export.ExportFormat;
import t3.utils.export.mapping.AbstractFieldTreeEntry;
import t3.utils.settings.TableMenuBuilder;

public class CsvOptions
	{
	/**
	 * Both the settings constructor and writeTo address this section, so the keys they read and
	 * write stay in one place.
	 */
	private static final String SECTION_NAME = "CsvOptions";

	/**
	 * Stored by ordinal in settings and by constant name in maps, so reordering the enum changes
	 * what saved ordinals decode to, and renaming a constant breaks saved maps.
	 */
	public CsvOptions$EmptyFieldImportStrategy emptyFieldImportStrategy = CsvOptions$EmptyFieldImportStrategy.MAKE_NULL;

	public static final String SEPARATOR = "_";
	/**
	 * Kept as a primitive so equals compares it with ==; describe escapes it so that whitespace
	 * delimiters stay visible.
	 */
	public char delimiter = ',';
	/**
	 * Boxed and possibly null, which is why equals compares it with Objects.equals.
	 */
	public Character encapsulator = '"';
	public boolean isEscapeControlChars = false;
	public boolean exportNullFieldsAsEmptyStrings = true;
	public boolean isAddColHeaders = true;
	public AbstractFieldTreeEntry fields;
	public AbstractFieldTreeEntry oldFields;
	public boolean noArrays = false;
	public boolean noNestedFields = false;
	/**
	 * Null until set; the copy constructor duplicates the array, while fromMap stores the array
	 * object it receives.
	 */
	public Boolean[] skipFields ;
	public Boolean[] ignoredFields;
	public ConversionType[] conversionTypes;
	public boolean noHeader = false;
	public int skipLines = 0;
	public List csvHeaders = null;
	public List overwriteHeaders = null;
	public boolean parseError = false;
	public boolean trimLeadingSpaces = false;
	public boolean trimTrailingSpaces = false;
	/**
	 * Chosen per instance at construction: true (LF) when PlatformUtil does not report Windows.
	 */
	public boolean isUnixLF = !PlatformUtil.isWindows();

	/**
	 * equals calls csvPreset.equals directly, so this must be non-null on the instance whose
	 * equals is called.
	 */
	public String csvPreset = "Default";

	/**
	 * Always CSV, whatever the option values are.
	 */
	public ExportFormat getFormat()
		{
		return ExportFormat.CSV;
		}

	public CsvOptions()
		{
		}

	/**
	 * The three arrays and two header lists are copied into new containers, so resizing or
	 * reassigning elements in the copy leaves the source alone. The field trees, enum and preset
	 * string are shared by reference, so changes to tree entries show in both instances.
	 */
	public CsvOptions( CsvOptions s )
		{
		this.emptyFieldImportStrategy = s.emptyFieldImportStrategy;
		this.delimiter = s.delimiter;
		this.encapsulator = s.encapsulator;
		this.isEscapeControlChars = s.isEscapeControlChars;
		this.exportNullFieldsAsEmptyStrings = s.exportNullFieldsAsEmptyStrings;
		this.isAddColHeaders = s.isAddColHeaders;
		this.fields = s.fields;
		this.oldFields = s.oldFields;
		this.noArrays = s.noArrays;
		this.noNestedFields = s.noNestedFields;
		this.skipFields = (s.skipFields != null) ? Arrays.copyOf(s.skipFields, s.skipFields.length) : null;
		this.ignoredFields = (s.ignoredFields != null) ? Arrays.copyOf(s.ignoredFields, s.ignoredFields.length) : null;
		this.conversionTypes = (s.conversionTypes != null) ? Arrays.copyOf(s.conversionTypes, s.conversionTypes.length) : null;
		this.noHeader = s.noHeader;
		this.skipLines = s.skipLines;
		this.csvHeaders = (s.csvHeaders != null) ? new ArrayList(s.csvHeaders) : null;
		this.overwriteHeaders = (s.overwriteHeaders != null) ? new ArrayList(s.overwriteHeaders) : null;
		this.parseError = s.parseError;
		this.trimLeadingSpaces = s.trimLeadingSpaces;
		this.trimTrailingSpaces = s.trimTrailingSpaces;
		this.isUnixLF = s.isUnixLF;
		this.csvPreset = s.csvPreset;
		}

	/**
	 * Starts from the field initialisers and passes each current value as the fallback for its
	 * key. This reads exactly the keys writeTo writes.
	 */
	public CsvOptions( TableMenuBuilder settings )
		{
		TableMenuBuilder s = settings.getSection( SECTION_NAME );

		try
			{
			// The strategy is stored as an ordinal. An index past the last constant throws
			// ArrayIndexOutOfBoundsException, and the empty catch swallows this and any other
			// exception from getInt, leaving MAKE_NULL in place.
			this.emptyFieldImportStrategy = CsvOptions$EmptyFieldImportStrategy.values()[s.getInt( "emptyFieldImportStrategy",
					emptyFieldImportStrategy.ordinal() )];
			}
		catch ( Exception e )
			{
			}
		delimiter = s.getChar( "delimiter", delimiter );
		encapsulator = s.getChar( "encapsulator", encapsulator );
		isEscapeControlChars = s.getBoolean( "isEscapeControlChars", isEscapeControlChars );
		exportNullFieldsAsEmptyStrings = s.getBoolean( "exportNullFieldsAsEmptyStrings", exportNullFieldsAsEmptyStrings );
		isAddColHeaders = s.getBoolean( "isAddColHeaders", isAddColHeaders );
		this.noArrays = s.getBoolean( "noArrays", noArrays );
		this.noNestedFields = s.getBoolean( "noNestedFields", noNestedFields );
		this.noHeader = s.getBoolean( "noHeader", noHeader );
		this.parseError = s.getBoolean( "parseError", parseError );
		this.trimLeadingSpaces = s.getBoolean( "trimLeadingSpaces", trimLeadingSpaces );
		this.trimTrailingSpaces = s.getBoolean( "trimTrailingSpaces", trimTrailingSpaces );
		this.isUnixLF = s.getBoolean( "isUnixLF", isUnixLF );

		csvPreset = s.getProperty( "csvPreset", csvPreset );
		}

	/**
	 * Writes the counterpart of the settings constructor: the strategy as its ordinal, the char,
	 * boolean and preset values under their field names. skipLines and the tree, array and list
	 * options are not stored here.
	 */
	public void writeTo( TableMenuBuilder settings )
		{
		TableMenuBuilder s = settings.getSection( SECTION_NAME );

		s.put( "emptyFieldImportStrategy", emptyFieldImportStrategy.ordinal() );
		s.put( "delimiter", delimiter );
		s.put( "encapsulator", encapsulator );
		s.put( "isEscapeControlChars", isEscapeControlChars );
		s.put( "exportNullFieldsAsEmptyStrings", exportNullFieldsAsEmptyStrings );
		s.put( "isAddColHeaders", isAddColHeaders );
		s.put( "noArrays", noArrays );
		s.put( "noNestedFields", noNestedFields );
		s.put( "noHeader", noHeader );
		s.put( "parseError", parseError );
		s.put( "trimLeadingSpaces", trimLeadingSpaces );
		s.put( "trimTrailingSpaces", trimTrailingSpaces );
		s.put( "isUnixLF", isUnixLF );

		// The preset is the only string option and goes through putString; the others use the
		// typed put overloads.
		s.putString( "csvPreset", csvPreset );
		}

	/**
	 * Builds a multi-line summary with every line starting with a newline and a tab. escapeJava
	 * turns a tab delimiter into the two characters \t. noArrays and noNestedFields are negated,
	 * so noArrays=false prints "Detect arrays: true". Only the options in the format string are
	 * shown.
	 */
	public String describe()
		{
		return String.format( "\n\tDelimiter: %s"
						+ "\n\tEncapsulator: %c"
						+ "\n\tUnescape control characters: %b"
						+ "\n\tHandle empty fields: %s"
						+ "\n\tDetect arrays: %b"
						+ "\n\tInfer document structure: %b"
						+ "\n\tTrim leading spaces: %b"
						+ "\n\tTrim trailing spaces: %b"
						+ "\n\tSkip first <n> lines: %d",
				StringEscapeUtils.escapeJava( Character.toString( delimiter ) ), encapsulator, isEscapeControlChars,
				emptyFieldImportStrategy.getDescription(), !noArrays, !noNestedFields, trimLeadingSpaces, trimTrailingSpaces, skipLines );
		}

	/**
	 * Compares every option except oldFields; the field trees go through sameFields, arrays are
	 * compared by content and lists through their own equals.
	 */
	@Override
	public boolean equals( Object o )
		{
		if ( this == o )
			return true;
		if ( o == null || getClass() != o.getClass() )
			return false;

		// compare the field trees entry by entry; two missing trees are the same, one missing is not
		CsvOptions that = (CsvOptions) o;
		// Evaluated before the && chain, so the tree walk runs even when a scalar option already
		// differs.
		boolean isFieldsTheSame = sameFields( fields, that.fields );
		return delimiter == that.delimiter && Objects.equals( encapsulator, that.encapsulator ) && isEscapeControlChars == that.isEscapeControlChars
				&& exportNullFieldsAsEmptyStrings == that.exportNullFieldsAsEmptyStrings && isAddColHeaders == that.isAddColHeaders
				&& noArrays == that.noArrays && noNestedFields == that.noNestedFields && noHeader == that.noHeader && skipLines == that.skipLines
				&& parseError == that.parseError && trimLeadingSpaces == that.trimLeadingSpaces && trimTrailingSpaces == that.trimTrailingSpaces
				&& isUnixLF == that.isUnixLF && csvPreset.equals( that.csvPreset )
				&& emptyFieldImportStrategy == that.emptyFieldImportStrategy
				&& isFieldsTheSame
				&& Arrays.equals( skipFields, that.skipFields ) && Arrays.equals( ignoredFields, that.ignoredFields )
				&& Arrays.equals( conversionTypes, that.conversionTypes )
				&& Objects.equals( csvHeaders, that.csvHeaders )
				&& Objects.equals( overwriteHeaders, that.overwriteHeaders );
		}

	/**
	 * Both trees missing, or the same count of descendants each adopting its peer in order.
	 */
	static boolean sameFields( AbstractFieldTreeEntry a, AbstractFieldTreeEntry b )
		{
		// Two null trees count as equal and a single null tree counts as different, so the
		// descendant lists below are only built for two real trees.
		if ( a == null || b == null )
			return a == b;
		// Each tree is flattened into its descendants in list order and the two lists are compared
		// position by position. The same entries in a different order therefore make the trees
		// unequal.
		List<AbstractFieldTreeEntry> entry1 = a.getAllDescendants();
		List<AbstractFieldTreeEntry> entry2 = b.getAllDescendants();
		if ( entry1.size() != entry2.size() )
			return false;
		for ( int i = 0; i < entry1.size(); i++ )
			{
			// canAdopt decides whether two entries match; the first pair it rejects ends the walk
			// with false.
			if ( !entry1.get( i ).canAdopt( entry2.get( i ) ) )
				return false;
			}
		return true;
		}

	/**
	 * The field tree counts by its size only, since equals compares trees entry by entry.
	 */
	@Override
	public int hashCode()
		{
		// The tree contributes only its descendant count, or -1 when absent. Trees that sameFields
		// accepts have equal counts, so equal options always hash alike even though different
		// trees may collide. oldFields is left out here as it is in equals.
		int result = Objects.hash( emptyFieldImportStrategy, delimiter, encapsulator, isEscapeControlChars, exportNullFieldsAsEmptyStrings,
				isAddColHeaders, fields == null ? -1 : fields.getAllDescendants().size(), noArrays, noNestedFields, noHeader, skipLines,	csvHeaders,
				overwriteHeaders, parseError, trimLeadingSpaces, trimTrailingSpaces, isUnixLF, csvPreset );
		// Array contents are folded in with the usual multiplier of 31, matching the Arrays.equals
		// checks in equals.
		result = 31 * result + Arrays.hashCode( skipFields );
		result = 31 * result + Arrays.hashCode( ignoredFields );
		result = 31 * result + Arrays.hashCode( conversionTypes );
		return result;
		}
	/**
	 * Produces the map that fromMap reads back. Scalar options and the preset are always present,
	 * and the strategy is stored by name. Optional entries are left out when null rather than
	 * stored as null. The skip and ignore arrays and both header lists go in as the same objects,
	 * not as copies.
	 */
	public Map toMap() {
		final Map formatOptions = new HashMap<>();
		formatOptions.put("emptyFieldImportStrategy", this.emptyFieldImportStrategy.name());
		formatOptions.put("delimiter", this.delimiter);
		formatOptions.put("encapsulator", this.encapsulator);
		formatOptions.put("isEscapeControlChars", this.isEscapeControlChars);
		formatOptions.put("exportNullFieldsAsEmptyStrings", this.exportNullFieldsAsEmptyStrings);
		formatOptions.put("isAddColHeaders", this.isAddColHeaders);
		// Field trees are nested as the maps their own toMap returns, which
		// AbstractFieldTreeEntry.fromMap decodes on the way back.
		if(this.fields != null) formatOptions.put("fields", this.fields.toMap());
		if(this.oldFields != null) formatOptions.put("oldFields", this.oldFields.toMap());
		formatOptions.put("noArrays", this.noArrays);
		formatOptions.put("noNestedFields", this.noNestedFields);
		if(this.skipFields != null) formatOptions.put("skipFields", this.skipFields);
		if(this.ignoredFields != null) formatOptions.put("ignoredFields", this.ignoredFields);
		// Conversion types are stored as names and null elements are dropped. For example, [X,
		// null, Y] becomes ["X", "Y"], and fromMap turns that into a two-element array, shifting Y
		// to index 1.
		if(this.conversionTypes != null) {
			List<String> conversionTypes = new ArrayList<>();
			for (ConversionType conversionType : this.conversionTypes) {
				if(conversionType != null) conversionTypes.add(conversionType.name());
			}
			formatOptions.put("conversionTypes", conversionTypes);
		}
		formatOptions.put("noHeader", this.noHeader);
		formatOptions.put("skipLines", this.skipLines);
		if(this.csvHeaders != null) formatOptions.put("csvHeaders", this.csvHeaders);
		if(this.overwriteHeaders != null) formatOptions.put("overwriteHeaders", this.overwriteHeaders);
		formatOptions.put("parseError", this.parseError);
		formatOptions.put("trimLeadingSpaces", this.trimLeadingSpaces);
		formatOptions.put("trimTrailingSpaces", this.trimTrailingSpaces);
		formatOptions.put("isUnixLF", this.isUnixLF);
		formatOptions.put("csvPreset", this.csvPreset);
		return formatOptions;
	}


	/**
	 * Casts each value to the type toMap stored. A missing scalar key unboxes null and throws
	 * NullPointerException, a value of another type throws ClassCastException, and an unknown
	 * strategy or conversion type name throws IllegalArgumentException from valueOf.
	 */
	public static CsvOptions fromMap(Map encodedCsvOptions) {
		final CsvOptions$EmptyFieldImportStrategy emptyFieldImportStrategy =
				CsvOptions$EmptyFieldImportStrategy.valueOf((String) encodedCsvOptions.get("emptyFieldImportStrategy"));
		final char delimiter = (Character) encodedCsvOptions.get("delimiter");
		final Character encapsulator = (Character) encodedCsvOptions.get("encapsulator");
		final boolean isEscapeControlChars = (Boolean) encodedCsvOptions.get("isEscapeControlChars");
		final boolean exportNullFieldsAsEmptyStrings = (Boolean) encodedCsvOptions.get("exportNullFieldsAsEmptyStrings");
		final boolean isAddColHeaders = (Boolean) encodedCsvOptions.get("isAddColHeaders");

		// a plain list of selected field paths is converted into a field tree
		AbstractFieldTreeEntry oldFields = null;
		// A selectedFields list wins over an oldFields map when both are present. Each path
		// becomes a checked, non-custom entry in a map shaped like a serialised CSVFieldTreeEntry,
		// and the decoded tree is assigned to oldFields, not to fields.
		if(encodedCsvOptions.containsKey("selectedFields")) {
			List<String> selectedFields =(List) encodedCsvOptions.get("selectedFields");
			final Map entry = new HashMap<>();
			entry.put("type", "CSVFieldTreeEntry");
			final List<Map> treeEntries = new ArrayList<>();
			for (String selectedField : selectedFields) {
				final Map treeEntry = new HashMap<>();
				treeEntry.put("path", selectedField);
				treeEntry.put("isChecked", true);
				treeEntry.put("isCustom", false);
				treeEntries.add(treeEntry);
			}
			entry.put("treeEntries", treeEntries);
			oldFields = AbstractFieldTreeEntry.fromMap(entry);
		} else if(encodedCsvOptions.containsKey("oldFields")) {
			oldFields = AbstractFieldTreeEntry.fromMap((Map) encodedCsvOptions.get("oldFields"));
		}
		AbstractFieldTreeEntry fields = null;
		// fields stays null when the key is absent, which toMap produces for a null tree.
		if(encodedCsvOptions.containsKey("fields")) {
			fields = AbstractFieldTreeEntry.fromMap((Map) encodedCsvOptions.get("fields"));
		}
		final boolean noArrays = (Boolean) encodedCsvOptions.get("noArrays");
		final boolean noNestedFields = (Boolean) encodedCsvOptions.get("noNestedFields");
		// Requires Boolean[] objects as toMap stores them; a List under these keys throws
		// ClassCastException.
		final Boolean[] skipFields = (Boolean[]) encodedCsvOptions.get("skipFields");
		final Boolean[] ignoredFields = (Boolean[]) encodedCsvOptions.get("ignoredFields");
		List<String> encodedConversionTypes = (List<String>)encodedCsvOptions.get("conversionTypes");
		ConversionType[] conversionTypes = null;
		if(encodedConversionTypes != null)
			conversionTypes = encodedConversionTypes.stream().map(ConversionType::valueOf).toArray(ConversionType[]::new);
		final boolean noHeader = (Boolean) encodedCsvOptions.get("noHeader");
		// skipLines must arrive as an Integer; another Number subtype such as Long fails the cast.
		final int skipLines = (Integer) encodedCsvOptions.get("skipLines");
		final List csvHeaders = (List) encodedCsvOptions.get("csvHeaders");
		final List overwriteHeaders = (List) encodedCsvOptions.get("overwriteHeaders");
		final boolean parseError = (Boolean) encodedCsvOptions.get("parseError");
		final boolean trimLeadingSpaces = (Boolean) encodedCsvOptions.get("trimLeadingSpaces");
		final boolean trimTrailingSpaces = (Boolean) encodedCsvOptions.get("trimTrailingSpaces");
		final boolean isUnixLF = (Boolean) encodedCsvOptions.get("isUnixLF");
		final String csvPreset = (String) encodedCsvOptions.get("csvPreset");

		// Starts from the default constructor and then overwrites every option, so defaults such
		// as the platform line ending do not survive; a missing preset or header key leaves null.
		final CsvOptions newCsvOptions = new CsvOptions();
		newCsvOptions.emptyFieldImportStrategy = emptyFieldImportStrategy;
		newCsvOptions.delimiter = delimiter;
		newCsvOptions.encapsulator = encapsulator;
		newCsvOptions.isEscapeControlChars = isEscapeControlChars;
		newCsvOptions.exportNullFieldsAsEmptyStrings = exportNullFieldsAsEmptyStrings;
		newCsvOptions.isAddColHeaders = isAddColHeaders;
		newCsvOptions.fields = fields;
		newCsvOptions.oldFields = oldFields;
		newCsvOptions.noArrays = noArrays;
		newCsvOptions.noNestedFields = noNestedFields;
		newCsvOptions.skipFields = skipFields;
		newCsvOptions.ignoredFields = ignoredFields;
		newCsvOptions.conversionTypes = conversionTypes;
		newCsvOptions.noHeader = noHeader;
		newCsvOptions.skipLines = skipLines;
		newCsvOptions.csvHeaders = csvHeaders;
		newCsvOptions.overwriteHeaders = overwriteHeaders;
		newCsvOptions.parseError = parseError;
		newCsvOptions.trimTrailingSpaces = trimTrailingSpaces;
		newCsvOptions.trimLeadingSpaces = trimLeadingSpaces;
		newCsvOptions.isUnixLF = isUnixLF;
		newCsvOptions.csvPreset = csvPreset;
		return newCsvOptions;
	}

	}
