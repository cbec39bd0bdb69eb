/*
 * Writes a collection, or every collection, of one database as mongodump-style BSON and metadata
 * files, and reads such BSON back.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bson.BsonBinaryWriter;
import org.bson.Document;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.EncoderContext;
import org.bson.io.BasicOutputBuffer;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

/**
 * Stands in for MongoDB's mongodump tool, which can't be had here: run as that tool
 * ({@code java -cp ... standin.MongodumpStandIn --uri=... --db=D [--collection=C] [--query=FILTER] [--out=DIR]}),
 * it writes DIR/D/C.bson (the documents as concatenated BSON) and DIR/D/C.metadata.json (the
 * indexes) for the collection, or for each collection of the database, with the driver.
 * Point the program at it with the setting mongodump.path="java -cp CLASSPATH standin.MongodumpStandIn".
 */
public final class MongodumpStandIn {
    private MongodumpStandIn() {
    }

    public static void main(String[] args) throws IOException {
        String uri = "mongodb://localhost:27017";
        String db = null;
        String collection = null;
        String out = "dump";
        Document query = new Document();
        for (int i = 0; i < args.length; i++) {
            final String arg = args[i];
            final String flag = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            final String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : (i + 1 < args.length ? args[++i] : null);
            switch (flag) {
            case "--uri" -> uri = value;
            case "--db" -> db = value;
            case "--collection" -> collection = value;
            case "--out" -> out = value;
            case "--query" -> query = Document.parse(value);
            default -> {
                System.err.println("mongodump stand-in: unknown option " + flag);
                System.exit(2);
            }
            }
        }
        // Unlike mongodump, which dumps every database when no database is named, this stub exits
        // with code 2.
        if (db == null) {
            System.err.println("mongodump stand-in: --db is needed");
            System.exit(2);
        }
        try (MongoClient client = MongoClients.create(uri)) {
            final MongoDatabase database = client.getDatabase(db);
            final List<String> names = collection != null ? List.of(collection) : database.listCollectionNames().into(new ArrayList<>());
            final Path dir = Paths.get(out, db);
            Files.createDirectories(dir);
            for (String name : names) {
                long count = 0;
                try (OutputStream bson = Files.newOutputStream(dir.resolve(name + ".bson"))) {
                    for (Document doc : database.getCollection(name).find(query)) {
                        bson.write(toBson(doc));
                        count++;
                    }
                }
                // The metadata holds only the indexes, where mongodump also writes the
                // collection's options.
                final Document metadata = new Document("indexes", database.getCollection(name).listIndexes().into(new ArrayList<>()));
                Files.writeString(dir.resolve(name + ".metadata.json"), metadata.toJson(), StandardCharsets.UTF_8);
                System.out.println("done dumping " + db + "." + name + " (" + count + " documents)");
            }
        }
    }

    private static byte[] toBson(Document doc) {
        final BasicOutputBuffer buffer = new BasicOutputBuffer();
        new DocumentCodec().encode(new BsonBinaryWriter(buffer), doc, EncoderContext.builder().build());
        return buffer.toByteArray();
    }

    /** Reads a .bson dump file back into documents (as mongorestore would). */
    public static List<Document> readBson(Path file) throws IOException {
        final ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        final List<Document> docs = new ArrayList<>();
        while (bytes.remaining() > 0) {
            final int length = bytes.getInt(bytes.position());
            final byte[] one = new byte[length];
            bytes.get(one);
            docs.add(new DocumentCodec().decode(new org.bson.BsonBinaryReader(ByteBuffer.wrap(one)),
                    org.bson.codecs.DecoderContext.builder().build()));
        }
        return docs;
    }
}
