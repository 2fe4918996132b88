/*
 * Single-method callback through which a caller receives a ConfigScope result.
 */
package unnamed;

public interface ResultCallback
{
  public void onResult(ConfigScope result);
}
