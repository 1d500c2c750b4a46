/*
 * Callback interface with an int path selection method and a no-argument completion method.
 */
package com.gw.studioz.racing.mountain.climb.path;

public interface PathListener {
    void onPathSelected(int selectedPath);
    void onComplete();
}
