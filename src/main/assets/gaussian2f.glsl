precision mediump float;
uniform sampler2D sTexture;
varying vec2 centerCoord;
varying vec2 stepOffset;
void main() {
    vec4 sum = texture2D(sTexture, centerCoord) * 0.4;
    sum += texture2D(sTexture, centerCoord + stepOffset) * 0.2;
    sum += texture2D(sTexture, centerCoord - stepOffset) * 0.2;
    sum += texture2D(sTexture, centerCoord + 2.0 * stepOffset) * 0.1;
    sum += texture2D(sTexture, centerCoord - 2.0 * stepOffset) * 0.1;
    gl_FragColor = sum;
}
