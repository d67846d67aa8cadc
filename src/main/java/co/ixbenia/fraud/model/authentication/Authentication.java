/*
 * Immutable set of optional authentication details, built with newBuilder and chained setters;
 * fields left unset stay null and are left out of the JSON output.
 */
package co.ixbenia.fraud.model.authentication;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL drops null fields on serialization, so an Authentication with only type set writes just
 * the type key.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Authentication {

    @JsonProperty("socialProvider")
    private final SocialProvider socialProvider;
    @JsonProperty("type")
    private final AuthenticationType type;
    @JsonProperty("mode")
    private final AuthenticationMode mode;

    /**
     * Public, but it takes a Builder whose constructor is package-private, so callers outside the
     * package start from newBuilder.
     */
    public Authentication(final Builder builder) {
        this.socialProvider = builder.socialProvider;
        this.type = builder.type;
        this.mode = builder.mode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static class Builder {
        private SocialProvider socialProvider;
        private AuthenticationType type;
        private AuthenticationMode mode;

        Builder() {
        }

        public Builder socialProvider(final SocialProvider socialProvider) {
            this.socialProvider = socialProvider;
            return this;
        }

        public Builder type(final AuthenticationType type) {
            this.type = type;
            return this;
        }

        public Builder mode(final AuthenticationMode mode) {
            this.mode = mode;
            return this;
        }

        public Authentication build() {
            return new Authentication(this);
        }
    }
}
