package unnamed;

import java.util.Random;

/**
 * Генератор случайных чисел.
 */
public final class RandomUtil
{
    private final static Random random = new Random();


    /**
     * Генерирует случайное целое число от нуля до указанного лимита (не включая).
     */
    public static int nextInt(int limit)
    {
        // limit must be positive or Random throws; the result lies in 0..limit-1.
        return 0 + random.nextInt(limit);
    }
}
