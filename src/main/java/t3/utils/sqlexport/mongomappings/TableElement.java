package t3.utils.sqlexport.mongomappings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import t3.sqlnosql.tosql.SqlType;
import t3.sqlnosql.tosql.SqlValue;
import t3.sqlnosql.tosql.SqlValueConverter;
import app.utils.document.DocumentField;
import app.utils.document.FieldType;
import t3.utils.sqlexport.model.ArrayType;
import t3.utils.sqlexport.model.CompositeType;
import t3.utils.sqlexport.model.ObjectType;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.model.SchemaType;
import t3.utils.sqlexport.sql.RecordResult;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.TableSchema;

/**
 * Base of the mapping tree. An element takes part in export, change collection and parent
 * notification only while isBound() holds, which needs an unbroken chain of bound parents that
 * each list it as a child.
 */
public abstract class TableElement extends BaseMapping {
	
	private ParentInfo field;
	// Ob diese Klasse an der Konvertierung beteiligt werden soll.
	private boolean ignored;
	private MappingOwner relationship;
	private boolean warnOnMismatch;
	
	public TableElement(ParentInfo field) {
		this.field = field;
		// Default.
		this.warnOnMismatch = true;
	}
	
	/**
	 * Copies the settings. The relationship is copied, not shared, and repointed at this new
	 * element so the original keeps its own.
	 */
	public TableElement(TableElement original) {
		super(original);
		this.field = original.field;
		this.ignored = original.ignored;
		this.warnOnMismatch = original.warnOnMismatch;
		if (original.relationship != null) {
			this.relationship = original.relationship.copyOwner();
			relationship.setMapping(this);
		}
	}
	
	public abstract TableElement copy();

	/** The kind of this mapping: the mapping type whose class it is exactly (null for none). */
	public MongoMappingType getMappingKind() {
		return MongoMappingType.forClass(getClass());
	}
	
	@Override
	public boolean isBound() {
		// An element without a parent is never bound, so execute, mapValue and collectChanges do
		// nothing for it.
		MappingNode parent = getParentNode();
		return parent != null &&
				parent.isBound() &&
				parent.containsChild(this);
	}
	
	/**
	 * Runs when the element first gets a parent: it takes its default relationship and settings.
	 */
	@Override
	protected void initialize() {
		if (relationship == null) {
			setOwner(null);
		}
		else {
			// A relationship given before the element had a parent takes its defaults again,
			// now that the parent is known.
			MappingOwner given = relationship;
			given.setMapping(null);
			given.setMapping(this);
		}
		setOwnerAlt(null);
	}
	
	@Override
	public TableElement getRoot() {
		MappingNode parent = getParentNode();
		if (parent != null) {
			return parent.getRoot();
		}
		return this;
	}
	
	/**
	 * Übernimmt die Einstellungen aus from, sofern from von derselben Klasse ist.
	 * Dabei bleibt das Feld-Schema (ParentInfo) erhalten.
	 */
	public final void copyFrom(TableElement from) {
		// The check accepts this class and its subclasses. For any other class the call does
		// nothing and sends no notification.
		Class elemClass = getClass();
		if (elemClass.isInstance(from)) {
			TableElement original = (TableElement) elemClass.cast(from);
			this.warnOnMismatch = original.warnOnMismatch;
			setOwner(original);
			setOwnerAlt(original);
			notifyChanged();
		}
	}
	
	public boolean isIgnored() {
		return ignored;
	}
	
	public void setIgnored(boolean ignored) {
		setIgnoredFlag(ignored);
		notifyChanged();
	}
	
	protected void setIgnoredFlag(boolean ignored) {
		this.ignored = ignored;
	}
	
	public boolean isWarnOnMismatch() {
		return warnOnMismatch;
	}
	
	public void setWarnOnMismatch(boolean warnOnMismatch) {
		this.warnOnMismatch = warnOnMismatch;
		notifyChanged();
	}
	
	protected abstract void setOwner(TableElement original);
	
	protected abstract void setOwnerAlt(TableElement original);
	
	protected void notifyChanged() {
		notifyParent(this);
	}
	
