/*
 * Hosts the Unity player as the whole screen and decides where the back action leads. onCreate
 * builds an MUnityPlayer as the content view. The back key and OnClick both go to setBtnBack,
 * which reads the CALL_NAME extra of the current intent and then either finishes or starts the
 * activity class named there.
 */
package com.zalrolio.arplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.metaio.sdk.UnityProxy;

public class UnityPlayerActivity extends UnityProxy
{

    /**
     * Set on every create and new intent so another activity can finish this one; it is never
     * cleared here.
     */
    public static Activity instance = null;
    public static final String CALL_NAME = "CALL_NAME";

    protected Button btnBack;
    protected LinearLayout llContiner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance=this;
        mUnityPlayer = new MUnityPlayer(this);
        mUnityPlayer.requestFocus();
        setContentView(mUnityPlayer);

    }

    public void OnClick(String text){
        setBtnBack();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes setBtnBack read the CALL_NAME of the latest launch,
        // not the first.
        setIntent(intent);
        instance=this;
    }


    public void setBtnBack() {
        try
        {
            if (getIntent().hasExtra(CALL_NAME))
            {
                String name = getIntent().getStringExtra(CALL_NAME);
                if (name == null || name.equals(""))
                {
                    finish();
                }
                else
                {
                    Intent it = new Intent();
                    it.setClassName(this, name);
                    startActivity(it);
                }
            }
            else
            {
                finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setBtnBack();
            // Returning false reports the back key as unhandled; every other key goes to the Unity
            // player.
            return false;
        }else {
            return mUnityPlayer.injectEvent(event);
        }
    }

}
