package co.ixbenia.fraud.api.request;

import co.ixbenia.fraud.exception.UnknownServerRequestClassException;

import io.vertx.core.http.HttpServerRequest;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * This {@link IxbeNiaMetadataExtractor} helps to extract the relevant information
 * from an HttpServletRequest or HttpServerRequest and instantiate a {@link IxbeNiaMetadata} out
 * of it.
 * This class is meant to be used mainly internally during the creation of
 * a payload by the user.
 */
public class IxbeNiaMetadataExtractor {
  /**
   * When enabled, the X-Forwarded-* and Forwarded headers override host, protocol and client IP.
   */
  public static boolean useForwarded = false;

  /**
   * Extract HTTP headers and other metadata that will be used by IxbeNia to process the
   * request.
   *
   * @param request either a Vert.x HttpServerRequest or a HttpServletRequest
   * @return A populated {@link IxbeNiaMetadata} object.
   */
  public static IxbeNiaMetadata extract(Object request) {
    return extract(request, useForwarded);
  }

  /**
   * Extract the metadata as {@link #extract(Object)} does, with the given forwarded-header setting.
   *
   * @param request either a Vert.x HttpServerRequest or a HttpServletRequest
   * @param useForwarded whether the forwarded headers override host, protocol and client IP
   * @return A populated {@link IxbeNiaMetadata} object.
   */
  public static IxbeNiaMetadata extract(Object request, boolean useForwarded) {
    // Already-built metadata is returned unchanged, so calling extract on its own result is
    // harmless.
    if (request instanceof IxbeNiaMetadata) {
      return (IxbeNiaMetadata) request;
    }
    try {
      // The type is looked up by name. If a library is absent at runtime, ClassNotFoundException
      // is swallowed and the next type is tried. Servlet is checked first.
      if (Class.forName("jakarta.servlet.ServletRequest").isInstance(request)) {
        return extract((ServletRequest) request, useForwarded);
      }
    } catch (ClassNotFoundException ignored) { }
    try {
      if (Class.forName("io.vertx.core.http.HttpServerRequest").isInstance(request)) {
        return extract((HttpServerRequest) request, useForwarded);
      }
    } catch (ClassNotFoundException ignored) { }
    // Reached for null as well as for any unsupported type.
    throw new UnknownServerRequestClassException(request);
  }

  /**
   * Parses a Forwarded header
   *
   * @param forwarded the value of the forwarded header
   * @return the map of existing attributes
   */
  protected static Map<String, String> parseForwardedHeader(String forwarded) {
    Map<String, String> result = new HashMap<>();
    if (forwarded != null) {
      String[] forwardedElements = forwarded.toLowerCase().split(";");
      for (String element : forwardedElements) {
        String[] multiList = element.split(",");
        for (String uniqueElement : multiList) {
          String[] items = uniqueElement.split("=");
          if (items.length > 1) {
            String key = items[0].trim();
            String newValue = items[1];
            result.merge(key, newValue, (oldValue, v) -> oldValue + ',' + v);
          }
        }
      }
    }
    return result;
  }

