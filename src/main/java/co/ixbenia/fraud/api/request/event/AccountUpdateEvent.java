/*
 * Builds an immutable event tagged ACCOUNT_UPDATE that carries only the base fields. newBuilder
 * seeds the user, and build hands the builder to the base constructor, which copies the shared
 * fields and runs truncate on the account.
 */
package co.ixbenia.fraud.api.request.event;

import co.ixbenia.fraud.api.request.ActionType;
import co.ixbenia.fraud.model.User;

public final class AccountUpdateEvent extends IxbeNiaEvent {

    /**
     * Package-private, so code outside this package gets an instance only through Builder.build.
     */
    AccountUpdateEvent(final AccountUpdateEvent.Builder builder){
        super(ActionType.ACCOUNT_UPDATE, builder);
    }

    public static AccountUpdateEvent.Builder newBuilder(final User user) {
        return new AccountUpdateEvent.Builder(user);
    }

    public final static class Builder extends IxbeNiaEvent.Builder<AccountUpdateEvent.Builder, AccountUpdateEvent> {
        private Builder() {
        }

        public Builder(final User user) {
            this.user = user;
        }

        @Override
        public AccountUpdateEvent build() {
            return new AccountUpdateEvent(this);
        }


        @Override
        protected AccountUpdateEvent.Builder self() {
            return this;
        }
    }
}
