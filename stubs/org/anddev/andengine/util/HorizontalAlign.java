// Stands in for AndEngine GLES1: how lines of a text line up.
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
