/*
 * Decisions the API can return, each read and written as its lowercase JSON name.
 */
package co.ixbenia.fraud;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How to handle the request.
 *
 */
public enum ResponseActionType {
	@JsonProperty("deny")
	DENY, @JsonProperty("allow")
	ALLOW, @JsonProperty("challenge")
	CHALLENGE, @JsonProperty("review")
	REVIEW
}
