/*
 * A mutable holder for two strings; both fields are public.
 */
package unnamed;

public final class Pair
{
	public Pair(String first, String second)
	{
		this.first = first;
		this.second = second;
	}

	public String first;

	public String second;
}