	protected void notifyParent(TableElement child) {
		MappingNode parent = getParentNode();
		// <b>Notification chain</b>.
		if (isBound()) {
			// Notification goes up only through bound parents, so detached subtrees can change
			// without reaching the root.
			parent.notifyParent(child);
		}
	}
	
	public MappingNode getParentNode() {
		return (MappingNode)super.getParent();
	}
	
	/**
	 * Gibt die Definition des Mongodb Feldes zurück, das dem Mapping von
	 * diesem Element zugrunde liegt.
	 */
	public ParentInfo getField() {
		return field;
	}
	
	/**
	 * Stellt eine Pfad-Notation des Feld-Namens zur Verfügung.
	 * Dabei ist pathSeparator der Token, der die einzelnen Feldnamen trennt.
	 */
	public String getPath(String pathSeparator) {
		return buildPath(pathSeparator, null);
	}
	
	/**
	 * Baut den Pfad, um diesen TableElement.
	 *
	 * @param dontGoBeyond
	 * Verhindert das Fortsetzen des Pfades über die dontGoBeyond-Instanz.
	 * null - kein Abbruch.
	 */
	public String buildPath(String separator, TableElement dontGoBeyond) {
		// For example, root "a", node "b" and leaf "c" with "." give "a.b.c". With dontGoBeyond
		// set to the root, the leaf gives "b.c", because the name of the stop node is left out.
		String path = getField().getName();
		MappingNode parent = getParentNode();
		if (parent != null) {
			if (parent != dontGoBeyond) {
				path = parent.buildPath(separator, dontGoBeyond) + separator + path;
			}
		}
		return path;
	}
	
	/**
	 * Like {@link #buildPath}, but the names of virtual ancestors (the element kinds of an array)
	 * are left out: the base of default table and column names, e.g. "orders_items_sku".
	 */
	public String buildNamePath(String separator, TableElement dontGoBeyond) {
		String path = getField().getName();
		MappingNode parent = getParentNode();
		while (parent != null && parent != dontGoBeyond && parent.getField().isVirtual()) {
			parent = parent.getParentNode();
		}
		if (parent != null && parent != dontGoBeyond) {
			path = parent.buildNamePath(separator, dontGoBeyond) + separator + path;
		}
		return path;
	}
	
	/**
	 * Das dem Mapping zugrunde liegende definierende Meta-Objekt.
	 *
	 * @return
	 * null - wenn es keinen Parent gibt oder dieser keines liefert.
	 */
	public TableSchema getDocumentField() {
		TableSchema documentField = null;
		MappingNode parent = getParentNode();
		if (parent != null) {
			documentField = parent.getDocumentField();
		}
		return documentField;
	}
	
	public Map getSettings() {
		Map settings = null;
		MappingNode parent = getParentNode();
		if (parent != null) {
			settings = parent.getSettings();
		}
		return settings;
	}
	
	public MappingOwner getRelationship() {
		return relationship;
	}
	
	public String getRelationshipName() {
		String name = null;
		TableDescriptor relationshipDef = getRelationshipDef();
		if (relationshipDef != null) {
			name = relationshipDef.getName();
		}
		return name;
	}
	
	public TableDescriptor getRelationshipDef() {
		TableDescriptor tableDef = null;
		if (relationship != null) {
			tableDef = relationship.getTable();
		}
		return tableDef;
	}
	
	public int getFieldIndex() {
		if (getParentNode() != null) {
			return getParentNode().getFieldIndex();
		}
		// Without a parent the field index is 0.
		return 0;
	}
	
	@Override
	public void collectChanges(List changedFields) {
		// Order matters: relationship changes first, then own fields, then primary keys.
		if (!isIgnored()
				&& isBound()) {
			collectParentFields(changedFields);
			collectOwnFields(changedFields);
			collectRelationFields(changedFields);
		}
	}
	
	/**
	 * Gives the element another relationship (see {@link RelationshipType}) and tells the listeners.
	 */
	public void changeRelationship(MappingOwner newRelation) {
		setRelationship(newRelation);
		notifyChanged();
	}
	
