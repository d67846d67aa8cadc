/*
 * Registration event tagged REGISTRATION that carries only the base fields; its builder starts
 * empty, and every field comes from the inherited setters.
 */
package co.ixbenia.fraud.api.request.event;

import co.ixbenia.fraud.api.request.ActionType;

public final class RegistrationEvent extends IxbeNiaEvent {

    /**
     * Package-private, so instances come only from Builder.build.
     */
    RegistrationEvent(final RegistrationEvent.Builder builder){
        super(ActionType.REGISTRATION, builder);
    }

    public static RegistrationEvent.Builder newBuilder(){
        return new RegistrationEvent.Builder();
    }
    public final static class Builder extends IxbeNiaEvent.Builder<RegistrationEvent.Builder, RegistrationEvent> {


        @Override
        public RegistrationEvent build() {
            return new RegistrationEvent(this);
        }


        @Override
        protected RegistrationEvent.Builder self() {
            return this;
        }
    }
}
