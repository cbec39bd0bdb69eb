package t3.utils.sqlexport.model;

import java.util.List;

/**
 * A type whose values have named parts: the fields of an object or the positions of an array.
 */
public abstract class CompositeType extends SchemaType {

    /** The parts of a field of this type, as children of owner. */
    public abstract List<ParentInfo> getChildInfos(ParentInfo owner);
}
