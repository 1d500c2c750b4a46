package com.toolkit.audio;

import com.app.core.Settings;
import com.badlogic.gdx.audio.Music;

/**
 * A music track at its own volume, scaled by the settings' volume. play() applies the current
 * settings, so it is called again after they change: off stops the track, on plays it on.
 */
public class MusicTrack {
	private final Music music;
	private final float volume;
	public boolean looping;

	public MusicTrack(Music music, float volume) {
		this.music = music;
		this.volume = volume;
	}

	public void play() {
		if (!Settings.effectsEnabled) {
			music.stop();
			return;
		}
		music.setLooping(looping);
		music.setVolume(volume * Settings.volume);
		if (!music.isPlaying())
			music.play();
	}

	public void stop() {
		music.stop();
	}
}
