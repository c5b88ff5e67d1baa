package sample;

/** The sample class the pointcut and weaver tests select join points of. */
public class Shape {
	public int x;
	static int before = 1;

	/**
	 * Box lies between the two static initialisers, so its line falls inside the lines of Shape's
	 * <clinit>; the line tests rely on this.
	 */
	static class Box {
		int size() {
			return 1; // LINE nested
		}
	}

	static int after = 2;

	public Shape() {
		// Tests find lines by their LINE marks, so each mark must stay unique and on its
		// statement.
		Trace.add("new"); // LINE constructor
	}

	public Shape(int x, String name, float[] f) {
		this.x = x;
	}

	public void move(int dx, int dy) {
		Trace.add("move");
		x = x + dx;
	}

	public void move(int d) {
		Trace.add("move1");
	}
	// LINE no code

	public int getX() {
		return x;
	}

	public static Object run() {
		Shape s = new Shape();
		s.move(1, 2); // LINE call
		Object o = s;
		if (o instanceof Shape) {
			Trace.add("x=" + ((Shape) o).getX()); // LINE cast
		}
		try {
			throw new IllegalStateException("boom");
		} catch (IllegalStateException e) {
			Trace.add("catch"); // LINE catch
		}
		return s;
	}
}