  private static IxbeNiaMetadata extract(ServletRequest request, boolean useForwarded) {
    // A ServletRequest that is not an HttpServletRequest fails here with ClassCastException.
    HttpServletRequest r = (HttpServletRequest) request;
    String requestUri = r.getRequestURI();
    // The query string is kept in the servlet path; the Vert.x path sends path() without it.
    if (r.getQueryString() != null) {
      requestUri += "?" + r.getQueryString();
    }

    IxbeNiaMetadata.Builder builder = IxbeNiaMetadata.newBuilder();

    builder.addr(r.getRemoteHost())
        .clientIp(request.getRemoteAddr())
        .contentType(r.getHeader("content-type"))
        .clientId(extractClientId(r))
        .accept(r.getHeader("accept"))
        .from(r.getHeader("from"))
        .method(r.getMethod())
        .host(r.getHeader("host"))
        .port(request.getLocalPort())
        .origin(r.getHeader("origin"))
        .connection(r.getHeader("connection"))
        .acceptCharset(r.getHeader("accept-charset"))
        .acceptEncoding(r.getHeader("accept-encoding"))
        .acceptLanguage(r.getHeader("accept-language"))
        .referer(r.getHeader("referer"))
        .request(requestUri)
        .protocol(request.getScheme())
        .userAgent(r.getHeader("user-agent"))
        .serverHostname(r.getHeader("host"))
        .xForwardedForIp(r.getHeader("x-forwarded-for"))
        .xRealIp(r.getHeader("x-real-ip"))
        .secCHUA(r.getHeader("sec-ch-ua"))
        .secCHUAMobile(r.getHeader("sec-ch-ua-mobile"))
        .secCHUAArch(r.getHeader("sec-ch-ua-arch"))
        .secCHDeviceMemory(r.getHeader("sec-ch-device-memory"))
        .secCHUAPlatform(r.getHeader("sec-ch-ua-platform"))
        .secCHUAFullVersionList(r.getHeader("sec-ch-ua-full-version-list"))
        .secCHUAModel(r.getHeader("sec-ch-ua-model"));

    // X-Forwarded-Host and X-Forwarded-Proto are applied first, so Forwarded values overwrite them
    // when both exist. The "for" value replaces the X-Forwarded-For header.
    if (useForwarded) {
      if (r.getHeader("x-forwarded-host") != null) {
        builder.host(r.getHeader("x-forwarded-host"));
      }
      if (r.getHeader("x-forwarded-proto") != null) {
        builder.protocol(r.getHeader("x-forwarded-proto"));
      }
      Map<String, String> forwardedHeaderMap = parseForwardedHeader(r.getHeader("forwarded"));
      if (forwardedHeaderMap.containsKey("host")) {
        builder.host(forwardedHeaderMap.get("host"));
      }
      if (forwardedHeaderMap.containsKey("for")) {
        builder.xForwardedForIp(forwardedHeaderMap.get("for"));
      }
      if (forwardedHeaderMap.containsKey("proto")) {
        builder.protocol(forwardedHeaderMap.get("proto"));
      }
    }

    return builder.build();
  }

  private static IxbeNiaMetadata extract(HttpServerRequest request, boolean useForwarded) {
    int port;
    // -1 means the authority carries no port; "http" maps to 80 and any other scheme to 443.
    if (request.authority().port() == -1) {
      port = request.scheme().equalsIgnoreCase("http") ? 80 : 443;
    } else {
      port = request.authority().port();
    }

    // Fill the carrier object
    IxbeNiaMetadata.Builder builder = IxbeNiaMetadata.newBuilder()
        .addr(request.remoteAddress().host())
        .clientIp(request.remoteAddress().host())
        .contentType(request.getHeader("content-type"))
        .accept(request.getHeader("accept"))
        .from(request.getHeader("from"))
        .method(request.method().name())
        .host(request.getHeader("host"))
        .port(port)
        .origin(request.getHeader("origin"))
        .connection("new")
        .acceptCharset(request.getHeader("accept-charset"))
        .acceptEncoding(request.getHeader("accept-encoding"))
        .acceptLanguage(request.getHeader("accept-language"))
        .referer(request.getHeader("referer"))
        .request(request.path())
        .protocol(request.scheme())
        .userAgent(request.getHeader("user-agent"))
        .serverHostname(request.authority().host())
        .xForwardedForIp(request.getHeader("x-forwarded-for"))
        .xRealIp(request.getHeader("x-real-ip"));

    // Without the cookie clientId stays unset, whereas the servlet path sends an empty string.
    if (request.getCookie("ixbenia") != null) {
      builder.clientId(request.getCookie("ixbenia").getValue());
    }

    // Only the Forwarded header is honoured here; X-Forwarded-Host and X-Forwarded-Proto are
    // ignored on this path.
    if (useForwarded) {
      Map<String, String> forwardedHeaderMap = parseForwardedHeader(request.getHeader("forwarded"));
      if (forwardedHeaderMap.containsKey("host")) {
        builder.host(forwardedHeaderMap.get("host"));
      }
      if (forwardedHeaderMap.containsKey("for")) {
        builder.xForwardedForIp(forwardedHeaderMap.get("for"));
      }
      if (forwardedHeaderMap.containsKey("proto")) {
        builder.protocol(forwardedHeaderMap.get("proto"));
      }
    }

    return builder.build();
  }

  private static String extractClientId(HttpServletRequest request) {
    String clientId;
    if (request.getCookies() != null) {
      // The cookie name is matched ignoring case and the first match wins. A missing cookie gives
      // "" rather than null.
      Optional<Cookie> ixbenia = Arrays.stream(request.getCookies())
          .filter(c -> "ixbenia".equalsIgnoreCase(c.getName())).findFirst();
      if (ixbenia.isPresent()) {
        clientId = ixbenia.get().getValue();
      } else {
        clientId = "";
      }
    } else {
      clientId = "";
    }
    return clientId;
  }
}
