/*
 * Holds the fields every fraud event shares and copies them onto an outgoing payload through
 * mergeWith, which subclasses extend or wrap. Each subclass fixes the action and is built from a
 * self-typed builder. Both constructors copy the values in and then run truncate on the account.
 */
package co.ixbenia.fraud.api.request.event;

import co.ixbenia.fraud.api.request.ActionType;
import co.ixbenia.fraud.api.request.IxbeNiaPayload;
import co.ixbenia.fraud.model.Session;
import co.ixbenia.fraud.model.User;
import co.ixbenia.fraud.model.authentication.Authentication;
import co.ixbenia.fraud.util.FieldLimit;
import co.ixbenia.fraud.util.StringUtils;

import java.util.Objects;

public abstract class IxbeNiaEvent {

    private final ActionType action;
    /**
     * Not final because truncate reassigns it after the constructor has set it.
     */
    private String account;
    private final User user;
    private final Authentication authentication;
    private final Session session;


    /**
     * Constructor for subclasses in this package that pass values instead of a builder; it also
     * calls truncate, so both construction paths store the account the same way.
     */
    IxbeNiaEvent(final ActionType action, final String account, final Session session, final User user, final Authentication authentication) {
        this.action = action;
        this.account = account;
        this.user = user;
        this.authentication = authentication;
        this.session = session;
        this.truncate();
    }

    /**
     * to be used by builder only
     */
    protected IxbeNiaEvent(final ActionType action, final Builder<?, ?> builder) {
        this.action = action;
        this.account = builder.account;
        this.user = builder.user;
        this.authentication = builder.authentication;
        this.session = builder.session;
        this.truncate();
    }

    /**
     * Replaces account with the result of StringUtils.truncateField for the EVENT_ACCOUNT limit;
     * it runs last in each constructor, after account has been assigned.
     */
    private void truncate() {
        this.account = StringUtils.truncateField(this.account, FieldLimit.EVENT_ACCOUNT.getLimit());
    }

    public ActionType getAction() {
        return action;
    }

    public User getUser() {
        return user;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Sets event, account, user, authentication and session on the given payload through its
     * setters and returns that same object, so the caller's payload is changed in place; a null
     * argument throws NullPointerException.
     */
    public IxbeNiaPayload mergeWith(final IxbeNiaPayload requestData) {
        requestData.setEvent(this.action);
        requestData.setAccount(this.account);
        requestData.setUser(this.user);
        requestData.setAuthentication(this.authentication);
        requestData.setSession(this.session);
        return requestData;
    }

    @Override
    public boolean equals(final Object o) {
        // Comparing getClass rather than using instanceof keeps events of different subclasses
        // unequal even when all their base fields match.
        if (o == null || getClass() != o.getClass()) return false;
        final IxbeNiaEvent that = (IxbeNiaEvent) o;
        return action == that.action &&
                Objects.equals(account, that.account) &&
                Objects.equals(user, that.user) &&
                Objects.equals(authentication, that.authentication) &&
                Objects.equals(session, that.session);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, account, user, authentication, session);
    }

    /**
     * B is the concrete builder type, so account(...) called on a LoginEvent.Builder still returns
     * LoginEvent.Builder, and status(...) can follow in the same chain.
     */
    public static abstract class Builder<B extends Builder<B, T>, T extends IxbeNiaEvent> {
        protected String account;
        protected Session session;
        protected Authentication authentication;
        protected User user;

        protected abstract B self();

        public abstract T build();

        public B account(String account) {
            this.account = account;
            return self();
        }

        public B session(final Session session) {
            this.session = session;
            return self();
        }

        public B authentication(final Authentication authentication) {
            this.authentication = authentication;
            return self();
        }

        public B user(final User user) {
            this.user = user;
            return self();
        }
    }
}