	protected void setRelationship(MappingOwner newRelation) {
		// Switching from embedded to not embedded: walk up to the first ancestor that is not
		// embedded. If its reference primary key points at this element, it becomes an
		// auto-increment key based on getFieldIndex().
		if (getRelationship() != null
				&& getRelationship() instanceof EmbedMapping
				&& newRelation instanceof EmbedMapping == false) {
			// (Indirekten) Parent finden, der nicht embedded ist, falls vorhanden (eigentlicher PK).
			TableElement parent = this;
			while (parent != null
					&& parent.getRelationship() instanceof EmbedMapping) {
				parent = parent.getParentNode();
			}
			// PK-Strategie ersetzen.
			if (parent != null) {
				PrimaryKeyStrategy oldPkStrategy = parent.getRelationship().getPrimaryKeyStrategy();
				if (oldPkStrategy instanceof ReferencePrimaryKey) {
					if (((ReferencePrimaryKey)oldPkStrategy).getReferencedMappingNode() == this) {
						parent.getRelationship().setPrimaryKeyStrategy(new AutoIncrementMapping(getFieldIndex()));
					}
				}
			}
		}
		// Detach the old relationship before linking the new one, so only one relationship points
		// at this element.
		if (relationship != null
				&& relationship != newRelation) {
			relationship.setMapping(null);
		}
		this.relationship = newRelation;
		if (relationship != null) {
			relationship.setMapping(this);
		}
	}
	
	protected void collectParentFields(List changedFields) {
		if (relationship != null) {
			relationship.collectChanges(changedFields);
		}
	}
	
	protected void collectRelationFields(List changedFields) {
		if (relationship != null) {
			relationship.collectPrimaryKeys(changedFields);
		}
	}
	
	protected abstract void collectOwnFields(List fieldPaths);
	
	/**
	 * Führt das Mapping aus.
	 */
	public final void execute(SqlRecordSession sqlSession) {
		if (isIgnored() == false
				&& isBound()) {
			// With no document field, only the children are mapped. enter and leave bracket the
			// work, so the session tracks the current element.
			sqlSession.pushScope(this, null);
			executeChildren(sqlSession);
			sqlSession.popScope();
		}
	}
	
	/**
	 * Führt das Mapping aus, wenn es keinen documentField gibt.
	 */
	protected void executeChildren(SqlRecordSession sqlSession) {
	}
	
	/**
	 * Führt das Mapping für documentField aus.
	 */
	public final RecordResult mapValue(SqlRecordSession sqlSession, DocumentField documentField) {
		// Ignored or unbound elements give an empty result instead of mapping.
		RecordResult rr = RecordResult.empty();
		if (isIgnored() == false
				&& isBound()) {
			sqlSession.pushScope(this, documentField);
			try {
				rr = buildRecord(sqlSession, documentField);
			}
			finally {
				sqlSession.popScope();
			}
		}
		return rr;
	}
	
	@Override
	public RecordResult resolveRecord(SqlRecordSession sqlSession, DocumentField documentField) {
		return mapValue(sqlSession, documentField);
	}
	
	protected RecordResult mapRelationship(SqlRecordSession sqlSession, DocumentField documentField) {
		// Needs a non-null relationship.
		return relationship.resolveRecord(sqlSession, documentField);
	}
	
	protected boolean isTypeCompatible(DocumentField documentField) {
		// Null, undefined or missing values match every schema type.
		if (isNullValue(documentField)) {
			return true;
		}
		FieldType okFieldType = documentField.getFieldType();
		if (okFieldType == FieldType.TRUE || okFieldType == FieldType.FALSE) {
			okFieldType = FieldType.BOOLEAN;
		}
		SchemaType sqlType = getField().getType();
		if (sqlType.equals(PrimitiveType.ANY)
				|| sqlType.equals(PrimitiveType.MIXED)) {
			return true;
		}
		FieldType sqlFieldType = sqlType.getFieldType();
		// An OBJECT schema also accepts DOCUMENT values. All other types need an exact match.
		if (sqlFieldType != okFieldType
				&& (sqlFieldType == FieldType.OBJECT || sqlFieldType == FieldType.DOCUMENT)) {
			return okFieldType == FieldType.DOCUMENT || okFieldType == FieldType.OBJECT;
		}
		return okFieldType == sqlFieldType;
	}
	
