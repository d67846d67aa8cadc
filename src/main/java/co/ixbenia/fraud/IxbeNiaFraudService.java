package co.ixbenia.fraud;

import co.ixbenia.fraud.api.IxbeNiaApiResponse;
import co.ixbenia.fraud.api.request.IxbeNiaMetadataExtractor;
import co.ixbenia.fraud.api.request.IxbeNiaModule;
import co.ixbenia.fraud.api.request.IxbeNiaPayload;
import co.ixbenia.fraud.api.request.event.IxbeNiaEvent;
import co.ixbenia.fraud.api.request.status.LoginStatus;
import co.ixbenia.fraud.exception.IxbeNiaFraudMissingAPIKeyException;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A IxbeNia Fraud Protection API integration.
 * 
 * This service performs 2 actions:
 * <ul>
 * <li>Collect: sends the request data to the API in collect mode.
 * <li>Validate: sends the request data to the API and gets a decision to
 * allow, deny, challenge or review the request.
 * </ul>
 */
public class IxbeNiaFraudService {

	private static final Logger logger = LoggerFactory.getLogger(IxbeNiaFraudService.class);

	private final String fraudApiKey;

	private final IxbeNiaOptions options;

	private HttpClient client;
	private final ObjectMapper mapper;

	/**
	 * Constructs the IxbeNia Fraud Protection API integration with the API Key and
	 * the default options.
	 * 
	 * @param fraudApiKey the API Key.
	 * @throws IxbeNiaFraudMissingAPIKeyException when an invalid API Key is
	 *                                             provided.
	 */
	public IxbeNiaFraudService(String fraudApiKey) {
		this(fraudApiKey, IxbeNiaOptions.newBuilder().build());
	}

	/**
	 * Constructs the IxbeNia Fraud Protection API integration with the API Key and
	 * custom options.
	 * 
	 * @param fraudApiKey the API Key.
	 * @param options     the options.
	 * @throws IxbeNiaFraudMissingAPIKeyException when an invalid API Key is
	 *                                             provided.
	 */
	public IxbeNiaFraudService(String fraudApiKey, IxbeNiaOptions options) {
		if (Objects.isNull(fraudApiKey) || fraudApiKey.trim().isEmpty()) {
			logger.error("Missing IxbeNia Fraud API key");
			throw new IxbeNiaFraudMissingAPIKeyException();
		}

		this.fraudApiKey = fraudApiKey;
		this.options = options;

		this.mapper = new ObjectMapper();
		this.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

		initHttpClient();

		IxbeNiaModule.initModule();

		logger.info("Initialization complete with options: {}", this.options);
	}

	private void initHttpClient() {
		client = HttpClient.newBuilder().proxy(ProxySelector.getDefault()).build();
	}

	/**
	 * Performs the API call to the IxbeNia API.
	 * @param operation the type of operation performed.
	 * @param payloadObject the requests payload to be sent.
	 * @param event the event containing pagetype, action and sessionId. 
	 * @return a promise containing an API response.
	 */
	private CompletableFuture<HttpResponse<String>> sendRequest(Operation operation, IxbeNiaPayload payloadObject,
			IxbeNiaEvent event) {
		try {
			String payload = mapper.writeValueAsString(payloadObject);
			String uri = options.endpoint().toString() + "/v1/" + operation.name + "/" + event.getAction().value();
			uri = uri.toLowerCase();

			if (logger.isTraceEnabled()) {
				logger.trace("Uri: {} - Payload: {}", uri, payload);
			} else if (logger.isDebugEnabled()) {
				logger.debug("Preparing request to {}", uri);
			}

			HttpRequest httpRequest = HttpRequest.newBuilder().timeout(Duration.of(options.timeout(), ChronoUnit.MILLIS))
					.uri(new URI(uri)).header("Accept", "application/json").header("Content-Type", "application/json")
					.header("x-api-key", fraudApiKey).POST(HttpRequest.BodyPublishers.ofString(payload)).build();

			return client.sendAsync(httpRequest, HttpResponse.BodyHandlers.ofString());

		} catch (URISyntaxException | IOException | IllegalArgumentException e) {
			logger.error("Invalid data exception.", e);
			return CompletableFuture.failedFuture(e);
		}

	}

	/**
	 * Performs the API call to the IxbeNia API.
	 * @param operation the type of operation performed.
	 * @param payload the requests payload to be sent.
	 * @param event the event containing pagetype, action and sessionId. 
	 * @return a promise containing a formatted response.
	 */
	private CompletableFuture<IxbeNiaResponse> sendAndParse(Operation operation, IxbeNiaPayload payload,
			IxbeNiaEvent event) {
		return sendRequest(operation, payload, event).thenApply(this::parseResponse)
				.completeOnTimeout(timeoutResponse(), options.timeout(), TimeUnit.MILLISECONDS).exceptionally(ex -> {
					logger.warn("Unexpected termination {}", ex.getMessage(), ex);
					return IxbeNiaResponse.newBuilder().action(ResponseActionType.ALLOW)
							.status(ResponseStatus.FAILURE).message("unexpected termination: " + ex.getMessage())
							.build();
				});

	}

