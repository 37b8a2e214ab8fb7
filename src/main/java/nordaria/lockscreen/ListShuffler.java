/*
 * Produces a shuffled copy of a list: randomPermutation builds a random order of indexes, and
 * shuffleList copies the elements in that order into a new list.
 */
package nordaria.lockscreen;

import java.util.ArrayList;
import java.util.Random;

import nordaria.log.ErrorLogger;

public class ListShuffler {
	
	public static <T> ArrayList<T> shuffleList(ArrayList<T> list) {
		ArrayList<T> result = new ArrayList<T>();
		if (list != null && list.size() > 0) {
			try {
				int[] resultIds = randomPermutation(list.size());
				if (resultIds != null && resultIds.length > 0) {
					for (int i = 0; i < resultIds.length; i++) {
						// Null or empty input skips this loop and yields a new empty list, not the
						// caller's list.
						result.add(list.get(resultIds[i]));
					}
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
				// On failure the original list is handed back
				return list;
			}
		}
		return result;
	}
	
	public static int[] randomPermutation(int counts) {
		int[] result = new int[counts];
		for (int i = 0; i < counts; i++) {
			result[i] = i;
		}
		Random random = new Random();
		// Each step swaps slot i with a random slot in 0..i. For example, with counts 3 and draws
		// 0, 0, 1, the array goes [0,1,2] → [1,0,2] → [1,2,0].
		for (int i = 0; i < counts; i++) {
			int m = random.nextInt(i + 1);
			int b = result[i];
			result[i] = result[m];
			result[m] = b;
		}
		return result;
	}

}
