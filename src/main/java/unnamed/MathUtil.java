/*
 * Rounds half up: 2.5 gives 3, and -2.5 gives -2.
 */
package unnamed;

public final class MathUtil
{
	public static long round(double d)
	{
		return (long)Math.floor(d + 0.5);
	}
}
