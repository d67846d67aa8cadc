package co.ixbenia.fraud;

/**
 * The IxbeNia Fraud Protection API offers two types of operations.
 *
 */
enum Operation {
	VALIDATE("validate"),
	COLLECT("collect");

	final String name;

	Operation(String name) {
		this.name = name;
	}
}
