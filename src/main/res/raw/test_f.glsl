precision mediump float;
varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float filterRatio;
// Blends the second image over the frame.
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec4 second = texture2D(inputImageTexture2, textureCoordinate2);
    gl_FragColor = vec4(mix(color.rgb, second.rgb, filterRatio * second.a), color.a);
}
