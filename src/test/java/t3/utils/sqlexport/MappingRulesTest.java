/*
 * Exercises rules of the SQL mapping tree that SchemaSampler.createMapping builds from one sample
 * document: moving children, array positions used as column names, embedding into an ancestor's
 * table, finding relationship and mapping types by class, and default key names. Most checks read
 * the result back through tables(), which prints each TableDescriptor as name, columns, primary
 * key and foreign keys, so any change in naming or column order shows up as a string difference.
 */
package t3.utils.sqlexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import t3.utils.conversion.DocumentConverter;
import t3.utils.sqlexport.model.ParentInfo;
import t3.utils.sqlexport.model.PrimitiveType;
import t3.utils.sqlexport.model.SchemaSampler;
import t3.utils.sqlexport.mongomappings.ArrayMapping;
import t3.utils.sqlexport.mongomappings.ArrayToRowsMapping;
import t3.utils.sqlexport.mongomappings.CompositeMapping;
import t3.utils.sqlexport.mongomappings.EmbedMapping;
import t3.utils.sqlexport.mongomappings.LinkOnParentMapping;
import t3.utils.sqlexport.mongomappings.MappingMatcher;
import t3.utils.sqlexport.mongomappings.MappingNode;
import t3.utils.sqlexport.mongomappings.MappingOwner;
import t3.utils.sqlexport.mongomappings.MongoMappingType;
import t3.utils.sqlexport.mongomappings.NumericNameMapping;
import t3.utils.sqlexport.mongomappings.ObjectLinkMode;
import t3.utils.sqlexport.mongomappings.ObjectMapping;
import t3.utils.sqlexport.mongomappings.RelationshipType;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.mongomappings.TableElement;
import t3.utils.sqlexport.sql.TableDescriptor;
import t3.utils.sqlexport.sql.ValueType;

/** The rules of the migration's mapping model that MigrationTest does not cover. */
class MappingRulesTest {

    /**
     * Nests address.geo two levels deep, so an embed can target either the address table or the
     * root table, and holds both an array of documents and an array of strings.
     */
    private static final Document PERSON = new Document("_id", 1).append("name", "Ann")
            .append("address", new Document("city", "Bonn").append("geo", new Document("lat", 50)))
            .append("items", List.of(new Document("sku", "a"))).append("tags", List.of("x", "y"));

    private static SchemaMapping mapping(final Document doc, final ObjectLinkMode mode) {
        // createMapping works on converted documents, here a sample of one; the mode decides how
        // nested objects are linked by default.
        return SchemaSampler.createMapping("people", List.of(DocumentConverter.convert(doc)), mode);
    }

    private static List<String> names(final MappingNode node) {
        // Raw cast of the child list, then each child's field name in list order.
        return ((List<?>) node.getChildList()).stream().map(c -> ((TableElement) c).getField().getName()).toList();
    }

    /** Each table as "name: [columns] pk [keys] fk [column->table]". */
    private static List<String> tables(final SchemaMapping mapping) {
        final List<String> lines = new ArrayList<>();
        // Tables come in the mapping's own order, and tests index into this list, so that order is
        // part of what they check.
        for (TableDescriptor t : mapping.getDocumentField().getTables()) {
            lines.add(t.getName() + ": " + t.getColumns().stream().map(ValueType::getColumnName).toList()
                    + " pk " + t.getPrimaryKey().stream().map(ValueType::getColumnName).toList()
                    + " fk " + t.getForeignKeys().stream().map(k -> k.getColumn().getColumnName() + "->" + k.getReferencedTable().getName()).toList());
        }
        return lines;
    }

    @Test
    void childrenMoveOnlyWithinTheirOwnListAndTheColumnsFollow() {
        // Four top-level fields; with EMBED_OBJECTS the address object gets no table of its own.
        final SchemaMapping m = mapping(new Document("_id", 1).append("name", "Ann").append("age", 30)
                .append("address", new Document("city", "Bonn")), ObjectLinkMode.EMBED_OBJECTS);
        final TableElement id = m.getChildByName("_id");
        final TableElement city = ((MappingNode) m.getChildByName("address")).getChildByName("city");
        // The first child cannot move up, and address, added last, cannot move down.
        assertFalse(m.canMoveChildUp(id));
        assertFalse(m.canMoveChildDown(m.getChildByName("address")));
        // neither a grandchild nor a new field not yet added can move in this list
        for (TableElement stranger : List.of(city, m.createDefaultField())) {
            assertFalse(m.canMoveChildUp(stranger), stranger.getField().getName());
            assertFalse(m.canMoveChildDown(stranger), stranger.getField().getName());
        }
        // Trace from [_id, name, age, address]: moving _id down gives [name, _id, age, address],
        // then moving address up gives [name, _id, address, age].
        m.moveDown(id);
        m.moveUp(m.getChildByName("address"));
        assertEquals(List.of("name", "_id", "address", "age"), names(m));
        // Both moves hit a list edge (name is first, age last), so the order must stay unchanged
        // instead of wrapping around or throwing.
        m.moveUp(m.getChildByName("name"));
        m.moveDown(m.getChildByName("age"));
        assertEquals(List.of("name", "_id", "address", "age"), names(m));
        // The embedded city becomes the column address_city at the place address now holds, and
        // the primary key stays _id wherever it stands.
        assertEquals(List.of("people: [name, _id, address_city, age] pk [_id] fk []"), tables(m));
    }

