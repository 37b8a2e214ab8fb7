precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform int channel;
void main() {
    vec4 c = texture2D(sTexture, vTextureCoord);
    float key = channel == 1 ? c.r - max(c.g, c.b) : (channel == 2 ? c.g - max(c.r, c.b) : c.b - max(c.r, c.g));
    gl_FragColor = key > 0.2 ? vec4(0.0) : c;
}
