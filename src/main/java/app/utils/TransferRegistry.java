package app.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Transfer data registry.
 * 
 * Holds transfer keys and a map of pending transfer values
 *
 */
public class TransferRegistry {
	
	public static String primaryKey = "qb";
	
	public static String secondaryKey = "dcs";
	
	/**
	 * Key used for drag dispenser transfer
	 */
	public static String dragDispenserKey = "dragDispenser";
	
	/**
	 * In memory map holding values pending transfer
	 */
	static final Map<String, Object> pendingValues = new HashMap<String, Object>();
	
	/**
	 * Pop an object from the map
	 */
	public static Object removePending( String key ){
		// Returns null both when the key is absent and when null was stored. hasPending tells
		// these apart.
		return pendingValues.remove( key );
	}
	
	/**
	 * Whether or not map contains a key
	 */
	public static boolean hasPending( String key ) {
		return pendingValues.containsKey( key );
	}
}
