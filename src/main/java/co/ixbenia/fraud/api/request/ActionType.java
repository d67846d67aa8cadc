package co.ixbenia.fraud.api.request;

/**
 * {@link ActionType} lists all possible actions you could do, when sending
 * an event to IxbeNia.
 */
public enum ActionType {
  /**
   * value() returns the lowercase string, which may hold a slash, not the constant name.
   */
  LOGIN("login"),
  REGISTRATION("registration"),
  ACCOUNT_UPDATE("account/update"),
  PASSWORD_UPDATE("password/update");

  final String name;

  ActionType(String name) {
    this.name = name;
  }

  public String value() {
    return name;
  }
}
