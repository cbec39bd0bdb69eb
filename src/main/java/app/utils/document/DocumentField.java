package app.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import app.utils.TextUtils;
import app.utils.QueryContext;
import t3.utils.as.LayoutInfo;
import t3.utils.search.ResultBuilder;

/**
 * A node in a document tree: a named, typed value with an optional parent link, a document
 * reference, comparison state and per-class extensions. The base class has no children, so
 * getChildCount, getChild and getChildren always report none.
 */
public class DocumentField implements t3.utils.document.TreeNode {
	// Field names below are looked up by name in registerConverters
	public static final String POSITIONAL_OPERATOR = "$";

	/**
	 * Created on first write by initExtensions and null until then, so readers must treat null as
	 * "no extensions".
	 */
	private Map extensions = null;

	protected FieldType type;
	protected String name;
	protected Object value;
	protected Document2 reference = null;

	protected DocumentField parent = null;

	protected boolean hidden = false;
	protected boolean modified = false;
	protected String comment = "";
	protected DocumentNode schema = null;

	private DiffSide diffState = DiffSide.IDENTICAL;
	private LayoutInfo layout;
	private boolean pending;
	private DocumentField original;
	/** Search text matched in this field's value; null when the field is not highlighted. */
	private String highlightPattern;
	private boolean wholeMatch;
	private boolean caseSensitive;

	/**
	 * The two constructors without a parent leave parent null until setParent is called, so path and
	 * ancestor walks stop at this field.
	 */
	public DocumentField(final String name, final FieldType t) {
		this.name = name;
		type = t;
	}

	public DocumentField(final String name, final FieldType t, final Object value) {
		this(name, t);
		this.value = value;
	}

	public DocumentField(final DocumentField parent, final String name, final FieldType t) {
		this.parent = parent;
		this.name = name;
		type = t;
	}

	public DocumentField(final DocumentField parent, final String name, final FieldType t, final Object value) {
		this.parent = parent;
		this.name = name;
		type = t;
		this.value = value;
	}

	public void setParent(final DocumentField df) {
		parent = df;
	}

	public Optional findLocal(final Class clazz) {
		return Optional.ofNullable(extensions == null ? null : extensions.get(clazz));
	}

	/**
	 * Walks up the parent chain starting with this field. The nearest field holding an entry for
	 * the class wins, even if an ancestor also holds one.
	 */
	public Optional findInherited(final Class clazz) {
		var df = this;
		while (df != null) {
			final var opt = df.findLocal(clazz);
			if (opt.isPresent())
				return opt;
			df = df.getParent();
		}
		return Optional.empty();
	}

	/**
	 * The supplier runs only when no entry exists for the class. If it returns null,
	 * ConcurrentHashMap stores nothing and the next call runs the supplier again.
	 */
	public Object computeExtension(final Class clazz, final Supplier v) {
		initExtensions();
		return extensions.computeIfAbsent(clazz, k -> v.get());
	}

	public void putExtension(final Class clazz, final Object v) {
		// ConcurrentHashMap rejects null keys and values, so a null class or value throws here.
		initExtensions();
		extensions.put(clazz, v);
	}

	/**
	 * Synchronized so that two first writers cannot each create a map and lose the other's
	 * entries.
	 */
	private synchronized void initExtensions() {
		if (extensions == null)
			extensions = new ConcurrentHashMap();
	}

	public FieldType getFieldType() {
		return type;
	}

