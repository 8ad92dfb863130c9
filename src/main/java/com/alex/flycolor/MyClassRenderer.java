/*
 * Animates a field of small coloured polygon and star shapes on an OpenGL ES 2.0 surface, and
 * rebuilds every vertex on the CPU each frame. The constructor allocates fixed-size arrays and
 * direct buffers, then calls ScreenChanged. ScreenChanged reads the shared Settings values, places
 * each star through Stars and builds its flat outline. Each onDrawFrame runs Mosaic, which moves
 * and tilts the shapes and sets their colours, alpha and normals, then getVertex, which flattens
 * them into triangle lists inside the buffers handed to the shader in onSurfaceCreated; it then
 * draws with a camera orbit taken from LwpService.ay and az. Touch input from onTouchEvent feeds
 * spin and tilt state, and Mosaic decays that state frame by frame.
 */
package com.alex.flycolor;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Every per-star array is indexed 0..starCount inclusive and every per-vertex array 0..segments
 * inclusive. Slot 0 is the raised centre of a shape and slots 1..segments walk its outline.
 */
public class MyClassRenderer implements GLSurfaceView.Renderer {
    /**
     * Width and height used for the aspect ratio in ScreenChanged and for scaling swipes in
     * onTouchEvent. Both are static and assigned outside this class, and must hold real values
     * before the constructor runs, because the constructor calls ScreenChanged.
     */
    public static int width0;
    public static int height0;
    /**
     * Set in ScreenChanged to 0.01 + 0.0075 * Settings.Arg2, which is the outer radius of each
     * shape; for example Arg2 = 2 gives 0.025.
     */
    private float st_size; //размер одной звезды
    /**
     * Vertical-drag tilt kept from finished gestures: onTouchEvent adds to it on release, and
     * Mosaic wears it down each frame.
     */
    private float touch_y_1;
    /**
     * Tilt of the gesture in progress, 0.05 per pixel of vertical travel; it is zeroed on release
     * after being added to touch_y_1.
     */
    private float touch_y_0;
    /**
     * Combined tilt strength Mosaic uses for the current frame, softened above 1; it scales both
     * each star's tilt and its vertical speed.
     */
    private float touch_y;
    private long lastFrameTime = 0;
    private float[] modelMatrix = new float[16]; //матрица модели
    private float[] viewMatrix = new float[16]; //видовая матрица
    private float[] modelViewMatrix = new float[16]; //модельно-видовая матрица
    /**
     * Starting camera position, used by the constructor and onSurfaceCreated until onDrawFrame
     * replaces the camera with one derived from LwpService angles.
     */
    private float xCamera, yCamera, zCamera;
    /**
     * Per-star position before the spin about the vertical axis. starOffsetX is only read, so it
     * keeps Java's default of 0, and the spin puts each star on a circle of radius starOffsetZ.
     * starOffsetY is the height that bounces between about -0.5 and 0.5.
     */
    private float[] starOffsetX, starOffsetY, starOffsetZ;
    /**
     * Per-star vertical speed; Mosaic flips its sign when the star passes ±0.5.
     */
    private float[] starVelocityY;
    /**
     * Flat template per star, built by ScreenChanged: slot 0 is the centre raised by 0.1 *
     * st_size, and slots 1..segments form the outline in the z = 0 plane. It only changes in
     * ScreenChanged, so per-frame motion never accumulates into it.
     */
    private float[][] baseX, baseY, baseZ;
    /**
     * Positions rebuilt from the template every frame by Mosaic; getVertex reads them, and so do
     * the colour, alpha and normal steps.
     */
    private float[][] pointX, pointY, pointZ;
    /**
     * Rim normals computed by Mosaic from neighbouring z values; slot 0 is not filled.
     */
    private float[][] baseNormalX, baseNormalY, baseNormalZ;
    /**
     * Normals that getVertex copies into the buffer: rim slots copy baseNormal*, slot 0 holds the
     * sum of the rim normals, and getVertex overwrites the rim for shapeType 1.
     */
    private float[][] normalX, normalY, normalZ;
    /**
     * Red, green and blue are written only at slot 0 of each star, and getVertex gives that colour
     * to every vertex of the star.
     */
    private float[][] colorRed, colorGreen, colorBlue, colorAlpha;
    /**
     * Half-extents of the view set in ScreenChanged: YMax is 1 and XMax is the width-to-height
     * ratio, so XMax < YMax means portrait.
     */
    private float XMax, YMax;
    /**
     * Per-star spin angle about the vertical axis, in radians, and its per-frame rate before
     * scaling by spinScale / 20.
     */
    private float[] angleY, angleYVelocity;
    /**
     * sizes mirrors Settings.Arg2 and starCount mirrors (Settings.Arg3 + 10) * 4; Mosaic compares
     * both with Settings to detect a change. The initial 275 fixes the array sizes in the
     * constructor, so starCount must not later exceed 275, which means Arg3 must be at most 58.
     */
    private int sizes, starCount = 275;
    /**
     * Created in onSurfaceCreated, which GLSurfaceView calls before the first onDrawFrame.
     */
    private Shader mShader;
    /**
     * Direct, native-order buffers sized once in the constructor. getVertex copies the whole
     * matching array into each one every frame, so each array and its buffer must keep the same
     * length or put would overflow.
     */
    private FloatBuffer vertexBuffer;
    private float[] vertex;
    private float[] normal;
    private FloatBuffer normalBuffer;
    /**
     * Each index equals its own position, so triangles share no vertices. Values stay below the
     * 7452 capacity, well inside the short range.
     */
    private short[] indices;
    private ShortBuffer indexBuffer;
    private float[] color;
    private FloatBuffer colorBuffer;
    /**
     * Three phases that wander between 0 and about 6.28 and back at random rates. They feed only
     * the colour formulas of algorithms 2, 3 and 6, not the spin or the motion.
     */
    private float spinPhase, lightPhase, jitterPhase, spinSpeed, lightSpeed, jitterSpeed;
    /**
     * Argument to Stars, passed through this field; ScreenChanged sets it before each call.
     */
    private int starIndex;
    /**
     * Mirror of Settings.Arg1 that selects the outline: 0 triangle, 1 square, 2 hexagon, 3
     * octagon, and 4 to 6 outlines with alternating radii. getVertex draws type 1 as two flat
     * triangles and every other type as a fan around the centre.
     */
    private int shapeType = 0;
    /**
     * sizeindex holds the buffer capacity in indices, 276 * 9 * 3 = 7452, until the first
     * getVertex replaces it with the number of indices to draw. segments is the outline vertex
     * count from ScreenChanged; the initial 8 fixes the inner array size, so segments must never
     * exceed 8.
     */
    private int sizeindex, segments = 8;
    private float x_down = 0f, y_down = 0f; // запоминает положение нажатия
    /**
     * Spin boost left by released horizontal swipes; Mosaic moves it by 0.5 per frame back toward
     * zero once the finger is up.
     */
    private float dragOffsetX;
    /**
     * Spin boost of the swipe in progress: 100 for a full surface width moved leftward, negative
     * for rightward.
     */
    private float dragVelocityX;

    /**
     * Hash code of the thread that ran onSurfaceCreated; onDrawFrame only issues GL draw calls
     * when its own thread's hash matches.
     */
    private int threadH = 0;

    /**
     * Light position in the same coordinates as the vertices, far out along +z. It is passed to
     * the shader unchanged every frame.
     */
    private float xLightPosition = 0, yLightPosition = 0, zLightPosition = 100;
    /**
     * Projection times view times model, recomputed in onSurfaceChanged and again in every
     * onDrawFrame.
     */
    private float[] modelViewProjectionMatrix = new float[16];
    private float[] projectionMatrix = new float[16];

