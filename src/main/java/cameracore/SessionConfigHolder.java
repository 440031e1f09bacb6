package cameracore;

import core.SessionBuilder;

// Holds the builder of a session's configuration.
public final class SessionConfigHolder {

	/**
	 * The builder itself, not a copy: SessionBuilder.build passes this, so later changes to it
	 * show here.
	 */
	public final SessionBuilder builder;

	public SessionConfigHolder(SessionBuilder builder) {
		this.builder = builder;
	}
}
