/*
 * Checks the service end to end against an in-process JDK HttpServer. The server records the path,
 * the x-api-key header and the parsed JSON body of each request, then answers with the status,
 * body and delay the test has set. startApi runs before every test, resets the reply to 200 with
 * an allow body and starts the server. A test changes the reply fields before the call they should
 * affect, then asserts on the last* fields and on the returned IxbeNiaResponse. stopApi shuts the
 * server down at once so its port is released.
 */
package co.ixbenia.fraud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import co.ixbenia.fraud.api.request.IxbeNiaMetadata;
import co.ixbenia.fraud.api.request.PasswordUpdateReason;
import co.ixbenia.fraud.api.request.event.AccountUpdateEvent;
import co.ixbenia.fraud.api.request.event.LoginEvent;
import co.ixbenia.fraud.api.request.event.PasswordUpdateEvent;
import co.ixbenia.fraud.api.request.event.RegistrationEvent;
import co.ixbenia.fraud.api.request.status.LoginStatus;
import co.ixbenia.fraud.api.request.status.PasswordUpdateStatus;
import co.ixbenia.fraud.exception.IxbeNiaFraudInvalidEndpointException;
import co.ixbenia.fraud.exception.IxbeNiaFraudMissingAPIKeyException;
import co.ixbenia.fraud.exception.UnknownServerRequestClassException;
import co.ixbenia.fraud.model.Session;
import co.ixbenia.fraud.model.User;
import co.ixbenia.fraud.model.authentication.Authentication;
import co.ixbenia.fraud.model.authentication.AuthenticationMode;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import io.vertx.core.Vertx;
import io.vertx.core.http.HttpClientOptions;
import io.vertx.core.http.HttpMethod;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives IxbeNiaFraudService as a caller does, against a local server that records what the
 * library sends and answers what each test sets.
 */
class IxbeNiaFraudServiceTest {

	/**
	 * Shared across tests and used only inside the server handler, to parse each request body into
	 * a tree.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	private HttpServer api;
	/**
	 * The reply and last* fields are volatile because the handler runs on the server's executor
	 * threads while the test thread sets and reads them.
	 */
	private volatile int replyStatus;
	private volatile String replyBody;
	/**
	 * Not reset in startApi; it starts at 0 because JUnit Jupiter creates a new test instance for
	 * each test method by default.
	 */
	private volatile long replyDelay;
	private volatile String lastPath;
	private volatile String lastKey;
	private volatile JsonNode lastBody;

