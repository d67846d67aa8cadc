/*
 * Six authentication methods, each serialized by Jackson under the lowercase name given in its
 * @JsonProperty.
 */
package co.ixbenia.fraud.model.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum AuthenticationMode {
    @JsonProperty("other")
    OTHER,
    @JsonProperty("biometric")
    BIOMETRIC,
    @JsonProperty("mail")
    MAIL,
    @JsonProperty("mfa")
    MFA,
    @JsonProperty("otp")
    OTP,
    @JsonProperty("password")
    PASSWORD
}
