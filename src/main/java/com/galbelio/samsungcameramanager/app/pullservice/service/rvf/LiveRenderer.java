/*
 * Keeps the newest frame handed over by setFrame; on each draw the GL thread uploads it into one
 * texture and draws a quad scaled so that the frame keeps its aspect inside the viewport. setFrame
 * and onDrawFrame share mPending under the object's lock, and onSurfaceCreated must create the
 * texture and the program before the first draw.
 */
package com.galbelio.samsungcameramanager.app.pullservice.service.rvf;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.galbelio.samsungcameramanager.program.TextureShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest live frame as a textured quad, fitted into the view with its aspect kept.
 */
public class LiveRenderer implements GLSurfaceView.Renderer {
	/**
	 * Four floats of four bytes each per vertex; the position and the texture coordinates are both
	 * read from the one buffer with this stride.
	 */
	private static final int STRIDE = 4 * 4;
	/** x, y, s, t of a triangle strip covering the frame. */
	private static final float[] QUAD = {-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

	private final Context mContext;
	private final FloatBuffer mVertices;
	private final float[] mMatrix = new float[16];
	private TextureShaderProgram mProgram;
	private int mTexture;
	private Bitmap mPending;
	private float mViewAspect = 1f, mFrameAspect = 1f;

	public LiveRenderer(Context context) {
		mContext = context;
		// GL reads vertex data through a direct buffer in the platform's byte order.
		mVertices = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices.put(QUAD);
	}

	/** Takes a new frame; the GL thread uploads it on its next draw. */
	public synchronized void setFrame(Bitmap frame) {
		// Only the latest frame is kept: a second one set before the next draw replaces the first,
		// which is never shown.
		mPending = frame;
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		mProgram = new TextureShaderProgram(mContext);
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTexture = textures[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// Guarded against a zero height while the surface is being laid out.
		mViewAspect = (float) width / Math.max(height, 1);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		Bitmap frame;
		synchronized (this) {
			frame = mPending;
			mPending = null;
		}
		if (frame != null) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
			// Kept across draws, so a redraw without a new frame keeps the last frame's shape;
			// before any frame it stays 1.
			mFrameAspect = (float) frame.getWidth() / Math.max(frame.getHeight(), 1);
		}
		// A 16:9 frame (1.78) in a 9:16 view (0.5625) gives 3.16: x stays 1 and y shrinks to
		// 0.316, so the frame fills the width and the black clear colour shows above and below.
		float scale = mFrameAspect / mViewAspect;
		Matrix.setIdentityM(mMatrix, 0);
		Matrix.scaleM(mMatrix, 0, Math.min(scale, 1f), Math.min(1f / scale, 1f), 1f);
		mProgram.useProgram();
		mProgram.setUniforms(mMatrix, mTexture);
		mVertices.position(0);
		GLES20.glVertexAttribPointer(mProgram.getPositionArributeLocation(), 2, GLES20.GL_FLOAT, false, STRIDE, mVertices);
		GLES20.glEnableVertexAttribArray(mProgram.getPositionArributeLocation());
		// Texture coordinates start two floats in, after x and y.
		mVertices.position(2);
		GLES20.glVertexAttribPointer(mProgram.getTextureCoordinatesAttributeLocation(), 2, GLES20.GL_FLOAT, false, STRIDE, mVertices);
		GLES20.glEnableVertexAttribArray(mProgram.getTextureCoordinatesAttributeLocation());
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
