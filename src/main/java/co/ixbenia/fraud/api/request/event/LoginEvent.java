/*
 * Login event tagged LOGIN that adds an optional success or failure status, which is written to
 * the payload only when it is set.
 */
package co.ixbenia.fraud.api.request.event;

import co.ixbenia.fraud.api.request.ActionType;
import co.ixbenia.fraud.api.request.IxbeNiaPayload;
import co.ixbenia.fraud.api.request.status.LoginStatus;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class LoginEvent extends IxbeNiaEvent {

    /**
     * Serialized under the JSON name status; it stays null when the builder never called
     * status(...).
     */
    @JsonProperty("status")
    private final LoginStatus status;

    LoginEvent(final LoginEvent.Builder builder) {
        super(ActionType.LOGIN, builder);
        this.status = builder.status;
    }

    /**
     * Fills the base fields first, then sets status only if it is non-null, so a null status
     * leaves any status already on the payload untouched; returns the same payload object.
     */
    @Override
    public IxbeNiaPayload mergeWith(final IxbeNiaPayload requestData) {
        final IxbeNiaPayload payload = super.mergeWith(requestData);
        if(this.status != null){
            payload.setStatus(this.status);
        }
        return payload;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals repeats the class check and compares the base fields, so only status is
        // left to compare here.
        if(!super.equals(o)) return false;
        final LoginEvent that = (LoginEvent) o;
        return status == that.status;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), status);
    }

    public static LoginEvent.Builder newBuilder(){
        return new LoginEvent.Builder();
    }
    public final static class Builder extends IxbeNiaEvent.Builder<LoginEvent.Builder, LoginEvent> {
        private LoginStatus status;

        public LoginEvent.Builder status(final LoginStatus status) {
            this.status = status;
            return self();
        }

        @Override
        public LoginEvent build() {
            return new LoginEvent(this);
        }

        @Override
        protected LoginEvent.Builder self() {
            return this;
        }
    }
}
