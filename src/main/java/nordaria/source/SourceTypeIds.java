package nordaria.source;

/**
 * The precise-statistics ids of the detail page for the source it was opened from: eight slots,
 * each 0 when that statistic is not kept for the source. resolve gives the slots, the detail
 * screen keeps them in the static fields while it is shown.
 */
public class SourceTypeIds {

    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    public static final int fourthIndex = 3;
    public static final int fifthIndex = 4;
    public static final int sixthIndex = 5;
    public static final int seventhIndex = 6;
    public static final int eighthIndex = 7;
    private static final int SLOTS = 8;

    public static int firstId;
    public static int secondId;
    public static int thirdId;
    public static int fourthId;
    public static int fifthId;
    public static int sixthId;
    public static int seventhId;
    public static int eighthId;

    /**
     * The ids for a detail page opened from fromType showing dataType. No source of this version
     * keeps precise statistics, so every slot is 0 and the detail screen sends none.
     */
    public static int[] resolve(int fromType, int dataType) {
        return new int[SLOTS];
    }
}
