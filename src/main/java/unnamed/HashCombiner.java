/*
 * Combines a string's hash code with an integer offset and a multiplier in one static step.
 */
package unnamed;

public abstract class HashCombiner {

  /**
   * Adds {@code offset} to the string's hash code and multiplies the sum by {@code factor}.
   *
   * @param string The string whose hash code is used
   * @param offset The value added to the hash code
   * @param factor The multiplier applied to the sum
   * @return The combined hash
   */
  public static int combine(String string, int offset, int factor) {
    // Int arithmetic wraps silently on overflow; a null string throws NullPointerException.
    return (string.hashCode() + offset) * factor;
  }
}
