package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.utils.QueryContext;

/**
 * Top-level document that is its own reference and has type DOCUMENT. idName holds the id field name.
 */
public class Document2 extends DocumentObject {

    // field names are looked up by reflection in registerConverters
    private String idName;
    public boolean bMV = false;
    private int position = 0;

    protected volatile boolean fieldAdded = false;

    private transient t3.utils.document.NodeGroup container;
    private transient String containerName;
    private transient boolean unloaded;

    public Document2() {
        this("", "");
    }

    public Document2(String name, String idName) {
        super(name);
        this.idName = idName;
        this.reference = this;
        this.type = FieldType.DOCUMENT;
    }

    /**
     * Looks up the child named idName and returns null when there is none.
     */
    public DocumentField getIdElement() {
        return getChild(this.idName);
    }

    public Object getIdValue() {
        DocumentField element = this.getIdElement();
        if (element == null) {
            return null;
        }
        return element.getValue();
    }

    /**
     * Unlike getIdValue, this goes through read(context) instead of getValue.
     */
    public Object getIdValueFor(QueryContext context) {
        DocumentField element = this.getIdElement();
        if (element == null) {
            return null;
        }
        return element.read(context);
    }

    public String getIdName() {
        return this.idName;
    }

    /**
     * Direct children of the type come first. With deep, each container child's collectByType
     * results are then appended in child order.
     */
    public List getFieldsOfType(FieldType fieldType, boolean deep) {
        List fields = (List) ((List<DocumentField>) getChildren()).stream().filter(f -> f.getFieldType() == fieldType).collect(Collectors.toList());
        if (deep) {
            List subDocuments = (List) getChildren().stream().filter(f -> (f instanceof ContainerNode)).collect(Collectors.toList());
            for (Object subDocument : subDocuments) {
                fields.addAll(((ContainerNode) subDocument).collectByType(fieldType));
            }
        }
        return fields;
    }

    @Override
    protected void sortChildren() {
        ArrayList currentChildren = (ArrayList) this.value;
        this.sortedElements = new DocumentField[0];
        this.sortedElements = (DocumentField[]) currentChildren.toArray(this.sortedElements);
        int start = 0;
        boolean idFirst = !currentChildren.isEmpty() && ((DocumentField) currentChildren.get(0)).name.equals(this.idName);
        if (idFirst) {
            start = 1;
        }
        Arrays.sort(this.sortedElements, start, currentChildren.size(), this.elementComparator);
    }

    @Override
    public void addField(DocumentField field) {
        this.fieldAdded = true;
        super.addField(field);
    }

    /** The group (result list) the document is shown in, or null. */
    public t3.utils.document.NodeGroup getContainer() {
        return this.container;
    }

    public void setContainer(t3.utils.document.NodeGroup container) {
        this.container = container;
        this.containerName = container == null ? null : container.getName();
    }

    /** The name of the group the document belongs to, e.g. "db.collection". */
    public String getContainerName() {
        return this.containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    /** Whether the fields of the document have been read; a document not loaded yet has none to show. */
    public boolean isLoaded() {
        return !this.unloaded;
    }

    public void setLoaded(boolean loaded) {
        this.unloaded = !loaded;
    }

    /** The top-level fields, as an array. */
    public Object[] getAllChildren() {
        return getChildren().toArray();
    }

    /** Every field of the document at any depth, in tree order (the document itself not included). */
    public List<DocumentField> getAllFields() {
        List<DocumentField> fields = new ArrayList<>((List<DocumentField>) getDescendants());
        fields.remove(this);
        return fields;
    }

    /** The value of the id field as the driver takes it (for finding the document on the server). */
    public Object getValue(t3.utils.mongo.ResultBuilder builder) {
        DocumentField id = getIdElement();
        return id == null ? null : builder.toBson(id);
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isModified() {
        return this.fieldAdded;
    }

    @Override
    public String getDisplayText() {
        return "";
    }

    /**
     * position and bMV are not copied. Children go in through addField, so a copy with any child
     * reports isModified true.
     */
    public Document2 copyDocument() {
        Document2 copy = new Document2();
        copy.idName = this.idName;
        copy.reference = copy;
        copy.name = this.name;
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            DocumentField child = (DocumentField) iterator.next();
            copy.addField(child.copy());
        }
        return copy;
    }

    /**
     * The first missing field throws NoSuchFieldException, which is logged, and every alias after
     * it in the block is skipped.
     */
    public static void registerConverters(XStream xStream) {
        xStream.aliasType("t3.utils.document.g", Document2.class);
        try {
            // Each group maps one serialized name to each of the four fields. All three groups
            // target the same fields, so XML written with any group's names reads into them.
            xStream.aliasField("aWq", Document2.class, Document2.class.getDeclaredField("idName").getName());
            xStream.aliasField("bge", Document2.class, Document2.class.getDeclaredField("position").getName());
            xStream.aliasField("bgf", Document2.class, Document2.class.getDeclaredField("fieldAdded").getName());
            xStream.aliasField("bgg", Document2.class, Document2.class.getDeclaredField("bMV").getName());

            xStream.aliasField("aXs", Document2.class, Document2.class.getDeclaredField("idName").getName());
            xStream.aliasField("bhg", Document2.class, Document2.class.getDeclaredField("position").getName());
            xStream.aliasField("bhh", Document2.class, Document2.class.getDeclaredField("fieldAdded").getName());
            xStream.aliasField("bhi", Document2.class, Document2.class.getDeclaredField("bMV").getName());

            xStream.aliasField("aXO", Document2.class, Document2.class.getDeclaredField("idName").getName());
            xStream.aliasField("bhI", Document2.class, Document2.class.getDeclaredField("position").getName());
            xStream.aliasField("bhJ", Document2.class, Document2.class.getDeclaredField("fieldAdded").getName());
            xStream.aliasField("bhK", Document2.class, Document2.class.getDeclaredField("bMV").getName());
        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }

    @Override
    public DocumentField copy() {
        return copyDocument();
    }

}
