/*
 * Wraps a session id as an immutable value. The Builder holds the raw id, and build() passes it to
 * the constructor, which stores the limited copy.
 */
package co.ixbenia.fraud.model;

import co.ixbenia.fraud.util.FieldLimit;
import co.ixbenia.fraud.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The session of the user, sent as "session". The id is cut to FieldLimit.SESSION_ID when built.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Session {

    @JsonProperty("id")
    private final String id;

    public Session(final Builder builder) {
        this.id = StringUtils.truncateField(builder.id, FieldLimit.SESSION_ID.getLimit());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean equals(final Object o) {
        // Equal exactly when the stored ids are equal, two null ids included; the ids compared are
        // the ones after truncation.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(id, ((Session) o).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, in line with equals treating two null ids as
        // equal.
        return Objects.hashCode(id);
    }

    public static class Builder {
        private String id;

        Builder() {
        }

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