	protected static boolean isNullValue(DocumentField documentField) {
		return documentField == null
				|| documentField.getFieldType() == FieldType.NULL
				|| documentField.getFieldType() == FieldType.UNDEFINED;
	}
	
	/**
	 * Prüft den Typ des Feldes; bei Abweichung wird ggf. gewarnt, dass 'null' verwendet wird.
	 */
	protected boolean checkTypeOrUseNull(SqlRecordSession sqlSession, DocumentField documentField) {
		// Returns false on a mismatch whether or not a warning is logged. warnOnMismatch only
		// controls the log message.
		if (isTypeCompatible(documentField) == false) {
			if (warnOnMismatch) {
				warnUnexpectedType(sqlSession, documentField, "Using 'null'.");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Prüft den Typ des Feldes; bei Abweichung wird ggf. gewarnt, dass der Wert übersprungen wird.
	 */
	protected boolean checkTypeOrSkip(SqlRecordSession sqlSession, DocumentField documentField) {
		if (isTypeCompatible(documentField) == false) {
			if (warnOnMismatch) {
				warnUnexpectedType(sqlSession, documentField, "Skipping it.");
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Wenn das MongoDb-Feld nicht verwendet wird, muss das dem Benutzer mitgeteilt werden.
	 */
	protected void warnUnexpectedType(SqlRecordSession sqlSession, DocumentField documentField, String suffix) {
		String msg = "Value has unexpected type '"+ documentField.getFieldType() +"'.";
		if (suffix != null) {
			msg += " "+ suffix;
		}
		sqlSession.getLog().warning(msg);
	}
	
	protected SqlValue toSqlValue(SqlRecordSession sqlSession, DocumentField documentField, SqlType sqlType) {
		try {
			// A failed conversion gives a typed SQL null instead of throwing.
			return SqlValueConverter.convert(sqlType, documentField);
		}
		catch (IllegalArgumentException e) {
			if (warnOnMismatch) {
				warnConversionFailed(sqlSession, documentField, sqlType, "Skipping it.");
			}
			return SqlValue.nullValue(sqlType);
		}
	}
	
	protected void warnConversionFailed(SqlRecordSession sqlSession, DocumentField documentField, SqlType sqlType, String suffix) {
		String msg = "Cannot convert value of MongoDB type '" + documentField.getFieldType() + "' to SQL type '"
				+ sqlType + "'.";
		if (suffix != null) {
			msg += " " + suffix;
		}
		sqlSession.getLog().warning(msg);
	}
	
	@Override
	protected Map toMap() {
		Map map = new HashMap();
		// The keys written here must match those read by loadFromMap and resolveField.
		map.put("fieldName", field.getName());
		map.put("fieldType", field.getType().getFieldType().name());
		map.put("fieldVirtual", field.isVirtual());
		map.put("ignore", ignored);
		map.put("warnOnFieldTypeMismatch", warnOnMismatch);
		if (relationship != null) {
			Map relationshipMap = relationship.toMap();
			map.put("relationship", relationshipMap);
		}
		return map;
	}
	
	@Override
	protected void loadFromMap(Map map) {
		// Unboxing needs both flags to be present in the map, else a NullPointerException is
		// thrown.
		ignored = (Boolean)map.get("ignore");
		warnOnMismatch = (Boolean)map.get("warnOnFieldTypeMismatch");
		Map relationshipMap = (Map)map.get("relationship");
		if (relationshipMap != null) {
			setRelationship(TableMapping.createMapping(this, relationshipMap));
		}
	}
	
	/**
	 * Ermittelt die Felddefinition aus entity. Ein gleichnamiges Feld des Parents mit
	 * demselben Typ wird bevorzugt, sonst wird eine neue Definition erzeugt.
	 */
	protected static ParentInfo resolveField(MappingNode parent, Map entity) {
		String fieldName = (String)entity.get("fieldName");
		String sqlType = (String)entity.get("fieldType");
		// fieldType must be a FieldType constant name, else valueOf throws
		// IllegalArgumentException.
		FieldType fieldType = FieldType.valueOf(sqlType);
		boolean virtual = (boolean)entity.get("fieldVirtual");
		if (parent instanceof CompositeMapping) {
			Optional<ParentInfo> found =
					((List<ParentInfo>) ((CompositeMapping) parent).getChildFields()).stream()
							.filter(child -> fieldName.equals(child.getName()))
							.findFirst();
			// A parent field is reused only when both its name and its field type match. Otherwise
			// a new definition is built under the parent's field.
			if (found.isPresent()
					&& found.get().getType().getFieldType().equals(fieldType)) {
				return found.get();
			}
		}
		SchemaType sqlType1 = typeForFieldType(fieldType);
		ParentInfo parentField = parent != null ? parent.getField() : null;
		ParentInfo newField = new ParentInfo(parentField, fieldName, sqlType1, virtual);
		return newField;
	}
	
	/**
	 * A schema type of the field type, for a field read back from a saved mapping.
	 */
	protected static SchemaType typeForFieldType(FieldType fieldType) {
		if (fieldType == FieldType.OBJECT) {
			return new ObjectType();
		}
		if (fieldType == FieldType.DOCUMENT) {
			return new t3.utils.sqlexport.model.DocumentType();
		}
		if (fieldType == FieldType.ARRAY) {
			return new ArrayType();
		}
		return new PrimitiveType(fieldType);
	}
	
	public static TableElement createFromMap(MappingNode parent, Map entity) {
		String typeName = (String)entity.get("type");
		// An unknown type name makes valueOf throw. A known type with no branch here returns null,
		// and loadFromMap skips it.
		MongoMappingType mappingType = MongoMappingType.valueOf(typeName);
		if (MongoMappingType.SCHEMA == mappingType) {
			return SchemaMapping.fromMap(entity);
		}
		else if (MongoMappingType.PRIMITIVE == mappingType) {
			return PrimitiveMapping.fromMap(parent, entity);
		}
		else if (MongoMappingType.OBJECT == mappingType) {
			return ObjectMapping.create(parent, entity);
		}
		else if (MongoMappingType.ARRAY_ELEMENTS_TO_ROWS == mappingType) {
			return ArrayToRowsMapping.fromMap(parent, entity);
		}
		else if (MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS == mappingType) {
			return ArrayMapping.create(parent, entity);
		}
		return null;
	}
	
	public static TableElement createFor(ParentInfo field) {
		TableElement fieldMapping = null;
		SchemaType type = field.getType();
		// Arrays default to rows. Unknown schema types fall back to primitive.
		if (type instanceof PrimitiveType) {
			fieldMapping = new PrimitiveMapping(field);
		}
		else if (type instanceof ObjectType) {
			fieldMapping = new ObjectMapping(field);
		}
		else if (type instanceof ArrayType) {
			fieldMapping = new ArrayToRowsMapping(field);
		}
		else {
			// Sonst als primitives Feld behandeln.
			fieldMapping = new PrimitiveMapping(field);
		}
		return fieldMapping;
	}
	
	public static void applyLinkMode(TableElement element, ObjectLinkMode linkMode) {
		// Only ObjectMapping takes a link mode (array rows keep their own table). Other modes leave
		// the relationship as it is.
		if (element instanceof ObjectMapping && !(element instanceof TypeMapping)) {
			if (ObjectLinkMode.EMBED_OBJECTS == linkMode) {
				element.setRelationship(new EmbedMapping());
			}
			else if (ObjectLinkMode.LINK_OBJECTS_ON_CHILD == linkMode) {
				element.setRelationship(new LinkOnChildMapping());
			}
			else if (ObjectLinkMode.LINK_OBJECTS_ON_PARENT == linkMode) {
				element.setRelationship(new LinkOnParentMapping());
			}
		}
	}
	
	@Override
	public MappingCopy getParent() {
		return getParentNode();
	}
	
	@Override
	public MappingCopy getCopyBase() {
		return copy();
	}
}
