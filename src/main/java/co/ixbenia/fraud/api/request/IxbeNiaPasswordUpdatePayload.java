package co.ixbenia.fraud.api.request;

import co.ixbenia.fraud.api.request.event.PasswordUpdateEvent;
import co.ixbenia.fraud.api.request.status.PasswordUpdateStatus;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * {@link IxbeNiaPasswordUpdatePayload} is a wrapper object of {@link IxbeNiaPayload} for JSON serialization
 * and contain the data that will be sent to the IxbeNia servers for password
 * update requests.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IxbeNiaPasswordUpdatePayload extends IxbeNiaPayload {

  @JsonProperty("status")
  private final PasswordUpdateStatus passwordUpdateStatus;

  @JsonProperty("reason")
  private final PasswordUpdateReason passwordUpdateReason;

  /**
   * Creates a new instance of this class from a {@link IxbeNiaPayload} and an {@link PasswordUpdateEvent}
   *
   * @param requestData         {@link IxbeNiaPayload} Generic payload information
   * @param passwordUpdateEvent {@link PasswordUpdateEvent } Password update specific information
   */
  public IxbeNiaPasswordUpdatePayload(IxbeNiaPayload requestData, PasswordUpdateEvent passwordUpdateEvent) {
    // The generic fields are copied first, then authentication and user from the event replace
    // those taken from requestData.
    super(requestData);
    this.passwordUpdateReason = passwordUpdateEvent.getReason();
    this.authentication = passwordUpdateEvent.getAuthentication();
    // Kept in its own field; getStatus below returns it instead of the inherited status string.
    this.passwordUpdateStatus = passwordUpdateEvent.getPasswordUpdateStatus();
    this.user = passwordUpdateEvent.getUser();
  }

  /**
   * Returns the reason of the password update
   *
   * @return Reason as a string
   * @see PasswordUpdateReason possible enum values
   */
  public String getReason() {
    // Throws NullPointerException when the event gave no reason.
    return passwordUpdateReason.name;
  }

  /**
   * Return the status of the password update
   *
   * @return Status as a string
   * @see PasswordUpdateStatus possible enum values
   */
  @Override
  public String getStatus() {
    return passwordUpdateStatus.value();
  }
}
