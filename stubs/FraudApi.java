/*
 * A plain stand-in for the remote IxbeNia Fraud Protection API, so that the library's jobs can run
 * from start to end on one machine. It is not that service's decision logic: it denies only the
 * values it is given on the command line.
 *
 * Run: java -cp <dependency classpath> stubs/FraudApi.java <port> <api key> [denied value ...]
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FraudApi {

	private static final ObjectMapper mapper = new ObjectMapper();
	private static final List<String> actions = List.of("login", "registration", "account/update", "password/update");

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		String apiKey = args[1];
		Set<String> denied = new HashSet<>(Arrays.asList(args).subList(2, args.length));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange, apiKey, denied));
		server.start();
		System.out.println("Fraud API stand-in listening on http://127.0.0.1:" + port);
	}

	private static void handle(HttpExchange exchange, String apiKey, Set<String> denied) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println(exchange.getRequestMethod() + " " + path + " " + body);

		String[] route = path.split("/", 4);
		boolean known = route.length == 4 && route[1].equals("v1") && actions.contains(route[3])
				&& (route[2].equals("validate") || route[2].equals("collect"));
		if (!"POST".equals(exchange.getRequestMethod()) || !known) {
			reply(exchange, 404, error("not_found", "no route for " + path));
			return;
		}
		if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
			reply(exchange, 401, error("unauthorized", "missing or invalid x-api-key"));
			return;
		}
		JsonNode payload;
		try {
			payload = mapper.readTree(body);
		} catch (IOException e) {
			payload = null;
		}
		if (payload == null || payload.isMissingNode()) {
			reply(exchange, 400, error("invalid_json", "the body is not JSON"));
			return;
		}
		if (route[2].equals("collect")) {
			reply(exchange, 204, null);
			return;
		}

		String clientIp = payload.path("header").path("clientIp").asText(null);
		boolean deny = denied.contains(payload.path("account").asText(null))
				|| denied.contains(payload.path("user").path("email").asText(null)) || denied.contains(clientIp);
		ObjectNode decision = mapper.createObjectNode().put("action", deny ? "deny" : "allow").put("score", deny ? 1.0 : 0.0);
		if (deny) {
			decision.putArray("reasons").add("denylisted");
		} else {
			decision.putArray("reasons");
		}
		decision.put("eventId", UUID.randomUUID().toString()).put("ip", clientIp);
		reply(exchange, 200, decision);
	}

	private static ObjectNode error(String error, String message) {
		ObjectNode reply = mapper.createObjectNode().put("message", message);
		reply.putArray("errors").addObject().put("error", error).put("message", message);
		return reply;
	}

	private static void reply(HttpExchange exchange, int status, JsonNode json) throws IOException {
		byte[] bytes = json == null ? new byte[0] : mapper.writeValueAsBytes(json);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
