/*
 * Authentication kind, serialized under the lowercase names other, local or social.
 */
package co.ixbenia.fraud.model.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum AuthenticationType {
    @JsonProperty("other")
    OTHER,
    @JsonProperty("local")
    LOCAL,
    @JsonProperty("social")
    SOCIAL
}
