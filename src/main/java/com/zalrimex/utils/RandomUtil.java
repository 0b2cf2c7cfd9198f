package com.zalrimex.utils;

import java.util.Random;

public class RandomUtil {

    private static Random sRandom = new Random();

    /**
     * Returns the last {@code bit} digits of the current time in milliseconds.
     */
    public static String getRandStr(int bit) {
        // Comes from the clock, not sRandom, so calls within the same millisecond repeat. bit must
        // be between 0 and the digit count, for example 1234567890123 with bit 3 gives "123".
        String longest = String.format("%s", System.currentTimeMillis());
        return longest.substring(longest.length() - bit);
    }

    public static int getRandInt() {
        return sRandom.nextInt();
    }

    public static int getRandInt(int randMin, int randMax) {
        // Returns randMin to randMax exclusive, for example (5, 8) gives 5, 6 or 7. randMax must
        // exceed randMin unless it is -1 or less; then any int is added to randMin.
        return randMin + (randMax <= -1 ? sRandom.nextInt() : sRandom.nextInt(randMax - randMin));
    }

    public static int getRandInt(int bound) {
        return sRandom.nextInt(bound);
    }

    public static void disorder(Object[] array) {
        if (array == null || array.length <= 1) {
            return;
        }
        Object tmptr;
        // Shuffles in place, swapping each slot with a slot picked from itself to the end of the array.
        for (int i = 0; i < array.length; i++) {
            int swapIdx = getRandInt(i, array.length);
            tmptr = array[i];
            array[i] = array[swapIdx];
            array[swapIdx] = tmptr;
        }

    }
}