	public void setFieldType(final FieldType t) {
		type = t;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Read the value of this field through the given query context.
	 */
	public Object read(final QueryContext c) {
		return c.readValue(this);
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/** Gives the field a new name (the export's field trees rename through this). */
	public void rename(final String newName) {
		setName(newName);
	}

	/** The field's type; the same as {@link #getFieldType()}. */
	public FieldType getType() {
		return getFieldType();
	}

	public DocumentField getParent() {
		return parent;
	}

	public DocumentField getRoot() {
		DocumentField df = this;
		while (df != null && df.getParent() != null)
			df = df.getParent();
		return df;
	}

	public boolean isSpecial() {
		return false;
	}

	public boolean hasAncestor(final DocumentField anc) {
		// Starts at the parent, so a field is never its own ancestor.
		var df = parent;
		while (df != null) {
			if (df == anc)
				return true;
			df = df.parent;
		}
		return false;
	}

	public int getChildCount() {
		return 0;
	}

	public DocumentField getChild(final String name) {
		return null;
	}

	public Collection getSiblings() {
		final Collection result = new ArrayList();
		if (parent == null)
			return result;
		// The parent's children are assumed to be DocumentFields. This field is excluded by
		// identity, not by equality.
		for (final DocumentField df : (List<DocumentField>) parent.getChildren())
			if (df instanceof DocumentField && df != this)
				result.add(df);
		return result;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(final boolean modified) {
		this.modified = modified;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(final String comment) {
		this.comment = comment;
	}

	public Document2 getReference() {
		return reference;
	}

	/**
	 * Get the value of the id element of the associated referenced document. Will
	 * return null if no document reference
	 */
	public Object getReferencedValue() {
		if (reference != null)
			return reference.getIdValue();
		return null;
	}

	public Object getReferenceLabel() {
		if (reference != null)
			return reference.getIdValue();
		return null;
	}

	/**
	 * Get the resolved reference - will return null if no document reference
	 */
	public Object resolveWith(final QueryContext c) {
		if (reference != null)
			return reference.getIdValueFor(c);
		return null;
	}

	/**
	 * Gets the path of the field within the document - as a period-separated
	 * list of the names of its parents below the document
	 */
	public String getPath() {
		// Stops at the first Document2 ancestor, so the document's own name never appears. A field
		// "sku" under "items" under a document gives "items.sku".
		final var path = new StringBuilder(name);
		var df = parent;
		while (df != null && !(df instanceof Document2)) {
			path.insert(0, '.');
			path.insert(0, df.name);
			df = df.parent;
		}
		return path.toString();
	}

	/**
	 * Gets the path of the field within the document - as a list of the names of
	 * its parents below the document
	 */
	public List getPathNames() {
		// Same walk as getPath, with names ordered outermost first, for example ["items", "sku"].
		final ArrayList p = new ArrayList();
		p.add(name);
		var df = parent;
		while (df != null && !(df instanceof Document2)) {
			p.add(0, df.name);
			df = df.parent;
		}
		return p;
	}

	/**
	 * Get the path of the field within the document (excluding the root document)
	 * as a list of DocumentField objects
	 */
	public List getPathNodes() {
		final ArrayList p = new ArrayList();
		p.add(this);
		var df = parent;
		while (df != null && !(df instanceof Document2)) {
			p.add(0, df);
			df = df.parent;
		}
		return p;
	}

	public boolean isChildOfDocument() {
		return parent != null && parent.getFieldType() == FieldType.DOCUMENT;
	}

	public boolean isSelfReferencing() {
		// True only when this field's path below the document equals the id name of the document
		// it references.
		final var path = getPath();
		if (getReference() == null)
			return false;
		return path.equals(getReference().getIdName());
	}

	public boolean isChildOfArray() {
		return parent != null && parent.getFieldType() == FieldType.ARRAY;
	}

	public DocumentNode getSchema() {
		return schema;
	}

	/**
	 * Get the side of a comparison this field is on
	 */
	public DiffSide getDiffState() {
		return diffState;
	}

	/**
	 * Set the side of a comparison this field is on
	 */
	public void setDiffState(final DiffSide diffState) {
		this.diffState = diffState;
	}

	public LayoutInfo getLayout() {
		return layout;
	}

	public void setLayout(final LayoutInfo layout) {
		this.layout = layout;
	}

	/**
	 * Set the diff state directly
	 */
	public void resetDiffState(final DiffSide side) {
		diffState = side;
	}

	public DocumentField getOriginal() {
		return original;
	}

	public void setOriginal(final DocumentField original) {
		this.original = original;
	}

	/**
	 * Marks the field as matching a search: pattern is the searched text (null clears the mark),
	 * wholeMatch tells that the whole value matched rather than parts of it.
	 */
	public void setHighlight(final String pattern, final boolean wholeMatch, final boolean caseSensitive) {
		this.highlightPattern = pattern;
		this.wholeMatch = wholeMatch;
		this.caseSensitive = caseSensitive;
	}

	public boolean isHighlighted() {
		return highlightPattern != null;
	}

	public boolean isWholeMatch() {
		return wholeMatch;
	}

	public String getPattern() {
		return highlightPattern;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(final boolean pending) {
		this.pending = pending;
	}

	public DocumentField resolveFrom(final List remaining, final int i) {
		return resolvePath(remaining, i, remaining.size());
	}

	/**
	 * Follow the given path nodes from the offset up to the end index, matching
	 * each by name and type, and return the field reached or null if none matches
	 */
	public DocumentField resolvePath(final List path, final int offset, final int end) {
		// A null path means "no steps", so the walk ends at this field.
		if (path == null)
			return this;
		DocumentField element = this;
		// End is clamped to the list size. If the offset is at or past the clamped end, the loop
		// does not run and this field is returned.
		final int max = Math.min(path.size(), end);
		for (int i = offset; i < max; i++) {
			// Only the name and type of each path node are used. They match against children by
			// name, or against node elements by index.
			final DocumentField componentId = (DocumentField) path.get(i);
			if (element instanceof DocumentObject)
				element = element.getChild(componentId.name);
			else if (element instanceof DocumentNode)
				element = ((DocumentNode) element).getElementByIndex(componentId.name);
			else
				element = null;
			// A name match with a different field type counts as a failed step.
			if (element == null || element.getFieldType() != componentId.type)
				return null;
		}

		return element;
	}

	/**
	 * Look up the field at the given path.
	 *
	 * @param path the segment strings, starting at the first segment below this
	 *             object
	 * @return the matching field, or null if any segment cannot be satisfied
	 */
	public DocumentField resolveSegments(final List path) {
		if (path.isEmpty())
			return this;

		var element = this;
		for (var i = 0; i < path.size(); i++) {
			final var seg = (String) path.get(i);
			// "$" segments are skipped, so "items.$.sku" resolves exactly like "items.sku".
			if (seg.equals(POSITIONAL_OPERATOR))
				continue;

			if (element instanceof DocumentObject)
				element = element.getChild(seg);
			else if (element instanceof DocumentNode)
				element = ((DocumentNode) element).getElementByIndex(seg);
			else
				element = null;

			if (element == null)
				return null;
		}
		return element;
	}

	/**
	 * Look up the field at a dot-separated path.
	 *
	 * @param dotted dot-separated segments, e.g. "items.$.sku"
	 * @return the matching field, or null if any segment cannot be satisfied
	 */
	public DocumentField resolveDotted(final String dotted) {
		if (dotted == null)
			return null;
		// String.split drops trailing empty strings, so a trailing dot adds no segment.
		return resolveSegments(Arrays.asList(dotted.split("\\.")));
	}

	/**
	 * Get the raw value of the field at a dot-separated path.
	 *
	 * @param dotted dot-separated segments, e.g. "items.$.sku"
	 * @return the value, or null if the path cannot be satisfied
	 */
	public Object getDottedValue(final String dotted) {
		if (dotted == null)
			return null;
		final var field = resolveSegments(Arrays.asList(dotted.split("\\.")));
		return field == null ? null : field.getValue();
	}

	public DocumentField getOneSidedRoot() {
		// Only the four *_SIDE one-sided states qualify. Plain SOURCE_ONLY and TARGET_ONLY return
		// null. The walk climbs while the parent has the same state and returns the highest such
		// field.
		if (diffState != null && DiffSide.ONE_SIDE_ONLY.contains(diffState)) {
			var df = this;
			while (df.parent != null && diffState.equals(df.parent.diffState))
				df = df.parent;
			return df;
		}
		return null;
	}

	/**
	 * Compare the field's value to another field's value. Will handle all
	 * applicable types.
	 */
	public boolean valueEquals(final DocumentField otherField) {
		if (otherField == null)
			return false;

		// Pattern and byte[] both use identity equals. Patterns are compared by source text and
		// flags, and byte arrays by content. A mismatch in kind is never equal.
		if (value instanceof Pattern)
			if (otherField.value instanceof Pattern) {
				final Pattern p1 = (Pattern) value;
				final Pattern p2 = (Pattern) otherField.value;
				return p1.flags() == p2.flags() && p1.pattern().equals(p2.pattern());
			} else
				return false;
		else if (value instanceof byte[])
			if (otherField.value instanceof byte[])
				return Arrays.equals((byte[]) value, (byte[]) otherField.value);
			else
				return false;
		else
			return Objects.equals(value, otherField.value);
	}

	public boolean isEmpty() {
		if (value == null)
			return true;

		if (value instanceof String)
			return ((String) value).isEmpty();

		// Only Object arrays are checked. Primitive arrays, maps and other values count as
		// non-empty.
		if (value instanceof Object[])
			return ((Object[]) value).length == 0;

		if (value instanceof Collection)
			return ((Collection) value).isEmpty();

		return false;
	}

	public final boolean isNotEmpty() {
		return !isEmpty();
	}

	@Override
	public String toString() {
		// A null value renders as the literal text "null".
		if (value == null)
			return "null";

		return value.toString();
	}

	public List getChildren() {
		return Lists.newArrayList();
	}

	/**
	 * Get all the children in the entire tree from this node down
	 */
	public List getDescendants() {
		return Lists.newArrayList(new FieldTreeTraverser(this).preOrderTraversal(this));
	}

	/**
	 * Get all the descendant leaves (fields with atomic values e.g. text/number)
	 */
	public List getLeaves() {
		final List result = new ArrayList();
		// A non-scalar field with no children adds nothing. A scalar field is returned as its own
		// single leaf.
		if (!isScalar())
			for (final DocumentField child : (List<DocumentField>) getChildren())
				result.addAll(child.getLeaves());
		else
			result.add(this);
		return result;
	}

	/**
	 * Return boolean value indicating if the object is a self-reference (i.e. its
	 * referenced document is itself.)
	 */
	public boolean isSelfReference() {
		// Identity test between the referenced document and this field.
		return getReference() == this;
	}

	/**
	 * Return boolean value indicating if the object is scalar (i.e. not an array,
	 * document, or object)
	 */
	public boolean isScalar() {
		// Any type other than DOCUMENT, ARRAY or OBJECT counts as scalar.
		return !(getFieldType().equals(FieldType.DOCUMENT) || getFieldType().equals(FieldType.ARRAY)
				|| getFieldType().equals(FieldType.OBJECT));
	}

	/**
	 * Get the searchable-representation of this field.
	 */
	private String serialize(final boolean caseSensitive) {
		var str = new ResultBuilder().build(this);
		if (!caseSensitive)
			str = str.toLowerCase(Locale.ROOT);
		return str;
	}

	/**
	 * Apply a given text-matching method to this field's text-representation.
	 */
	public Object applyToText(String str, final boolean caseSensitive, final TextMatcher m) {
		if (!caseSensitive)
			str = str.toLowerCase(Locale.ROOT);
		return m.apply(str, serialize(caseSensitive));
	}

	/**
	 * Test if the field's serialized content contains the given string value.
	 *
	 * @param str           object to test
	 * @param caseSensitive regard the case of characters in the text-match
	 */
	public boolean containsText(final String str, final boolean caseSensitive) {
		try {
			// Any exception, including a non-Boolean result, is swallowed and reported as "not
			// contained". An empty needle is contained in any text.
			return (Boolean) applyToText(str, caseSensitive, (s, o) -> o.contains(s));
		} catch (final Exception e) {
		}
		return false;
	}

	public List findTextMatches(final String str, final boolean caseSensitive) {
		final ArrayList result = new ArrayList();
		// Blank input returns an empty, mutable list without serializing the field.
		if (StringUtils.isBlank(str))
			return result;

		try {
			return (List) applyToText(str, caseSensitive, (s, o) -> TextUtils.findMatches(o, s));
		} catch (final Exception e) {
		}
		return result;
	}

	/**
	 * Return a list of start/end positions for the given text.
	 */
	public List findTextPositions(final String text, final boolean caseSensitive) {
		final List result = new ArrayList();
		if (StringUtils.isBlank(text))
			return result;

		final Pattern pattern;
		// The text is compiled as a regular expression, so its metacharacters take effect. A
		// malformed pattern throws from here, outside the try. 2 is Pattern.CASE_INSENSITIVE.
		if (caseSensitive)
			pattern = Pattern.compile(text, 256);
		else
			pattern = Pattern.compile(text, 2 | 256);

		final ResultBuilder b = new ResultBuilder();
		try {
			// Positions are pairs of start (inclusive) and end (exclusive) offsets into the
			// ResultBuilder text. Matching stops silently on any exception, keeping the pairs
			// found so far.
			final Matcher m = pattern.matcher(b.build(this));
			while (m.find())
				result.add(new Pair(m.start(), m.end()));
		} catch (final Exception e) {
		}
		return result;
	}

	/**
	 * Copy the field, creating a new instance
	 */
	public DocumentField shallowCopy() {
		// Copies only name, type and value. The value object is shared. Parent, reference, flags,
		// extensions, comparison state and layout are left at their defaults.
		final DocumentField f = new DocumentField(name, type);
		f.value = value;
		return f;
	}

	/**
	 * Copy the field with its content; containers override this to copy their children too.
	 */
	public DocumentField copy() {
		return shallowCopy();
	}

	/** The same as {@link #copy()}. */
	public DocumentField duplicate() {
		return copy();
	}

	/**
	 * Put this field on the given side of a comparison; containers pass the side on to their
	 * children.
	 */
	public void accept(final DiffSide side) {
		diffState = side;
	}

	public static void registerConverters(final XStream serializer) {
		// Each field below gets three aliases.
		serializer.aliasType("t3.utils.document.h", DocumentField.class);
		try {
			// getDeclaredField makes a renamed field fail here with NoSuchFieldException instead
			// of registering an alias for a field that no longer exists.
			serializer.aliasField("bgh",
					DocumentField.class,
					DocumentField.class.getDeclaredField("POSITIONAL_OPERATOR").getName());
			serializer.aliasField("bgi",
					DocumentField.class,
					DocumentField.class.getDeclaredField("extensions").getName());
			serializer.aliasField("bgj",
					DocumentField.class,
					DocumentField.class.getDeclaredField("reference").getName());
			serializer.aliasField("bgk",
					DocumentField.class,
					DocumentField.class.getDeclaredField("parent").getName());
			serializer.aliasField("bgl",
					DocumentField.class,
					DocumentField.class.getDeclaredField("hidden").getName());
			serializer.aliasField("wB",
					DocumentField.class,
					DocumentField.class.getDeclaredField("modified").getName());
			serializer.aliasField("bgm",
					DocumentField.class,
					DocumentField.class.getDeclaredField("comment").getName());
			serializer.aliasField("bgn",
					DocumentField.class,
					DocumentField.class.getDeclaredField("schema").getName());
			serializer.aliasField("bgo",
					DocumentField.class,
					DocumentField.class.getDeclaredField("diffState").getName());
			serializer.aliasField("bgp",
					DocumentField.class,
					DocumentField.class.getDeclaredField("layout").getName());
			serializer.aliasField("bgq",
					DocumentField.class,
					DocumentField.class.getDeclaredField("pending").getName());
			serializer.aliasField("bgr",
					DocumentField.class,
					DocumentField.class.getDeclaredField("original").getName());
			serializer.aliasField("bhj",
					DocumentField.class,
					DocumentField.class.getDeclaredField("POSITIONAL_OPERATOR").getName());
			serializer.aliasField("bhk",
					DocumentField.class,
					DocumentField.class.getDeclaredField("extensions").getName());
			serializer.aliasField("bhl",
					DocumentField.class,
					DocumentField.class.getDeclaredField("reference").getName());
			serializer.aliasField("bhm",
					DocumentField.class,
					DocumentField.class.getDeclaredField("parent").getName());
			serializer.aliasField("bhn",
					DocumentField.class,
					DocumentField.class.getDeclaredField("hidden").getName());
			serializer.aliasField("wQ",
					DocumentField.class,
					DocumentField.class.getDeclaredField("modified").getName());
			serializer.aliasField("bho",
					DocumentField.class,
					DocumentField.class.getDeclaredField("comment").getName());
			serializer.aliasField("bhp",
					DocumentField.class,
					DocumentField.class.getDeclaredField("schema").getName());
			serializer.aliasField("bhq",
					DocumentField.class,
					DocumentField.class.getDeclaredField("diffState").getName());
			serializer.aliasField("bhr",
					DocumentField.class,
					DocumentField.class.getDeclaredField("layout").getName());
			serializer.aliasField("bhs",
					DocumentField.class,
					DocumentField.class.getDeclaredField("pending").getName());
			serializer.aliasField("bht",
					DocumentField.class,
					DocumentField.class.getDeclaredField("original").getName());
			serializer.aliasField("bhL",
					DocumentField.class,
					DocumentField.class.getDeclaredField("POSITIONAL_OPERATOR").getName());
			serializer.aliasField("bhM",
					DocumentField.class,
					DocumentField.class.getDeclaredField("extensions").getName());
			serializer.aliasField("bhN",
					DocumentField.class,
					DocumentField.class.getDeclaredField("reference").getName());
			serializer.aliasField("bhO",
					DocumentField.class,
					DocumentField.class.getDeclaredField("parent").getName());
			serializer.aliasField("bhP",
					DocumentField.class,
					DocumentField.class.getDeclaredField("hidden").getName());
			serializer.aliasField("wR",
					DocumentField.class,
					DocumentField.class.getDeclaredField("modified").getName());
			serializer.aliasField("bhQ",
					DocumentField.class,
					DocumentField.class.getDeclaredField("comment").getName());
			serializer.aliasField("bhR",
					DocumentField.class,
					DocumentField.class.getDeclaredField("schema").getName());
			serializer.aliasField("bhS",
					DocumentField.class,
					DocumentField.class.getDeclaredField("diffState").getName());
			serializer.aliasField("bhT",
					DocumentField.class,
					DocumentField.class.getDeclaredField("layout").getName());
			serializer.aliasField("bhU",
					DocumentField.class,
					DocumentField.class.getDeclaredField("pending").getName());
			serializer.aliasField("bhV",
					DocumentField.class,
					DocumentField.class.getDeclaredField("original").getName());
		} catch (final NoSuchFieldException e) {
			// The first missing field aborts the loop, so every alias after it stays unregistered.
			Logger.error(e, "Field not found");
		}
	}

	public Map toMap() {
		// LinkedHashMap keeps the keys in the order type, name, value.
		final var m = new LinkedHashMap();
		m.put("type", type.getDescription());
		m.put("name", name);
		m.put("value", value);
		return m;
	}

	public static DocumentField fromMap(final Map m) {
		// Reads back only the three keys toMap writes. The result has no parent, reference or
		// other state.
		final var type = FieldType.fromString((String) m.get("type"));
		final var name = (String) m.get("name");
		final var value = m.get("value");
		return new DocumentField(name, type, value);
	}
}
