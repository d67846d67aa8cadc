/*
 * Holds the fields sent for one event: session, user, module stamp, request metadata serialized as
 * header, account, status and authentication. The action type is kept out of the JSON. The no-arg
 * and metadata constructors create a fresh IxbeNiaModule, which stamps the creation time. The copy
 * constructor shares the source's references, including its module, so a subclass such as
 * IxbeNiaPasswordUpdatePayload keeps the original timestamp. Status is stored as the string from
 * LoginStatus.value(), and subclasses may override getStatus.
 */
package co.ixbenia.fraud.api.request;

import co.ixbenia.fraud.api.request.status.LoginStatus;
import co.ixbenia.fraud.model.Session;
import co.ixbenia.fraud.model.User;
import co.ixbenia.fraud.model.authentication.Authentication;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * {@link IxbeNiaPayload} is the object that will be sent to
 * IxbeNia's API is the process of analysing the request. Because each action
 * is different and require different informations, a sub class will be
 * the one actually used
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IxbeNiaPayload {

  Session session;
  User user;
  IxbeNiaModule module;

  @JsonProperty("header")
  IxbeNiaMetadata metadata;

  /**
   * Excluded from the JSON body, so it is read only through getEvent.
   */
  @JsonIgnore
  ActionType event;

  String account;
  String status;

  @JsonProperty("authentication")
  Authentication authentication;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IxbeNiaPayload that = (IxbeNiaPayload) o;
    // Compares all eight fields, with event using == because enum constants are single instances.
    // Module equality reduces to its timestamp, so two payloads built in the same millisecond with
    // otherwise equal fields are equal.
    return Objects.equals(session, that.session) &&
        Objects.equals(user, that.user) &&
        Objects.equals(module, that.module) &&
        Objects.equals(metadata, that.metadata) &&
        event == that.event &&
        Objects.equals(account, that.account) &&
        Objects.equals(status, that.status) &&
        Objects.equals(authentication, that.authentication);
  }

  @Override
  public int hashCode() {
    return Objects.hash(session, user, module, metadata, event, account, status, authentication);
  }

  public IxbeNiaPayload() {
    this.module = new IxbeNiaModule();
  }

  public IxbeNiaPayload(IxbeNiaMetadata requestMetadata) {
    this();
    this.metadata = requestMetadata;
  }

  /**
   * Does not call this(), so no new module is made and every field is copied by reference. A null
   * requestData throws NullPointerException.
   */
  public IxbeNiaPayload(IxbeNiaPayload requestData) {
    this.session = requestData.session;
    this.user = requestData.user;
    this.module = requestData.module;
    this.metadata = requestData.metadata;
    this.event = requestData.event;
    this.account = requestData.account;
    this.status = requestData.status;
    this.authentication = requestData.authentication;
  }

  public Session getSession() {
    return session;
  }

  public void setSession(Session session) {
    this.session = session;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public IxbeNiaModule getModule() {
    return module;
  }

  public void setModule(IxbeNiaModule module) {
    this.module = module;
  }

  public IxbeNiaMetadata getMetadata() {
    return metadata;
  }

  public void setMetadata(IxbeNiaMetadata metadata) {
    this.metadata = metadata;
  }

  public ActionType getEvent() {
    return event;
  }

  public void setEvent(ActionType event) {
    this.event = event;
  }

  public String getAccount() {
    return account;
  }

  public String getStatus() {
    return status;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public Authentication getAuthentication() {
    return authentication;
  }

  public void setAuthentication(Authentication authentication) {
    this.authentication = authentication;
  }

  /**
   * Keeps the string value rather than the enum, and a null status throws NullPointerException.
   */
  public void setStatus(LoginStatus status) {
    this.status = status.value();
  }

  /**
   * Note: This method force the status of the IxbeNiaPayload if it is not already set.
   *
   * @param status login status to set if none is present
   */
  public void setDefaultStatus(LoginStatus status) {
    // Only fills an unset status, so a value from setStatus or from a copied payload wins over the
    // default.
    if (this.status == null) {
      this.status = status.value();
    }
  }

}
