/*
 * Replaces GLES20 in Robolectric tests so GL calls need no context. Attribute and uniform lookups
 * return a number per name, and the pointer, vec3 uniform and draw-count calls are recorded under
 * that number for tests to read back. The @Resetter empties everything between tests.
 */
package com.alex.flycolor;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test shadow of GLES20 that records what the renderer hands to GL; each name gets its own location. */
@Implements(GLES20.class)
public class RecordingGLES20 {
    /**
     * A location is the index of a name in this list, so locations start at 0. The same name gets
     * the same number from both lookup methods.
     */
    private static final List<String> names = new ArrayList<>();
    private static final Map<Integer, Buffer> pointers = new HashMap<>();
    private static final Map<Integer, float[]> uniforms = new HashMap<>();
    static int drawnIndices;

    @Resetter
    public static void reset() {
        names.clear();
        pointers.clear();
        uniforms.clear();
        drawnIndices = 0;
    }

    static int location(String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        // For example, a first lookup of u_camera gives 0, and a_vertex asked next gives 1.
        return names.indexOf(name);
    }

    static FloatBuffer attribute(String name) {
        // Gives null if nothing has pointed at that name yet. Asking also gives an unknown name a
        // location.
        return (FloatBuffer) pointers.get(location(name));
    }

    static float[] uniform(String name) {
        // Only glUniform3f is recorded here, so a matrix uniform reads back as null.
        return uniforms.get(location(name));
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer buffer) {
        // The buffer object itself is kept, so the test sees what the renderer writes into it
        // after this call.
        pointers.put(index, buffer);
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        uniforms.put(location, new float[]{x, y, z});
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        // Only the last draw's index count is kept.
        drawnIndices = count;
    }
}
