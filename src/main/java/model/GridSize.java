package model;

/**
 * What the choice screen starts: width is the game type (1 to 8), height the mode (0 challenge,
 * 1 kid, 2 custom).
 */
public class GridSize {
	public int width;
	public int height;
}
