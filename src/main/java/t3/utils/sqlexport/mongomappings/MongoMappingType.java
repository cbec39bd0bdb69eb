/*
 * Lists the kinds of mapping a sampled field can get, each bundling display text, the mapping
 * class it stands for, a test on the field's ParentInfo, a factory for a new mapping and an icon.
 * A user interface can offer the kinds whose isApplicableFor accepts a field, build the chosen one
 * with createMongoMapping and find a mapping's kind again with forClass. More than one kind can
 * accept a field: both array kinds accept any ArrayType.
 */
package t3.utils.sqlexport.mongomappings;

import java.util.function.Function;

import org.eclipse.swt.graphics.Image;

import app.utils.ColumnKind;
import t3.utils.gui.icons.GuiResources;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.DocumentType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;

public enum MongoMappingType implements ColumnKind {
	/**
	 * SCHEMA creates an ObjectMapping, not a SchemaMapping, so forClass on the created
	 * mapping's class gives OBJECT.
	 */
	SCHEMA(
		"Document", SchemaMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof DocumentType,
		(Function<ParentInfo, TableElement>) (info) -> new ObjectMapping(info),
		GuiResources.MapSchema
	),
	
	PRIMITIVE(
		"Column", PrimitiveMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof PrimitiveType,
		(Function<ParentInfo, TableElement>) (info) -> new PrimitiveMapping(info),
		GuiResources.TableCell
	),
	
	/**
	 * Excluding DocumentType leaves document fields to SCHEMA, so this kind and SCHEMA never both
	 * accept one field.
	 */
	OBJECT(
		"Object Fields", ObjectMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof ObjectType && !(info.getType() instanceof DocumentType),
		(Function<ParentInfo, TableElement>) (info) -> new ObjectMapping(info),
		GuiResources.MapObjectFields
	),
	
	ARRAY_ELEMENTS_TO_ROWS(
		"Array Elements To Rows", ArrayToRowsMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof ArrayType,
		(Function<ParentInfo, TableElement>) (info) -> new ArrayToRowsMapping(info),
		GuiResources.MapArrayToRows
	),

	ARRAY_ELEMENTS_TO_COLUMNS(
		"Array Elements To Columns", ArrayMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof ArrayType,
		(Function<ParentInfo, TableElement>) (info) -> new ArrayMapping(info),
		GuiResources.MapArrayToColumns
	);
	
	private final String displayText;
	/**
	 * Raw functions: the applicability one must return a Boolean and the creation one a
	 * TableElement, or the casts below fail at run time.
	 */
	private final Function applicabilityFunction;
	private final Function creationFunction;
	private final Class mappingClass;
	private final GuiResources icon;
	
	private MongoMappingType(
			String displayText,
			Class mappingClass,
			Function applicabilityFunction,
			Function creationFunction,
			GuiResources icon) {
		this.displayText = displayText;
		this.mappingClass = mappingClass;
		this.applicabilityFunction = applicabilityFunction;
		this.creationFunction = creationFunction;
		this.icon = icon;
	}
	
	public String getDisplayText() {
		return displayText;
	}
	
	/** A sentence on what a mapping of this kind makes of its field, for the verbose description. */
	public String getDescription() {
		// ARRAY_ELEMENTS_TO_COLUMNS falls to the default branch, as would any kind added without a
		// case of its own.
		switch (this) {
		case SCHEMA:
			return displayText + ": each document becomes a row of a table";
		case PRIMITIVE:
			return displayText + ": the field's value goes into a column";
		case OBJECT:
			return displayText + ": the object's fields become columns";
		case ARRAY_ELEMENTS_TO_ROWS:
			return displayText + ": each array element becomes a row of a table";
		default:
			return displayText + ": each array element goes into a column of its own";
		}
	}
	
	public Class getMappingClass() {
		return mappingClass;
	}
	
	public boolean isApplicableFor(ParentInfo info) {
		// Unboxing throws if a predicate returns null; each predicate above returns an instanceof
		// result, which is never null.
		return (Boolean) applicabilityFunction.apply(info);
	}
	
	public TableElement createMongoMapping(ParentInfo info) {
		return (TableElement) creationFunction.apply(info);
	}
	
	/**
	 * The icon is created once by its resource and then shared by every caller.
	 */
	public Image getIconImage() {
		return icon.getImage();
	}
	
	/**
	 * Matches by exact class, so a subclass of a listed mapping class, or null, gives null; with
	 * no break the last match would win, but the five classes listed are distinct.
	 */
	public static MongoMappingType forClass(Class c) {
		MongoMappingType type = null;
		for(MongoMappingType type1 : values()) {
			if(type1.getMappingClass().equals(c)) {
				type = type1;
			}
		}
		
		return type;
	}
}
