/*
 * Reads the text of both raw-resource shaders, compiles each, attaches them to one program and
 * links it; subclasses use the protected handle and call useProgram before drawing.
 */
package com.galbelio.samsungcameramanager.program;

import android.content.Context;
import android.opengl.GLES20;

import com.galbelio.samsungcameramanager.util.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * An OpenGL ES 2 program built from a vertex and a fragment shader held as raw text resources.
 * Needs a current GL context.
 */
public class ShaderProgram {
	protected final int program;

	protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
		program = GLES20.glCreateProgram();
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, readText(context, vertexShaderResourceId));
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, readText(context, fragmentShaderResourceId));
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A zero link status means the link failed; it is only logged, and the constructor still
		// finishes with the handle kept.
		if (status[0] == 0) {
			Trace.e(Trace.Tag.COMMON, "link failed: " + GLES20.glGetProgramInfoLog(program));
		}
	}

	public void useProgram() {
		GLES20.glUseProgram(program);
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Trace.e(Trace.Tag.COMMON, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
		}
		// The handle is returned whether or not compilation succeeded, so the constructor attaches
		// it either way.
		return shader;
	}

	private static String readText(Context context, int resourceId) {
		try (InputStream in = context.getResources().openRawResource(resourceId);
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			// Wrapped as unchecked so the constructor needs no throws clause.
			throw new IllegalStateException("shader resource " + resourceId, e);
		}
	}
}
