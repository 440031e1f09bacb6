package bridge;

import lookup.LongResolver;

// The host side of the camera API, with the registrar whose manager keeps its instances.
public final class ApiHost {

	/**
	 * One registrar per host, made with it, so its manager lives as long as the host.
	 */
	public final Registrar registrar = new Registrar();

	public static final class Registrar {
		public final LongResolver manager = new LongResolver();
	}
}
