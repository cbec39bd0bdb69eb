/*
 * Host and port pair that a connection target exposes.
 */
package t3.utils.endpoint;

public interface ConnectionEndpoint {

    String getHost();

    int getPort();
}
