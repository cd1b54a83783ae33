import java.io.Serializable;

public class Direction implements Serializable {
	//A worm's heading: 1 down, 2 up, 3 left, 4 right.
	private int dir;

	public Direction(int dir) {
		this.dir = dir;
	}

	public int getDir() {
		//gets the heading
		return dir;
	}
}
