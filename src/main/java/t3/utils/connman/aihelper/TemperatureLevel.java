/*
 * Names four temperature presets for AI responses; each pairs a display label with a numeric
 * temperature.
 */
package t3.utils.connman.aihelper;

/**
 * Temperature levels for AI responses
 */
public enum TemperatureLevel {

	/**
	 * Values rise from 0.1 at LOW to 2.0 at MAXIMUM; getTemperature returns them boxed as Double.
	 */
	LOW("Low", 0.1),
	MEDIUM("Medium", 1.0),
	HIGH("High", 1.7),
	MAXIMUM("Maximum", 2.0);
	
	private final String temperatureString;
	private final Double temperature;

	private TemperatureLevel(String temperatureString, Double temperature) {
		this.temperatureString = temperatureString;
		this.temperature = temperature;
	}

	public Double getTemperature() {
		return temperature;
	}

	public String getTemperatureString() {
		return temperatureString;
	}
}
