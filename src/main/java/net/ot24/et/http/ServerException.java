/*
 * Carries, as its message, the positive error code that JsonTransport.decodeResponse parses from a
 * failed result's body.
 */
package net.ot24.et.http;

public class ServerException extends Exception {
    public ServerException(String errCode) {
        super(errCode);
    }
}
