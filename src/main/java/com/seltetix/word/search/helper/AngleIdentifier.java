package com.seltetix.word.search.helper;

public class AngleIdentifier {

	/**
	 * The angle in whole degrees, 0 to 180, at (x3, y3) between the ray to (x1, y1) and the ray to
	 * (x2, y2). X is the row and Y the column. A point on (x3, y3) itself gives 0.
	 */
	public static int findAngle(int x1, int y1, int x2, int y2, int x3, int y3) {
		double ax = x1 - x3, ay = y1 - y3;
		double bx = x2 - x3, by = y2 - y3;
		double lengths = Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by);
		if (lengths == 0)
			return 0;
		double cos = (ax * bx + ay * by) / lengths;
		// Rounding can put the cosine a hair outside -1..1, where acos gives NaN.
		cos = Math.max(-1, Math.min(1, cos));
		return (int) Math.round(Math.toDegrees(Math.acos(cos)));
	}
}
