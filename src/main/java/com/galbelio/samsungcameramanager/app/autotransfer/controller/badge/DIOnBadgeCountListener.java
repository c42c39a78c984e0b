/*
 * Callback that the badge manager invokes with each newly counted or reset badge value.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.controller.badge;

public interface DIOnBadgeCountListener
{
	public boolean onBadgeCounted(int count);
}
