/*
 * Unchecked error for an endpoint string that cannot be parsed; the message repeats the rejected
 * value and shows an example URL.
 */
package co.ixbenia.fraud.exception;

public class IxbeNiaFraudInvalidEndpointException extends RuntimeException {
    public IxbeNiaFraudInvalidEndpointException(final String endpoint) {
        super("Failed to parse endpoint with value: " + endpoint + "\nExpecting a valid URL as defined for the default endpoint for example: https://account-api.ixbenia.co");
    }
}
