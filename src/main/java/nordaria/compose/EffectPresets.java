/*
 * Turns a preset number into a full Composer setup. The setup has a cell layout (a StripLayout or
 * GridLayout with its stagger, mirror, flip and column-major flags), an optional per-frame
 * transform, an optional rotation mode and a fixed rotation angle. Every case sets all four
 * values, so settings left by an earlier preset do not carry over. A number outside 0–12 matches
 * no case and leaves the composer unchanged.
 */
package nordaria.compose;

import nordaria.grid2.GridLayout;
import nordaria.grid2.RotationUtil.RotationMode;
import nordaria.grid2.StripLayout;
import nordaria.motion.SpinTransform;
import nordaria.motion.TranslateTransform;
import nordaria.motion.WaveTransform;

public class EffectPresets {
    /**
     * Accepts presets 0–12. There is no default branch, so any other type returns without touching
     * the composer.
     */
    public static void applyStyle(Composer composer, int type) {
        switch (type) {
            case 0:// 正交
                // Preset 0 is the plain row-major strip: no transform, no rotation mode and angle
                // 0.
                composer.setLayout(new StripLayout());
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            case 1:// 错落
            {
                StripLayout layout = new StripLayout();
                // With stagger on, a row-major strip shifts each odd row right by half a cell
                // width.
                layout.setStagger(true);
                composer.setLayout(layout);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 2://错落&偶列镜像
            {
                StripLayout layout = new StripLayout();
                layout.setStagger(true);
                // In row-major order, mirrorEven applies PieceGeometry.mirrorX to the texture
                // matrix of even rows.
                layout.setMirrorEven(true);
                composer.setLayout(layout);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 3://错落&偶列翻转
            {
                StripLayout layout = new StripLayout();
                layout.setStagger(true);
                // In a row-major StripLayout, flipEven tests column parity, so even columns get
                // PieceGeometry.mirrorY.
                layout.setFlipEven(true);
                composer.setLayout(layout);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 4://按列正交
            {
                // The true argument selects column-major order. Stagger is turned off explicitly
                // to get a straight column grid.
                StripLayout layout = new StripLayout(true);
                layout.setStagger(false);
                composer.setLayout(layout);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 5://按列错落&行镜像
            {
                StripLayout layout = new StripLayout(true);
                // In column-major order, stagger moves odd columns down by half a cell height, and
                // mirrorEven works on even columns.
                layout.setStagger(true);
                layout.setMirrorEven(true);
                composer.setLayout(layout);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 6://按列错落&行翻转
            {
                StripLayout layout = new StripLayout(true);
                layout.setStagger(true);
                layout.setFlipEven(true);
                composer.setLayout(layout);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }

            case 7://45度&行翻转
            {
                // Unlike StripLayout, GridLayout sizes its column count from the longer screen
                // edge. This preset pairs it with a fixed angle of 45.
                GridLayout layout = new GridLayout();
                layout.setStagger(false);
                layout.setFlipEven(true);
                composer.setFrameSource(null);
                composer.setRotation(45);
                composer.setOrientation(null);
                composer.setLayout(layout);
                break;
            }
            case 8://行列特效-水平
            {
                StripLayout layout = new StripLayout();
                layout.setStagger(true);
                // Horizontal TranslateTransform: rows slide sideways over a 15000 ms period, even
                // and odd rows in opposite directions.
                composer.setFrameSource(new TranslateTransform(TranslateTransform.ORIENTATION_HORIZONTAL));
                composer.setLayout(layout);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 9://行列特效-垂直
            {
                StripLayout layout = new StripLayout(true);
                layout.setStagger(true);
                // Vertical TranslateTransform on a column-major strip: columns slide over 20000
                // ms, alternating direction by column parity.
                composer.setFrameSource(new TranslateTransform(TranslateTransform.ORIENTATION_VERTICAL));
                composer.setLayout(layout);
                composer.setOrientation(null);
                composer.setRotation(0);
                break;
            }
            case 10://行列特效-角度
            {
                StripLayout layout = new StripLayout(true);
                layout.setStagger(true);
                composer.setFrameSource(null);
                // rotate_random is the mode that RotationUtil.applyRotation turns into an
                // independent angle from 0 to 359 for each piece.
                composer.setOrientation(RotationMode.rotate_random);
                composer.setLayout(layout);
                composer.setRotation(0);
                break;
            }
            case 11://瓦片式-旋转
            {
                StripLayout layout = new StripLayout(false);
                layout.setStagger(true);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                composer.setRotation(0);
                // This call replaces the null frame source set a few lines above; the last setter
                // call is the one that counts.
                composer.setFrameSource(new SpinTransform());
                composer.setLayout(layout);
                break;
            }
            case 12://瓦片式-振荡
            {
                StripLayout layout = new StripLayout(false);
                layout.setStagger(true);
                composer.setRotation(0);
                composer.setFrameSource(null);
                composer.setOrientation(null);
                // WaveTransform rocks each piece back and forth with its own random amplitude,
                // replacing the null set just before.
                composer.setFrameSource(new WaveTransform());
                composer.setLayout(layout);
                break;
            }
        }
    }

}
