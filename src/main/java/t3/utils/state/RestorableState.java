package t3.utils.state;

/** A saved state from which a {@link Restorable} can be built again. */
public interface RestorableState {

    /** Builds the object again from this state and the given arguments. */
    Restorable createEditor(t3.utils.tabs.NamedArguments args);
}
