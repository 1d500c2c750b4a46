package com.app.scroll.frame;

/**
 * Frame data only. playMode takes ANIMATION_LOOPING or ANIMATION_NONLOOPING.
 */
public final class Animation <T>{
	
	public static final int ANIMATION_LOOPING = 0;
	public static final int ANIMATION_NONLOOPING = 1;

	/** Length of each frame. */
	public float frameDuration = 1/25f;

	public float frameCount;
	
	public int playMode;

	public float stateTime;

	public boolean looping;

	/** Index of the frame shown now. */
	public int frameIndex;

	/** When set, frameDuration becomes nextFrameDuration once the animation is back at frame 0. */
	public boolean durationPending;

	public float nextFrameDuration;

	/** The array of frames which compose the animation. */
	public final T[] keyFrames;
	
	public Animation (T... keyFrames) {

		this.keyFrames = keyFrames;
	}	

}
