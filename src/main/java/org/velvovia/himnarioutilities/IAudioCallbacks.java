package org.velvovia.himnarioutilities;

import android.content.Context;

/**
 * What the AudioPlayer service tells the screen that drives it.
 */
public interface IAudioCallbacks {
    void OnAudioServiceReady();

    void OnAudioBroadcast(String command);

    void OnAudioShowMessage(String message, boolean errorState);

    Context getCurrentContext();
}
