package com.toolkit.audio;

import com.app.core.Settings;
import com.badlogic.gdx.audio.Sound;

/** A sound at its own volume, scaled by the settings' volume; silent while effects are off. */
public class SoundEffect {
	private final Sound sound;
	private final float volume;

	public SoundEffect(Sound sound, float volume) {
		this.sound = sound;
		this.volume = volume;
	}

	public void play() {
		if (Settings.effectsEnabled)
			sound.play(volume * Settings.volume);
	}
}
