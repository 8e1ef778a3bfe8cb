/* Stand-in for the Google Mobile Ads AdRequest: an empty request built by a Builder. Only the members this app calls. */
package com.google.android.gms.ads;

/** An ad request; the stand-in carries no data. */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest() {
	}

	/** Builds an AdRequest; test devices are accepted and ignored. */
	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
