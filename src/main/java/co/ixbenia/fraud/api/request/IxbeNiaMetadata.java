/*
 * Builds an immutable snapshot of request headers and connection details that Jackson writes as
 * the event's "header" object, leaving out null fields. A caller sets raw values on the mutable
 * Builder. build() hands the builder to the constructor, which copies each value once and passes
 * most strings through StringUtils.truncateField with their own limit. The instance keeps no link
 * to the builder afterwards. equals and hashCode work on the stored, already-cut values, so
 * builders that differ only beyond a limit give equal objects. Because port is an int, an unset
 * port is still written, as 0.
 */
package co.ixbenia.fraud.api.request;

import co.ixbenia.fraud.util.FieldLimit;
import co.ixbenia.fraud.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * {@link IxbeNiaMetadata} holds the HTTP headers and connection data of the request being
 * analysed, sent as "header". {@link IxbeNiaMetadataExtractor} builds it from a server request;
 * a caller without one can fill it through {@link #newBuilder()}. Each value with a METADATA_*
 * entry in FieldLimit is cut to it when built; X-Forwarded-For keeps its last characters.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IxbeNiaMetadata {

  /**
   * addr and clientIp, with method and protocol, are the only strings the constructor copies
   * without a limit. Their length is whatever the caller or extractor supplies.
   */
  @JsonProperty("addr")
  private final String addr;
  @JsonProperty("clientIp")
  private final String clientIp;
  @JsonProperty("contentType")
  private final String contentType;
  @JsonProperty("clientId")
  private final String clientId;
  @JsonProperty("accept")
  private final String accept;
  @JsonProperty("from")
  private final String from;
  @JsonProperty("method")
  private final String method;
  @JsonProperty("host")
  private final String host;
  /**
   * A primitive, so an unset port is 0 rather than null and is still written to the JSON under
   * NON_NULL.
   */
  @JsonProperty("port")
  private final int port;
  @JsonProperty("origin")
  private final String origin;
  @JsonProperty("connection")
  private final String connection;
  @JsonProperty("acceptCharset")
  private final String acceptCharset;
  @JsonProperty("acceptEncoding")
  private final String acceptEncoding;
  @JsonProperty("acceptLanguage")
  private final String acceptLanguage;
  @JsonProperty("referer")
  private final String referer;
  @JsonProperty("request")
  private final String request;
  @JsonProperty("protocol")
  private final String protocol;
  @JsonProperty("userAgent")
  private final String userAgent;
  @JsonProperty("serverHostname")
  private final String serverHostname;
  @JsonProperty("xForwardedForIp")
  private final String xForwardedForIp;
  @JsonProperty("xRealIp")
  private final String xRealIp;
  @JsonProperty("secCHUA")
  private final String secCHUA;
  @JsonProperty("secCHUAMobile")
  private final String secCHUAMobile;
  @JsonProperty("secCHUAArch")
  private final String secCHUAArch;
  @JsonProperty("secCHDeviceMemory")
  private final String secCHDeviceMemory;
  @JsonProperty("secCHUAPlatform")
  private final String secCHUAPlatform;
  @JsonProperty("secCHUAFullVersionList")
  private final String secCHUAFullVersionList;
  @JsonProperty("secCHUAModel")
  private final String secCHUAModel;

  /**
   * Reads the builder's values once, so later setter calls on the same builder do not reach this
   * instance. Each limited field passes through StringUtils.truncateField with the limit from its
   * own FieldLimit entry. To change a limit, change that entry, not this constructor.
   */
  public IxbeNiaMetadata(final Builder builder) {
    // Copied unchanged: no FieldLimit entry is applied to addr, clientIp, method, port or
    // protocol.
    this.addr = builder.addr;
    this.clientIp = builder.clientIp;
    this.contentType = StringUtils.truncateField(builder.contentType, FieldLimit.METADATA_CONTENT_TYPE.getLimit());
    this.clientId = StringUtils.truncateField(builder.clientId, FieldLimit.METADATA_CLIENT_ID.getLimit());
    this.accept = StringUtils.truncateField(builder.accept, FieldLimit.METADATA_ACCEPT.getLimit());
    this.from = StringUtils.truncateField(builder.from, FieldLimit.METADATA_FROM.getLimit());
    this.method = builder.method;
    this.host = StringUtils.truncateField(builder.host, FieldLimit.METADATA_HOST.getLimit());
    this.port = builder.port;
    this.origin = StringUtils.truncateField(builder.origin, FieldLimit.METADATA_ORIGIN.getLimit());
    this.connection = StringUtils.truncateField(builder.connection, FieldLimit.METADATA_CONNECTION.getLimit());
    this.acceptCharset = StringUtils.truncateField(builder.acceptCharset, FieldLimit.METADATA_ACCEPT_CHARSET.getLimit());
    this.acceptEncoding = StringUtils.truncateField(builder.acceptEncoding, FieldLimit.METADATA_ACCEPT_ENCODING.getLimit());
    this.acceptLanguage = StringUtils.truncateField(builder.acceptLanguage, FieldLimit.METADATA_ACCEPT_LANGUAGE.getLimit());
    this.referer = StringUtils.truncateField(builder.referer, FieldLimit.METADATA_REFERER.getLimit());
    this.request = StringUtils.truncateField(builder.request, FieldLimit.METADATA_REQUEST.getLimit());
    this.protocol = builder.protocol;
    // For example, a 3000-character user agent is stored with 768 characters, as the limits test
    // in IxbeNiaFraudServiceTest expects.
    this.userAgent = StringUtils.truncateField(builder.userAgent, FieldLimit.METADATA_USER_AGENT.getLimit());
    this.serverHostname = StringUtils.truncateField(builder.serverHostname, FieldLimit.METADATA_SERVER_HOSTNAME.getLimit());
    // Called like every other field, yet the limits test expects 600 ones plus "end" to come back
    // as 512 characters ending in "end". The tail-keeping therefore comes from truncateField given
    // this limit, not from anything here.
    this.xForwardedForIp = StringUtils.truncateField(builder.xForwardedForIp, FieldLimit.METADATA_X_FORWARDED_FOR_IP.getLimit());
    this.xRealIp = StringUtils.truncateField(builder.xRealIp, FieldLimit.METADATA_X_REAL_IP.getLimit());
    this.secCHUA = StringUtils.truncateField(builder.secCHUA, FieldLimit.METADATA_SEC_CH_UA.getLimit());
    this.secCHUAMobile = StringUtils.truncateField(builder.secCHUAMobile, FieldLimit.METADATA_SEC_CH_UA_MOBILE.getLimit());
    this.secCHUAArch = StringUtils.truncateField(builder.secCHUAArch, FieldLimit.METADATA_SEC_CH_UA_ARCH.getLimit());
    this.secCHDeviceMemory = StringUtils.truncateField(builder.secCHDeviceMemory, FieldLimit.METADATA_SEC_CH_DEVICE_MEMORY.getLimit());
    this.secCHUAPlatform = StringUtils.truncateField(builder.secCHUAPlatform, FieldLimit.METADATA_SEC_CH_UA_PLATFORM.getLimit());
    this.secCHUAFullVersionList = StringUtils.truncateField(builder.secCHUAFullVersionList, FieldLimit.METADATA_SEC_CH_UA_FULL_VERSION_LIST.getLimit());
    this.secCHUAModel = StringUtils.truncateField(builder.secCHUAModel, FieldLimit.METADATA_SEC_CH_UA_MODEL.getLimit());
  }

  /**
   * The only way to get a Builder outside this package, because the Builder constructor is
   * package-private.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Compares the stored values after truncation, so metadata built from inputs that differ only
   * past a field's limit compares equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    final IxbeNiaMetadata that = (IxbeNiaMetadata) o;
    // All 28 serialised fields take part: port by value and the rest through Objects.equals, which
    // treats two nulls as equal. A field added to the class must be added here and in hashCode to
    // keep the two consistent.
    return Objects.equals(addr, that.addr) &&
        Objects.equals(clientIp, that.clientIp) &&
        Objects.equals(contentType, that.contentType) &&
        Objects.equals(clientId, that.clientId) &&
        Objects.equals(accept, that.accept) &&
        Objects.equals(from, that.from) &&
        Objects.equals(method, that.method) &&
        Objects.equals(host, that.host) &&
        port == that.port &&
        Objects.equals(origin, that.origin) &&
        Objects.equals(connection, that.connection) &&
        Objects.equals(acceptCharset, that.acceptCharset) &&
        Objects.equals(acceptEncoding, that.acceptEncoding) &&
        Objects.equals(acceptLanguage, that.acceptLanguage) &&
        Objects.equals(referer, that.referer) &&
        Objects.equals(request, that.request) &&
        Objects.equals(protocol, that.protocol) &&
        Objects.equals(userAgent, that.userAgent) &&
        Objects.equals(serverHostname, that.serverHostname) &&
        Objects.equals(xForwardedForIp, that.xForwardedForIp) &&
        Objects.equals(xRealIp, that.xRealIp) &&
        Objects.equals(secCHUA, that.secCHUA) &&
        Objects.equals(secCHUAMobile, that.secCHUAMobile) &&
        Objects.equals(secCHUAArch, that.secCHUAArch) &&
        Objects.equals(secCHDeviceMemory, that.secCHDeviceMemory) &&
        Objects.equals(secCHUAPlatform, that.secCHUAPlatform) &&
        Objects.equals(secCHUAFullVersionList, that.secCHUAFullVersionList) &&
        Objects.equals(secCHUAModel, that.secCHUAModel);
  }

  @Override
  public int hashCode() {
    // Hashes the same 28 values that equals compares, in declaration order, with port boxed to
    // Integer by Objects.hash.
    return Objects.hash(addr, clientIp, contentType, clientId, accept, from, method, host, port,
        origin, connection, acceptCharset, acceptEncoding, acceptLanguage, referer, request,
        protocol, userAgent, serverHostname, xForwardedForIp, xRealIp, secCHUA, secCHUAMobile,
        secCHUAArch, secCHDeviceMemory, secCHUAPlatform, secCHUAFullVersionList, secCHUAModel);
  }

  /**
   * Mutable and not synchronised, so fill it on one thread and then call build(). Setters store
   * values raw, with no trimming or limits, and any string left unset stays null.
   */
  public static class Builder {
    /**
     * These fields mirror the instance fields one for one but hold the raw, uncut values until
     * build().
     */
    private String addr;
    private String clientIp;
    private String contentType;
    private String clientId;
    private String accept;
    private String from;
    private String method;
    private String host;
    /**
     * Defaults to 0 when port(int) is never called.
     */
    private int port;
    private String origin;
    private String connection;
    private String acceptCharset;
    private String acceptEncoding;
    private String acceptLanguage;
    private String referer;
    private String request;
    private String protocol;
    private String userAgent;
    private String serverHostname;
    private String xForwardedForIp;
    private String xRealIp;
    private String secCHUA;
    private String secCHUAMobile;
    private String secCHUAArch;
    private String secCHDeviceMemory;
    private String secCHUAPlatform;
    private String secCHUAFullVersionList;
    private String secCHUAModel;

    Builder() {
    }

    /**
     * Each setter overwrites any earlier value for its field and returns this builder for
     * chaining; passing null clears the field.
     */
    public Builder addr(final String addr) {
      this.addr = addr;
      return this;
    }

    public Builder clientIp(final String clientIp) {
      this.clientIp = clientIp;
      return this;
    }

    public Builder contentType(final String contentType) {
      this.contentType = contentType;
      return this;
    }

    public Builder clientId(final String clientId) {
      this.clientId = clientId;
      return this;
    }

    public Builder accept(final String accept) {
      this.accept = accept;
      return this;
    }

    public Builder from(final String from) {
      this.from = from;
      return this;
    }

    public Builder method(final String method) {
      this.method = method;
      return this;
    }

    public Builder host(final String host) {
      this.host = host;
      return this;
    }

    /**
     * No range check: any int, including a negative one, is stored and sent as given.
     */
    public Builder port(final int port) {
      this.port = port;
      return this;
    }

    public Builder origin(final String origin) {
      this.origin = origin;
      return this;
    }

    public Builder connection(final String connection) {
      this.connection = connection;
      return this;
    }

    public Builder acceptCharset(final String acceptCharset) {
      this.acceptCharset = acceptCharset;
      return this;
    }

    public Builder acceptEncoding(final String acceptEncoding) {
      this.acceptEncoding = acceptEncoding;
      return this;
    }

    public Builder acceptLanguage(final String acceptLanguage) {
      this.acceptLanguage = acceptLanguage;
      return this;
    }

    public Builder referer(final String referer) {
      this.referer = referer;
      return this;
    }

    public Builder request(final String request) {
      this.request = request;
      return this;
    }

    public Builder protocol(final String protocol) {
      this.protocol = protocol;
      return this;
    }

    public Builder userAgent(final String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Builder serverHostname(final String serverHostname) {
      this.serverHostname = serverHostname;
      return this;
    }

    public Builder xForwardedForIp(final String xForwardedForIp) {
      this.xForwardedForIp = xForwardedForIp;
      return this;
    }

    public Builder xRealIp(final String xRealIp) {
      this.xRealIp = xRealIp;
      return this;
    }

    public Builder secCHUA(final String secCHUA) {
      this.secCHUA = secCHUA;
      return this;
    }

    public Builder secCHUAMobile(final String secCHUAMobile) {
      this.secCHUAMobile = secCHUAMobile;
      return this;
    }

    public Builder secCHUAArch(final String secCHUAArch) {
      this.secCHUAArch = secCHUAArch;
      return this;
    }

    public Builder secCHDeviceMemory(final String secCHDeviceMemory) {
      this.secCHDeviceMemory = secCHDeviceMemory;
      return this;
    }

    public Builder secCHUAPlatform(final String secCHUAPlatform) {
      this.secCHUAPlatform = secCHUAPlatform;
      return this;
    }

    public Builder secCHUAFullVersionList(final String secCHUAFullVersionList) {
      this.secCHUAFullVersionList = secCHUAFullVersionList;
      return this;
    }

    public Builder secCHUAModel(final String secCHUAModel) {
      this.secCHUAModel = secCHUAModel;
      return this;
    }

    /**
     * May be called more than once; each call yields a new instance from the values set so far,
     * with the limits applied again.
     */
    public IxbeNiaMetadata build() {
      return new IxbeNiaMetadata(this);
    }
  }
}
