package model;

/**
 * A picture set asked for, waiting for its size. kind is the level to start at.
 */
public class PendingRequest {
	public PuzzleRef source;
	public int mode;
	public GridSize size;
	public int kind;

	public PendingRequest() {
	}

	public PendingRequest(PuzzleRef source) {
		this.source = source;
	}
}