	/**
	 * Parses the response from IxbeNia to a formatted response.
	 * @param response the request response
	 * @return a formatted response
	 */
	private IxbeNiaResponse parseResponse(HttpResponse<String> response) {
		try {
			ResponseStatus status = ResponseStatus.fromHttpStatusCode(response.statusCode());

			if (ResponseStatus.OK.equals(status) && (response.body() == null || response.body().isEmpty())) {
				logger.debug("Response status: {}[{}], action: ALLOW, body empty", status, response.statusCode());
				return IxbeNiaResponse.newBuilder().action(ResponseActionType.ALLOW).status(ResponseStatus.OK).build();
			}

			IxbeNiaApiResponse apiResponse = mapper.readValue(response.body(), IxbeNiaApiResponse.class);
			logger.debug("Response parsed - status:{}[{}]: {}", status, response.statusCode(), apiResponse);

			return IxbeNiaResponse.newBuilder()
					.action(ResponseStatus.OK.equals(status) ? apiResponse.action() : ResponseActionType.ALLOW)
					.status(status).message(apiResponse.message()).reasons(apiResponse.reasons())
					.errors(apiResponse.errors()).score(apiResponse.score()).eventId(apiResponse.eventId())
					.location(apiResponse.location()).ip(apiResponse.ip()).build();
		} catch (JsonProcessingException e) {
			logger.warn("Response parsing failed. status: {} - body: {}", response.statusCode(), response.body());
			return IxbeNiaResponse.newBuilder().action(ResponseActionType.ALLOW).status(ResponseStatus.FAILURE)
					.message("invalid response from the server").build();
		}
	}

	/**
	 *  Timeout response, default action is "allow".
	 */
	private IxbeNiaResponse timeoutResponse() {
		return IxbeNiaResponse.newBuilder().action(ResponseActionType.ALLOW).status(ResponseStatus.TIMEOUT)
				.message("Request timed out after " + options.timeout() + " milliseconds").build();
	}

	/**
	 *  Failure response when the call could not be made or waited for, default action is "allow".
	 *  An interrupted wait keeps the thread's interrupt flag set.
	 */
	private IxbeNiaResponse failureResponse(Exception e) {
		if (e instanceof InterruptedException) {
			Thread.currentThread().interrupt();
		}
		return IxbeNiaResponse.newBuilder().action(ResponseActionType.ALLOW).status(ResponseStatus.FAILURE)
				.message("unexpected termination: " + e).build();
	}

	/**
	 *  Performs the API call to the IxbeNia API in the validate mode.
	 *  @param request the IxbeNia request
	 *  @param event the event containing pagetype, action and sessionId.
	 *  @return a formatted response
	 */
	public IxbeNiaResponse validate(Object request, IxbeNiaEvent event) {
		IxbeNiaPayload payload = build(request, event);
		payload.setDefaultStatus(LoginStatus.SUCCEEDED);

		try {
			return sendAndParse(Operation.VALIDATE, payload, event).get();
		} catch (Exception e) {
			logger.warn("Validate failed - {}", e.getMessage(), e);
			return failureResponse(e);
		}
	}

	/**
	 *  Performs the API call to the IxbeNia API in the validate mode.
	 *  @param request the IxbeNia request
	 *  @param event the event containing pagetype, action and sessionId.
	 *  @return a promise containing a formatted response.
	 */
	public CompletableFuture<IxbeNiaResponse> validateAsync(Object request, IxbeNiaEvent event) {
		IxbeNiaPayload payload = build(request, event);
		payload.setDefaultStatus(LoginStatus.SUCCEEDED);

		return sendAndParse(Operation.VALIDATE, payload, event);
	}

	/**
	 *  Performs the API call to the IxbeNia API in the collect mode.
	 *  @param request the IxbeNia request
	 *  @param event the event containing pagetype, action and sessionId.
	 *  @return a formatted response.
	 */
	public IxbeNiaResponse collect(Object request, IxbeNiaEvent event) {
		IxbeNiaPayload payload = build(request, event);
		payload.setDefaultStatus(LoginStatus.FAILED);

		try {
			return sendAndParse(Operation.COLLECT, payload, event).get();
		} catch (Exception e) {
			logger.warn("Collect failed - {}", e.getMessage(), e);
			return failureResponse(e);
		}
	}

	/**
	 *  Performs the API call to the IxbeNia API in the collect mode.
	 *  @param request the IxbeNia request
	 *  @param event the event containing pagetype, action and sessionId.
	 *  @return a promise containing a formatted response.
	 */
	public CompletableFuture<IxbeNiaResponse> collectAsync(Object request, IxbeNiaEvent event) {
		IxbeNiaPayload payload = build(request, event);
		payload.setDefaultStatus(LoginStatus.FAILED);

		return sendAndParse(Operation.COLLECT, payload, event);
	}

	/**
	 *	Builds the request payload to the IxbeNia API.
	 * @param request the IxbeNia request
	 * @param event the event containing pagetype, action and sessionId.
	 * @return the request payload
	 */
	private IxbeNiaPayload build(Object request, IxbeNiaEvent event) {
		IxbeNiaPayload payload = new IxbeNiaPayload(IxbeNiaMetadataExtractor.extract(request, options.useForwarded()));
		return event.mergeWith(payload);
	}
}
