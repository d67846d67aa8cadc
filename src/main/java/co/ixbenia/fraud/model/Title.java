/*
 * Three forms of address; without @JsonProperty, Jackson by default writes each constant's name.
 */
package co.ixbenia.fraud.model;

public enum Title {
    MR,
    MRS,
    MX
}