	@BeforeEach
	void startApi() throws IOException {
		replyStatus = 200;
		replyBody = "{\"action\":\"allow\"}";
		// Port 0 lets the system pick a free port, read back through endpoint(); a backlog of 0
		// uses the system default.
		api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a delayed reply sleep without blocking other exchanges.
		api.setExecutor(Executors.newCachedThreadPool());
		api.createContext("/", exchange -> {
			lastPath = exchange.getRequestURI().getPath();
			lastKey = exchange.getRequestHeaders().getFirst("x-api-key");
			// The request is recorded before the delay, so the last* fields are set even when the
			// client stops waiting, as in the timeout case.
			lastBody = mapper.readTree(exchange.getRequestBody());
			try {
				Thread.sleep(replyDelay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, which the empty 204 reply
			// needs; 0 would switch to chunked encoding.
			exchange.sendResponseHeaders(replyStatus, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		api.start();
	}

	@AfterEach
	void stopApi() {
		api.stop(0);
	}

	private String endpoint() {
		return "http://127.0.0.1:" + api.getAddress().getPort();
	}

	/**
	 * Each call builds a new service with key test-key against this test's server, which the
	 * lastKey assertion checks.
	 */
	private IxbeNiaFraudService service() {
		return new IxbeNiaFraudService("test-key", IxbeNiaOptions.newBuilder().endpoint(endpoint()).build());
	}

	private static IxbeNiaMetadata metadata() {
		return IxbeNiaMetadata.newBuilder().clientIp("203.0.113.7").userAgent("agent").host("shop.test")
				.method("POST").request("/login").build();
	}

	@Test
	void validateSendsLoginAndReadsDecision() {
		// The reply adds an unknown "other" key and leaves out location.regionCode, so parsing
		// must tolerate both.
		replyBody = "{\"action\":\"deny\",\"score\":0.9,\"reasons\":[\"denylisted\"],\"eventId\":\"ev-1\","
				+ "\"ip\":\"203.0.113.7\",\"location\":{\"countryCode\":\"FR\",\"city\":\"Paris\"},\"other\":1}";
		LoginEvent event = LoginEvent.newBuilder().account("alice")
				.user(User.newBuilder().id("u-1").email("alice@example.com").build())
				.session(Session.newBuilder().id("s-1").build())
				.authentication(Authentication.newBuilder().mode(AuthenticationMode.PASSWORD).build()).build();

		IxbeNiaResponse response = service().validate(metadata(), event);

		// The route is /v1/<mode>/<event>, so validate with a login event gives
		// /v1/validate/login.
		assertEquals("/v1/validate/login", lastPath);
		assertEquals("test-key", lastKey);
		assertEquals("203.0.113.7", lastBody.path("header").path("clientIp").asText());
		assertEquals("alice@example.com", lastBody.path("user").path("email").asText());
		assertEquals("s-1", lastBody.path("session").path("id").asText());
		assertEquals("password", lastBody.path("authentication").path("mode").asText());
		// The module version sent must match the project.version system property set for the test
		// run.
		assertEquals(System.getProperty("project.version"), lastBody.path("module").path("version").asText());
		assertEquals("alice", lastBody.path("account").asText());
		// The event's status was never set, yet validate sends succeeded.
		assertEquals("succeeded", lastBody.path("status").asText());
		assertEquals(ResponseStatus.OK, response.getStatus());
		assertTrue(response.isDenied());
		assertEquals(0.9f, response.getScore());
		assertArrayEquals(new String[] {"denylisted"}, response.getReasons());
		assertEquals("ev-1", response.getEventId());
		assertEquals("203.0.113.7", response.getIp());
		assertEquals("Paris", response.getLocation().getCity());
	}

	@Test
	void asyncAndCollectModes() throws Exception {
		IxbeNiaFraudService service = service();
		LoginEvent event = LoginEvent.newBuilder().account("alice").build();

		assertTrue(service.validateAsync(metadata(), event).get().isAllowed());
		// validateAsync sends the same route and default status as validate.
		assertEquals("/v1/validate/login", lastPath);
		assertEquals("succeeded", lastBody.path("status").asText());

		// An empty 204 reply still yields status OK and an allow decision.
		replyStatus = 204;
		replyBody = "";
		IxbeNiaResponse response = service.collect(metadata(), event);
		assertEquals("/v1/collect/login", lastPath);
		// The same event, still with no status set, is sent as failed by collect.
		assertEquals("failed", lastBody.path("status").asText());
		assertEquals(ResponseStatus.OK, response.getStatus());
		assertTrue(response.isAllowed());

		// An explicit status wins over collect's failed default.
		service.collectAsync(metadata(), LoginEvent.newBuilder().status(LoginStatus.SUCCEEDED).build()).get();
		assertEquals("/v1/collect/login", lastPath);
		assertEquals("succeeded", lastBody.path("status").asText());
	}

	@Test
	void otherEventsUseTheirRoutes() {
		IxbeNiaFraudService service = service();
		User user = User.newBuilder().id("u-1").build();

		service.validate(metadata(), RegistrationEvent.newBuilder().user(user).build());
		assertEquals("/v1/validate/registration", lastPath);
		assertEquals("u-1", lastBody.path("user").path("id").asText());

		service.validate(metadata(), AccountUpdateEvent.newBuilder(user).build());
		assertEquals("/v1/validate/account/update", lastPath);

		service.validate(metadata(), PasswordUpdateEvent
				.newBuilder("u-2", PasswordUpdateStatus.FAILED, PasswordUpdateReason.FORGOT_PASSWORD).build());
		assertEquals("/v1/validate/password/update", lastPath);
		assertEquals("u-2", lastBody.path("user").path("id").asText());
		assertEquals("failed", lastBody.path("status").asText());
		assertEquals("forgotPassword", lastBody.path("reason").asText());
	}

	@Test
	void metadataFromServletRequest() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getRemoteAddr()).thenReturn("198.51.100.4");
		when(request.getRequestURI()).thenReturn("/login");
		when(request.getQueryString()).thenReturn("next=home");
		when(request.getScheme()).thenReturn("http");
		when(request.getLocalPort()).thenReturn(8080);
		when(request.getHeader("host")).thenReturn("internal:8080");
		when(request.getHeader("user-agent")).thenReturn("agent");
		when(request.getHeader("x-forwarded-for")).thenReturn("203.0.113.9");
		when(request.getHeader("x-forwarded-host")).thenReturn("shop.test");
		// The Forwarded header is read only when useForwarded is on. Until then, host,
		// xForwardedForIp and protocol are expected from the host header, x-forwarded-for and the
		// scheme.
		when(request.getHeader("forwarded")).thenReturn("for=192.0.2.60;proto=https");
		// clientId comes from the cookie named IxbeNia, so the first cookie, other, must be
		// skipped.
		when(request.getCookies()).thenReturn(new Cookie[] {new Cookie("other", "x"), new Cookie("IxbeNia", "c-1")});
		// The options builder is reused: useForwarded(true) below changes this same builder, so
		// the second service keeps the same endpoint.
		IxbeNiaOptions.Builder options = IxbeNiaOptions.newBuilder().endpoint(endpoint());

		new IxbeNiaFraudService("test-key", options.build()).validate(request, LoginEvent.newBuilder().build());
		JsonNode header = lastBody.path("header");
		assertEquals("198.51.100.4", header.path("clientIp").asText());
		assertEquals("c-1", header.path("clientId").asText());
		// request joins the URI and the query string with a ?.
		assertEquals("/login?next=home", header.path("request").asText());
		assertEquals("agent", header.path("userAgent").asText());
		assertEquals(8080, header.path("port").asInt());
		assertEquals("internal:8080", header.path("host").asText());
		assertEquals("203.0.113.9", header.path("xForwardedForIp").asText());
		assertEquals("http", header.path("protocol").asText());

		// With forwarding on, host comes from x-forwarded-host, while xForwardedForIp and protocol
		// come from the for= and proto= parts of Forwarded.
		new IxbeNiaFraudService("test-key", options.useForwarded(true).build()).validate(request,
				LoginEvent.newBuilder().build());
		header = lastBody.path("header");
		assertEquals("shop.test", header.path("host").asText());
		assertEquals("192.0.2.60", header.path("xForwardedForIp").asText());
		assertEquals("https", header.path("protocol").asText());
	}

	@Test
	void metadataFromVertxRequest() throws Exception {
		IxbeNiaFraudService service = service();
		Vertx vertx = Vertx.vertx();
		try {
			int port = vertx.createHttpServer()
					.requestHandler(request -> service.validateAsync(request, LoginEvent.newBuilder().build())
							.whenComplete((response, error) -> request.response().end()))
					.listen(0, "127.0.0.1").toCompletionStage().toCompletableFuture().get().actualPort();

			vertx.createHttpClient(new HttpClientOptions().setLocalAddress("127.0.0.2"))
					.request(HttpMethod.GET, port, "127.0.0.1", "/login?next=home")
					.compose(request -> request.putHeader("user-agent", "agent")
							.putHeader("cookie", "ixbenia=c-2").send())
					.toCompletionStage().toCompletableFuture().get();
		} finally {
			vertx.close();
		}

		JsonNode header = lastBody.path("header");
		assertEquals("127.0.0.2", header.path("clientIp").asText());
		// The cookie name here is lowercase ixbenia, yet clientId is still read; the servlet test
		// uses IxbeNia.
		assertEquals("c-2", header.path("clientId").asText());
		// Unlike the servlet case, the Vert.x request field keeps only the path, without
		// ?next=home.
		assertEquals("/login", header.path("request").asText());
		assertEquals("agent", header.path("userAgent").asText());
		assertEquals("GET", header.path("method").asText());
		assertEquals("127.0.0.1", header.path("serverHostname").asText());
	}

	@Test
	void unsupportedRequestTypeThrows() {
		// A request of a type the service does not handle, here a String, throws instead of
		// falling back to allow.
		assertThrows(UnknownServerRequestClassException.class,
				() -> service().validate("GET /login", LoginEvent.newBuilder().build()));
	}

	@Test
	void failedRepliesFallBackToAllow() throws IOException {
		LoginEvent event = LoginEvent.newBuilder().build();
		// Each failure below still returns an allow decision, and the status tells what went
		// wrong.
		replyStatus = 401;
		replyBody = "{\"message\":\"bad key\",\"errors\":[{\"error\":\"unauthorized\",\"message\":\"bad key\"}]}";
		IxbeNiaResponse response = service().validate(metadata(), event);
		assertEquals(ResponseStatus.FAILURE, response.getStatus());
		assertTrue(response.isAllowed());
		assertEquals("bad key", response.getMessage());
		assertEquals("unauthorized", response.getErrors()[0].getError());

		replyStatus = 200;
		// A 200 reply whose body is not JSON counts as a failure, not as OK.
		replyBody = "not json";
		response = service().validate(metadata(), event);
		assertEquals(ResponseStatus.FAILURE, response.getStatus());
		assertTrue(response.isAllowed());

		replyBody = "{\"action\":\"deny\"}";
		// The server waits 1000 ms against timeout(200), so the deny reply is never used and the
		// result is TIMEOUT with allow.
		replyDelay = 1000;
		response = new IxbeNiaFraudService("test-key",
				IxbeNiaOptions.newBuilder().endpoint(endpoint()).timeout(200).build()).validate(metadata(), event);
		assertEquals(ResponseStatus.TIMEOUT, response.getStatus());
		assertTrue(response.isAllowed());

		int closedPort;
		// Binds a free loopback port and closes it on leaving the block, so nothing listens there
		// when the service connects.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		response = new IxbeNiaFraudService("test-key",
				IxbeNiaOptions.newBuilder().endpoint("http://127.0.0.1:" + closedPort).build()).validate(metadata(), event);
		assertEquals(ResponseStatus.FAILURE, response.getStatus());
		assertTrue(response.isAllowed());
	}

	@Test
	void badSettingsThrow() {
		IxbeNiaOptions options = IxbeNiaOptions.newBuilder().endpoint(endpoint()).build();
		// A key made of only a space is rejected like a missing one.
		assertThrows(IxbeNiaFraudMissingAPIKeyException.class, () -> new IxbeNiaFraudService(" ", options));
		// An endpoint that is not a URL fails inside build(), before any service exists.
		assertThrows(IxbeNiaFraudInvalidEndpointException.class,
				() -> IxbeNiaOptions.newBuilder().endpoint("not a url").build());
	}

	@Test
	void fieldsAreCutToTheirLimits() {
		// At 3000 characters, the text is above every limit checked below.
		String text = "x".repeat(3000);
		IxbeNiaMetadata metadata = IxbeNiaMetadata.newBuilder().userAgent(text)
				.xForwardedForIp("1".repeat(600) + "end").build();
		User user = User.newBuilder().email(text).pictureUrls(Collections.nCopies(12, text)).build();

		service().validate(metadata, RegistrationEvent.newBuilder().account(text).user(user).build());

		// The account and the email are both cut to 320 characters.
		assertEquals(320, lastBody.path("account").asText().length());
		assertEquals(320, lastBody.path("user").path("email").asText().length());
		assertEquals(10, lastBody.path("user").path("pictureUrls").size());
		assertEquals(2048, lastBody.path("user").path("pictureUrls").path(0).asText().length());
		assertEquals(768, lastBody.path("header").path("userAgent").asText().length());
		String forwardedFor = lastBody.path("header").path("xForwardedForIp").asText();
		// 600 ones plus "end" make 603 characters, cut to 512 while keeping the end, so the tail
		// survives.
		assertEquals(512, forwardedFor.length());
		assertTrue(forwardedFor.endsWith("end"));
	}
}
