package com.fr.chart.base;

import java.awt.geom.GeneralPath;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the shape of a region from the map database. A shape is kept as its polygons: the count
 * of polygons (an int), then for each the count of its points (an int) and each point's x and y
 * (doubles, y growing to the north), big-endian as DataOutputStream writes them.
 */
public class MapShapeReader {

	private MapShapeReader() {
	}

	/**
	 * @return the shape, each polygon closed; the stream is read to the shape's end
	 */
	public static GeneralPath read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		GeneralPath path = new GeneralPath();
		// A stream that ends before the counts are met throws EOFException.
		int polygons = data.readInt();
		for (int i = 0; i < polygons; i++) {
			int points = data.readInt();
			for (int j = 0; j < points; j++) {
				double x = data.readDouble();
				double y = data.readDouble();
				// The first point starts a new subpath, so a polygon is never joined to the one
				// before it.
				if (j == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			// A polygon of no points adds nothing to the path, not even a close.
			if (points > 0) {
				path.closePath();
			}
		}
		return path;
	}
}
