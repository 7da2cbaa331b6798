/*
 * Immutable pairing of an integer type code with a label.
 */
package com.nornevik.tv.event;

public class TypedName {
	public final int type;
	public final String label;

	TypedName(int type, String label) {
		this.type = type;
		this.label = label;
	}
}
