package app.utils;

import java.util.Arrays;
import java.util.List;

import org.bson.Document;

import t3.utils.connman.version.NamespaceLimitKey;

/**
 * One item that the shell's completion offers and its help shows: a name (method, operator,
 * helper, collection ...), its type ("function", "operator", "collection" ...), the signature,
 * the text inserted on completion ("|" marks the caret) and a help document of the form
 * {link, elements: [{type, value}]}. An entry may be limited to server and shell versions
 * (from, inclusive; until, exclusive; null: no limit) and to some shells.
 */
public class HelpEntry {

    private final String name;
    private final String type;
    private final String signature;
    private final String template;
    private final Document help;
    /**
     * Optional limits set by the methods below; null means no limit.
     */
    private String category;
    private NamespaceLimitKey minServer;
    private NamespaceLimitKey minShell;
    private NamespaceLimitKey maxServer;
    private NamespaceLimitKey maxShell;
    private List<DatabaseProduct> products;

    /**
     * The only constructor that sets the fields; the others pass null, or an empty signature, for
     * the parts they lack.
     */
    public HelpEntry(String name, String type, String signature, String template, Document help) {
        this.name = name;
        this.type = type;
        this.signature = signature;
        this.template = template;
        this.help = help;
    }

    public HelpEntry(String name, String type, String signature) {
        this(name, type, signature, null, null);
    }

    public HelpEntry(String name, String type, Document help) {
        // The signature is empty here, not null.
        this(name, type, "", null, help);
    }

    public HelpEntry(String name, String type, String signature, Document help) {
        this(name, type, signature, null, help);
    }

    public HelpEntry(String name, String type, String signature, String template) {
        this(name, type, signature, template, null);
    }

    /**
     * This and the limit methods change this entry and return it for chaining; no copy is made.
     */
    public HelpEntry withCategory(String category) {
        this.category = category;
        return this;
    }

    /** The first server version and the first shell version that have the entry (null: any). */
    public HelpEntry withMinVersions(NamespaceLimitKey server, NamespaceLimitKey shell) {
        this.minServer = server;
        this.minShell = shell;
        return this;
    }

    /**
     * Same as withMinVersions: both minimums are replaced, including a shell minimum set earlier.
     */
    public HelpEntry addedIn(NamespaceLimitKey server, NamespaceLimitKey shell) {
        return withMinVersions(server, shell);
    }

    public HelpEntry since(NamespaceLimitKey server, NamespaceLimitKey shell) {
        return withMinVersions(server, shell);
    }

    /**
     * Passes null for the shell, so a shell minimum set earlier is cleared.
     */
    public HelpEntry since(NamespaceLimitKey server) {
        return withMinVersions(server, null);
    }

    /** The first server version and the first shell version that no longer have it (null: none). */
    public HelpEntry until(NamespaceLimitKey server, NamespaceLimitKey shell) {
        this.maxServer = server;
        this.maxShell = shell;
        return this;
    }

    /**
     * Passes null for the shell, so a shell maximum set earlier is cleared.
     */
    public HelpEntry until(NamespaceLimitKey server) {
        return until(server, null);
    }

    public HelpEntry removedIn(NamespaceLimitKey server, NamespaceLimitKey shell) {
        return until(server, shell);
    }

    /** Limits the entry to the given shells. */
    public HelpEntry onlyIn(DatabaseProduct[] products) {
        // Arrays.asList keeps a view of the array, so later changes to the caller's array show up
        // here.
        this.products = Arrays.asList(products);
        return this;
    }

    public HelpEntry onlyFor(DatabaseProduct product) {
        return onlyIn(new DatabaseProduct[] {product});
    }

    /** Whether the entry holds for the server and shell versions (null: unknown, no limit) and the shell. */
    public boolean isAvailable(NamespaceLimitKey server, NamespaceLimitKey shell, DatabaseProduct product) {
        // Server range, shell range and shell list must all hold. With a list set, a null product
        // passes only if the list holds null.
        return within(server, minServer, maxServer) && within(shell, minShell, maxShell)
                && (products == null || products.contains(product));
    }

    private static boolean within(NamespaceLimitKey version, NamespaceLimitKey min, NamespaceLimitKey max) {
        // The range includes min and excludes max: a version equal to min passes, one equal to max
        // fails. An unknown version passes any range.
        return version == null || (min == null || version.compareTo(min) >= 0) && (max == null || version.compareTo(max) < 0);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSignature() {
        return signature;
    }

    /** The text to insert; the name when the entry has no template of its own. */
    public String getTemplate() {
        // Without a template the name is inserted, with no "|" to place the caret.
        return template != null ? template : name;
    }

    public Document getHelp() {
        return help;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return name;
    }
}
