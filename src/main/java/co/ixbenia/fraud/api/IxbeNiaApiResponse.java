package co.ixbenia.fraud.api;

import co.ixbenia.fraud.ResponseActionType;
import co.ixbenia.fraud.model.Location;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Arrays;
import java.util.Objects;

/**
 * {@link IxbeNiaApiResponse} contains the response from IxbeNia after the request have been processed.
 * This object must not be instantiated by the user. You should only use it for accessing the result of your
 * requests.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class IxbeNiaApiResponse {
  private ResponseActionType action;
  private String[] reasons;
  private String ip;
  private Location location;
  private String message;
  private co.ixbenia.fraud.model.Error[] errors;
  /**
   * Primitive, so it is never null: it reads 0.0 when the reply has no score, and NON_NULL never
   * drops it from output.
   */
  private float score;
  private String eventId;

  /**
   * Reserved for jackson serializer.
   */
  IxbeNiaApiResponse() {
    // Default constructor
  }

  /**
   * Instantiate a new IxbeNiaApiResponse with all of its field.
   *
   * @param action  {@link ResponseActionType}
   * @param reasons A list of String with the reasons explaining the outcome.
   * @param ip      The ip address to analyse.
   * @param message An optional message for detailed informations on the result
   * @param score   The score the request received from IxbeNia.
   * @param eventId The event id for this transaction
   * @param errors  A list of {@link co.ixbenia.fraud.model.Error} describing problems with the request
   * @param location Information on the location
   */
  IxbeNiaApiResponse(
      ResponseActionType action,
      String[] reasons,
      String ip,
      Location location,
      String message,
      co.ixbenia.fraud.model.Error[] errors,
      float score,
      String eventId) {
    this();
    this.action = action;
    // Both arrays are kept as passed, not copied, so later changes by the caller show through this
    // response.
    this.reasons = reasons;
    this.ip = ip;
    this.location = location;
    this.message = message;
    this.errors = errors;
    this.score = score;
    this.eventId = eventId;

  }

  /**
   * Get the action we should take following the reply we received from IxbeNia.
   *
   * @return {@link ResponseActionType} which is the action to take
   */
  public ResponseActionType action() {
    return action;
  }

  /**
   * Get the reasons IxbeNia gave us explaining the reply.
   *
   * @return The reasons as a string array.
   */
  public String[] reasons() {
    // Returns the internal array itself; changing its elements changes this response, including
    // its equals and hashCode.
    return reasons;
  }

  /**
   * The IP address we received the request from.
   *
   * @return The IP as a string
   */
  public String ip() {
    return ip;
  }

  /**
   * Information on the location of the request.
   *
   * @return a {@link Location} object
   */
  public Location location() {
    return location;
  }

  /**
   * A message from IxbeNia if necessary.
   *
   * @return The message as a string
   */
  public String message() {
    return message;
  }

  /**
   * Get risk score.
   *
   * @return score as a float
   */
  public float score() {
    return score;
  }

  /**
   * Get an array of all the errors we received while generating the response.
   *
   * @return Errors as an array
   */
  public co.ixbenia.fraud.model.Error[] errors() {
    return errors;
  }

  /**
   * A unique string to reference this specific transaction.
   *
   * @return The event id as a string
   */
  public String eventId() {
    return eventId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IxbeNiaApiResponse that = (IxbeNiaApiResponse) o;
    // Arrays are compared by content. The score is boxed to Float, so NaN equals NaN while 0.0 and
    // -0.0 differ.
    return action == that.action
        && Arrays.equals(reasons, that.reasons)
        && Objects.equals(ip, that.ip)
        && Objects.equals(location, that.location)
        && Objects.equals(message, that.message)
        && Arrays.equals(errors, that.errors)
        && Objects.equals(score, that.score)
        && Objects.equals(eventId, that.eventId);
  }

  @Override
  public int hashCode() {
    // The arrays are hashed apart by content, because Objects.hash would use their identity and
    // break agreement with equals.
    int result = Objects.hash(action, ip, location, message, score, eventId);
    result = 31 * result + Arrays.hashCode(reasons);
    result = 31 * result + Arrays.hashCode(errors);
    return result;
  }

  @Override
  public String toString() {
    // Arrays are printed by content; a null array prints as "null".
    return "IxbeNiaApiResponse["
        + "eventId="
        + eventId
        + ", action="
        + action
        + ", reasons="
        + Arrays.toString(reasons)
        + ", ip="
        + ip
        + ", location="
        + location
        + ", message="
        + message
        + ", errors="
        + Arrays.toString(errors)
        + ", score="
        + score
        + ']';
  }

  /**
   * Any caller can change the fields of a built response through these public setters.
   */
  public void setAction(ResponseActionType action) {
    this.action = action;
  }

  public void setReasons(String[] reasons) {
    this.reasons = reasons;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setErrors(co.ixbenia.fraud.model.Error[] errors) {
    this.errors = errors;
  }

  public void setScore(float score) {
    this.score = score;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }
}
