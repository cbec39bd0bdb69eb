package app.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import t3.utils.conversion.json.parser.JsonParser2;
import t3.utils.errors.ParseException;

public class QueryTextUtils {
    public final static int NOT_FOUND = -1;
    public final static int INVALID_INPUT = -2;

    public static String escapeQuotes (String input) {
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(input.length());

        for (int i = 0, length = input.length(); i < length; i++) {
            char c = input.charAt(i);
            switch (c) {
                case '"', '\'', '\\' -> sb.append('\\')
                                                .append(c);
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isEmptyQuery(String query) {
        if (StringUtils.isBlank(query)) return true;
        if (query.replaceAll("(\\r|\\n|\\r\\n)+", "").equals("{}")) {
            return true;
        }

        JsonParser2 parser = new JsonParser2();
        try {
            return parser.parse(query, false).getChildren().isEmpty();
        } catch (ParseException e) {
            return true;
        }
    }

    public static String normalizeLines(String text) {
        String cleaned = Strings.nullToEmpty(text)
                           .replaceAll("\\)\\s*\\n\\s*\\{\\s*\\n", ") {\n");

        return Joiner.on('\n').join(
                Splitter.on('\n')
                    .splitToList(cleaned)
                    .stream()
                    .map(String::stripLeading)
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList())
        );
    }

    public static int findMatchingBracket(int start,
                                          String s) {
        if (s == null || start < 0 || start >= s.length()) {
            return INVALID_INPUT;
        }

        //The bracket at start decides which bracket to match.
        char cFrom = s.charAt(start);
        int dir;
        char cTo;
        switch (cFrom) {
            case '(' -> {
                cTo = ')';
                dir = 1; //GO forward
            }
            case ')' -> {
                cTo = '(';
                dir = 0; // GO Backwards.

            }
            case '{' -> {
                cTo = '}';
                dir = 1; // GO forward
            }
            case '}' -> {
                cTo = '{';
                dir = 0; // GO backward.
            }
            case '[' -> {
                cTo = ']';
                dir = 1; // GO forward
            }
            case ']' -> {
                cTo = '[';
                dir = 0; // GO backward
            }
            default -> {
                return INVALID_INPUT;
            }
        }
        boolean inQuotes = false;
        boolean inDoubleQuotes = false;
        boolean inComment = false;
        boolean inMultilineComment = false;
        final int INITIAL_CAPACITY = 128;
        List indicesToCheck = new ArrayList(INITIAL_CAPACITY);
        List charsAtIndices = new ArrayList(INITIAL_CAPACITY);
        //Collect the brackets that are not inside comments or quotes.
        int remaining = dir > 0 ? s.length() : start + 1;
        for (int i = 0; i < remaining; i++) {
            char before = i > 0 ? s.charAt(i-1) : '\u0000';
            char c = s.charAt(i);
            //Check for start of single line comment.
            if (c == '/' && !inComment && !inMultilineComment
                    && !inQuotes && !inDoubleQuotes
                    && i > 0
                    && before == '/') {
                inComment = true;
                //Skip a char to not conflic with two slashes same.
                i++;
            } else if (c == '\n') {
                inQuotes = false;
                inDoubleQuotes = false;
                inComment = false;
            } else if (c == '*' && !inComment && !inMultilineComment
                    && !inQuotes && !inDoubleQuotes
                    && i > 0
                    && before == '/') {
                inMultilineComment = true;
                i++;
            } else if (c == '/' && inMultilineComment && i > 0 && before == '*') {
                inMultilineComment = false;
            } else if (c == '\'' && !inComment && !inMultilineComment
                    && !inQuotes && !inDoubleQuotes) {
                //From now on we can ignore
                inQuotes = true;
            } else if (c == '\'' && inQuotes && i > 0 && before != '\\') {
                inQuotes = false; //start accepting.
            } else if (c == '"' && !inComment && !inMultilineComment
                    && !inQuotes && !inDoubleQuotes) {
                inDoubleQuotes = true;
            } else if (c == '"' && inDoubleQuotes && i > 0 && before != '\\') {
                inDoubleQuotes = false;
            }
            if (c == cFrom || c == cTo) {
                if (inComment || inMultilineComment || inQuotes || inDoubleQuotes) {
                    if (i == start) {
                        return INVALID_INPUT;
                    }
                    continue;
                }
                if (dir > 0) {
                    if (i >= start) {
                        indicesToCheck.add(i);
                        charsAtIndices.add(c);
                    }
                } else {
                    indicesToCheck.add(i);
                    charsAtIndices.add(c);
                }
            }
        }
        //Reset and start check.
        int diff = 0;
        if (dir > 0) {
            int size = indicesToCheck.size();
            for (int index = 0; index < size; index++) {
                int i = (int) indicesToCheck.get(index);
                char ch = (char) charsAtIndices.get(index);
                if (ch == cTo) {
                    if (--diff == 0) {
                        return i;
                    } else if (diff < 0) {
                        return NOT_FOUND;
                    }
                } else if (ch == cFrom) {
                    diff++;
                }
            }
        } else {
            for (int index = indicesToCheck.size() - 1; index >= 0; index--) {
                int i = (int) indicesToCheck.get(index);
                char ch  = (char) charsAtIndices.get(index);
                if (ch == cTo) {
                    if (--diff == 0) {
                        return i;
                    } else if (diff < 0) {
                        return NOT_FOUND;
                    }
                } else if (ch == cFrom) {
                    diff++;
                }
            }
        }
        return NOT_FOUND;
    }

    public static String convertShellCommands(String text) {
        if (text == null) {
            return null;
        }
        List<String> lines = new ArrayList(Splitter.on(TextUtils.LINE_SEPARATOR).splitToList(text));
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().matches("help\\s+.*") || line.trim().equals("help")) {
               int startOfTerm = line.indexOf("help") + 4;
               int end = startOfTerm + 1;
               String term = "";
               while (end < line.length() && Character.isWhitespace(line.charAt(end))) {
                   end++;
               }
               if (end < line.length()) {
                   term = line.substring(end);
               }
               //Escape quotes in term
               term = term.replaceAll("\\\\\"", "\\\\\\\\\"");
               term = term.replaceAll("\\\"", "\\\\\"");
               lines.set(i, "shellHelper(\"help\", \"" + term + "\");");
            } else if (line.trim().matches("show\\s+.*") || line.trim().equals("show")) {
                int startOfTerm = line.indexOf("show") + 4;
                int end = startOfTerm + 1;
                String term = "";
                while (end < line.length() && Character.isWhitespace(line.charAt(end))) {
                    end++;
                }
                if (end < line.length()) {
                    term = line.substring(end);
                }
                //Escape quotes in term
                term = term.replaceAll("\\\\\"", "\\\\\\\\\"");
                term = term.replaceAll("\\\"", "\\\\\"");
                lines.set(i, "shellHelper(\"show\", \"" + term + "\");");
            } else if (line.trim().matches("use\\s+.*") || line.trim().equals("use")) {
                int startOfTerm = line.indexOf("use") + 3;
                int end = startOfTerm + 1;
                String term = "";
                while (end < line.length() && Character.isWhitespace(line.charAt(end))) {
                    end++;
                }
                if (end < line.length()) {
                    term = line.substring(end);
                }
                //Escape quotes in term
                term = term.replaceAll("\\\\\"", "\\\\\\\\\"");
                term = term.replaceAll("\\\"", "\\\\\"");
                lines.set(i, "shellHelper(\"use\", \"" + term + "\");");
            }
        }
        return TextUtils.joinLines(lines);
    }


    //Patterns for octal, hex and unicode escape sequences; DOTALL lets the text after one hold newlines.
    static Pattern OCTAL_ESCAPE = java.util.regex.Pattern.compile(
        "\\\\([1-7][0-7]{0,2}|[0-7]{2,3}).*",
        java.util.regex.Pattern.DOTALL
    );
    static Pattern HEX_ESCAPE = java.util.regex.Pattern.compile(
        "\\\\x([a-fA-F0-9]{2}).*",
        java.util.regex.Pattern.DOTALL
    );
    static Pattern UNICODE_ESCAPE = java.util.regex.Pattern.compile(
        "\\\\u([a-fA-F0-9]{4}).*",
        java.util.regex.Pattern.DOTALL
    );
    public static String unescape(String s) {
        return new StringUnescaper(s).unescape();
    }
}
