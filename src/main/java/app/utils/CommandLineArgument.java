package app.utils;

import java.util.Objects;

/** One command line argument: a flag (such as "--db") with an optional value. */
public class CommandLineArgument {
    private final String flag;
    private final String value;

    public CommandLineArgument(String flag, String value) {
        this.flag = flag;
        this.value = value;
    }

    public CommandLineArgument(CommandLineArgument other) {
        this(other.flag, other.value);
    }

    public String getFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }

    /** The argument as command line words: the flag, then the value when there is one. */
    public String[] toArgs() {
        // A null value yields the flag alone; an empty value is still passed as a word of its own.
        return value == null ? new String[] {flag} : new String[] {flag, value};
    }

    @Override
    public boolean equals(Object o) {
        // Either field may be null; two nulls count as equal.
        return o instanceof CommandLineArgument && Objects.equals(flag, ((CommandLineArgument) o).flag)
                && Objects.equals(value, ((CommandLineArgument) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flag, value);
    }

    @Override
    public String toString() {
        // Meant for display: a value with spaces is not quoted, so build commands with toArgs.
        return value == null ? flag : flag + " " + value;
    }
}
