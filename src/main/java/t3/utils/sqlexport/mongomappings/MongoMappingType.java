package t3.utils.sqlexport.mongomappings;

import java.util.function.Function;

import org.eclipse.swt.graphics.Image;

import app.utils.ColumnKind;
import t3.utils.gui.ImageHelper;
import t3.utils.gui.icons.GuiResources;
import t3.utils.gui.icons.IconLoader;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.model.SchemaType;

/**
 * Each constant pairs a display label and mapping class with an applicability test on a
 * ParentInfo, a factory for new mappings and an icon.
 */
public enum MongoMappingType implements ColumnKind {
	/**
	 * SCHEMA creates an ObjectFieldsMapping, not a SchemaMapping, so forClass on the created
	 * mapping's class gives OBJECT.
	 */
	SCHEMA(
		"Document", SchemaMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof SchemaType,
		(Function<ParentInfo, MongoMapping>) (info) -> new ObjectFieldsMapping(info),
		GuiResources.MapSchema
	),
	
	PRIMITIVE(
		"Column", ColumnMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof PrimitiveType,
		(Function<ParentInfo, MongoMapping>) (info) -> new ColumnMapping(info),
		GuiResources.TableCell
	),
	
	OBJECT(
		"Object Fields", ObjectFieldsMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof ObjectType,
		(Function<ParentInfo, MongoMapping>) (info) -> new ObjectFieldsMapping(info),
		GuiResources.MapObjectFields
	),
	
	/**
	 * Both array constants accept any ArrayType, so an array field always has two applicable
	 * mapping kinds.
	 */
	ARRAY_ELEMENTS_TO_ROWS(
		"Array Elements To Rows", ArrayToRowsMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof ArrayType,
		(Function<ParentInfo, MongoMapping>) (info) -> new ArrayToRowsMapping(info),
		GuiResources.MapArrayToRows
	),

	ARRAY_ELEMENTS_TO_COLUMNS(
		"Array Elements To Columns", ArrayToColumnsMapping.class,
		(Function<ParentInfo, Boolean>) (info) -> info.getType() instanceof ArrayType,
		(Function<ParentInfo, MongoMapping>) (info) -> new ArrayToColumnsMapping(info),
		GuiResources.MapObjectFields
	);
	
	private final String displayText;
	private final Function applicabilityFunction;
	private final Function creationFunction;
	private final Class mappingClass;
	private final GuiResources icon;
	/**
	 * Loaded on first use and then shared by every caller, because an enum constant exists once
	 * per class loader.
	 */
	private Image iconImage = null;
	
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
	
	public Class getMappingClass() {
		return mappingClass;
	}
	
	public boolean isApplicableFor(ParentInfo info) {
		return (Boolean) applicabilityFunction.apply(info);
	}
	
	public MongoMapping createMongoMapping(ParentInfo info) {
		return (MongoMapping) creationFunction.apply(info);
	}
	
	public Image getIconImage() {
		if(iconImage == null) {
			iconImage = ImageHelper.createImage(IconLoader.load(icon));
		}
		
		return iconImage;
	}
	
	/**
	 * Without a break the last match wins; this returns null when no constant has exactly class c,
	 * and subclasses do not match.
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
