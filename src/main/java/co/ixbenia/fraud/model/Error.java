/*
 * Carries one error entry of an API reply. Jackson writes the private fields directly through
 * their JsonProperty names and skips unknown keys. The class exposes only getters, so it cannot be
 * filled by hand.
 */
package co.ixbenia.fraud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An error that the API reports about a request, as read by Jackson from its reply.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Error {

    @JsonProperty("error")
    private String error;
    @JsonProperty("message")
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(final Object o) {
        // Returns false for null or another class; otherwise compares both fields, with nulls
        // counting as equal.
        if (o == null || getClass() != o.getClass()) return false;
        final Error that = (Error) o;
        return Objects.equals(error, that.error) && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(error, message);
    }

    @Override
    public String toString() {
        // Absent values print as null.
        return "Error{error=" + error + ", message=" + message + '}';
    }
}
