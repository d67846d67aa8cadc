/*
 * Unchecked error for a request whose class the metadata extraction cannot read; the message names
 * that class and lists the supported request types or the manual builder.
 */
package co.ixbenia.fraud.exception;

public class UnknownServerRequestClassException extends RuntimeException {
    public UnknownServerRequestClassException(final Object request) {
        super("Failed to extract metadata from request with class[" + request.getClass().getCanonicalName() + "]" + "\n" +
                "options are:" + "\n" +
                "- provide an instance of [jakarta.servlet.ServletRequest or io.vertx.core.http.HttpServerRequest]" + "\n" +
                "- use IxbeNiaMetadata.newBuilder() to extract data manually ");
    }
}
