/*
 * Builds a piece's model matrix in scratch arrays reused on every call, so the returned array is
 * overwritten by the next call. The product is
 * R(degree)·T(c)·frameMatrix·S(scale)·R(pieceRotation)·T(-c). A vertex is moved so the piece
 * centre c sits at the origin, then rotated, scaled, transformed by the optional frame matrix and
 * moved back, then rotated by the global degree about the origin.
 */
package nordaria.compose;

import android.opengl.Matrix;

public class MatrixHelper {
    float[] mScratch = new float[16];
    float[] mScratch2 = new float[16];
    float[] mScratch3 = new float[16];
    
    public float[] computeMatrix(float[] matrix,
                                 float scale, 
                                 float mRotateDegreee,
                                 float[] mVertices,
                                 float degree) {
        
    

        float[] mRotateMatrix = mScratch;

        // The centre comes from the x of the first two vertices and the y of the first and third,
        // taking two floats per vertex; x values -1 and 0.5 give cx -0.25.
        float cx = mVertices[0] + (mVertices[2] - mVertices[0]) / 2;
        float cy = mVertices[1] + (mVertices[5] - mVertices[1]) / 2;
        
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.setIdentityM(mScratch2, 0);
        Matrix.setIdentityM(mScratch3, 0);

        if (degree != 0) {
            Matrix.rotateM(mScratch3, 0, degree, 0, 0, 1);
            Matrix.multiplyMM(mRotateMatrix, 0, mScratch2, 0, mScratch3, 0);
            copyMatrix(mScratch2, mRotateMatrix);
        }

        Matrix.setIdentityM(mScratch3, 0);
        Matrix.translateM(mScratch3, 0, cx, cy, 0);
        Matrix.multiplyMM(mRotateMatrix, 0, mScratch2, 0,
                mScratch3, 0);
        copyMatrix(mScratch2, mRotateMatrix);
                   
        if (matrix != null) {

            Matrix.multiplyMM(mRotateMatrix, 0, mScratch2, 0, matrix, 0);
            copyMatrix(mScratch2, mRotateMatrix);
        }
        
        Matrix.setIdentityM(mScratch3, 0);
        Matrix.scaleM(mScratch3, 0, scale, scale, 1.0f);
        Matrix.multiplyMM(mRotateMatrix, 0, mScratch2, 0, mScratch3, 0);
        copyMatrix(mScratch2, mRotateMatrix);
        
        // Skips whole turns such as 360 or 720.
        if (mRotateDegreee%360 != 0) {           
            Matrix.setIdentityM(mScratch3, 0);
            Matrix.rotateM(mScratch3, 0,mRotateDegreee, 0.0f, 0.0f, 1.0f);
            Matrix.multiplyMM(mRotateMatrix, 0, mScratch2, 0, mScratch3, 0);
            copyMatrix(mScratch2, mRotateMatrix);            
        }
        Matrix.setIdentityM(mScratch3, 0);
        Matrix.translateM(mScratch3, 0, -cx, -cy, 0);
        Matrix.multiplyMM(mRotateMatrix, 0, mScratch2, 0, mScratch3, 0);
        
        return mRotateMatrix;
    }
    
    private static void copyMatrix(float[] dest, float[] source) {
        for (int i = 0; i < source.length; i++) {
            dest[i] = source[i];
        }
    }
}
