uniform mat4 uMVPMatrix;
uniform mat4 uSTMatrix;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
varying vec2 centerCoord;
varying vec2 stepOffset;
void main() {
    gl_Position = uMVPMatrix * position;
    centerCoord = (uSTMatrix * inputTextureCoordinate).xy;
    stepOffset = vec2(texelWidthOffset, texelHeightOffset) * 0.002;
}
