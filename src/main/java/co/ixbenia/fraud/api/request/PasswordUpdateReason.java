/*
 * Lists why a password changed; each constant serializes through JsonProperty to the same
 * camel-case string stored in name.
 */
package co.ixbenia.fraud.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum PasswordUpdateReason {
  @JsonProperty("forcedReset") FORCED_RESET("forcedReset"),
  @JsonProperty("forgotPassword") FORGOT_PASSWORD("forgotPassword"),
  @JsonProperty("userUpdate") USER_UPDATE("userUpdate");

  final String name;

  PasswordUpdateReason(String name) {
    this.name = name;
  }
}
