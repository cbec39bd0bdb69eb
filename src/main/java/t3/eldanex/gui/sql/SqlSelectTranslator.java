/*
 * Turns SQL text into a Find in two passes. translate rejects empty text, the constructor splits
 * the whole text into {kind, text} tokens, and select walks them with the cursor pos by recursive
 * descent: or calls and, and calls comparison, and comparison calls or again inside parentheses.
 * Every failure goes through refused, so callers get one exception type with a reason. Each
 * instance reads one query once.
 */
package t3.eldanex.gui.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;

/**
 * Turns a SELECT over one collection into a find: the selected fields (or *) become the
 * projection, WHERE (comparisons =, !=, &lt;&gt;, &lt;, &lt;=, &gt;, &gt;= joined by AND and OR, with
 * parentheses) the filter, ORDER BY the sort and LIMIT the limit. Anything else (joins, GROUP BY,
 * functions ...) is refused with an {@link IllegalArgumentException} saying what could not be read.
 */
public final class SqlSelectTranslator {

    /** The find a SELECT stands for; projection and sort are null when the SELECT has none. */
    public record Find(String collection, Document filter, Document projection, Document sort, int limit) {
    }

    /**
     * The groups are 1 a single-quoted string with '' inside, 2 a double-quoted or back-quoted
     * name, 3 a signed integer or decimal, 4 a symbol, with two-character operators tried first so
     * "<=" is not read as "<" then "=", and 5 a word that may hold dots, so a.b is one field name.
     */
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:('(?:[^']|'')*')|(\"[^\"]*\"|`[^`]*`)|(-?\\d+(?:\\.\\d+)?)|(<=|>=|<>|!=|[=<>(),*;])|([A-Za-z_$][\\w$.]*))");
    /**
     * This array and MONGO_OPERATORS are matched by index; null for "=" means plain equality
     * {field: value}, and both "!=" and "<>" become $ne.
     */
    private static final String[] OPERATORS = { "=", "!=", "<>", "<", "<=", ">", ">=" };
    private static final String[] MONGO_OPERATORS = { null, "$ne", "$ne", "$lt", "$lte", "$gt", "$gte" };

    /**
     * Each token is {kind, text}, and pos is the index of the next one to read.
     */
    private final List<String[]> tokens = new ArrayList<>();
    private int pos;

    private SqlSelectTranslator(final String sql) {
        final Matcher m = TOKEN.matcher(sql);
        int at = 0;
        while (at < sql.length()) {
            // The pattern needs a token after the blanks, so trailing blanks must stop the loop
            // here or they would be refused.
            if (sql.substring(at).isBlank()) {
                break;
            }
            // Leading blanks are inside the match, so a start past at means find skipped text no
            // group can read.
            if (!m.find(at) || m.start() != at) {
                throw refused("unexpected text at '" + sql.substring(at).trim() + "'");
            }
            final String kind = m.group(1) != null ? "string" : m.group(2) != null ? "name" : m.group(3) != null ? "number" : m.group(4) != null ? "symbol" : "word";
            String text = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            if ("string".equals(kind)) {
                // Strips the quotes and unescapes doubled quotes, so 'O''Brien' becomes O'Brien.
                text = text.substring(1, text.length() - 1).replace("''", "'");
            } else if ("name".equals(kind)) {
                // Quoted names only lose their quotes and have no escape.
                text = text.substring(1, text.length() - 1);
            }
            tokens.add(new String[] { kind, text });
            at = m.end();
        }
    }

    /** Translates the SELECT; throws IllegalArgumentException with the reason when it can't be read. */
    public static Find translate(final String sql) {
        if (sql == null || sql.isBlank()) {
            throw refused("the query is empty");
        }
        return new SqlSelectTranslator(sql).select();
    }

    private Find select() {
        expectWord("SELECT");
        Document projection = null;
        // With a field list, each field maps to 1 and _id is excluded unless named, so SELECT name
        // FROM users gives {name: 1, _id: 0}.
        if (!accept("*")) {
            projection = new Document();
            do {
                projection.append(fieldName(), 1);
            } while (accept(","));
            if (!projection.containsKey("_id")) {
                projection.append("_id", 0);
            }
        }
        expectWord("FROM");
        final String collection = fieldName();
        // Without WHERE the filter stays empty and matches every document.
        Document filter = new Document();
        if (acceptWord("WHERE")) {
            filter = or();
        }
        Document sort = null;
        // ASC is optional and gives 1, so ORDER BY age DESC, name gives {age: -1, name: 1}.
        if (acceptWord("ORDER")) {
            expectWord("BY");
            sort = new Document();
            do {
                final String field = fieldName();
                int order = 1;
                if (acceptWord("DESC")) {
                    order = -1;
                } else {
                    acceptWord("ASC");
                }
                sort.append(field, order);
            } while (accept(","));
        }
        // A limit of 0 stands for no LIMIT clause.
        int limit = 0;
        if (acceptWord("LIMIT")) {
            final String[] n = next();
            // The tokenizer also reads negative and decimal numbers, so both are refused here.
            if (!"number".equals(n[0]) || n[1].contains(".") || n[1].startsWith("-")) {
                throw refused("LIMIT takes a whole number, not '" + n[1] + "'");
            }
            limit = Integer.parseInt(n[1]);
        }
        // One trailing semicolon is allowed; any other token left over, such as GROUP, is refused.
        accept(";");
        if (pos < tokens.size()) {
            throw refused("unexpected '" + tokens.get(pos)[1] + "'");
        }
        return new Find(collection, filter, projection, sort, limit);
    }

    /**
     * OR binds looser than AND because each OR part is an and(): a = 1 OR b = 2 AND c = 3 gives
     * {$or: [{a: 1}, {$and: [{b: 2}, {c: 3}]}]}. A single part is returned without a wrapper.
     */
    private Document or() {
        final List<Document> parts = new ArrayList<>(List.of(and()));
        while (acceptWord("OR")) {
            parts.add(and());
        }
        return parts.size() == 1 ? parts.get(0) : new Document("$or", parts);
    }

    private Document and() {
        final List<Document> parts = new ArrayList<>(List.of(comparison()));
        while (acceptWord("AND")) {
            parts.add(comparison());
        }
        return parts.size() == 1 ? parts.get(0) : new Document("$and", parts);
    }

    private Document comparison() {
        // A parenthesis starts a full nested condition, so (a = 1 OR b = 2) AND c = 3 groups the
        // OR first.
        if (accept("(")) {
            final Document inner = or();
            expect(")");
            return inner;
        }
        final String field = fieldName();
        final String[] op = next();
        for (int i = 0; i < OPERATORS.length; i++) {
            if ("symbol".equals(op[0]) && OPERATORS[i].equals(op[1])) {
                final Object value = value();
                // For example age >= 21 gives {age: {$gte: 21}}, and name = 'x' gives {name: 'x'}.
                return new Document(field, MONGO_OPERATORS[i] == null ? value : new Document(MONGO_OPERATORS[i], value));
            }
        }
        throw refused("expected a comparison (=, !=, <>, <, <=, >, >=) after " + field + ", not '" + op[1] + "'");
    }

    private Object value() {
        final String[] t = next();
        switch (t[0]) {
        case "string":
            return t[1];
        case "number":
            // A decimal becomes a Double; an integer becomes an Integer when it fits and a Long
            // otherwise, so 5 stays an Integer and 3000000000 becomes a Long.
            if (t[1].contains(".")) {
                return Double.parseDouble(t[1]);
            }
            final long n = Long.parseLong(t[1]);
            return n == (int) n ? (Object) (int) n : (Object) n;
        case "word":
            // Word values are matched case-insensitively; any other word leaves the inner switch
            // and falls through to the outer default, where it is refused.
            switch (t[1].toUpperCase(Locale.ROOT)) {
            case "TRUE":
                return true;
            case "FALSE":
                return false;
            case "NULL":
                return null;
            default:
            }
        default:
            throw refused("expected a value (a number, a 'text', TRUE, FALSE or NULL), not '" + t[1] + "'");
        }
    }

    private String fieldName() {
        final String[] t = next();
        // A quoted name is accepted even when it spells a keyword, so `order` can name a field
        // while a bare order cannot.
        if ("name".equals(t[0]) || "word".equals(t[0]) && !isKeyword(t[1])) {
            return t[1];
        }
        throw refused("expected a name, not '" + t[1] + "'");
    }

    private static boolean isKeyword(final String word) {
        // JOIN and GROUP are listed so that they are refused as names rather than read as a
        // collection or field.
        return List.of("SELECT", "FROM", "WHERE", "AND", "OR", "ORDER", "BY", "LIMIT", "ASC", "DESC", "JOIN", "GROUP")
                .contains(word.toUpperCase(Locale.ROOT));
    }

    /**
     * Consumes the token; running out of tokens is reported as a query that ends too early.
     */
    private String[] next() {
        if (pos >= tokens.size()) {
            throw refused("the query ends too early");
        }
        return tokens.get(pos++);
    }

    /**
     * Moves the cursor only on a match, so callers can try optional symbols without losing their
     * place.
     */
    private boolean accept(final String symbol) {
        if (pos < tokens.size() && "symbol".equals(tokens.get(pos)[0]) && tokens.get(pos)[1].equals(symbol)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(final String symbol) {
        if (!accept(symbol)) {
            throw refused("expected '" + symbol + "'" + (pos < tokens.size() ? ", not '" + tokens.get(pos)[1] + "'" : " at the end"));
        }
    }

    private boolean acceptWord(final String word) {
        // Only word tokens match, so a quoted "WHERE" stays a name and never ends a clause.
        if (pos < tokens.size() && "word".equals(tokens.get(pos)[0]) && tokens.get(pos)[1].equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expectWord(final String word) {
        if (!acceptWord(word)) {
            throw refused("expected " + word + (pos < tokens.size() ? ", not '" + tokens.get(pos)[1] + "'" : " at the end"));
        }
    }

    /**
     * Returns rather than throws so callers write throw refused(...) and every message gets the
     * same prefix.
     */
    private static IllegalArgumentException refused(final String reason) {
        return new IllegalArgumentException("This SELECT can't be read: " + reason + ".");
    }
}
