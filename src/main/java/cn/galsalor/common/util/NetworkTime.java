/*
 * Keeps a clock offset in milliseconds, set by updateTime and added to the device clock to give
 * corrected time in milliseconds or whole seconds.
 */
package cn.galsalor.common.util;

import cn.galsalor.classin.logger.EOLogger;

public class NetworkTime {
	private static long interval = 0;

	private static NetworkTime _instance;

	public static synchronized NetworkTime getInstance() {
		if (_instance == null) {
			_instance = new NetworkTime();
		}
		return _instance;
	}

	public long getCurrentNetworkTime() {
		return System.currentTimeMillis() + interval;
	}

	public int getIntCurrentNetworkTime() {
		return (int) (getCurrentNetworkTime() / 1000);
	}

	public void updateTime(final long interval) {
		// The offset is static and shared by every instance; a zero argument is ignored, so the
		// offset cannot be reset to zero.
		if (0 == interval) {
			return;
		}
		NetworkTime.interval = interval;
		EOLogger.i(NetworkTime.class.getName(), " interval: " + interval);
	}

}
