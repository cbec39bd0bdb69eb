package app.utils;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Describes a throwable together with its causes for the user.
 */
public final class ThrowableFormatter {

    private ThrowableFormatter() {
    }

    /**
     * The descriptions (by the given function) of the throwable and each of its causes, one per
     * line, leaving out empty and repeated ones; the class name when none is left.
     */
    public static String describe(Throwable throwable, Function<Throwable, String> describer) {
        // Insertion order keeps the outermost throwable first, and the set drops a message that a
        // cause repeats.
        Set<String> lines = new LinkedHashSet<>();
        ExceptionUtils.getThrowableList(throwable).stream().map(describer)
                .filter(Objects::nonNull).filter(s -> !s.isBlank()).forEach(lines::add);
        // When every description is null or blank, the result is the outer class name, such as
        // "NullPointerException".
        return lines.isEmpty() ? throwable.getClass().getSimpleName() : String.join("\n", lines);
    }
}
