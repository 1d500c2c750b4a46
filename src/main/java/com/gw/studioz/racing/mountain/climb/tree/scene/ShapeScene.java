/*
 * Sets up a scene of lit shapes drawn into a low-resolution canvas. The constructor fixes the
 * random seed, applies the global RenderContext settings, and creates the canvas at one eighth of
 * the screen size with dim ambient light and three passes. addBodyShape makes a bright arc shape
 * on that canvas and attaches it to a body at an offset. DepthComparator orders shapes by
 * ascending depth.
 */
package com.gw.studioz.racing.mountain.climb.tree.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.gw.studioz.racing.mountain.climb.tree.scene.shape.ArcShape;
import com.gw.studioz.racing.mountain.climb.tree.scene.shape.RenderContext;
import com.gw.studioz.racing.mountain.climb.tree.scene.shape.Shape;

import java.util.ArrayList;
import java.util.Comparator;

public final class ShapeScene
{
  private final int                                layers              = 2;
  private final float                              maxRadius           = 20.0f;

  public ArrayList<Shape>                          shapes              =
                                                               new ArrayList<Shape>();
  public DepthComparator                           sorter              =
                                                               new DepthComparator();

  public RenderContext                             canvas;


  public ShapeScene()
  {
    // A fixed seed makes the MathUtils.random sequence repeat identically on every run.
    MathUtils.random.setSeed(Long.MIN_VALUE);

    RenderContext.applyGlobalSettings();
    RenderContext.applyShaderSettings();

    // Integer division: an 800 by 480 screen gives a 100 by 60 canvas.
    canvas = new RenderContext(Gdx.graphics.getWidth() / 8, Gdx.graphics.getHeight() / 8);
    canvas.ambientColor.set(0.1f, 0.1f, 0.1f, 0.0f);
    canvas.passCount = 3;
  }

  public final void addBodyShape(Body body, float x, float y)
  {
    Shape shape = new ArcShape(canvas, 0f, 0f, 0.0f);
    shape.attachTo(body, x, y);
    shape.setColor(2.0f, 2.0f, 2.0f);
    shape.resetAngle();
  }

  public final class DepthComparator implements Comparator
  {
    DepthComparator()
    {
    }

    @Override
    public final int compare(Object a, Object b)
    {
      Shape sa = (Shape) a;
      Shape sb = (Shape) b;
      // Equal depths return 0, so a stable sort keeps shapes of the same depth in their existing
      // order.
      return sa.getDepth() < sb.getDepth() ? -1
              : sa.getDepth() > sb.getDepth() ? 1 : 0;
    }
  }
}
