package t3.utils.ssh;

import java.io.Closeable;

/**
 * A forwarded connection that the MongoDB shell reaches its server through: the local address the
 * shell connects to and the remote server it leads to. Closing it ends the forwarding.
 */
public interface ShellConnection extends Closeable {

    String getLocalHost();

    int getLocalPort();

    String getRemoteHost();

    int getRemotePort();
}
