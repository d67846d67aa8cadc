/*
 * Holds the country code, region code and city that Jackson reads from a reply's location object,
 * skipping any other keys. With no setters, values come only from deserialisation.
 */
package co.ixbenia.fraud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The location of the request, as read by Jackson from the API's reply.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {

    /**
     * A key missing from the reply leaves its field null: for {"countryCode":"FR","city":"Paris"},
     * regionCode stays null while getCity() returns Paris.
     */
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("regionCode")
    private String regionCode;
    @JsonProperty("city")
    private String city;

    public String getCountryCode() {
        return countryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getCity() {
        return city;
    }

    @Override
    public boolean equals(final Object o) {
        // Null or another class gives false; otherwise all three fields are compared, with nulls
        // counting as equal.
        if (o == null || getClass() != o.getClass()) return false;
        final Location that = (Location) o;
        return Objects.equals(countryCode, that.countryCode) &&
                Objects.equals(regionCode, that.regionCode) &&
                Objects.equals(city, that.city);
    }

    @Override
    public int hashCode() {
        return Objects.hash(countryCode, regionCode, city);
    }

    @Override
    public String toString() {
        return "Location{countryCode=" + countryCode + ", regionCode=" + regionCode + ", city=" + city + '}';
    }
}
