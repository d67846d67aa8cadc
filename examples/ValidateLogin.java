/*
 * A short caller of the library: validates a login for an account, then collects a failed login.
 *
 * Run: java -cp target/classes:<dependency classpath> examples/ValidateLogin.java <endpoint> <api key> <account>
 */

import co.ixbenia.fraud.IxbeNiaFraudService;
import co.ixbenia.fraud.IxbeNiaOptions;
import co.ixbenia.fraud.IxbeNiaResponse;
import co.ixbenia.fraud.api.request.IxbeNiaMetadata;
import co.ixbenia.fraud.api.request.event.LoginEvent;
import co.ixbenia.fraud.api.request.status.LoginStatus;
import co.ixbenia.fraud.model.Session;
import co.ixbenia.fraud.model.User;

/**
 * Runs one validation, then one collection, for the account given on the command line and prints
 * each reply.
 */
public class ValidateLogin {

	public static void main(String[] args) {
		// All three arguments are required; with fewer than three, main ends with
		// ArrayIndexOutOfBoundsException before any request is sent.
		String endpoint = args[0];
		String apiKey = args[1];
		String account = args[2];

		IxbeNiaFraudService fraud = new IxbeNiaFraudService(apiKey,
				IxbeNiaOptions.newBuilder().endpoint(endpoint).build());

		// A command-line run has no server request to read, so the metadata is filled by hand with
		// fixed sample values.
		IxbeNiaMetadata metadata = IxbeNiaMetadata.newBuilder().clientIp("203.0.113.10")
				.userAgent("Mozilla/5.0 (example)").host("shop.example").method("POST").request("/login").build();
		LoginEvent login = LoginEvent.newBuilder().account(account)
				.user(User.newBuilder().id("user-" + account).email(account + "@example.com").build())
				.session(Session.newBuilder().id("session-1").build()).build();

		IxbeNiaResponse decision = fraud.validate(metadata, login);
		System.out.println("validate: " + decision);
		System.out.println("allowed: " + decision.isAllowed());

		// The failed login carries only the account and a status, with no user or session, unlike
		// the validated login above.
		LoginEvent failedLogin = LoginEvent.newBuilder().account(account).status(LoginStatus.FAILED).build();
		System.out.println("collect: " + fraud.collect(metadata, failedLogin));
	}
}
