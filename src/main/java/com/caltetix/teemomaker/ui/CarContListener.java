/*
 * A callback that takes a single int size; ChildClassActivity passes one that ignores it.
 */
package com.caltetix.teemomaker.ui;

public interface CarContListener {
	public void onchange(int size);
}
