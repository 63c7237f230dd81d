package com.melverio.game.util;

/**
 * Horizontal alignment of a GLText's lines; a text with none set is left aligned.
 */
public enum AlignType {
	CENTER, Right
}
