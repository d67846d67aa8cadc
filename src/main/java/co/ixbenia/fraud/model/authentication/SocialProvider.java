/*
 * Ten social login providers, including OTHER; @JsonProperty maps each one to a lowercase JSON
 * name, such as GOOGLE to google.
 */
package co.ixbenia.fraud.model.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum SocialProvider {
    @JsonProperty("other")
    OTHER,
    @JsonProperty("amazon")
    AMAZON,
    @JsonProperty("apple")
    APPLE,
    @JsonProperty("facebook")
    FACEBOOK,
    @JsonProperty("github")
    GITHUB,
    @JsonProperty("google")
    GOOGLE,
    @JsonProperty("linkedin")
    LINKEDIN,
    @JsonProperty("microsoft")
    MICROSOFT,
    @JsonProperty("twitter")
    TWITTER,
    @JsonProperty("yahoo")
    YAHOO
}
