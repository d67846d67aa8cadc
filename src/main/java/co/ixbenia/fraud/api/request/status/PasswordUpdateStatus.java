package co.ixbenia.fraud.api.request.status;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Status of a password update. The JSON name and value() hold the same string, so they must be
 * changed together.
 */
public enum PasswordUpdateStatus {
    @JsonProperty("succeeded")
    SUCCEEDED("succeeded"),
    @JsonProperty("failed")
    FAILED("failed");

    final String value;

    PasswordUpdateStatus(final String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }
}
