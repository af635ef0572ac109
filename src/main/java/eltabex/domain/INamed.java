package eltabex.domain;

/**
 * An object known to the user by name.
 */
public interface INamed
{
	/**
	 * PyroList.get looks names up through AFDSObject, not through this interface.
	 */
	public String getName();
}
