// Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain view that
// takes the key events handed to it.
package com.unity3d.player;

import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(ContextWrapper context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Empty here, whereas Unity's player ends the app's process in kill.
     */
    protected void kill() {
    }

    public boolean injectEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }
}