    /**
     * Sets an identity model matrix and a camera at (0, 0, 1) looking at the origin. It then
     * allocates every per-star array for the initial 275 stars and 8 outline slots, and calls
     * ScreenChanged, which reads width0, height0 and Settings.
     */
    public MyClassRenderer() {
        super();
        android.opengl.Matrix.setIdentityM(modelMatrix, 0);
        xCamera = 0;
        yCamera = 0;
        zCamera = 1;
        android.opengl.Matrix.setLookAtM(viewMatrix, 0, xCamera, yCamera, zCamera, 0, 0, 0, 0, 1, 0);
        // The model matrix is identity, so model-view equals view here; onDrawFrame redoes this
        // product each frame.
        android.opengl.Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);


        // Sizes use starCount + 1 and segments + 1 because loops run inclusively from 0 to
        // starCount and from 0 to segments. ScreenChanged does not reallocate these arrays, so
        // these sizes are permanent.
        starOffsetX = new float[starCount + 1];
        starOffsetY = new float[starCount + 1];
        starOffsetZ = new float[starCount + 1];
        starVelocityY = new float[starCount + 1];
        baseX = new float[starCount + 1][segments + 1];
        baseY = new float[starCount + 1][segments + 1];
        baseZ = new float[starCount + 1][segments + 1];
        pointX = new float[starCount + 1][segments + 1];
        pointY = new float[starCount + 1][segments + 1];
        pointZ = new float[starCount + 1][segments + 1];
        baseNormalX = new float[starCount + 1][segments + 1];
        baseNormalY = new float[starCount + 1][segments + 1];
        baseNormalZ = new float[starCount + 1][segments + 1];
        normalX = new float[starCount + 1][segments + 1];
        normalY = new float[starCount + 1][segments + 1];
        normalZ = new float[starCount + 1][segments + 1];
        colorRed = new float[starCount + 1][segments + 1];
        colorGreen = new float[starCount + 1][segments + 1];
        colorBlue = new float[starCount + 1][segments + 1];
        colorAlpha = new float[starCount + 1][segments + 1];
        angleY = new float[starCount + 1];
        angleYVelocity = new float[starCount + 1];

        // Capacity in vertices: 276 stars * 9 slots * 3 = 7452. The fan layout needs 3 * segments
        // vertices per star, at most 24, so 276 * 24 = 6624 fits.
        sizeindex = (starCount + 1) * (segments + 1) * 3;
        vertex = new float[sizeindex * 3];
        // Direct memory in native byte order is what GLES20 calls need for client-side arrays;
        // each float takes 4 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(sizeindex * 3 * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.position(0);

        normal = new float[sizeindex * 3];
        ByteBuffer nb = ByteBuffer.allocateDirect(sizeindex * 3 * 4);
        nb.order(ByteOrder.nativeOrder());
        normalBuffer = nb.asFloatBuffer();
        normalBuffer.position(0);

        indices = new short[sizeindex];
        // Two bytes per short index.
        ByteBuffer bi = ByteBuffer.allocateDirect(sizeindex * 2);
        bi.order(ByteOrder.nativeOrder());
        indexBuffer = bi.asShortBuffer();
        // Fills the index buffer with zeros until the first getVertex. put advances the position,
        // so it is rewound on the next line.
        indexBuffer.put(indices);
        indexBuffer.position(0);

        // Four floats per vertex: red, green, blue and alpha.
        color = new float[sizeindex * 4];
        ByteBuffer bc = ByteBuffer.allocateDirect(sizeindex * 4 * 4);
        bc.order(ByteOrder.nativeOrder());
        colorBuffer = bc.asFloatBuffer();

