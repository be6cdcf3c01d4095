// LgOpenGL: TextureMode 1 draws the bitmap on unit 0, 2 converts the Y, U and V planes (BT.601).
precision mediump float;
varying vec2 v_texCoord;
uniform int TextureMode;
uniform sampler2D TextureY;
uniform sampler2D TextureU;
uniform sampler2D TextureV;

void main()
{
    if (TextureMode == 2) {
        float y = 1.164 * (texture2D(TextureY, v_texCoord).r - 0.0625);
        float u = texture2D(TextureU, v_texCoord).r - 0.5;
        float v = texture2D(TextureV, v_texCoord).r - 0.5;
        gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);
    } else {
        gl_FragColor = texture2D(TextureY, v_texCoord);
    }
}
