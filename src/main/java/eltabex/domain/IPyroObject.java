package eltabex.domain;

import java.io.Serializable;
import java.util.Collection;

import eltabex.PyroMod;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.ICloneRequired;

public interface IPyroObject extends ICloneRequired,IDomainObject<PyroMod>,Serializable
{
	long serialVersionUID = 1L;

	@Override
	public boolean equals(Object o);
	/**
	 * Takes optional arguments; the boolean result is defined by implementations.
	 */
	public boolean changedEvt(Object... args);
	public boolean isEnabled();
	public void setEnabled(boolean enabled);
	/**
	 * @deprecated
	 * Does not make any guarantees about tree structures.
	 * Use {@link #setDomain(PyroMod, IPyroObject)} instead.
	 */
	@Override @Deprecated public void setDomain(PyroMod mdl);
	/**
	 * Used to assign domain and parent tree at once for entities which support
	 * both
	 */
	public void setDomain(PyroMod mdl, IPyroObject parent);
	public IPyroObject getParent();
	public Collection<? extends IPyroObject> getMembers();
}
