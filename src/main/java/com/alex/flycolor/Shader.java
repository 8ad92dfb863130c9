/*
 * Builds one GLES 2.0 program from vertex and fragment source and leaves it current, so later
 * uniform and draw calls act on it without rebinding. Uniform locations are looked up once at
 * construction, while attribute locations are looked up on every link call. All calls must run on
 * the thread that owns the GL context, after that context exists.
 */
package com.alex.flycolor;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The stars' shader program: compiled and linked from the two sources and made the one in use.
 * Each link method hands one value to the attribute or uniform of that name in the shader code.
 */
public class Shader {
    private final int programHandle;
    private final int cameraHandle;
    private final int lightPositionHandle;
    private final int matrixHandle;

    public Shader(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertexShaderHandle, vertexShaderCode);
        GLES20.glCompileShader(vertexShaderHandle);

        int fragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragmentShaderHandle, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShaderHandle);

        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, vertexShaderHandle);
        GLES20.glAttachShader(programHandle, fragmentShaderHandle);
        GLES20.glLinkProgram(programHandle);
        // glUniform calls name no program, so the link methods below set values on whichever
        // program is current; this line makes that program this one.
        GLES20.glUseProgram(programHandle);

        // The uniforms are set every frame, so their locations are looked up once.
        cameraHandle = GLES20.glGetUniformLocation(programHandle, "u_camera");
        lightPositionHandle = GLES20.glGetUniformLocation(programHandle, "u_lightPosition");
        matrixHandle = GLES20.glGetUniformLocation(programHandle, "u_modelViewProjectionMatrix");
    }

    // The buffers are client-side and refilled from position 0 every frame, so one link is enough.
    public void linkVertexBuffer(FloatBuffer vertexBuffer) {
        linkAttribute("a_vertex", 3, vertexBuffer);
    }

    public void linkNormalBuffer(FloatBuffer normalBuffer) {
        linkAttribute("a_normal", 3, normalBuffer);
    }

    public void linkColorBuffer(FloatBuffer colorBuffer) {
        linkAttribute("a_color", 4, colorBuffer);
    }

    public void linkCamera(float xCamera, float yCamera, float zCamera) {
        GLES20.glUniform3f(cameraHandle, xCamera, yCamera, zCamera);
    }

    public void linkLightSource(float xLightPosition, float yLightPosition, float zLightPosition) {
        GLES20.glUniform3f(lightPositionHandle, xLightPosition, yLightPosition, zLightPosition);
    }

    public void linkModelViewProjectionMatrix(float[] modelViewProjectionMatrix) {
        // Count 1 and transpose false mean one 4x4 matrix, read in column-major order from index
        // 0, so the array needs at least 16 floats.
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, modelViewProjectionMatrix, 0);
    }

    /** Feeds the attribute from the buffer, size floats a vertex. */
    private void linkAttribute(String name, int size, FloatBuffer buffer) {
        // A name that the linked program does not use as an active attribute gives -1 here.
        int handle = GLES20.glGetAttribLocation(programHandle, name);
        GLES20.glEnableVertexAttribArray(handle);
        // Stride 0 means the floats are tightly packed: with size 3, vertex i starts at float 3*i
        // past the buffer's current position.
        GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, buffer);
    }
}
