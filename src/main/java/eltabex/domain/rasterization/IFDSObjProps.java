package eltabex.domain.rasterization;

/**
 * What the FDS writer asks of an object it splits into blocks.
 */
public interface IFDSObjProps {
    public IFragGenerator getFragGenerator(RasterizationOptions ro);

    public FaceProps getFace(int faceIx);

    public boolean thickenEnabled();
}
