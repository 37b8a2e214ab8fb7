package nordaria.model;

/**
 * Details of a video loaded after its page opens.
 */
public class VideoDetailData {
    /** who may comment: 1 only users who follow each other, 2 nobody, anything else everyone */
    public int commentPermission;
}
