/*
 * Builds a breakable tree as a chain of four dynamic Box2D bodies, one per tree sprite, hinged end
 * to end and pinned to a small static edge body below the trunk. The constructor loads each part's
 * sprite, attaches that part's fixtures from the skeleton file, and places every body at the same
 * start point. It then joins each part to the one before it through createJoint, which computes
 * anchors from the half-heights stored earlier in the same loop, so halfHeights[i] must be filled
 * before the joint for part i is made. Parts sit in bodies 0 to 3 and the static edge in slot 4.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.render.PbeSkeleton;
import com.gw.studioz.racing.mountain.climb.render.SpriteBody;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;

public final class TreeChain
{

  private final int                count   = 4;
  /**
   * Slots 0 to 3 hold the tree parts; slot 4 holds the static edge body created after the loop.
   */
  public Body[]                    bodies  = new Body[5];
  public Fixture[]                 fixtures   = new Fixture[5];

  public SpriteBody[]                parts        = new SpriteBody[4];
  RevoluteJoint[]                                   joints                                             = new RevoluteJoint[4];
  TextureAtlas.AtlasSprite[]                        sprites                                            = new TextureAtlas.AtlasSprite[4];
  private float[]                                   halfWidths                                         =
          new float[4];
  private float[]                                   halfHeights                                        =
          new float[4];

  public boolean[]                                flags = new boolean[4];
  public long[]                         times = new long[4];

  public World world;


  public TreeChain(World world, float startX, float startY)
  {
    this.world = world;

    this.world.clearForces();

    for (int i = 0; i < count; i++)
    {

      sprites[i] = new TextureAtlas.AtlasSprite(GameAssets.instance.treeSprites[i]);
      halfWidths[i] = sprites[i].getWidth() / 2;
      halfHeights[i] = sprites[i].getHeight() / 2;


      Body[] bar = bodies;

      BodyDef bodyDef = new BodyDef();
      bodyDef.type = BodyDef.BodyType.DynamicBody;
      Body tChainBody = world.createBody(bodyDef);

      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.density = 0.5f;
      fixtureDef.restitution = 0.0f;
      fixtureDef.friction  = 1f;
      fixtureDef.filter.categoryBits = Vehicle.CATEGORY_DEBRIS;
      // Parts are debris that collide only with cars and terrain, so they never touch each other,
      // which lets them all start at one point without overlap pushes.
      fixtureDef.filter.maskBits = (short) (Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_TERRAIN);

      PbeSkeleton pbeSkeleton = new PbeSkeleton(Gdx.files.internal("data/pbe/tree.pbe"));
      String partName = "tree_" + i;
      float spriteHalfWidth = sprites[i].getWidth() / 2;
      float spriteHalfHeight = sprites[i].getHeight() / 2;
      // set the part's origin before its fixtures are attached
      pbeSkeleton.model.rigidBodies.get(partName).origin.set(0.5f, spriteHalfHeight / 2 / spriteHalfWidth);
      pbeSkeleton.attachFixture(tChainBody, "tree_" + i, fixtureDef, sprites[i].getWidth());

      // Only the first fixture in the body's list is kept, even if the skeleton attached several.
      fixtures[i] = (Fixture) tChainBody.getFixtureList().get(0);

      bar[i] = tChainBody;
      bodies[i].setUserData("TreePart" + i);
      // Every part starts at the same position; the joints created next pull them into a column
      // once the world steps.
      bodies[i].setTransform(startX, startY, 0.0f);

      if (i > 0)
      {
        joints[i] = createJoint(i, bodies[i - 1], bodies[i]);

        // Limits the bend between neighbouring parts to one degree (π/180 radians) either way.
        joints[i].setLimits((float) (-Math.PI/180), (float) (Math.PI/180));
        joints[i].enableLimit(true);
      }

      parts[i] = new SpriteBody(bodies[i], sprites[i], startX, startY, halfWidths[i] * 2, halfHeights[i] * 2);
    }

    // static edge below the trunk that the first part is hinged to
    Body[] bar = bodies;
    BodyDef groundDef = new BodyDef();
    groundDef.type = BodyDef.BodyType.StaticBody;
    groundDef.position.set(new Vector2(startX, startY - 2.2f));
    Body groundBody = this.world.createBody(groundDef);
    FixtureDef groundFixtureDef = new FixtureDef();
    EdgeShape edgeShape = new EdgeShape();
    // A 2 unit wide horizontal edge centred on the body, which sits 2.2 units below the start
    // point.
    edgeShape.set(-1.0f, 0.0f, 1.0f, 0.0f);
    groundFixtureDef.shape = edgeShape;
    groundFixtureDef.density = 0.5f;
    groundFixtureDef.restitution = 0.2f;
    groundFixtureDef.friction = 0.5f;
    groundFixtureDef.isSensor = false;
    groundBody.createFixture(groundFixtureDef);
    bar[4] = groundBody;
    bodies[4].setUserData("TreePart" + 4);
    bodies[4].setTransform(startX, startY - 2.2f, 0f);

    joints[0] = createJoint(0, bodies[4], bodies[0]);
    // Equal lower and upper limits of zero lock the trunk's angle to the static edge, so the trunk
    // cannot swing at its base.
    joints[0].setLimits(0.00f, 0.00f);
    joints[0].enableLimit(true);
  }

  /**
   * Picks anchors by index: for i > 1 anchor A is a quarter of the previous part's height above
   * its centre and B a quarter of this part's height below, so heights 4 and 2 give +1 and -0.5; i
   * == 1 uses a fixed 0.825 on the trunk and the new part's centre; i == 0 joins the edge at
   * 0.23125 above it to the trunk a quarter of its height below.
   */
  final RevoluteJoint createJoint(int i, Body body1, Body body2)
  {
    RevoluteJointDef def = new RevoluteJointDef();
    def.initialize(body1, body2, new Vector2());
    // The motor is on but has zero speed and zero maximum torque, so it never drives or resists
    // the hinge.
    def.enableMotor = true;
    def.motorSpeed = 0.0f;
    def.maxMotorTorque = 0.0f;
    // Joined bodies do not collide with each other, which matters for the trunk and the static
    // edge.
    def.collideConnected = false;

    if (i > 1)
    {
      def.localAnchorA.set(0, halfHeights[i - 1] / 2);
      def.localAnchorB.set(0, -halfHeights[i] / 2);
    }
    else if (i == 1)
    {
      def.localAnchorA.set(0, 0.825f);
      def.localAnchorB.set(0, 0.0f);
    }
    else
    {
      def.localAnchorA.set(0, 0.23125f);
      def.localAnchorB.set(0, -halfHeights[i] / 2);
    }
    return (RevoluteJoint) world.createJoint(def);
  }

  public final float getTipX()
  {
    // Reads slot 4, the static edge body, whose position does not change after construction.
    return bodies[4].getPosition().x;
  }

}