        ScreenChanged();
    }

    /**
     * Rebuilds the scene from Settings: it derives XMax, the outline type, the size and the star
     * count, places every star through Stars, then builds each star's template in baseX, baseY and
     * baseZ. XMax, YMax and starCount are set before the Stars loop because Stars reads them.
     * Every call re-randomises all stars.
     */
    void ScreenChanged() {

        // Float division: width 1080 and height 1920 give 0.5625. A height of 0 gives infinity or
        // NaN instead of an exception.
        float currentRatio = 1.f * width0 / height0;

        XMax = 1 * currentRatio;
        YMax = 1;

        // Values outside 0..6 leave segments at its previous value, and ZoomFactor stays 1.
        shapeType = Settings.Arg1;

        if (shapeType == 0) {
            segments = 3;
        }
        if (shapeType == 1) {
            segments = 4;
        }
        if (shapeType == 2) {
            segments = 6;
        }
        if (shapeType == 3) {
            segments = 8;
        }
        if (shapeType == 4) {
            segments = 6;
        }
        if (shapeType == 5) {
            segments = 8;
        }
        if (shapeType == 6) {
            segments = 4;
        }

        sizes = Settings.Arg2;

        // Example: Arg3 = 10 gives starCount 80, which is 81 stars, because the loops include both
        // 0 and starCount.
        starCount = (Settings.Arg3 + 10) * 4;

        st_size = 0.01f + 0.0075f * sizes;

        // Each Stars call re-randomises one star's height, depth, vertical speed, spin angle and
        // spin rate.
        for (int s = 0; s <= starCount; s++) {
            starIndex = s; //вызываем создание каждой звезды
            Stars();
        }

        int sbase;
        float phi;
        float rr;
        float Alfa = 0;

        // Turning the 4-point outline by π/4 puts its corners on the diagonals, so the square's
        // edges are axis-aligned.
        if (shapeType == 1) {
            Alfa = (float) (Math.PI / 4);
        }

        // A ZoomFactor below 1 pulls the even-numbered outline points in to that fraction of
        // st_size while the odd points stay at st_size, which makes the outline spiky.
        float ZoomFactor = 1.f;
        if (shapeType == 4) {
            ZoomFactor = 0.3f;
        }
        if (shapeType == 5) {
            ZoomFactor = 0.4f;
        }
        if (shapeType == 6) {
            ZoomFactor = 0.5f;
        }
        float spikeFactor;
        spikeFactor = 1 - ZoomFactor;

        // генерация базовых точек для каждой фигуры
        for (sbase = 0; sbase <= starCount; sbase++) {
            // phi is a float loop counter cast to int for indexing. It runs from 1 to segments,
            // which leaves slot 0 for the centre.
            for (phi = 1; phi <= segments; phi++) {
                // The angle starts at Alfa and steps by 2π / segments. Using sin for x and cos for
                // y puts point 1 straight up when Alfa is 0, and the points go clockwise as seen
                // from +z.
                rr = (float) (Alfa + (2 * Math.PI * (phi - 1)) / segments);
                // The radius factor is ZoomFactor + |spikeFactor * sin(π/2 * phi)|. Odd phi gives
                // |sin| = 1 and radius st_size; even phi gives about 0 and radius ZoomFactor *
                // st_size. Example: shapeType 4 with st_size 0.025 alternates 0.025 and 0.0075
                // over 6 points, which makes a three-pointed star.
                baseX[sbase][(int) phi] = (float) (st_size * Math.sin(rr) * (ZoomFactor + Math.abs(spikeFactor * Math.sin((Math.PI / 2) * phi))));
                baseY[sbase][(int) phi] = (float) (st_size * Math.cos(rr) * (ZoomFactor + Math.abs(spikeFactor * Math.sin((Math.PI / 2) * phi))));
                baseZ[sbase][(int) phi] = 0;
                baseX[sbase][0] = 0;
                baseY[sbase][0] = 0;
                // The centre is lifted to z = 0.1 * st_size, so the fan triangles slope and their
                // normals differ from one another.
                baseZ[sbase][0] = st_size * 0.1f;
            }
        }
    }

    /**
     * Flattens the per-star points, normals and slot-0 colour into one unshared triangle list.
     * Counters k, rk and nk advance by 3, 4 and 1 per vertex. It must run after Mosaic in the same
     * frame, and it leaves sizeindex at the index count that onDrawFrame draws.
     */
    private void getVertex() {
        int i, s;
        int k = 0;
        int nk = 0;
        int rk = 0;

        // Fan layout for every type except 1. i = 0 emits triangle (centre, 1, segments) to close
        // the ring, and each i > 0 emits (centre, i + 1, i), giving 3 * segments vertices per
        // star. Example with 3 segments: (0,1,3), (0,2,1), (0,3,2).
        if (shapeType != 1) {
            for (s = 0; s <= starCount; s++) {
                for (i = 0; i < segments; i++)    /// шапка
                {
                    if (i == 0) {
                        vertex[k] = pointX[s][0];
                        normal[k] = normalX[s][0];
                        k++;
                        vertex[k] = pointY[s][0];
                        normal[k] = normalY[s][0];
                        k++;
                        vertex[k] = pointZ[s][0];
                        normal[k] = normalZ[s][0];
                        k++;
                        color[rk] = colorRed[s][0];
                        rk++;
                        color[rk] = colorGreen[s][0];
                        rk++;
                        color[rk] = colorBlue[s][0];
                        rk++;
                        color[rk] = colorAlpha[s][0];
                        rk++;
                        indices[nk] = (short) (nk);
                        nk++;

                        vertex[k] = pointX[s][1];
                        normal[k] = normalX[s][1];
                        k++;
                        vertex[k] = pointY[s][1];
                        normal[k] = normalY[s][1];
                        k++;
                        vertex[k] = pointZ[s][1];
                        normal[k] = normalZ[s][1];
                        k++;
                        color[rk] = colorRed[s][0];
                        rk++;
                        color[rk] = colorGreen[s][0];
                        rk++;
                        color[rk] = colorBlue[s][0];
                        rk++;
                        color[rk] = colorAlpha[s][0];
                        rk++;
                        indices[nk] = (short) (nk);
                        nk++;

                        vertex[k] = pointX[s][segments];
                        normal[k] = normalX[s][segments];
                        k++;
                        vertex[k] = pointY[s][segments];
                        normal[k] = normalY[s][segments];
                        k++;
                        vertex[k] = pointZ[s][segments];
                        normal[k] = normalZ[s][segments];
                        k++;
                        color[rk] = colorRed[s][0];
                        rk++;
                        color[rk] = colorGreen[s][0];
                        rk++;
                        color[rk] = colorBlue[s][0];
                        rk++;
                        color[rk] = colorAlpha[s][0];
                        rk++;
                        indices[nk] = (short) (nk);
                        nk++;
                    }

                    if (i > 0) {
                        vertex[k] = pointX[s][0];
                        normal[k] = normalX[s][0];
                        k++;
                        vertex[k] = pointY[s][0];
                        normal[k] = normalY[s][0];
                        k++;
                        vertex[k] = pointZ[s][0];
                        normal[k] = normalZ[s][0];
                        k++;
                        color[rk] = colorRed[s][0];
                        rk++;
                        color[rk] = colorGreen[s][0];
                        rk++;
                        color[rk] = colorBlue[s][0];
                        rk++;
                        color[rk] = colorAlpha[s][0];
                        rk++;
                        indices[nk] = (short) (nk);
                        nk++;

                        vertex[k] = pointX[s][i + 1];
                        normal[k] = normalX[s][i + 1];
                        k++;
                        vertex[k] = pointY[s][i + 1];
                        normal[k] = normalY[s][i + 1];
                        k++;
                        vertex[k] = pointZ[s][i + 1];
                        normal[k] = normalZ[s][i + 1];
                        k++;
                        color[rk] = colorRed[s][0];
                        rk++;
                        color[rk] = colorGreen[s][0];
                        rk++;
                        color[rk] = colorBlue[s][0];
                        rk++;
                        color[rk] = colorAlpha[s][0];
                        rk++;
                        indices[nk] = (short) (nk);
                        nk++;

                        vertex[k] = pointX[s][i];
                        normal[k] = normalX[s][i];
                        k++;
                        vertex[k] = pointY[s][i];
                        normal[k] = normalY[s][i];
                        k++;
                        vertex[k] = pointZ[s][i];
                        normal[k] = normalZ[s][i];
                        k++;
                        color[rk] = colorRed[s][0];
                        rk++;
                        color[rk] = colorGreen[s][0];
                        rk++;
                        color[rk] = colorBlue[s][0];
                        rk++;
                        color[rk] = colorAlpha[s][0];
                        rk++;
                        indices[nk] = (short) (nk);
                        nk++;
                    }
                }
            }
        }

        // The square type skips the centre and draws its outline as triangles (1,3,2) and (1,4,3),
        // 6 vertices per star. Each corner's normal is recomputed here from z differences to its
        // two neighbours, replacing the value Mosaic set.
        if (shapeType == 1) {
            // Same spacing as in Mosaic, so normalZ is dx², the term the two z slopes are weighed
            // against.
            float dx = 0.5f * st_size;

            for (s = 0; s <= starCount; s++) {
                normalX[s][1] = -dx * (pointZ[s][4] - pointZ[s][1]);
                normalY[s][1] = -dx * (pointZ[s][2] - pointZ[s][1]);
                normalZ[s][1] = dx * dx;

                vertex[k] = pointX[s][1];
                normal[k] = normalX[s][1];
                k++;
                vertex[k] = pointY[s][1];
                normal[k] = normalY[s][1];
                k++;
                vertex[k] = pointZ[s][1];
                normal[k] = normalZ[s][1];
                k++;
                color[rk] = colorRed[s][0];
                rk++;
                color[rk] = colorGreen[s][0];
                rk++;
                color[rk] = colorBlue[s][0];
                rk++;
                color[rk] = colorAlpha[s][0];
                rk++;
                indices[nk] = (short) (nk);
                nk++;

                normalX[s][3] = -dx * (pointZ[s][2] - pointZ[s][3]);
                normalY[s][3] = -dx * (pointZ[s][4] - pointZ[s][3]);
                normalZ[s][3] = dx * dx;

                vertex[k] = pointX[s][3];
                normal[k] = normalX[s][3];
                k++;
                vertex[k] = pointY[s][3];
                normal[k] = normalY[s][3];
                k++;
                vertex[k] = pointZ[s][3];
                normal[k] = normalZ[s][3];
                k++;
                color[rk] = colorRed[s][0];
                rk++;
                color[rk] = colorGreen[s][0];
                rk++;
                color[rk] = colorBlue[s][0];
                rk++;
                color[rk] = colorAlpha[s][0];
                rk++;
                indices[nk] = (short) (nk);
                nk++;

                normalX[s][2] = -dx * (pointZ[s][3] - pointZ[s][2]);
                normalY[s][2] = -dx * (pointZ[s][1] - pointZ[s][2]);
                normalZ[s][2] = dx * dx;

                vertex[k] = pointX[s][2];
                normal[k] = normalX[s][2];
                k++;
                vertex[k] = pointY[s][2];
                normal[k] = normalY[s][2];
                k++;
                vertex[k] = pointZ[s][2];
                normal[k] = normalZ[s][2];
                k++;
                color[rk] = colorRed[s][0];
                rk++;
                color[rk] = colorGreen[s][0];
                rk++;
                color[rk] = colorBlue[s][0];
                rk++;
                color[rk] = colorAlpha[s][0];
                rk++;
                indices[nk] = (short) (nk);
                nk++;

                normalX[s][1] = -dx * (pointZ[s][4] - pointZ[s][1]);
                normalY[s][1] = -dx * (pointZ[s][2] - pointZ[s][1]);
                normalZ[s][1] = dx * dx;

                vertex[k] = pointX[s][1];
                normal[k] = normalX[s][1];
                k++;
                vertex[k] = pointY[s][1];
                normal[k] = normalY[s][1];
                k++;
                vertex[k] = pointZ[s][1];
                normal[k] = normalZ[s][1];
                k++;
                color[rk] = colorRed[s][0];
                rk++;
                color[rk] = colorGreen[s][0];
                rk++;
                color[rk] = colorBlue[s][0];
                rk++;
                color[rk] = colorAlpha[s][0];
                rk++;
                indices[nk] = (short) (nk);
                nk++;

                normalX[s][4] = -dx * (pointZ[s][1] - pointZ[s][4]);
                normalY[s][4] = -dx * (pointZ[s][3] - pointZ[s][4]);
                normalZ[s][4] = dx * dx;

                vertex[k] = pointX[s][4];
                normal[k] = normalX[s][4];
                k++;
                vertex[k] = pointY[s][4];
                normal[k] = normalY[s][4];
                k++;
                vertex[k] = pointZ[s][4];
                normal[k] = normalZ[s][4];
                k++;
                color[rk] = colorRed[s][0];
                rk++;
                color[rk] = colorGreen[s][0];
                rk++;
                color[rk] = colorBlue[s][0];
                rk++;
                color[rk] = colorAlpha[s][0];
                rk++;
                indices[nk] = (short) (nk);
                nk++;

                normalX[s][3] = -dx * (pointZ[s][2] - pointZ[s][3]);
                normalY[s][3] = -dx * (pointZ[s][4] - pointZ[s][3]);
                normalZ[s][3] = dx * dx;

                vertex[k] = pointX[s][3];
                normal[k] = normalX[s][3];
                k++;
                vertex[k] = pointY[s][3];
                normal[k] = normalY[s][3];
                k++;
                vertex[k] = pointZ[s][3];
                normal[k] = normalZ[s][3];
                k++;
                color[rk] = colorRed[s][0];
                rk++;
                color[rk] = colorGreen[s][0];
                rk++;
                color[rk] = colorBlue[s][0];
                rk++;
                color[rk] = colorAlpha[s][0];
                rk++;
                indices[nk] = (short) (nk);
                nk++;
            }
        }

        // put copies the whole array from the buffer's start, even when fewer entries are used
        // this frame. The unused tail keeps older data, and sizeindex keeps it out of the draw.
        // Rewinding to 0 lets the next frame's put start at the front instead of overflowing.
        normalBuffer.put(normal);
        normalBuffer.position(0);
        vertexBuffer.put(vertex);
        vertexBuffer.position(0);

        colorBuffer.put(color);
        colorBuffer.position(0);

        // glDrawElements reads indices from this buffer's current position, so the buffer must be
        // rewound here.
        indexBuffer.put(indices);
        indexBuffer.position(0);

        // From here on, sizeindex counts the indices to draw, not the capacity. Example: 81 stars
        // with 6 segments give 81 * 18 = 1458.
        sizeindex = nk;
    }


    /**
     * Turns one-finger gestures into spin and tilt. While the finger moves, the offsets from the
     * press point set the live values dragVelocityX and touch_y_0; on release those are added to
     * dragOffsetX and touch_y_1, which Mosaic then decays. getAction is not masked, so
     * secondary-pointer actions match no case and are ignored.
     */
    public void onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x_down = event.getX();  // сохранение координаты нажатия
                y_down = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the press point rather than the previous move, so it is the total
                // drag so far. Example: on a 1080-wide surface, 540 pixels leftward gives 50 and
                // rightward gives -50.
                dragVelocityX = 100 * (x_down - event.getX()) / width0;
                // The direction is dropped, so moving 200 pixels up or down both give 10.
                touch_y_0 = Math.abs(0.05f * (y_down - event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                // Adding on release keeps the spin continuous, because Mosaic already used
                // dragOffsetX + dragVelocityX while the finger was down.
                dragOffsetX = dragOffsetX + dragVelocityX;
                dragVelocityX = 0;
                touch_y_1 = touch_y_1 + touch_y_0;
                touch_y_0 = 0;
                break;
        }

    }

    /**
     * Fits the viewport to the new size and builds a frustum whose half-height of 0.05 at near 0.1
     * gives a vertical field of view of 2 * atan(0.5), about 53 degrees. The width follows the
     * aspect ratio, and anything beyond 10 units is clipped.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;

        float k = 0.05f;
        final float left = -k * ratio, right = k * ratio, bottom = -k, top = k, near = 0.1f, far = 10;
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
        // Refreshes the combined matrix with the current model-view; onDrawFrame recomputes it
        // every frame as well.
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
    }

    /**
     * Builds the shader program and hands it the buffers, the starting camera, the light and the
     * matrix. It records the calling GL thread's hash code so onDrawFrame can recognise that
     * thread.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {

        threadH = Thread.currentThread().hashCode();

        // Standard alpha blending, result = src * a + dst * (1 - a), so the low alpha values from
        // Mosaic let overlapping stars mix.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // Vertex and fragment shader code in string format (GLSL ES)
        String vertexShaderCode = "uniform mat4 u_modelViewProjectionMatrix;" +
                "attribute vec3 a_vertex;" +
                "attribute vec3 a_normal;" +
                "attribute vec4 a_color;" +
                "varying vec3 v_vertex;" +
                "varying vec3 v_normal;" +
                "varying vec4 v_color;" +
                "void main() {" +
                "v_vertex=a_vertex;" +
                "vec3 n_normal=normalize(a_normal);" +
                "v_normal=n_normal;" +
                "v_color=a_color;" +
                "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}";

        //The precision qualifier must be declared for a fragment shader!
        String fragmentShaderCode =
                "precision mediump float;" +
                        "uniform vec3 u_camera;" +
                        "uniform vec3 u_lightPosition;" +
                        "varying vec3 v_vertex;" +
                        "varying vec3 v_normal;" +
                        "varying vec4 v_color;" +
                        "void main() {" +
                        "vec3 n_normal=normalize(v_normal);" +
                        "vec3 lightvector = normalize(u_lightPosition - v_vertex);" +
                        "vec3 lookvector = normalize(u_camera - v_vertex);" +
                        "float ambient=0.1;" +
                        "float k_diffuse=0.7;" +
                        "float k_specular=0.3;" +
                        "float diffuse = k_diffuse * max(dot(n_normal, lightvector), 0.0);" +
                        "vec3 reflectvector = reflect(-lightvector, n_normal);" +
                        "float specular = k_specular * pow( max(dot(lookvector,reflectvector),0.0), 40.0 );" +
                        "gl_FragColor = (ambient+diffuse+specular)*v_color;}";

        // The vertex shader passes positions through to the fragment stage unchanged, so lighting
        // works in the same coordinates as the camera and light uniforms. The fragment shader adds
        // ambient 0.1, diffuse 0.7 * max(n·l, 0) and specular 0.3 * max(v·r, 0)^40, then
        // multiplies the whole colour, alpha included, by that sum. Example: a normal facing the
        // light with no highlight gives 0.8, so alpha 0.3 becomes 0.24.
        mShader = new Shader(vertexShaderCode, fragmentShaderCode);

        // Links the same buffer objects that getVertex refills in place each frame; they are never
        // replaced after this point.
        mShader.linkVertexBuffer(vertexBuffer);
        mShader.linkNormalBuffer(normalBuffer);
        mShader.linkColorBuffer(colorBuffer);
        mShader.linkCamera(xCamera, yCamera, zCamera);
        mShader.linkLightSource(xLightPosition, yLightPosition, zLightPosition);
        mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);
    }

    /**
     * Paces the frame, advances the scene through Mosaic and getVertex, moves the camera from the
     * LwpService angles, updates the shader uniforms, and draws.
     */
    @Override
    public void onDrawFrame(GL10 unused) {

        // Pads each frame to at least 33 ms, about 30 fps. The first frame, where lastFrameTime is
        // still 0, is not padded.
        long frameTime = System.currentTimeMillis() - lastFrameTime;
        if (frameTime > 0 && frameTime < 33) try {
            Thread.sleep(33 - frameTime);
        } catch (InterruptedException ignored) {
        }
        lastFrameTime = System.currentTimeMillis();

        // --------------------------------
        Mosaic();
        // Mosaic must run first, because getVertex reads the points, normals and colours Mosaic
        // has just computed.
        getVertex();
        //--------------------------------
        float scene_y, scene_z;

        // The camera orbits the origin at distance 1, using the negated LwpService.ay and az as
        // angles in radians; dir_x² + dir_y² + dir_z² stays 1. Example: both 0 give (0, 0, 1), and
        // ay = π/2 with az = 0 gives (1, 0, 0).
        scene_y = -LwpService.ay;
        scene_z = -LwpService.az;

        float dir_x, dir_y, dir_z0, dir_z;
        dir_z = 1;
        dir_x = (float) (-dir_z * Math.sin(scene_y));
        dir_z0 = (float) (dir_z * Math.cos(scene_y));
        dir_z = (float) (dir_z0 * Math.cos(scene_z));
        dir_y = (float) (dir_z0 * Math.sin(scene_z));

        android.opengl.Matrix.setLookAtM(viewMatrix, 0, dir_x, dir_y, dir_z, 0, 0, 0, 0, 1, 0);
        android.opengl.Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);

        Matrix.multiplyMM(modelViewProjectionMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);

        // The shader receives the new matrix and camera position each frame, while the light stays
        // fixed.
        mShader.linkModelViewProjectionMatrix(modelViewProjectionMatrix);

        mShader.linkCamera(dir_x, dir_y, dir_z);
        mShader.linkLightSource(xLightPosition, yLightPosition, zLightPosition);

        // Draws only on the thread recorded in onSurfaceCreated. On any other thread the frame is
        // still computed, but nothing is cleared or drawn.
        if (Thread.currentThread().hashCode() == threadH) {
            synchronized (Thread.currentThread()) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                // sizeindex was just set by getVertex, so only this frame's indices are drawn.
                // Triangles go out in index order, star 0 first, and blend over what is already
                // drawn.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, sizeindex, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            }
        }
    }

    /**
     * Advances the animation by one frame. It checks Settings for changes, steps the colour
     * phases, applies the decaying swipe and tilt state, tilts and spins every star from its
     * template, picks colours, sets alpha from depth and computes normals. All results go into the
     * point*, color* and normal* arrays that getVertex reads next.
     */
    private void Mosaic() {

        // A change of outline type, size or star count rebuilds everything through ScreenChanged,
        // which re-reads Settings itself and re-randomises all stars.
        if ((shapeType != Settings.Arg1) || (sizes != Settings.Arg2) || (starCount != (Settings.Arg3 + 10) * 4)) {
            shapeType = Settings.Arg1;
            sizes = Settings.Arg2;
            starCount = (Settings.Arg3 + 10) * 4;
            ScreenChanged();
        }

        // A new Random each frame; it is drawn on only when a phase speed is 0 or a phase reaches
        // a bound.
        Random rnd = new Random();

        // Arg4 picks one of the colour algorithms 0..19 below. Any other value matches none, which
        // leaves the colours from the previous frame, or 0 if none has run yet.
        int imageAlg = Settings.Arg4;

        // Settings.Arg6 scales both the phase steps and the spin. A value of 0 freezes the phases
        // and leaves spin to swipes alone.
        float speed = 1f * Settings.Arg6;
        float st_soc = 0.1f; //коэффициент скольжения вершин

        // скорость сдвига фаз
        if (lightSpeed == 0) {
            // A zero speed only occurs before the first frame. Every phase also starts at 0, so
            // the lower-bound checks below assign a positive rate on that same frame anyway.
            lightSpeed = 0.005f + 0.0005f * rnd.nextInt(100);
        }
        if (spinSpeed == 0) {
            spinSpeed = 0.0052f + 0.0005f * rnd.nextInt(110);
        }
        if (jitterSpeed == 0) {
            jitterSpeed = 0.0054f + 0.0005f * rnd.nextInt(120);
        }

        // Each phase bounces between 0 and 6.28. On reaching a bound its rate is redrawn at random
        // with the opposite sign, so the period varies. Rate sizes range from about 0.005 to
        // 0.075.
        if (lightPhase >= 6.28f) {
            lightSpeed = -0.005f - 0.0005f * rnd.nextInt(110);
        }
        if (lightPhase <= 0) {
            lightSpeed = 0.0052f + 0.0005f * rnd.nextInt(120);
        }
        if (spinPhase >= 6.28f) {
            spinSpeed = -0.0055f - 0.0005f * rnd.nextInt(130);
        }
        if (spinPhase <= 0) {
            spinSpeed = 0.0053f + 0.0005f * rnd.nextInt(110);
        }
        if (jitterPhase >= 6.28f) {
            jitterSpeed = -0.0057f - 0.0005f * rnd.nextInt(140);
        }
        if (jitterPhase <= 0) {
            jitterSpeed = 0.0055f + 0.0005f * rnd.nextInt(120);
        }
        // -----------------------
        lightPhase = lightPhase + 0.05f * lightSpeed * speed;
        // The per-frame step is 0.05 * rate * Arg6. Example: rate 0.03 with Arg6 5 gives 0.0075,
        // so going from 0 to 6.28 takes about 837 frames, roughly 28 s at 30 fps.
        spinPhase = spinPhase + 0.05f * spinSpeed * speed;
        jitterPhase = jitterPhase + 0.05f * jitterSpeed * speed;

        //-----------------------
        float spinScale;
        float red = 0, green = 0, blue = 0;

        // spinScale scales every star's spin and equals speed when there is no drag. dragOffsetX
        // then moves 0.5 per frame toward cancelling the drag terms. Example: a released full-width
        // swipe leaves an offset of 100, which takes 200 frames, about 6.7 s at 30 fps, to run
        // back.
        spinScale = speed + dragOffsetX + dragVelocityX;

        if (spinScale > speed) {
            dragOffsetX = dragOffsetX - 0.5f;
        }
        if (spinScale < speed) {
            dragOffsetX = dragOffsetX + 0.5f;
        }

        // While touch_y is above 0.1, touch_y_1 loses 5% of the previous frame's softened touch_y.
        // Below that, no decay happens, so a small residue can remain.
        if (touch_y > 0.1f) {
            touch_y_1 = touch_y_1 - 0.05f * touch_y;
        }
        // Above 1 the excess is replaced by its fourth root, so large accumulated swipes grow the
        // effect only slowly. Example: touch_y_1 = 17 with no live drag gives 1 + 16^0.25 = 3, and
        // on the next frame touch_y_1 drops by 0.05 * 3 to 16.85.
        touch_y = touch_y_1 + touch_y_0;
        if (touch_y > 1) {
            touch_y = 1 + (float) Math.sqrt(Math.sqrt(touch_y - 1));
        }

        float fz, sinz, cosz;
        float v1x, v1y, v1z;
        float v2x, v2y, v2z;

        float x0, y0, z0, a0;
        float siny, cosy;

        //значение a
        float alpha = 0.05f + 0.05f * Settings.Arg5;
        //--------- вычисление координат каждой вершины -----------
        int i, s;
        // First stage, per star: tilt the template about the x axis by fz radians and write the
        // result into point*. fz is 0.025 * touch_y times a sine of the star's height, so with no
        // touch input every star stays untilted. Example: touch_y 3 gives at most 0.075 rad, about
        // 4.3 degrees.
        for (s = 0; s <= starCount; s++) {
            fz = (float) (0.025f * Math.sin(0 * (0.5f + pointX[s][0]) + 50 * Math.PI * (0.7f + starOffsetY[s])) * touch_y);
            sinz = (float) Math.sin(fz);
            cosz = (float) Math.cos(fz);

            // Starting from base* every frame means the tilt never accumulates. point* is
            // overwritten twice per frame, first with star-local and then with world coordinates.
            for (i = 0; i <= segments; i++) {
                v1x = baseX[s][i];
                v1y = baseY[s][i];
                v1z = baseZ[s][i];
                v2x = v1x;
                v2y = v1z * sinz + v1y * cosz;
                v2z = v1z * cosz - v1y * sinz;
                pointX[s][i] = v2x;
                pointY[s][i] = v2y;
                pointZ[s][i] = v2z; // обновление массива вершин
            }

            // angleYVelocity is always negative, so with positive spinScale all stars turn the same
            // way. The reset to 0 at ±2π keeps the angle bounded.
            angleY[s] = angleY[s] + angleYVelocity[s] * spinScale / 20;
            if (angleY[s] <= -2 * Math.PI) {
                angleY[s] = 0;
            }
            if (angleY[s] >= 2 * Math.PI) {
                angleY[s] = 0;
            }

            // The direction flips when the height is already past ±0.5, before stepping, so a star
            // can overshoot by one step. The step is 0.1 * velocity * (1 + touch_y): velocity 0.02
            // gives 0.002 per frame at rest and 0.008 at touch_y 3.
            if (starOffsetY[s] > 0.5f) {
                starVelocityY[s] = -starVelocityY[s];
            }
            if (starOffsetY[s] < -0.5f) {
                starVelocityY[s] = -starVelocityY[s];
            }
            starOffsetY[s] = starOffsetY[s] + st_soc * starVelocityY[s] * (1 + touch_y);

            // Second stage: add the star's offset and rotate about the vertical axis by -angleY.
            // With starOffsetX at 0, the centre lands at (Z sin angleY, y, Z cos angleY) for Z =
            // starOffsetZ, so angle 0 puts it in front at (0, y, Z) and π/2 puts it at (Z, y, 0).
            float scene_y, scene_z;
            scene_y = -angleY[s];
            scene_z = 0;

            siny = (float) Math.sin(scene_y);
            sinz = (float) Math.sin(scene_z);
            cosy = (float) Math.cos(scene_y);
            cosz = (float) Math.cos(scene_z);

            for (i = 0; i <= segments; i++) {
                v1x = starOffsetX[s] + pointX[s][i];
                v1y = starOffsetY[s] + pointY[s][i];
                v1z = starOffsetZ[s] + pointZ[s][i];
                v2x = v1x * cosy - v1z * siny;
                v2y = v1y;
                v2z = v1x * siny + v1z * cosy;
                v1x = v2x;
                v1y = v2y;
                v1z = v2z;
                v2x = v1x;
                v2y = v1z * sinz + v1y * cosz;
                v2z = v1z * cosz - v1y * sinz;

                pointX[s][i] = v2x;
                pointY[s][i] = v2y;
                pointZ[s][i] = v2z; //первоначальная позиция кадра
            }
        }

        // вычисление трёх RGB компонентов каждой фигуры -----------

        if (imageAlg == 0) {
            // Algorithm 0: colour from the centre's height, with green and blue lagging red by π/4
            // and π/2. Example: y = 0.2 gives sin(π/2), sin(π/4) and sin(0), that is red 1, green
            // 0.707 and blue 0.
            for (s = 0; s <= starCount; s++) {
                red = (float) Math.abs(Math.sin(Math.PI * (0.7f - pointY[s][0])));

                green = (float) Math.abs(Math.sin(Math.PI * (0.7f - pointY[s][0]) - Math.PI / 4));

                blue = (float) Math.abs(Math.sin(Math.PI * (0.7f - pointY[s][0]) - Math.PI / 2));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 1) {
            // Algorithm 1: each channel comes from one axis as 2 * sin(0.25 + |coordinate|), which
            // passes 1 once |coordinate| exceeds about 0.27; |x| = 0.3 gives 1.045.
            for (s = 0; s <= starCount; s++) {
                x0 = 0.25f + Math.abs(pointX[s][0]);
                y0 = 0.25f + Math.abs(pointY[s][0]);
                a0 = 0.25f + Math.abs(pointZ[s][0]);

                red = (float) Math.abs(2 * Math.sin(x0));
                green = (float) Math.abs(2 * Math.sin(y0));
                blue = (float) Math.abs(2 * Math.sin(a0));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 2) {
            // Algorithm 2: channels from x, y and the centre's distance from the z axis, each
            // shifted by its own phase, so a star's colour cycles over time even where it stands
            // still.
            for (s = 0; s <= starCount; s++) {

                x0 = (float) (Math.PI * pointX[s][0]);
                y0 = (float) (Math.PI * pointY[s][0]);

                z0 = (float) Math.sqrt(x0 * x0 + y0 * y0 + 0.0001f);

                red = (float) Math.abs(Math.sin(3.14f * (x0 + y0) + spinPhase));
                green = (float) Math.abs(Math.sin(3.14f * (x0 + z0) + jitterPhase));
                blue = (float) Math.abs(Math.sin(3.14f * (x0 + y0 + z0) + lightPhase));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 3) {
            // Algorithm 3: the height gives a rainbow with channels 0.3π apart, drifting slowly by
            // a tenth of each phase.
            for (s = 0; s <= starCount; s++) {
                x0 = pointY[s][0];

                red = (float) Math.abs(Math.sin(Math.PI * x0 + 0 + 0.1f * lightPhase));
                green = (float) Math.abs(Math.sin(Math.PI * x0 + 0.3f * Math.PI + 0.1f * spinPhase));
                blue = (float) Math.abs(Math.sin(Math.PI * x0 + 0.6f * Math.PI + 0.1f * jitterPhase));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 4) {
            // Algorithm 4: one channel per axis at half frequency. The phase terms are multiplied
            // by 0, so the colour depends only on position.
            for (s = 0; s <= starCount; s++) {

                x0 = (float) (Math.PI * pointX[s][0]);
                y0 = (float) (Math.PI * pointY[s][0]);
                a0 = (float) (Math.PI * pointZ[s][0]);

                red = (float) Math.abs(Math.sin(0.5f * x0 - 0.1f * Math.PI + 0.0f * lightPhase));
                green = (float) Math.abs(Math.sin(0.5f * y0 - 0.3f * Math.PI + 0.0f * lightPhase));
                blue = (float) Math.abs(Math.sin(0.5f * a0 - 0.5f * Math.PI + 0.0f * lightPhase));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 5) {
            // Algorithms 5 and 6 colour by depth alone, with channels 0.2π apart; algorithm 6 adds
            // 0.2 * lightPhase, so its bands drift over time.
            for (s = 0; s <= starCount; s++) {
                a0 = (float) (Math.PI * pointZ[s][0]);

                red = (float) Math.abs(Math.sin(1.5f * a0 - 0.1f * Math.PI + 0.0f * lightPhase));
                green = (float) Math.abs(Math.sin(1.5f * a0 - 0.3f * Math.PI + 0.0f * lightPhase));
                blue = (float) Math.abs(Math.sin(1.5f * a0 - 0.5f * Math.PI + 0.0f * lightPhase));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 6) {
            for (s = 0; s <= starCount; s++) {
                a0 = (float) (Math.PI * pointZ[s][0]);

                red = (float) Math.abs(Math.sin(1.5f * a0 - 0.1f * Math.PI + 0.2f * lightPhase));
                green = (float) Math.abs(Math.sin(1.5f * a0 - 0.3f * Math.PI + 0.2f * lightPhase));
                blue = (float) Math.abs(Math.sin(1.5f * a0 - 0.5f * Math.PI + 0.2f * lightPhase));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 7) {
            for (s = 0; s <= starCount; s++) {
                // Algorithms 7 and 8 colour by x only; 8 uses twice the frequency of 7.
                x0 = (float) (Math.PI * pointX[s][0]);

                red = (float) Math.abs(Math.sin(1.0f * x0 - 0.1f * Math.PI));
                green = (float) Math.abs(Math.sin(1.0f * x0 - 0.3f * Math.PI));
                blue = (float) Math.abs(Math.sin(1.0f * x0 - 0.5f * Math.PI));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 8) {
            for (s = 0; s <= starCount; s++) {
                x0 = (float) (Math.PI * pointX[s][0]);

                red = (float) Math.abs(Math.sin(2.0f * x0 - 0.1f * Math.PI));
                green = (float) Math.abs(Math.sin(2.0f * x0 - 0.3f * Math.PI));
                blue = (float) Math.abs(Math.sin(2.0f * x0 - 0.5f * Math.PI));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 9) {
            for (s = 0; s <= starCount; s++) {
                // Algorithm 9: colour from the distance to the horizontal plane, scaled by 4 *
                // 0.561, so stars at equal heights above and below match. Example: |y| = 0.2 gives
                // y0 = 1.122.
                y0 = 4 * 0.561f * (0.7f - Math.abs(pointY[s][0]));

                red = (float) Math.abs(Math.sin(1.5f * y0 - 0.1f * Math.PI));
                green = (float) Math.abs(Math.sin(1.5f * y0 - 0.3f * Math.PI));
                blue = (float) Math.abs(Math.sin(1.5f * y0 - 0.5f * Math.PI));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 10) {
            for (s = 0; s <= starCount; s++) {
                // Algorithm 10 and the other fixed palettes (12 and 16 to 19) split stars into
                // thirds by index. Example: starCount 80 gives s 0..26 the first colour, 27..52
                // the second and 53..80 the third.
                if (s <= 0.33f * starCount) {
                    red = 0.9137f;
                    green = 0.2824f;
                    blue = 0.1333f;
                }
                if ((s > 0.33f * starCount) && (s <= 0.66f * starCount)) {
                    red = 0.949f;
                    green = 0.5686f;
                    blue = 0.04f;
                }
                if (s > 0.66f * starCount) {
                    red = 0.93725f;
                    green = 0.8353f;
                    blue = 0.063f;
                }

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 11) {
            for (s = 0; s <= starCount; s++) {
                // Algorithm 11 gives every star the same fixed colour.
                red = 0.066f;
                green = 0.796f;
                blue = 0.843f;

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 12) {
            for (s = 0; s <= starCount; s++) {
                if (s <= 0.33f * starCount) {
                    red = 0.2392f;
                    green = 0.5176f;
                    blue = 0.6588f;
                }
                if ((s > 0.33f * starCount) && (s <= 0.66f * starCount)) {
                    red = 0.2745f;
                    green = 0.8039f;
                    blue = 0.81176f;
                }
                if (s > 0.66f * starCount) {
                    red = 0.6706f;
                    green = 0.9241f;
                    blue = 0.847f;
                }

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 13) {
            for (s = 0; s <= starCount; s++) {
                // Algorithm 13 is the per-axis form of 9: each channel comes from the distance to
                // one coordinate plane.
                x0 = 4 * 0.561f * (0.7f - Math.abs(pointX[s][0]));
                y0 = 4 * 0.561f * (0.7f - Math.abs(pointY[s][0]));
                a0 = 4 * 0.561f * (0.7f - Math.abs(pointZ[s][0]));

                red = (float) Math.abs(Math.sin(1.0f * x0 + 0));
                green = (float) Math.abs(Math.sin(1.0f * y0 + 0));
                blue = (float) Math.abs(Math.sin(1.0f * a0 + 0));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 14) {
            for (s = 0; s <= starCount; s++) {
                // Algorithms 14 and 15 share the offsets 0.1π, 0.25π and 0.4π on |y|; 14 uses
                // twice the scale, so its bands repeat twice as often.
                a0 = 8 * 0.561f * (0.7f - Math.abs(pointY[s][0]));

                red = (float) Math.abs(Math.sin(1.0f * a0 + 0.1f * Math.PI));
                green = (float) Math.abs(Math.sin(1.0f * a0 + 0.25f * Math.PI));
                blue = (float) Math.abs(Math.sin(1.0f * a0 + 0.4f * Math.PI));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 15) {
            for (s = 0; s <= starCount; s++) {
                a0 = 4 * 0.561f * (0.7f - Math.abs(pointY[s][0]));

                red = (float) Math.abs(Math.sin(1.0f * a0 + 0.1f * Math.PI));
                green = (float) Math.abs(Math.sin(1.0f * a0 + 0.25f * Math.PI));
                blue = (float) Math.abs(Math.sin(1.0f * a0 + 0.4f * Math.PI));

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 16) {
            for (s = 0; s <= starCount; s++) {
                if (s <= 0.33f * starCount) {
                    red = 0.988f;
                    green = 0.5215f;
                    blue = 0.682f;
                }
                if ((s > 0.33f * starCount) && (s <= 0.66f * starCount)) {
                    red = 0.6196f;
                    green = 0.341f;
                    blue = 0.6156f;
                }
                if (s > 0.66f * starCount) {
                    red = 0.3412f;
                    green = 0.2941f;
                    blue = 0.5647f;
                }

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;

            }
        }

        if (imageAlg == 17) {
            for (s = 0; s <= starCount; s++) {
                if (s <= 0.33f * starCount) {
                    red = 0.2039f;
                    green = 0.5647f;
                    blue = 0.8706f;
                }
                if ((s > 0.33f * starCount) && (s <= 0.66f * starCount)) {
                    red = 0.4f;
                    green = 0.2235f;
                    blue = 0.65098f;
                }
                if (s > 0.66f * starCount) {
                    red = 0.3216f;
                    green = 0.0706f;
                    blue = 0.3843f;
                }

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 18) {
            for (s = 0; s <= starCount; s++) {
                if (s <= 0.33f * starCount) {
                    red = 0.8392f;
                    green = 0.7843f;
                    blue = 1.0f;
                }
                if ((s > 0.33f * starCount) && (s <= 0.66f * starCount)) {
                    red = 0.7804f;
                    green = 0.6196f;
                    blue = 0.8118f;
                }
                if (s > 0.66f * starCount) {
                    red = 0.4941f;
                    green = 0.4196f;
                    blue = 0.7686f;
                }

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        if (imageAlg == 19) {
            for (s = 0; s <= starCount; s++) {
                if (s <= 0.33f * starCount) {
                    red = 0.9216f;
                    green = 0.4627f;
                    blue = 1.0f;
                }
                if ((s > 0.33f * starCount) && (s <= 0.66f * starCount)) {
                    red = 1.0f;
                    green = 0.6588f;
                    blue = 0.9255f;
                }
                if (s > 0.66f * starCount) {
                    red = 1.0f;
                    green = 0.8f;
                    blue = 0.9882f;
                }

                colorRed[s][0] = red;
                colorGreen[s][0] = green;
                colorBlue[s][0] = blue;
                colorAlpha[s][0] = alpha;
            }
        }

        // Alpha is reset here from depth, replacing the value set by the colour algorithm. alpha
        // is 0.05 + 0.05 * Settings.Arg5. In portrait this gives alpha * (1 - 0.5 * (0.8 * XMax
        // - z)), so stars with larger z are more opaque. Example: alpha 0.3, XMax 0.5 and z 0.2
        // give 0.27. Landscape uses 0.65 * XMax, and on a square surface neither branch runs.
        for (s = 0; s <= starCount; s++) {
            if (XMax < YMax) {
                colorAlpha[s][0] = alpha - 0.5f * alpha * (1.6f * XMax - (0.80f * XMax + pointZ[s][0]));
            }
            if (XMax > YMax) {
                colorAlpha[s][0] = alpha - 0.5f * alpha * (1.3f * XMax - (0.65f * XMax + pointZ[s][0]));
            }
        }
        // вычисление нормалей вершин каждой фигуры
        float dx;
        // Rim normals use only z differences to the next and previous outline points, with a fixed
        // spacing dx: (-dx * (z next - z), -dx * (z previous - z), dx²). The shader normalises the
        // result. An outline with equal z all round gets (0, 0, dx²), pointing along +z.
        dx = 0.5f * st_size;
        for (s = 0; s <= starCount; s++) {
            for (i = 0; i <= segments; i++) {
                //шапка
                if (i == 1) {
                    // Outline indices wrap around: point 1's previous neighbour is point segments,
                    // and point segments' next neighbour is point 1.
                    baseNormalX[s][i] = -dx * (pointZ[s][i + 1] - pointZ[s][i]);
                    baseNormalY[s][i] = -dx * (pointZ[s][segments] - pointZ[s][i]);
                    baseNormalZ[s][i] = dx * dx;
                }
                if (i > 1 && i < segments) {
                    baseNormalX[s][i] = -dx * (pointZ[s][i + 1] - pointZ[s][i]);
                    baseNormalY[s][i] = -dx * (pointZ[s][i - 1] - pointZ[s][i]);
                    baseNormalZ[s][i] = dx * dx;
                }
                if (i == segments) {
                    baseNormalX[s][i] = -dx * (pointZ[s][1] - pointZ[s][i]);
                    baseNormalY[s][i] = -dx * (pointZ[s][i - 1] - pointZ[s][i]);
                    baseNormalZ[s][i] = dx * dx;
                }
            }
        }

        // Copies the rim normals into the drawn arrays and resets the centre normal to 0. The
        // reset must come before the summing loop below, or the centre would keep adding onto last
        // frame's sum.
        for (s = 0; s <= starCount; s++) {
            for (i = 0; i <= segments; i++) {
                if (i == 0) {
                    normalX[s][0] = 0;
                    normalY[s][0] = 0;
                    normalZ[s][0] = 0;
                }

                if (i == 1) {
                    normalX[s][i] = baseNormalX[s][1];
                    normalY[s][i] = baseNormalY[s][1];
                    normalZ[s][i] = baseNormalZ[s][1];
                }

                if ((i > 1) && (i < segments)) {
                    normalX[s][i] = baseNormalX[s][i];
                    normalY[s][i] = baseNormalY[s][i];
                    normalZ[s][i] = baseNormalZ[s][i];
                }

                if (i == segments) {
                    normalX[s][i] = baseNormalX[s][segments];
                    normalY[s][i] = baseNormalY[s][segments];
                    normalZ[s][i] = baseNormalZ[s][segments];
                }
                colorAlpha[s][i] = colorAlpha[s][0];
            }
        }

        // The centre normal is the sum of all rim normals, normalised later in the vertex shader.
        // Example: a flat octagon whose rim normals are all (0, 0, dx²) gives (0, 0, 8 * dx²),
        // which normalises to (0, 0, 1).
        for (s = 0; s <= starCount; s++) {
            for (i = 1; i <= segments; i++) {
                normalX[s][0] = normalX[s][0] + baseNormalX[s][i];
                normalY[s][0] = normalY[s][0] + baseNormalY[s][i];
                normalZ[s][0] = normalZ[s][0] + baseNormalZ[s][i];
            }
        }
    }

    /**
     * Randomises the one star chosen by starIndex, using the current XMax, YMax and starCount.
     * Each random range is divided by starIndex + 1000, so the spread is nearly the same for every
     * star.
     */
    private void Stars() {

        Random rnd = new Random();

        // The height runs from 0.5 * YMax down to about 0.5 * YMax - 1, so with YMax 1 it lies
        // between about -0.5 and 0.5.
        starOffsetY[starIndex] = 0.5f * YMax - 1 * (rnd.nextInt(starIndex + 1000)) / (starIndex + 1000.0f);

        // Depth rises linearly with index, so later stars orbit wider: in portrait from 0.25 to
        // 0.5 of XMax, in landscape from 0.25 to 0.65. Example: XMax 0.5625 at half of starCount
        // gives 0.1406 + 0.0703 = 0.2109. On a square surface neither branch runs, and the earlier
        // value, initially 0, stays.
        if (XMax < YMax) {
            starOffsetZ[starIndex] = XMax * 0.25f + XMax * 0.25f * starIndex / starCount;
        }

        if (XMax > YMax) {
            starOffsetZ[starIndex] = XMax * 0.25f + 0.4f * XMax * starIndex / starCount;
        }

        // The speed falls between about -0.0125 and 0.0125. Any speed smaller than 0.0025 in size
        // is replaced by a positive one between 0.0125 and about 0.025, so no star moves almost
        // imperceptibly.
        starVelocityY[starIndex] = 0.0125f - rnd.nextInt(starIndex + 1002) * 0.025f / (starIndex + 1000.0f);
        if (Math.abs(starVelocityY[starIndex]) < 0.0025f) {
            starVelocityY[starIndex] = rnd.nextInt(starIndex + 1004) * 0.0125f / (starIndex + 1000.0f) + 0.0125f;
        }

        // The starting angle lies between 0 and (starIndex + 6179) / (starIndex + 1000), which is
        // about 6.18 for star 0 but about 5.06 for star 275.
        angleY[starIndex] = 1 * rnd.nextInt(starIndex + 6180) / (starIndex + 1000.0f);
        // The rate lies between -0.025 and about -0.05, and Mosaic scales it by spinScale / 20.
        // For example, -0.03 at spinScale 5 turns the star 0.0075 rad per frame.
        angleYVelocity[starIndex] = -0.025f - 1 * rnd.nextInt(starIndex + 1008) * 0.025f / (starIndex + 1000.0f);
    }

}
