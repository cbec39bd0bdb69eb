/*
 * Wraps a map so that reading a missing key through get computes its value with the supplied
 * function and stores it in the backing map. The backing map is given directly, taken from a
 * supplier, or defaults to a new HashMap, and every other map operation forwards to it unchanged.
 */
package app.utils;

import com.google.common.collect.ForwardingMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A forwarding map that computes a value for any missing key based on a function.
 *
 */
public class ComputeIfAbsentMap extends ForwardingMap {
    private final Map backingMap;
    private final Function computeFunction;

    public ComputeIfAbsentMap( Function computeFunction ){
        this(new HashMap(), computeFunction);
    }

    public ComputeIfAbsentMap( Map backingMap, Function computeFunction ){
			this.backingMap = backingMap;
			this.computeFunction = Objects.requireNonNull( computeFunction );
    }

    public ComputeIfAbsentMap( Supplier backingMapSupplier, Function computeFunction ){
			this( ( Map ) backingMapSupplier.get(), computeFunction );
    }

    @Override
    public Object get( Object key ){
        // By Map.computeIfAbsent, a function result of null stores nothing, so get returns null
        // and the key stays absent; containsKey never triggers computation.
        return delegate().computeIfAbsent(key, computeFunction);
    }

		@Override
		protected Map delegate(){
				return backingMap;
		}
}
