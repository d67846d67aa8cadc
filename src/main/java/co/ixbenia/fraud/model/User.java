/*
 * Builds an immutable user record for Jackson, with null fields left out. Setters on the Builder
 * store raw values, and build() hands the builder to the constructor. The constructor cuts each
 * string once, trims the picture and external URL lists through truncateUrls, and keeps title and
 * address as given. equals and hashCode cover all eleven fields. Because Address defines no
 * equals, two users match only when their addresses are the same instance or both null.
 */
package co.ixbenia.fraud.model;

import co.ixbenia.fraud.util.FieldLimit;
import co.ixbenia.fraud.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The user behind an event, sent as "user". Each field is cut to its FieldLimit when built, and
 * the URL lists keep at most their USER_*_URLS_MAX_SIZE first entries.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class User {

    @JsonProperty("id")
    private final String id;
    @JsonProperty("title")
    private final Title title;
    @JsonProperty("firstName")
    private final String firstName;
    @JsonProperty("lastName")
    private final String lastName;
    @JsonProperty("displayName")
    private final String displayName;
    @JsonProperty("description")
    private final String description;
    @JsonProperty("email")
    private final String email;
    @JsonProperty("phone")
    private final String phone;
    @JsonProperty("address")
    private final Address address;
    @JsonProperty("pictureUrls")
    private final List<String> pictureUrls;
    @JsonProperty("externalUrls")
    private final List<String> externalUrls;

    public User(final Builder builder) {
        this.id = StringUtils.truncateField(builder.id, FieldLimit.USER_ID.getLimit());
        // title and address are stored uncut; an Address has already applied its own limits when
        // it was built.
        this.title = builder.title;
        this.firstName = StringUtils.truncateField(builder.firstName, FieldLimit.USER_FIRST_NAME.getLimit());
        this.lastName = StringUtils.truncateField(builder.lastName, FieldLimit.USER_LAST_NAME.getLimit());
        this.displayName = StringUtils.truncateField(builder.displayName, FieldLimit.USER_DISPLAY_NAME.getLimit());
        this.description = StringUtils.truncateField(builder.description, FieldLimit.USER_DESCRIPTION.getLimit());
        this.email = StringUtils.truncateField(builder.email, FieldLimit.USER_EMAIL.getLimit());
        this.phone = StringUtils.truncateField(builder.phone, FieldLimit.USER_PHONE.getLimit());
        this.address = builder.address;
        // Each list has two limits: a maximum number of entries and a maximum length per URL.
        this.pictureUrls = truncateUrls(builder.pictureUrls, FieldLimit.USER_PICTURE_URLS_MAX_SIZE, FieldLimit.USER_PICTURE_URL);
        this.externalUrls = truncateUrls(builder.externalUrls, FieldLimit.USER_EXTERNAL_URLS_MAX_SIZE, FieldLimit.USER_EXTERNAL_URL);
    }

    /**
     * Keeps the first maxSize entries and cuts each kept URL to urlLimit; entries past maxSize are
     * dropped, not cut. As the limits test expects, twelve URLs of 3000 characters come out as ten
     * URLs of 2048 characters.
     */
    private static List<String> truncateUrls(final List<String> urls, final FieldLimit maxSize, final FieldLimit urlLimit) {
        // A null list stays null, so the field is left out of the JSON rather than sent as an
        // empty array.
        if (urls == null) {
            return null;
        }
        // limit runs before map, so dropped entries are never cut. Collectors.toList builds a new
        // list, so later changes to the caller's list do not reach this user.
        return urls.stream().limit(maxSize.getLimit())
                .map(url -> StringUtils.truncateField(url, urlLimit.getLimit()))
                .collect(Collectors.toList());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        final User that = (User) o;
        // title is compared by reference with ==; the URL lists compare element by element, in
        // order.
        return Objects.equals(id, that.id) &&
                title == that.title &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(description, that.description) &&
                Objects.equals(email, that.email) &&
                Objects.equals(phone, that.phone) &&
                Objects.equals(address, that.address) &&
                Objects.equals(pictureUrls, that.pictureUrls) &&
                Objects.equals(externalUrls, that.externalUrls);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares; address contributes its identity
        // hash.
        return Objects.hash(id, title, firstName, lastName, displayName, description, email, phone, address,
                pictureUrls, externalUrls);
    }

    /**
     * Mutable; each setter overwrites its field and returns the builder. The list setters hold the
     * caller's list itself until build() copies it.
     */
    public static class Builder {
        private String id;
        private Title title;
        private String firstName;
        private String lastName;
        private String displayName;
        private String description;
        private String email;
        private String phone;
        private Address address;
        private List<String> pictureUrls;
        private List<String> externalUrls;

        Builder() {
        }

        public Builder id(final String id) {
            this.id = id;
            return this;
        }

        public Builder title(final Title title) {
            this.title = title;
            return this;
        }

        public Builder firstName(final String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(final String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder displayName(final String displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder description(final String description) {
            this.description = description;
            return this;
        }

        public Builder email(final String email) {
            this.email = email;
            return this;
        }

        public Builder phone(final String phone) {
            this.phone = phone;
            return this;
        }

        public Builder address(final Address address) {
            this.address = address;
            return this;
        }

        public Builder pictureUrls(final List<String> pictureUrls) {
            this.pictureUrls = pictureUrls;
            return this;
        }

        public Builder externalUrls(final List<String> externalUrls) {
            this.externalUrls = externalUrls;
            return this;
        }

        /**
         * Each call returns a new User from the values set so far.
         */
        public User build() {
            return new User(this);
        }
    }
}
