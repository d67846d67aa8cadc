/*
 * Result of a validate or collect call, assembled through Builder, which copies each field onto a
 * new instance through the setters. When Jackson serializes it, null fields are left out. equals
 * and hashCode compare the arrays by content. isAllowed and isDenied read action and status
 * differently, so a result can be neither.
 */
package co.ixbenia.fraud;

import co.ixbenia.fraud.model.Error;
import co.ixbenia.fraud.model.Location;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Arrays;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class IxbeNiaResponse {

	ResponseActionType action;
	ResponseStatus status;
	String message;
	String[] reasons;
	Error[] errors;
	Location location;
	String ip;
	String eventId;
	/**
	 * Boxed so that a missing score stays null and is left out of JSON output rather than showing
	 * as 0.
	 */
	Float score;

	/**
	 * @return a builder for the IxbeNiaResponse class.
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return "IxbeNiaResponse{" + "eventId=" + eventId + ", action=" + action + ", status=" + status + ", score="
				+ score + ", location=" + location + ", ip=" + ip + ", message='" + message + "', reasons="
				+ Arrays.toString(reasons) + ", errors=" + Arrays.toString(errors) + '}';
	}

	public static class Builder {
		ResponseActionType action;
		ResponseStatus status;
		String message;
		String[] reasons;
		Error[] errors;
		Location location;
		String ip;
		String eventId;
		Float score;

		/**
		 * Each call yields a new instance, but the reasons and errors arrays are stored by
		 * reference, so the builder and the result share them.
		 */
		public IxbeNiaResponse build() {
			IxbeNiaResponse result = new IxbeNiaResponse();
			result.setAction(action);
			result.setStatus(status);
			result.setMessage(message);
			result.setErrors(errors);
			result.setReasons(reasons);
			result.setLocation(location);
			result.setIp(ip);
			result.setEventId(eventId);
			result.setScore(score);
			return result;
		}

		public Builder action(ResponseActionType action) {
			this.action = action;
			return this;
		}

		public Builder status(ResponseStatus status) {
			this.status = status;
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder errors(Error[] errors) {
			this.errors = errors;
			return this;
		}

		public Builder reasons(String[] reasons) {
			this.reasons = reasons;
			return this;
		}

		public Builder location(Location location) {
			this.location = location;
			return this;
		}

		public Builder ip(String ip) {
			this.ip = ip;
			return this;
		}

		public Builder eventId(String eventId) {
			this.eventId = eventId;
			return this;
		}

		public Builder score(Float score) {
			this.score = score;
			return this;
		}
	}

	public ResponseActionType getAction() {
		return action;
	}

	public void setAction(ResponseActionType action) {
		this.action = action;
	}

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String[] getReasons() {
		return reasons;
	}

	public void setReasons(String[] reasons) {
		this.reasons = reasons;
	}

	public Error[] getErrors() {
		return errors;
	}

	public void setErrors(Error[] errors) {
		this.errors = errors;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		IxbeNiaResponse that = (IxbeNiaResponse) o;
		// Enums compare by identity; arrays go through Arrays.equals because equals on an array
		// only checks identity.
		return action == that.action && status == that.status && Objects.equals(message, that.message)
				&& Arrays.equals(reasons, that.reasons) && Arrays.equals(errors, that.errors)
				&& Objects.equals(location, that.location) && Objects.equals(ip, that.ip)
				&& Objects.equals(eventId, that.eventId) && Objects.equals(score, that.score);
	}

	@Override
	public int hashCode() {
		// Arrays are hashed by content outside Objects.hash, which would use their identity hash
		// and break agreement with equals.
		int result = Objects.hash(action, status, message, location, ip, eventId, score);
		result = 31 * result + Arrays.hashCode(reasons);
		result = 31 * result + Arrays.hashCode(errors);
		return result;
	}

	/**
	 * @return true if the request is allowed, otherwise false.
	 */
	public boolean isAllowed() {
		// Only the action is checked, so the ALLOW results the service builds on timeout or
		// failure also count as allowed.
		return ResponseActionType.ALLOW.equals(this.getAction());
	}

	/**
	 * @return true if the request is denied, otherwise false.
	 */
	public boolean isDenied() {
		// Status must be OK as well, so DENY with FAILURE is not denied, and CHALLENGE or REVIEW
		// make both this and isAllowed false.
		return ResponseStatus.OK.equals(this.getStatus()) && ResponseActionType.DENY.equals(this.getAction());
	}
}
