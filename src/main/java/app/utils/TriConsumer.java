package app.utils;

/**
 * An operation on three arguments that returns nothing (the three-argument BiConsumer).
 */
@FunctionalInterface
public interface TriConsumer<A, B, C> {
    /**
     * Unlike BiConsumer this has no andThen; it only serves as the target of a three-argument
     * lambda.
     */
    void accept(A a, B b, C c);
}
