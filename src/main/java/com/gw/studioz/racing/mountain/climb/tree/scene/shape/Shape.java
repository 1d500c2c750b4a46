/*
 * Base for shapes drawn on a RenderContext. Each instance registers itself in the context's shapes
 * list, sizes its vertex and ray buffers from pointCount, and keeps a color together with its
 * packed float form. A ray-cast callback records hit points and fractions into the ray buffers,
 * optionally filtered the way Box2D filters contacts. Setters call rebuild only while
 * rebuildNeeded is true; forceRebuild sets that flag, so every later setter call rebuilds the
 * shape.
 */
package com.gw.studioz.racing.mountain.climb.tree.scene.shape;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

public abstract class Shape
{
  /**
   * Packed float for fully transparent black.
   */
  static final float                  zero           =
                                                             Color.toFloatBits(0.0f, 0.0f, 0.0f,
                                                                               0.0f);

  public abstract void 				build();
  public abstract void setAngle(float degrees);
  public abstract void setSize(float width, float height);
  public abstract void attachTo(Body body, float offsetX, float offsetY);
  public abstract void update();
  public abstract float getDepth();

  protected Mesh                      mesh;
  protected Mesh                      lineMesh;
  protected float                     angle;
  final Color                         baseColor      =
                                                             new Color(0.75f, 0.75f, 0.5f, 0.75f);
  private boolean                     enabled        = true;
  protected boolean                   visible        = true;
  protected boolean                   hollow         = false;
  protected boolean                   rebuildNeeded  = false;
  protected float                     lineWidth      = 2.5f;
  protected boolean                   filled         = false;
  protected Color                     color          = new Color();
  final int                           depth          = 2;
  int                                 writeIndex     = 0;
  final Vector2                       rayOrigin      = new Vector2();
  final RayCastCallback               rayCallback    =
                                                             new RayCastCallback()
                                                             {
                                                               @Override
                                                               public final float reportRayFixture(
                                                                       Fixture fixture, Vector2 point,
                                                                       Vector2 normal, float f)
                                                               {
                                                                 // Applies Box2D's own contact rule against the
                                                                 // fixture's filter; with no filter set, every
                                                                 // fixture counts.
                                                                 if (filter != null)
                                                                 {
                                                                   Filter fd = fixture.getFilterData();

                                                                   boolean passCheck = false;

                                                                   if (filter.groupIndex == fd.groupIndex
                                                                           && filter.groupIndex != 0)
                                                                   {
                                                                     // A shared non-zero group decides on its own:
                                                                     // positive groups always pass and negative ones
                                                                     // never do, whatever the category and mask bits say.
                                                                     passCheck =
                                                                             filter.groupIndex > 0 ? true
                                                                                     : false;
                                                                   }
                                                                   else if ((filter.maskBits & fd.categoryBits) != 0
                                                                           && (filter.categoryBits & fd.maskBits) != 0)
                                                                   {
                                                                     passCheck = true;
                                                                   }

                                                                   // Returning -1 makes Box2D ignore this fixture and
                                                                   // keep casting.
                                                                   if (!passCheck) return -1;

                                                                 }
                                                                 // Returning f clips the ray at this hit, so each
                                                                 // later report is nearer and the slot at writeIndex
                                                                 // ends up holding the closest hit.
                                                                 rayXs[writeIndex] = point.x;
                                                                 rayYs[writeIndex] = point.y;
                                                                 rayFractions[writeIndex] = f;
                                                                 return f;
                                                               }
                                                             };
  Filter                              filter         = null;
  protected RenderContext             canvas;
  protected int                       vertexStride;
  protected int                       pointCount;
  float[]                             vertices;
  float[]                            rayXs;
  float[]                            rayYs;
  float[]                            rayFractions;
  protected float                     size;

  protected float                     thickness;
  protected float                     packedColor;

  public Shape(RenderContext renderContext, float size)
  {
    renderContext.shapes.add(this);
    canvas = renderContext;
    vertexStride = 2;
    pointCount = 3;
    // Eight floats per point: 3 points give a 24-float vertex buffer.
    vertices = new float[(pointCount * 8)];
    rayXs = new float[pointCount];
    rayYs = new float[pointCount];
    rayFractions = new float[pointCount];
    this.size = size;
    thickness = 20.0f * RenderContext.distanceScale;
    // Keeps thickness positive; a distanceScale of 0 yields 0.01.
    if (thickness < 0.01f)
    {
      thickness = 0.01f;
    }
    // color now refers to the same object as baseColor, so setColor also changes baseColor.
    color = baseColor;
    packedColor = baseColor.toFloatBits();
    if (rebuildNeeded)
    {
      rebuild();
    }
  }

  public final void setColor(float r, float g, float b)
  {
    color.set(r, g, b, 1.0f);
    packedColor = color.toFloatBits();
    if (rebuildNeeded)
    {
      rebuild();
    }
  }

  // rebuilds once with culling off, leaving the flag and culling as they were
  final void rebuild()
  {
    boolean previousCulling = canvas.cullingEnabled;
    // While build runs the flag holds the opposite value, so during a flagged rebuild setColor and
    // setAngle see false and do not call rebuild again.
    rebuildNeeded = !rebuildNeeded;
    // Culling is switched off so build produces the whole shape, then the previous setting is put
    // back.
    canvas.cullingEnabled = false;
    build();
    canvas.cullingEnabled = previousCulling;
    rebuildNeeded = !rebuildNeeded;
  }

  public final void forceRebuild()
  {
    rebuildNeeded = true;
    rebuild();
  }

  public final void resetAngle()
  {
    // Equals -20 degrees expressed in radians.
    angle = -0.34906584f;
  }
}
