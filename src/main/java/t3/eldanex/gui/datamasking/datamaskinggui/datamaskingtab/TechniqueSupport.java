package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import t3.utils.sqlexport.model.MongoDataType;

/**
 * Which masking techniques work on values of a data type.
 */
public final class TechniqueSupport {

    private TechniqueSupport() {
    }

    /** The techniques supporting the type, in declaration order. */
    public static List<MaskingTechnique> forType(MongoDataType type) {
        // An empty list, not null, when no technique supports the type.
        return Stream.of(MaskingTechnique.values()).filter(t -> t.supports(type)).collect(Collectors.toList());
    }
}
