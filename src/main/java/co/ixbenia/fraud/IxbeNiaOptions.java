/*
 * Immutable settings for the fraud service: a request timeout in milliseconds, the API base URL
 * and a flag that the service passes to metadata extraction. Instances come from Builder, which
 * starts from the defaults below and turns the endpoint string into a URL only at build, so a
 * malformed address surfaces there as IxbeNiaFraudInvalidEndpointException.
 */
package co.ixbenia.fraud;

import co.ixbenia.fraud.exception.IxbeNiaFraudInvalidEndpointException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The IxbeNia options when initializing an integration.
 * 
 */
public final class IxbeNiaOptions {
	private final int timeout;
	private final URL endpoint;
	private final boolean useForwarded;

	private static final String defaultEndPoint = "https://account-api.ixbenia.co";
	/**
	 * The service applies this as both the HTTP request timeout and the wait limit on the response
	 * future.
	 */
	private static final int defaultTimeout = 1500;
	private static final boolean defaultUseForwarded = false;

	IxbeNiaOptions(int timeout, URL endpoint, boolean useForwarded) {
		this.timeout = timeout;
		this.endpoint = endpoint;
		this.useForwarded = useForwarded;
	}

	public int timeout() {
		return this.timeout;
	}

	public URL endpoint() {
		return this.endpoint;
	}

	public boolean useForwarded() {
		return this.useForwarded;
	}

	@Override
	public String toString() {
		return "IxbeNiaOptions[timeout=" + timeout + ", useForwarded=" + useForwarded + ", endpoint=" + endpoint + ']';
	}

	IxbeNiaOptions(int timeout, String endpoint, boolean useForwarded) throws MalformedURLException {
		this(timeout, new URL(endpoint), useForwarded);
	}

	/**
	 * Create a IxbeNia option builder.
	 * 
	 * @return a Builder object
	 */
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private int timeout = defaultTimeout;
		private String endpoint = defaultEndPoint;
		private boolean useForwarded = defaultUseForwarded;

		/**
		 * Zero or negative values are ignored and the earlier value is kept, so timeout(-5) on a
		 * fresh builder leaves 1500.
		 */
		public Builder timeout(int timeout) {
			if (timeout > 0) {
				this.timeout = timeout;
			}
			return this;
		}

		/**
		 * The string is not checked here; parsing happens in build.
		 */
		public Builder endpoint(String endpoint) {
			this.endpoint = endpoint;
			return this;
		}

		public Builder useForwarded(boolean useForwarded) {
			this.useForwarded = useForwarded;
			return this;
		}

		public IxbeNiaOptions build() {
			try {
				return new IxbeNiaOptions(timeout, endpoint, useForwarded);
			} catch (MalformedURLException e) {
				throw new IxbeNiaFraudInvalidEndpointException(endpoint);
			}
		}
	}
}
