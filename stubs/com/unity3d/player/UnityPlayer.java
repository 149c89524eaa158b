package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the Unity engine's player (the engine is not part of this project): a plain view,
 * and UnitySendMessage, which keeps and logs each message sent to the game so that a run can
 * read it.
 */
public class UnityPlayer extends FrameLayout {
    /**
     * The messages the game received, oldest first.
     */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(message);
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
