package es.meltelin.galacticonquerlite.data;

/**
 * Point2D class (x,y cartesian position holder)
 */
public class Point2D {
	public double x;
	public double y;
}
