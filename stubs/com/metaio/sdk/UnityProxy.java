// Stand-in for the AR SDK's Unity activity (the SDK is not rebuilt here): an Activity holding the player.
package com.metaio.sdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityProxy extends Activity {

    protected UnityPlayer mUnityPlayer;
}