    @Test
    void arrayElementsToColumnsTakeOnlyArrayPositionsAsNames() {
        final SchemaMapping m = mapping(PERSON, ObjectLinkMode.EMBED_OBJECTS);
        // Builds a positions-as-columns mapping from the sampled tags field and puts it in place
        // of the existing child; applyLinks runs before the children are checked.
        final ArrayMapping tags = (ArrayMapping) MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS.createMongoMapping(m.getChildByName("tags").getField());
        m.putChild("tags", tags);
        tags.applyLinks(ObjectLinkMode.EMBED_OBJECTS);
        // The two sampled strings x and y become columns named by their positions, 0 and 1.
        assertEquals(List.of("0", "1"), names(tags));
        final MappingMatcher matcher = tags.createMatcher();
        // The matcher answers by name: 2 is a valid position that is not yet mapped, 1 names an
        // existing column, and the empty name gives KEY_MATCH.
        assertSame(MappingMatcher.UNRESOLVED, matcher.resolve(null, element(tags, "2")));
        assertSame(MappingMatcher.NAME_MATCH, matcher.resolve(null, element(tags, "1")));
        assertSame(MappingMatcher.KEY_MATCH, matcher.resolve(null, element(tags, "")));
        // Only plain decimal digits count as a position; a sign, a leading zero, a letter or a
        // trailing suffix all give NOT_NUMERIC.
        for (String name : List.of("x", "-1", "01", "+1", "1a")) {
            assertSame(NumericNameMapping.NOT_NUMERIC, matcher.resolve(null, element(tags, name)), name);
        }
        // positions keep their numeric order and cannot be moved by hand
        tags.addChild(element(tags, "5"));
        tags.addChild(element(tags, "3"));
        // 3 is added after 5 but is sorted before it, among 0 and 1 by value.
        assertEquals(List.of("0", "1", "3", "5"), names(tags));
        // The default new field takes the position after the highest one, 5 + 1 = 6, not the count
        // of children.
        assertEquals("6", tags.createDefaultField().getField().getName());
        assertFalse(tags.canMoveChildUp(tags.getChildByName("3")));
        assertFalse(tags.canMoveChildDown(tags.getChildByName("3")));
    }

    private static TableElement element(final MappingNode parent, final String name) {
        // Builds an element under the parent's field with the given name without adding it to the
        // parent, so the matcher sees it only as a candidate.
        return TableElement.createFor(new ParentInfo(parent.getField(), name, PrimitiveType.DEFAULT, true));
    }

    @Test
    void anEmbeddedObjectJoinsTheTableOfTheAncestorAtItsLevelAndKeepsItInTheMap() {
        // LINK_OBJECTS_ON_CHILD gives address its own table, linked back to people through
        // parent_fk.
        final SchemaMapping m = mapping(PERSON, ObjectLinkMode.LINK_OBJECTS_ON_CHILD);
        final MappingNode address = (MappingNode) m.getChildByName("address");
        final TableElement geo = address.getChildByName("geo");
        // An embed starts at the nearest ancestor, address, so geo.lat becomes the geo_lat column
        // of people_address.
        geo.changeRelationship(new EmbedMapping());
        final MappingOwner embed = geo.getRelationship();
        assertSame(address, embed.getParentMapping());
        assertEquals("people_address: [ID, parent_fk, city, geo_lat] pk [ID] fk [parent_fk->people]", tables(m).get(1));

        // Moving the embed up to the root puts the geo column into people as address_geo_lat.
        embed.setParentMapping(m);
        embed.setParentMapping(m.getChildByName("name")); // not an ancestor: ignored
        assertSame(m, embed.getParentMapping());
        // The chosen ancestor is stored in the map as a level string, not as a reference to the
        // mapping.
        assertEquals("3", embed.toMap().get("parentMappingToInheritTableFromLevel"));
        assertEquals("people: [_id, name, address_geo_lat] pk [_id] fk []", tables(m).get(0));

        // Round trip through toMap and fromMap; refreshTables rebuilds the tables of the restored
        // mapping before they are compared.
        final SchemaMapping back = SchemaMapping.fromMap(m.toMap());
        back.refreshTables();
        // The restored embed must point at the new root object, not at the old one.
        assertSame(back, ((MappingNode) back.getChildByName("address")).getChildByName("geo").getRelationship().getParentMapping());
        assertEquals(tables(m), tables(back));
    }

