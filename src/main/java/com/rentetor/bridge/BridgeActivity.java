/*
 * Unity host activity that forwards each lifecycle callback, activity result, configuration
 * change, new intent and key press to the MultiSDK singleton. On create it keeps the screen on,
 * asks to dismiss the keyguard, initialises MultiSDK and then builds the bridge's SDKManager,
 * which serves the static calls made from Unity. Audio focus follows visibility: it is requested
 * on resume and abandoned on pause.
 */
package com.rentetor.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.rentetor.multisdklibrary.sdk.MultiSDK;

public class BridgeActivity extends UnityPlayerActivity {
    private static final String TAG = "BridgeActivity";
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //解除锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MultiSDK is initialised before it receives onCreate, and SDKManager.init comes last, so
        // the bridge's SDK interface exists only after this method returns.
        MultiSDK.getInstance().init("111", "qqq", this);
        MultiSDK.getInstance().onCreate(savedInstanceState);
        SDKManager.init(getApplicationContext());
    }

    /**
     * The listener only logs; focus changes caused by other apps do not alter playback here.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange focusChange = " + focusChange);
        }
    };

    //true-暂停  false-播放
    public boolean muteAudio(boolean flag) {
        boolean bRet = false;
        int result = 0;
        AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        if (flag) {
            // GAIN_TRANSIENT asks other apps to pause only for a short time instead of stopping.
            result = am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            bRet = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else {
            result = am.abandonAudioFocus(mOnAudioFocusChangeListener);
            bRet = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        Log.d(TAG, "pauseMusic bMute=" + flag + " result=" + bRet);
        return bRet;
    }


    @Override
    protected void onStart() {
        // MultiSDK hears start, pause, resume, stop, restart and new-intent events before the
        // Unity player does.
        MultiSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        MultiSDK.getInstance().onPause();
        super.onPause();
        // Focus is given up after the player has paused, and on resume it is requested only after
        // the player has resumed.
        muteAudio(false);
    }

    @Override
    public void onResume() {
        MultiSDK.getInstance().onResume();
        super.onResume();
        muteAudio(true);
    }

    @Override
    public void onStop() {
        MultiSDK.getInstance().onStop();
        super.onStop();

    }

    @Override
    public void onRestart() {
        MultiSDK.getInstance().onRestart();
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown, activity results and configuration changes reach MultiSDK after the Unity
        // player has handled them.
        MultiSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        MultiSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MultiSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MultiSDK gets the key first; returning true consumes it, so the Unity player never sees
        // that key.
        if (MultiSDK.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
