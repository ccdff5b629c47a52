package com.melmetro.android.game.yopuzzle;

/**
 * Extra data of a picture set: the level to start at.
 */
public class PuzzleExtra {
	public int level;
}
