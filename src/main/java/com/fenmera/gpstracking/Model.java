/*
 * Plain holders whose field names are the server's JSON keys, because MainApplication builds
 * Retrofit with a default Gson that maps fields by name, so renaming a field changes what is sent
 * or read. Command is filled through setters and posted, while CommandType and Trip are only read
 * back through their getters.
 */
package com.fenmera.gpstracking;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's objects, as Gson reads and writes them.
 */
public class Model {

	public static class Command {
		private long deviceId;
		private String type;
		/**
		 * Starts as an empty map rather than null, so a command with no set() calls still goes out
		 * as "attributes":{}. Calling set() again with the same key replaces the earlier value.
		 */
		private Map<String, Object> attributes = new HashMap<>();

		public void setDeviceId(long deviceId) {
			this.deviceId = deviceId;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void set(String key, Object value) {
			attributes.put(key, value);
		}
	}

	public static class CommandType {
		private String type;

		public String getType() {
			return type;
		}
	}

	public static class Report {

		/**
		 * Distance is in metres, duration in milliseconds and speeds in knots.
		 */
		public static class Trip {
			/**
			 * Gson sets only the keys it finds, so a key missing from the answer leaves its field
			 * null, or 0 for the numbers.
			 */
			private Date startTime, endTime;
			private String startAddress, endAddress;
			private long distance, duration;
			private double maxSpeed, averageSpeed;

			public Date getStartTime() {
				return startTime;
			}

			public Date getEndTime() {
				return endTime;
			}

			public String getStartAddress() {
				return startAddress;
			}

			public String getEndAddress() {
				return endAddress;
			}

			public long getDistance() {
				return distance;
			}

			public long getDuration() {
				return duration;
			}

			public double getMaxSpeed() {
				return maxSpeed;
			}

			public double getAverageSpeed() {
				return averageSpeed;
			}
		}
	}
}
