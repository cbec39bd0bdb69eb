package t3.utils.export.importer;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bson.BsonBinaryReader;
import org.bson.Document;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.DocumentCodec;

/**
 * Reads what mongodump writes, with the driver's BSON codecs: a folder of
 * {@code <collection>.bson} files (concatenated BSON documents), each with its
 * {@code <collection>.metadata.json} (the indexes); or the single file of {@code mongodump --archive}:
 * the magic number, the prelude (a header document, one metadata document per collection, a
 * terminator), then blocks of a namespace header followed by that namespace's documents, each
 * block ended by a terminator (a namespace's last header says EOF and has no documents).
 */
public final class MongodumpReader {
    /** The first four bytes of an archive (little-endian). */
    private static final int MAGIC_NUMBER = 0x8199e26d;
    /** Ends the prelude and each block of an archive, where a document's length would stand. */
    private static final int TERMINATOR = -1;
    private static final String BSON = ".bson";
    private static final String METADATA = ".metadata.json";

    /** A dumped collection: its name, its documents and its index specifications. */
    public record DumpedCollection(String name, List<Document> documents, List<Document> indexes) {
    }

    private MongodumpReader() {
    }

    /** The collections of a mongodump folder: the names of its .bson files, sorted. */
    public static List<String> folderCollections(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            // "users.bson" gives "users"; metadata files end in ".metadata.json" and are left out.
            return files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(BSON))
                    .map(n -> n.substring(0, n.length() - BSON.length())).sorted().collect(Collectors.toList());
        }
    }

    /** The named collections of the folder, with the indexes of their metadata files (none without one). */
    public static List<DumpedCollection> readFolder(Path folder, List<String> collections) throws IOException {
        final List<DumpedCollection> dumped = new ArrayList<>();
        for (String name : collections) {
            final List<Document> docs = new ArrayList<>();
            try (InputStream in = new BufferedInputStream(Files.newInputStream(folder.resolve(name + BSON)))) {
                // The peek lets a clean end between documents stop the loop, while an end inside a
                // document throws from next().
                while (!atEnd(in)) {
                    final Document doc = next(in);
                    // A folder's .bson file is only concatenated documents, with no terminators.
                    if (doc == null) {
                        throw new IOException(name + BSON + " holds a terminator where a document should be");
                    }
                    docs.add(doc);
                }
            }
            final Path metadata = folder.resolve(name + METADATA);
            dumped.add(new DumpedCollection(name, docs, Files.isRegularFile(metadata) ? indexes(Files.readString(metadata)) : List.of()));
        }
        return dumped;
    }

    /** The namespaces ("database.collection") that the archive's prelude lists, in its order. */
    public static List<String> archiveNamespaces(Path archive) throws IOException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(archive))) {
            // The prelude map is a LinkedHashMap, so the namespaces keep the archive's order.
            return new ArrayList<>(prelude(in, archive).keySet());
        }
    }

    /** The named namespaces of the archive, each as its collection with its documents and indexes. */
    public static List<DumpedCollection> readArchive(Path archive, List<String> namespaces) throws IOException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(archive))) {
            final Map<String, DumpedCollection> dumped = prelude(in, archive);
            // Namespaces that are not named stay out of the map, but their blocks are still read
            // below.
            dumped.keySet().retainAll(namespaces);
            while (!atEnd(in)) {
                final Document header = next(in);
                if (header == null) {
                    throw new IOException(archive + " holds a terminator where a namespace header should be");
                }
                // Documents of a namespace not kept are read and dropped, so the stream stays at
                // the next header.
                final DumpedCollection into = dumped.get(header.getString("db") + "." + header.getString("collection"));
                // A block's documents run up to its terminator; an EOF header has none, so the
                // loop ends at once.
                for (Document doc; (doc = next(in)) != null;) {
                    if (into != null) {
                        into.documents().add(doc);
                    }
                }
            }
            // Each collection carries the collection name alone, without the database part of its
            // namespace.
            return new ArrayList<>(dumped.values());
        }
    }

    /** Checks the magic number, passes the header and reads each collection's metadata up to the terminator. */
    private static Map<String, DumpedCollection> prelude(InputStream in, Path archive) throws IOException {
        final byte[] magic = in.readNBytes(4);
        // Fewer than four bytes means the file is not an archive either.
        if (magic.length < 4 || ByteBuffer.wrap(magic).order(ByteOrder.LITTLE_ENDIAN).getInt() != MAGIC_NUMBER) {
            throw new IOException(archive + " is not a mongodump archive");
        }
        // The header document is passed over; nothing in it is used.
        next(in);
        final Map<String, DumpedCollection> collections = new LinkedHashMap<>();
        for (Document metadata; (metadata = next(in)) != null;) {
            final String json = metadata.getString("metadata");
            collections.put(metadata.getString("db") + "." + metadata.getString("collection"), new DumpedCollection(
                    metadata.getString("collection"), new ArrayList<>(), json == null || json.isBlank() ? List.of() : indexes(json)));
        }
        return collections;
    }

    /** The index specifications of a collection's metadata (JSON). */
    private static List<Document> indexes(String metadata) {
        // Metadata without an "indexes" list gives an empty list.
        return Document.parse(metadata).getList("indexes", Document.class, List.of());
    }

    private static boolean atEnd(InputStream in) throws IOException {
        // mark and reset need a stream that supports them; both callers wrap theirs in a
        // BufferedInputStream.
        in.mark(1);
        final boolean end = in.read() == -1;
        in.reset();
        return end;
    }

    /** The next BSON document, or null where a terminator stands. */
    private static Document next(InputStream in) throws IOException {
        final byte[] length = in.readNBytes(4);
        if (length.length < 4) {
            throw new EOFException("The dump ends inside a document");
        }
        // A BSON length is a little-endian int32 that counts its own four bytes, so the smallest
        // document, the empty one, is 5 bytes.
        final int size = ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (size == TERMINATOR) {
            return null;
        }
        if (size < 5) {
            throw new IOException("The dump holds a document of " + size + " bytes");
        }
        // The length bytes stay at the front, so the codec is given the whole document.
        final byte[] bytes = Arrays.copyOf(length, size);
        // readNBytes returns fewer bytes only when the stream ends.
        if (in.readNBytes(bytes, 4, size - 4) < size - 4) {
            throw new EOFException("The dump ends inside a document");
        }
        return new DocumentCodec().decode(new BsonBinaryReader(ByteBuffer.wrap(bytes)), DecoderContext.builder().build());
    }
}
