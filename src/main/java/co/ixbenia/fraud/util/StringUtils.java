package co.ixbenia.fraud.util;

public class StringUtils {

    private StringUtils() {
    }

    public static String truncateField(String field, int size) {
        if (field == null || field.length() <= Math.abs(size)) {
            return field; // no need to truncate
        }
        if (size > 0) {
            return field.substring(0, size); // keep first characters
        }
        if (size < 0) {
            // A 600-character field with size -512 gives substring(88), the last 512 characters.
            return field.substring(field.length() + size); // keep last characters
        }
        // Size 0 leaves the field whole.
        return field;
    }
}