    @Test
    void relationshipAndMappingTypesAreFoundByClassAndFitTheirFields() {
        // Each relationship type finds itself from its class and creates an instance of exactly
        // that class.
        for (RelationshipType type : RelationshipType.values()) {
            assertSame(type, RelationshipType.forClass(type.getRelationshipClass()));
            assertSame(type.getRelationshipClass(), type.createRelationship().getClass());
        }
        // An unknown class falls back to DETACH rather than null, unlike MongoMappingType.forClass
        // below.
        assertSame(RelationshipType.DETACH, RelationshipType.forClass(String.class));
        // Array-to-rows mappings accept only linking on the child or detaching, object mappings
        // accept every type, and other classes accept none.
        assertEquals(List.of(RelationshipType.LINK_ON_CHILD, RelationshipType.DETACH), applicable(ArrayToRowsMapping.class));
        assertEquals(Arrays.asList(RelationshipType.values()), applicable(ObjectMapping.class));
        assertEquals(List.of(), applicable(String.class));

        for (MongoMappingType type : MongoMappingType.values()) {
            assertSame(type, MongoMappingType.forClass(type.getMappingClass()));
        }
        // CompositeMapping has no mapping type of its own, and an unknown class gives null.
        assertNull(MongoMappingType.forClass(CompositeMapping.class));
        assertNull(MongoMappingType.forClass(String.class));
        final SchemaMapping m = mapping(PERSON, ObjectLinkMode.EMBED_OBJECTS);
        // For each sampled field only these types apply: the root takes only SCHEMA, a string only
        // PRIMITIVE, a nested document only OBJECT, and an array either of the two array mappings,
        // in the order of values().
        assertEquals(List.of(MongoMappingType.SCHEMA), fitting(m.getField()));
        assertEquals(List.of(MongoMappingType.PRIMITIVE), fitting(m.getChildByName("name").getField()));
        assertEquals(List.of(MongoMappingType.OBJECT), fitting(m.getChildByName("address").getField()));
        final ParentInfo tags = m.getChildByName("tags").getField();
        assertEquals(List.of(MongoMappingType.ARRAY_ELEMENTS_TO_ROWS, MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS), fitting(tags));
        // each creates a mapping of its own kind (the document's fields are mapped as object fields)
        assertSame(MongoMappingType.PRIMITIVE, MongoMappingType.PRIMITIVE.createMongoMapping(m.getChildByName("name").getField()).getMappingKind());
        assertSame(MongoMappingType.OBJECT, MongoMappingType.SCHEMA.createMongoMapping(m.getField()).getMappingKind());
        for (MongoMappingType type : List.of(MongoMappingType.ARRAY_ELEMENTS_TO_ROWS, MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS)) {
            assertSame(type, type.createMongoMapping(tags).getMappingKind());
        }
        // An SWT Display must exist before images can be created, so one is obtained first.
        Display.getDefault();
        // Only checks that the two types return different image objects.
        assertNotSame(MongoMappingType.OBJECT.getIconImage(), MongoMappingType.ARRAY_ELEMENTS_TO_COLUMNS.getIconImage());
    }

    private static List<RelationshipType> applicable(final Class<?> c) {
        // Keeps the declaration order of values(), which the list comparisons rely on.
        return Arrays.stream(RelationshipType.values()).filter(t -> t.isApplicableFor(c)).toList();
    }

    private static List<MongoMappingType> fitting(final ParentInfo info) {
        // Same filter for mapping types, tested against a sampled field rather than a class.
        return Arrays.stream(MongoMappingType.values()).filter(t -> t.isApplicableFor(info)).toList();
    }

    @Test
    void keysGetTheirDefaultNamesAndABlankNameFallsBackToThem() {
        // LINK_OBJECTS_ON_PARENT puts each foreign key in the parent: people gets address_fk and
        // people_address gets geo_fk, each named after its field plus _fk.
        final SchemaMapping m = mapping(PERSON, ObjectLinkMode.LINK_OBJECTS_ON_PARENT);
        final List<String> tables = tables(m);
        assertEquals("people: [_id, name, address_fk] pk [_id] fk [address_fk->people_address]", tables.get(0));
        assertEquals("people_address: [ID, city, geo_fk] pk [ID] fk [geo_fk->people_address_geo]", tables.get(1));
        // The string array becomes the last table, linked to people by parent_fk and holding an
        // INDEX column and a String value column.
        assertEquals("people_tags: [ID, parent_fk, INDEX, String] pk [ID] fk [parent_fk->people]", tables.get(tables.size() - 1));

        final LinkOnParentMapping link = (LinkOnParentMapping) m.getChildByName("address").getRelationship();
        // The custom name replaces address_fk once refreshTables rebuilds the tables.
        link.setForeignKeyName("home");
        m.refreshTables();
        assertEquals("people: [_id, name, home] pk [_id] fk [home->people_address]", tables(m).get(0));
        // A name of only spaces counts as blank, so the getter gives the default address_fk again.
        link.setForeignKeyName("  ");
        assertEquals("address_fk", link.getForeignKeyName());

        // without an "_id" the documents' table gets a counter key
        assertEquals(List.of("people: [ID, name] pk [ID] fk []"), tables(mapping(new Document("name", "Ann"), ObjectLinkMode.EMBED_OBJECTS)));
    }
}
