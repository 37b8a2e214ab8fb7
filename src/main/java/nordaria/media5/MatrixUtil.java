package nordaria.media5;

public class MatrixUtil {
    /**
     * 把矩阵对角线的前三项设为放大倍率
     * @param textureMatrix 这是一个4x4的矩阵
     * @param scaleF 放大倍率
     * @return 变换后的矩阵
     */
    public static float[] setDiagonal(float[] textureMatrix, float scaleF){
        // A null array, or one not exactly 16 long, is returned unchanged. Otherwise the given
        // array itself is modified and returned.
        if(textureMatrix != null && textureMatrix.length == 16){
            textureMatrix[0] = scaleF;
            textureMatrix[5] = scaleF;
            textureMatrix[10] = scaleF;
        }
        return textureMatrix;
    }
}
