/*
 * A display geometry that reuses another one's geom, texture coordinates and props, and adds
 * option flags such as OPT_WIREFRAME and a separate innerProps value.
 */
package eltabex.domain;

import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;

public class PyroDisplayGeom extends DisplayGeom
{
	public static final int OPT_WIREFRAME = 1;
	
	public final int options;
	public final IPrimProps innerProps;
	
	public PyroDisplayGeom(DisplayGeom dg, IPrimProps ivp, int options)
	{
		super(dg.geom, dg.texuv, dg.props);
		this.innerProps = ivp;
		this.options = options;
	}
}
