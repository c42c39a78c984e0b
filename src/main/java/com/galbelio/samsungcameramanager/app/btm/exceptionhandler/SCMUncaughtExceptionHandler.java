/*
 * Implements the thread uncaught-exception callback; the constructor takes a context, content
 * resolver and an existing handler, but both bodies are empty, so nothing is stored or handled.
 */
package com.galbelio.samsungcameramanager.app.btm.exceptionhandler;

import android.content.ContentResolver;
import android.content.Context;

public class SCMUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
	public SCMUncaughtExceptionHandler(Context context, ContentResolver resolver, Thread.UncaughtExceptionHandler stockHandler)
	{
		
	}

    @Override
    public void uncaughtException(Thread thread, Throwable exception)
	{
 
	}
}
