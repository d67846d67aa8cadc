/*
 * Holds a postal address as an immutable value that Jackson writes with null fields left out.
 * Values are gathered raw on the Builder and copied once into the final fields by the constructor,
 * the only place limits are applied. The Builder can be reused, and each build() yields a separate
 * instance.
 */
package co.ixbenia.fraud.model;

import co.ixbenia.fraud.util.FieldLimit;
import co.ixbenia.fraud.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The address of a user. Each field is cut to its FieldLimit when built. No equals is defined, so
 * users compare Address instances by identity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Address {

    @JsonProperty("name")
    private final String name;
    @JsonProperty("line1")
    private final String line1;
    @JsonProperty("line2")
    private final String line2;
    @JsonProperty("city")
    private final String city;
    @JsonProperty("countryCode")
    private final String countryCode;
    @JsonProperty("regionCode")
    private final String regionCode;
    @JsonProperty("zipCode")
    private final String zipCode;

    /**
     * Copies each builder value once through StringUtils.truncateField, so later changes to the
     * builder do not reach the built address.
     */
    public Address(final Builder builder) {
        this.name = StringUtils.truncateField(builder.name, FieldLimit.ADDRESS_NAME.getLimit());
        // line1 and line2 share the ADDRESS_LINE entry, so changing it changes the limit of both
        // lines.
        this.line1 = StringUtils.truncateField(builder.line1, FieldLimit.ADDRESS_LINE.getLimit());
        this.line2 = StringUtils.truncateField(builder.line2, FieldLimit.ADDRESS_LINE.getLimit());
        this.city = StringUtils.truncateField(builder.city, FieldLimit.ADDRESS_CITY.getLimit());
        this.countryCode = StringUtils.truncateField(builder.countryCode, FieldLimit.ADDRESS_COUNTRY_CODE.getLimit());
        this.regionCode = StringUtils.truncateField(builder.regionCode, FieldLimit.ADDRESS_REGION_CODE.getLimit());
        this.zipCode = StringUtils.truncateField(builder.zipCode, FieldLimit.ADDRESS_ZIP_CODE.getLimit());
    }

    /**
     * Returns a fresh, empty Builder. Its constructor is package-private, so callers outside this
     * package start here.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String name;
        private String line1;
        private String line2;
        private String city;
        private String countryCode;
        private String regionCode;
        private String zipCode;

        Builder() {
        }

        /**
         * Setters store the raw value and return the builder for chaining; nothing is cut until
         * build().
         */
        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder line1(final String line1) {
            this.line1 = line1;
            return this;
        }

        public Builder line2(final String line2) {
            this.line2 = line2;
            return this;
        }

        public Builder city(final String city) {
            this.city = city;
            return this;
        }

        public Builder countryCode(final String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder regionCode(final String regionCode) {
            this.regionCode = regionCode;
            return this;
        }

        public Builder zipCode(final String zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        /**
         * Each call makes a new Address from the builder's current values. User stores that
         * instance as given and, through Objects.equals, compares it by reference.
         */
        public Address build() {
            return new Address(this);
        }
    }
}
