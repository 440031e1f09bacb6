/*
 * Holds an audio encoder's setup: bitrate and sample rate are android.util.Range bounds, and the
 * rest are single boxed values that may be null.
 */
package audiospec;

import android.util.Range;

// What an audio encoder is set up with.
public final class AudioEncoderSpec {

	public final Range<Integer> bitrate, sampleRate;
	public final Integer sourceFormat, source, channelCount;

	/**
	 * The parameter order differs from the field order: sample rate comes fourth, after source.
	 */
	public AudioEncoderSpec(Range<Integer> bitrate, Integer sourceFormat, Integer source, Range<Integer> sampleRate, Integer channelCount) {
		this.bitrate = bitrate;
		this.sourceFormat = sourceFormat;
		this.source = source;
		this.sampleRate = sampleRate;
		this.channelCount = channelCount;
	}
}
