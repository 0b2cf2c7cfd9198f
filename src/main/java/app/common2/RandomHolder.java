/*
 * Holds one shared Random generator, created when the class loads.
 */
package app.common2;

import java.util.Random;

public class RandomHolder {
  /**
   * 公用的随机数产生器
   */
  public static Random random = new Random();
}
