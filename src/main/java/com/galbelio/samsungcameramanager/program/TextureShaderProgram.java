package com.galbelio.samsungcameramanager.program;

import android.content.Context;
import android.opengl.GLES20;

import com.galbelio.samsungcameramanager.R;

/**
 * Draws a textured quad: wraps the texture vertex and fragment shaders and caches the locations of
 * their uniforms and attributes.
 */
public class TextureShaderProgram extends ShaderProgram {
    // Uniform locations
    private final int uMatrixLocation;
    private final int uTextureUnitLocation;

    // Attribute locations
    private final int aPositionLocation;
    private final int aTextureCoordinatesLocation;

    /**
     * The lookups need a linked program. A name that the shader does not actively use comes back
     * as -1.
     */
    public TextureShaderProgram(Context context) {
        super(context, R.raw.texture_vertext_shader, R.raw.texture_fragment_shader);

        // Retrieve uniform locations for the shader program
        uMatrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        // Retrieve attribute locations for the shader program
        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureCoordinatesLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
    }

    /**
     * Call this only while this program is in use, because glUniform* writes to the current
     * program. The matrix needs at least 16 floats in column-major order, since transpose is
     * false.
     */
    public void setUniforms(float[] matrix, int textureId) {
        // Pass the matrix into the shader program
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Tell the texture uniform sample to use this texture in the shader by binding to texture 0.
        GLES20.glUniform1i(uTextureUnitLocation, 0);
    }

    public int getPositionArributeLocation() {
        return aPositionLocation;
    }

    public int getTextureCoordinatesAttributeLocation() {
        return aTextureCoordinatesLocation;
    }
}
