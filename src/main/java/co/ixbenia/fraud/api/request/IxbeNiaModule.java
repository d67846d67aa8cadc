/*
 * Stamps each request with its creation time in microseconds and carries a module name and version
 * held in static fields, so every instance reports the same pair. initModule loads the version
 * from the fraud-sdk-java resource bundle and falls back to 0.0.0 on any failure; before it runs,
 * the version is null and is left out of the JSON.
 */
package co.ixbenia.fraud.api.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * {@link IxbeNiaModule} contains information on which module currently used
 * to do the request to IxbeNia. This information is then sent
 * to the IxbeNia server.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IxbeNiaModule {

  private long requestTimeMicros;

  private static String name = "Fraud SDK Java";
  private static String version;

  IxbeNiaModule() {
    // Millisecond time multiplied by 1000, so the last three digits are always zero: 5 ms gives
    // 5000 μs.
    this.requestTimeMicros = new Date().getTime() * 1000; // Convert to μs
  }

  public static void initModule() {
    try {
      ResourceBundle bundle = ResourceBundle.getBundle("fraud-sdk-java");
      version = bundle.getString("ixbenia.fraud.module.version");
    } catch (Exception ignored) {
      version = "0.0.0"; // Default value
    }
  }

  public long getRequestTimeMicros() {
    return requestTimeMicros;
  }

  public void setRequestTimeMicros(long requestTimeMicros) {
    this.requestTimeMicros = requestTimeMicros;
  }

  public String getName() {
    return name;
  }

  /**
   * Writes the shared static field, so the new name shows on every instance, old and new.
   */
  public void setName(String name) {
    IxbeNiaModule.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    IxbeNiaModule.version = version;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IxbeNiaModule that = (IxbeNiaModule) o;
    return requestTimeMicros == that.requestTimeMicros;
  }

  @Override
  public int hashCode() {
    return Objects.hash(requestTimeMicros);
  }
}
