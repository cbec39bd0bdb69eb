/*
 * Holds a connection's path as a list of decoded parts and builds it from text.
 */
package t3.utils.connman;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Path of a connection, parsed from a comma separated list of URL encoded parts.
 */
public final class ConnectionPath
{
    private final List<String> path;

    public ConnectionPath(List<String> path)
    {
        this.path = path;
    }

    public List<String> getPath()
    {
        // Callers get an unmodifiable copy.
        return List.copyOf(path);
    }

    public static ConnectionPath empty()
    {
        return new ConnectionPath(List.of());
    }

    public static ConnectionPath parse(String raw)
    {
        // Parts are split on commas before decoding, then trimmed, with blank parts dropped, so a
        // literal comma must arrive as %2C. Example: " a%2Cb , ,c+d" gives ["a,b", "c d"].
        List<String> path = Arrays.stream(raw.split(","))
                .map(StringUtils::stripToNull)
                .filter(Objects::nonNull)
                .map(p -> URLDecoder.decode(p, StandardCharsets.UTF_8))
                .collect(Collectors.toList());
        return new ConnectionPath(path);
    }
}
