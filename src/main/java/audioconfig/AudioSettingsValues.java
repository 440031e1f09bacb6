/*
 * Holds five audio capture settings as boxed Integers, each set once in the constructor, so any of
 * them may be null.
 */
package audioconfig;

// The settings of an audio capture.
public final class AudioSettingsValues {

	public final Integer audioSource, captureSampleRate, encodeSampleRate, channelCount, audioFormat;

	/**
	 * The capture and encode sample rates are separate fields, so the rate captured can differ
	 * from the rate encoded.
	 */
	public AudioSettingsValues(Integer audioSource, Integer captureSampleRate, Integer encodeSampleRate, Integer channelCount, Integer audioFormat) {
		this.audioSource = audioSource;
		this.captureSampleRate = captureSampleRate;
		this.encodeSampleRate = encodeSampleRate;
		this.channelCount = channelCount;
		this.audioFormat = audioFormat;
	}
}
