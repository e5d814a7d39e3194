package edu.rendanor.solvenor.geom;

/**
 * A point of a network layout.
 */
public class Point3D {
	/**
	 * Public and mutable, so a layout can move the point in place.
	 */
	public double x;
	public double y;
	public double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
