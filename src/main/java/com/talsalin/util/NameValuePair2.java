/*
 * Holds a name and value pair with equality based on both values.
 */
package com.talsalin.util;

import java.io.Serializable;

public class NameValuePair2 implements Serializable {
	private String name;
	private String value;
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Both fields must be non-null, because equals and hashCode call methods on them.
	 */
	@Override
	public final boolean equals(Object object) {
			if (null == object) return false;
			if (this == object) return true;
			if (!(object instanceof NameValuePair2)) return false;
			
			final NameValuePair2 other = (NameValuePair2)object;
			return this.name.equals(other.name) && this.value.equals(other.value);
	}
	
	@Override
	public final int hashCode() {
	  // Combines both hashes with the multiplier 31: name "a" (97) and value "b" (98) give
	  // 31*97+98 = 3105.
	  int result = name.hashCode();
	  
	  result = 31 * result + value.hashCode();
	  return result;
	}
	
	public final String toString() {
		return name + " : " + value;
	}
}
