/*
 * Gives each field constant a fixed integer length limit, read back through getLimit. Positive
 * limits mean the leading characters are kept and the one negative limit means the trailing ones
 * are, as StringUtils.truncateField reads the sign.
 */
package co.ixbenia.fraud.util;

public enum FieldLimit {
    ADDRESS_NAME(50),
    ADDRESS_LINE(255),
    ADDRESS_CITY(255),
    ADDRESS_COUNTRY_CODE(2),
    ADDRESS_REGION_CODE(15),
    ADDRESS_ZIP_CODE(15),
    SESSION_ID(255),
    USER_ID(320),
    USER_FIRST_NAME(50),
    USER_LAST_NAME(50),
    USER_PHONE(16),
    USER_EMAIL(320),
    USER_DISPLAY_NAME(100),
    USER_DESCRIPTION(320),
    USER_PICTURE_URL(2048),
    USER_PICTURE_URLS_MAX_SIZE(10),
    USER_EXTERNAL_URL(2048),
    USER_EXTERNAL_URLS_MAX_SIZE(10),
    EVENT_ACCOUNT(320),
    METADATA_CONTENT_TYPE(64),
    METADATA_ACCEPT_CHARSET(128),
    METADATA_ACCEPT_ENCODING(128),
    METADATA_CLIENT_ID(128),
    METADATA_CONNECTION(128),
    METADATA_FROM(128),
    METADATA_X_REAL_IP(128),
    METADATA_SEC_CH_UA(128),
    METADATA_SEC_CH_UA_MODEL(128),
    METADATA_SEC_CH_UA_MOBILE(8),
    METADATA_SEC_CH_DEVICE_MEMORY(8),
    METADATA_SEC_CH_UA_ARCH(16),
    METADATA_SEC_CH_UA_PLATFORM(32),
    METADATA_ACCEPT_LANGUAGE(256),
    METADATA_SEC_CH_UA_FULL_VERSION_LIST(256),
    METADATA_ACCEPT(512),
    METADATA_HOST(512),
    METADATA_ORIGIN(512),
    METADATA_SERVER_HOSTNAME(512),
    METADATA_USER_AGENT(768),
    METADATA_REFERER(1024),
    METADATA_REQUEST(2048),
    /**
     * Example: a 600-character value with limit -512 becomes substring(88), its last 512
     * characters; values of 512 or fewer are returned unchanged because the length check uses the
     * absolute value.
     */
    METADATA_X_FORWARDED_FOR_IP(-512); // negative limit keeps the last characters

    /**
     * Set once per constant and may be negative.
     */
    private final int limit;

    FieldLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Returned with its sign intact, so callers must not assume the value is positive.
     */
    public int getLimit() {
        return limit;
    }
}
