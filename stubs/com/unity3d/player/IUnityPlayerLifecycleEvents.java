// Stand-in for the Unity engine (not part of the project): the player's lifecycle listener.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
