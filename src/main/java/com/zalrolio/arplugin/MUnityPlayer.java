/*
 * Subclasses the Unity player so that its kill override does nothing when called.
 */
package com.zalrolio.arplugin;

import android.content.ContextWrapper;

import com.unity3d.player.UnityPlayer;

public class MUnityPlayer extends UnityPlayer {

	public MUnityPlayer(ContextWrapper context) {
		super(context);
	}

	@Override
	protected void kill() {
		//nothing to do
	}

}
