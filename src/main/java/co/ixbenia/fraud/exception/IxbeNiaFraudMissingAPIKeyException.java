package co.ixbenia.fraud.exception;

public class IxbeNiaFraudMissingAPIKeyException extends RuntimeException {
    public IxbeNiaFraudMissingAPIKeyException() {
        // Thrown when no key reaches the IxbeNiaFraudService constructor.
        super("Missing key for the Fraud API: it should be provided to the IxbeNiaFraudService constructor");
    }
}
