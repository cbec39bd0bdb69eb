/*
 * Stand-in for a MongoDB database server: no real server can be had here, so
 * this starts de.bwaldvogel's mongo-java-server with its in-memory backend on
 * the loopback address and runs until the process is stopped.
 */
package standin;

import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoServerStandIn {

    private MongoServerStandIn() {
    }

    /** Starts an in-memory server on 127.0.0.1; port 0 takes a free one. */
    public static MongoServer start(final int port) {
        // Data lives in memory only, unlike mongod, which persists it.
        final MongoServer server = new MongoServer(new MemoryBackend());
        server.bind(new InetSocketAddress("127.0.0.1", port));
        return server;
    }

    public static void main(final String[] args) throws InterruptedException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        final MongoServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("MongoDB stand-in listening on " + server.getLocalAddress());
        Thread.currentThread().join();
    }
}
