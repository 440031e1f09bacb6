package pipeline;

import core.CaptureConfig;
import core.SessionBuilder;

// Fills a session builder from a capture's options; the config hands it in.
public interface OptionUnpacker {
	void unpack(CaptureConfig config, SessionBuilder builder);
}
