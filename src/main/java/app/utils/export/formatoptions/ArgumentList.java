/*
 * Holds an ordered list of CommandLineArgument objects and answers questions about it by flag,
 * such as whether --db or --collection is present and what value it carries. Every query scans the
 * list in order through hasFlag or findOptionByFlag, so when a flag appears more than once the
 * first occurrence wins. toMap and fromMap carry the list through a map under the options key.
 */
package app.utils.export.formatoptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import t3.common.ColumnEditorHost;
import app.utils.CommandLineArgument;

/**
 * A wrapper class needed to store a list of options
 * which represent command line exeProgram arguments
 */
public class ArgumentList {
    protected final List<CommandLineArgument> arguments = new ArrayList<>();

    /**
     * A null collection leaves the list empty; otherwise each element, which must be a
     * CommandLineArgument or the cast fails, is replaced by a new CommandLineArgument built from
     * it.
     */
    public ArgumentList(Collection arguments) {
        if (arguments == null) {
            return;
        }
        for (CommandLineArgument argument : (Collection<CommandLineArgument>)arguments) {
            this.arguments.add(new CommandLineArgument(argument));
        }
    }

    public ArgumentList() {
        this(new ArrayList<CommandLineArgument>());
    }

    /**
     * Returns a new list, so callers can add or remove without touching this one, though the
     * elements themselves are shared.
     */
    public List getArguments() {
        return new ArrayList(arguments);
    }

    public void addAll(Collection arguments) {
        this.arguments.addAll(arguments);
    }

    public void add(CommandLineArgument argument) {
        this.arguments.add(argument);
    }

    public void remove(CommandLineArgument argument) {
        this.arguments.remove(argument);
    }

    public boolean isArchive() {
        return hasFlag("--archive");
    }

    public boolean hasCollectionOption() {
        return hasFlag("--collection");
    }

    /**
     * True for --db alone; false when --collection is also given or --db is missing.
     */
    public boolean hasDatabaseWithoutCollection() {
        return hasFlag("--db") && !hasCollectionOption();
    }

    public boolean hasNoDatabase() {
        return !hasFlag("--db");
    }

    /**
     * Null both when the flag is absent and when its first occurrence has a null value.
     */
    public String getCollection() {
        return findValue("--collection").orElse(null);
    }

    public String getDatabase() {
        return findValue("--db").orElse(null);
    }

    public boolean stopsOnError() {
        return hasFlag("--stopOnError");
    }

    protected boolean hasFlag(String flag) {
        return arguments.stream().map(CommandLineArgument::getFlag).anyMatch(flag::equals);
    }

    private Optional<String> findValue(String flag) {
        return findOptionByFlag(flag).map(CommandLineArgument::getValue);
    }

    public Optional<CommandLineArgument> findOptionByFlag(String flag) {
        return arguments.stream().filter(arg -> flag.equals(arg.getFlag())).findFirst();
    }

    public Optional<CommandLineArgument> findOption(ColumnEditorHost commandLineOptionBase) {
        return findOptionByFlag(commandLineOptionBase.getFlag());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ArgumentList) {
            return Objects.equals(this.arguments, ((ArgumentList) o).arguments);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.arguments);
    }

    /**
     * Stores the internal list itself under options, not a copy; the version entry is written but
     * fromMap does not read it.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("version", "1.0");
        map.put("options", this.arguments);
        return map;
    }

    /**
     * A map without options yields an empty list, since the constructor treats null as empty.
     */
    public static ArgumentList fromMap(Map map) {
        return new ArgumentList((List)map.get("options"));
    }
}
