/*
 * Spreadsheet export options with two storage forms. A settings section keeps only alignment,
 * header font and autosize, stored by display label. A map carries those plus format, field trees,
 * sheet title and the header flag. getFieldEntries picks the columns to export from the field
 * trees, preferring fields over oldFields.
 */
package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.TextUtils;
import t3.utils.export.mapping.AbstractFieldTreeEntry;
import t3.utils.settings.TableMenuBuilder;

public class ExcelOptions
	{
	/**
	 * The defaults here stay in place for anything the settings section or map does not supply.
	 */
	private ExcelOptions$AlignmentStrategy alignmentStrategy = ExcelOptions$AlignmentStrategy.ALIGN_LEFT;
	private ExcelOptions$HeadersFont headersFont = ExcelOptions$HeadersFont.NONE;
	private boolean autosize = false;
	/**
	 * The tree getFieldEntries uses first; oldFields is only consulted while this is null.
	 */
	private AbstractFieldTreeEntry fields;
	private AbstractFieldTreeEntry oldFields;
	/**
	 * Null until set, and toMap writes it even when null.
	 */
	private String sheetTitle;

	/**
	 * Kept as XLSX when a map has no excelFormat key.
	 */
	private ExcelOptions$ExcelFormat excelFormat = ExcelOptions$ExcelFormat.XLSX;

	private static final String SECTION_NAME = "ExcelOptions";

   private boolean includeHeaders = true;

	public ExcelOptions()
		{
		}

	/**
	 * Labels are read back through fromString, with each current label as the fallback. Unlike the
	 * CSV options, nothing catches here, so a stored label that matches no constant throws
	 * NoSuchElementException from this constructor.
	 */
	public ExcelOptions( TableMenuBuilder settings )
		{
		TableMenuBuilder s = settings.getSection( SECTION_NAME );

		alignmentStrategy = ExcelOptions$AlignmentStrategy.fromString( s.getProperty( "alignmentStrategy", alignmentStrategy.toString() ) );
		headersFont = ExcelOptions$HeadersFont.fromString( s.getProperty( "headersFont", headersFont.toString() ) );
		autosize = s.getBoolean( "autosize", autosize );
		}

	public ExcelOptions$AlignmentStrategy getAlignmentStrategy()
		{
		return alignmentStrategy;
		}

	public ExcelOptions$HeadersFont getHeadersFont()
		{
		return headersFont;
		}

	public boolean isAutosize()
		{
		return autosize;
		}

	public AbstractFieldTreeEntry getFields()
		{
		return fields;
		}

	public AbstractFieldTreeEntry getOldFields()
		{
		return oldFields;
		}

	public void setAlignmentStrategy(ExcelOptions$AlignmentStrategy alignmentStrategy)
		{
		this.alignmentStrategy = alignmentStrategy;
		}

	public void setHeadersFont(ExcelOptions$HeadersFont headersFont)
		{
		this.headersFont = headersFont;
		}

	public void setAutosize( boolean autosize )
		{
		this.autosize = autosize;
		}

   /**
    * Sets the tree on this instance and returns the same instance for chaining; it does not make a
    * copy.
    */
   public ExcelOptions withFields( AbstractFieldTreeEntry fields )
      {
      this.fields = fields;
      return this;
      }

	public void setSheetTitle( String sheetTitle )
		{
		this.sheetTitle = sheetTitle;
		}

	public String getSheetTitle()
		{
		return sheetTitle;
		}

	public ExcelOptions$ExcelFormat getExcelFormat()
		{
		return excelFormat;
		}

	public void setExcelFormat( ExcelOptions$ExcelFormat excelFormat )
		{
		this.excelFormat = excelFormat;
		}

	public boolean isIncludeHeaders()
		{
		return includeHeaders;
		}

	public void setIncludeHeaders(boolean includeHeaders)
		{
		this.includeHeaders = includeHeaders;
		}

   /**
    * fields wins when both trees are set. With neither set, the result is a new empty list.
    * Otherwise it is whatever getCheckedLeaves returns for the chosen tree.
    */
   public List getFieldEntries()
      {
      List excelFieldList = new ArrayList();
      if(fields != null) excelFieldList = fields.getCheckedLeaves();
      else if(oldFields != null) excelFieldList = oldFields.getCheckedLeaves();
      return excelFieldList;
      }

   /**
    * Stores only alignment, header font and autosize; the format, sheet title and header flag are
    * not kept in settings.
    */
   public void writeTo( TableMenuBuilder settings )
      {
      TableMenuBuilder s = settings.getSection( SECTION_NAME );

		s.putString( "alignmentStrategy", alignmentStrategy.toString() );
		s.putString( "headersFont", headersFont.toString() );
		s.put( "autosize", autosize );
      }

   /**
    * Alignment and header font must be labels that match a constant, and autosize and
    * includeHeaders must be present Booleans, or unboxing null throws NullPointerException. The
    * trees and the format are optional, and only keys that are present are decoded.
    */
   public static ExcelOptions fromMap(Map map) {
		final ExcelOptions$AlignmentStrategy alignmentStrategy = ExcelOptions$AlignmentStrategy.fromString((String) map.get("alignmentStrategy"));
		final ExcelOptions$HeadersFont headersFont = ExcelOptions$HeadersFont.fromString((String) map.get("headersFont"));
		final boolean autosize = (Boolean) map.get("autosize");
		final String sheetTitle = TextUtils.asString(map.get("sheetTitle"));
		final boolean includeHeaders = (Boolean) map.get("includeHeaders");

		final ExcelOptions newExcelOptions = new ExcelOptions();
		newExcelOptions.alignmentStrategy = alignmentStrategy;
		newExcelOptions.headersFont = headersFont;
		newExcelOptions.autosize = autosize;
		newExcelOptions.sheetTitle = sheetTitle;
		newExcelOptions.includeHeaders = includeHeaders;

		if(map.containsKey("oldFields")) {
			newExcelOptions.oldFields = AbstractFieldTreeEntry.fromMap((Map) map.get("oldFields"));
		}
		if(map.containsKey("fields")) {
			newExcelOptions.fields = AbstractFieldTreeEntry.fromMap((Map) map.get("fields"));
		}
		if(map.containsKey("excelFormat")) {
			newExcelOptions.excelFormat = ExcelOptions$ExcelFormat.fromString((String) map.get("excelFormat"));
		}

		return newExcelOptions;
	}

	/**
	 * Always writes the keys fromMap requires, so a map from here can be read back. The trees are
	 * written only when non-null, which leaves them null after decoding.
	 */
	public Map toMap() {
		final Map excelOptions = new HashMap<>();
		excelOptions.put("alignmentStrategy", this.alignmentStrategy.toString());
		excelOptions.put("headersFont", this.headersFont.toString());
		excelOptions.put("autosize", this.autosize);
		excelOptions.put("excelFormat", this.excelFormat.toString());
		if(this.fields != null) {
			excelOptions.put("fields", this.fields.toMap());
		}
		if(this.oldFields != null) {
			excelOptions.put("oldFields", this.oldFields.toMap());
		}
		excelOptions.put("sheetTitle", this.sheetTitle);
		excelOptions.put("includeHeaders", this.includeHeaders);

		return excelOptions;
	}
	}
