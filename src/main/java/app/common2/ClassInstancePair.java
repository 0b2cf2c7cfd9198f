/*
 * Plain holder pairing a Class object with an instance; no logic.
 */
package app.common2;

public class ClassInstancePair {
  public Class<?> type;
  public Object instance;
}
