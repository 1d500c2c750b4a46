/*
 * Compiles a shader that shifts each texture lookup around a small circle, and caches the location
 * of its varVal uniform so callers can set the wave phase per frame; failing compilation throws
 * with the GL log.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class WaveShader {

    public ShaderProgram shader;
    public float amplitude;
    public float frequency;
    public int varValLocation;
    public WaveShader()
    {
        // The vertex stage passes varVal through as v_texCoord2.y with x fixed at 1.0, so the
        // fragment radius clamp(0.2, 0, 0.03) is always 0.03 times (0.5 minus the sampled green
        // channel). The offset turns through one circle as varVal rises by 1, with phase also
        // shifted by texture coordinate.
        shader = new ShaderProgram("" +
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord0;\n" +
                "uniform mat4 u_projTrans;\n" +
                "uniform float varVal;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec2 v_texCoord2;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "   v_texCoord = a_texCoord0;\n" +
                "   gl_Position = u_projTrans * a_position;\n" +
                "   v_texCoord.x = a_texCoord0.x;\n" +
                "   v_texCoord.y = a_texCoord0.y;\n" +
                "   v_texCoord2.x = 1.0;\n" +
                "   v_texCoord2.y = varVal;\n" +
                "}\n" +
                "", "#ifdef GL_ES\n" +
                "#define LOWP lowp\n" +
                "precision lowp float;\n" +
                "#else\n" +
                "#define LOWP \n" +
                "#endif\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec2 v_texCoord2;\n" +
                "uniform sampler2D u_texture;\n" +
                "void main()\n" +
                "{\n" +
                " const float PI2 = 3.14*2.0;\n" +
                " float d = (0.5-texture2D(u_texture, v_texCoord).y) * clamp(v_texCoord2.x*0.2, 0.0, 0.03);\n" +
                " float offset = v_texCoord.y*PI2 + clamp(v_texCoord.x, 0.0, 1.0)*PI2;\n" +
                " gl_FragColor = texture2D(u_texture, v_texCoord + vec2(cos(v_texCoord2.y*PI2+offset), sin(v_texCoord2.y*PI2+offset))*d);\n" +
                "}");
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        // Cached so the phase can be set by location without a name lookup each frame.
        varValLocation = shader.getUniformLocation("varVal");

    }

}
