package co.ixbenia.fraud;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether the API was successfully called or not.
 *
 */
public enum ResponseStatus {
	@JsonProperty("ok")
	OK, @JsonProperty("failure")
	FAILURE, @JsonProperty("timeout")
	TIMEOUT;

	public static ResponseStatus fromHttpStatusCode(int status) {
		return (status >= 200 && status < 300) ? OK : FAILURE;
	}
}
