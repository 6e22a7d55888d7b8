/*
 * A single-method hook through which events hand back a result.
 */
package com.valtatix.struct;

public interface XCallBack {
	public void callback(Object obj);
}
