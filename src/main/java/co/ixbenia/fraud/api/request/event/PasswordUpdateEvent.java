/*
 * Password update event tagged PASSWORD_UPDATE that adds a status and a reason. Both are set only
 * through newBuilder, because the builder has a private constructor and no setters for them.
 * mergeWith returns a separate password-update payload rather than the caller's object.
 */
package co.ixbenia.fraud.api.request.event;

import co.ixbenia.fraud.api.request.ActionType;
import co.ixbenia.fraud.api.request.IxbeNiaPasswordUpdatePayload;
import co.ixbenia.fraud.api.request.IxbeNiaPayload;
import co.ixbenia.fraud.api.request.PasswordUpdateReason;
import co.ixbenia.fraud.api.request.status.PasswordUpdateStatus;
import co.ixbenia.fraud.model.User;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class PasswordUpdateEvent extends IxbeNiaEvent {

    @JsonProperty("status")
    private final PasswordUpdateStatus passwordUpdateStatus;
    private final PasswordUpdateReason reason;

    private PasswordUpdateEvent(final PasswordUpdateEvent.Builder builder) {
        // Uses the value constructor rather than the builder one; the base class still runs
        // truncate on the account.
        super(ActionType.PASSWORD_UPDATE,builder.account, builder.session, builder.user,builder.authentication);
        this.passwordUpdateStatus = builder.passwordUpdateStatus;
        this.reason = builder.reason;
    }

    @Override
    public IxbeNiaPayload mergeWith(final IxbeNiaPayload requestData) {
        // The base call fills requestData in place, and the wrapper is then built from that filled
        // payload and this event, so the returned object differs from the argument.
        super.mergeWith(requestData);
        return new IxbeNiaPasswordUpdatePayload(requestData, this);
    }

    public PasswordUpdateReason getReason() {
        return reason;
    }

    public PasswordUpdateStatus getPasswordUpdateStatus() {
        return passwordUpdateStatus;
    }


    /**
     * Wraps the id in a User that has only its id set, then delegates to the User overload.
     */
    public static PasswordUpdateEvent.Builder newBuilder(final String userId, final PasswordUpdateStatus status, final PasswordUpdateReason reason) {
        return newBuilder(User.newBuilder().id(userId).build(), status, reason);
    }

    /**
     * Writes the builder's private fields directly, which the enclosing class is allowed to do;
     * the inherited setters can still change account, session, authentication and user before
     * build.
     */
    public static PasswordUpdateEvent.Builder newBuilder(final User user, final PasswordUpdateStatus status, final PasswordUpdateReason reason) {
        final Builder builder = new Builder();
        builder.passwordUpdateStatus = status;
        builder.reason = reason;
        builder.user = user;
        return builder;
    }


    public final static class Builder extends IxbeNiaEvent.Builder<PasswordUpdateEvent.Builder, PasswordUpdateEvent> {
        private PasswordUpdateStatus passwordUpdateStatus;
        private PasswordUpdateReason reason;

        private Builder() {
        }


        @Override
        public PasswordUpdateEvent build() {
            return new PasswordUpdateEvent(this);
        }


        @Override
        protected PasswordUpdateEvent.Builder self() {
            return this;
        }
    }
}
