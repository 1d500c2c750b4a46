/*
 * Fans the shape's rays evenly across twice spread degrees, centred on the given angle. setAngle
 * stores each ray's sine, cosine and end offset scaled by thickness, and rebuilds only when the
 * rebuild flag is set.
 */
package com.gw.studioz.racing.mountain.climb.tree.scene.shape;

import com.badlogic.gdx.math.MathUtils;

public final class ArcShape extends ShapeBase
{
  float spread = 25.0f;

  public ArcShape(RenderContext renderContext, float x, float y, float direction)
  {
    super(renderContext, x, y, direction);
    setAngle(size);
    build();
  }

  @Override
  public final void setAngle(float degrees)
  {
    size = degrees;
    for (int i = 0; i < this.vertexStride; i++)
    {
      // With spread 25, degrees 0 and two rays, the first ray is at 25° and the second at 25 - 50
      // = -25°.
      float rayAngle = (spread + degrees) - (((2.0f * spread) * ((float) i)) / (this.vertexStride - 1.0f));
      sines[i] = MathUtils.sinDeg(rayAngle);
      cosines[i] = MathUtils.cosDeg(rayAngle);
      xs[i] = cosines[i] * thickness;
      ys[i] = sines[i] * thickness;
    }
    if (rebuildNeeded)
    {
      rebuild();
    }
  }
}
