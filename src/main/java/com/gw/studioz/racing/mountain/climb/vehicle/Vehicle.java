/*
 * Abstract base for a physics vehicle that also owns its visual effects and mud marks. It defines
 * collision category bits and static helpers that build Box2D bodies and joints, dividing input
 * coordinates by 40. It listens for contacts and adds bodies that are hit hard enough to the
 * track's body list, and it tracks loop flip state on the shared track. As the mud stamper's
 * listener, it paints a random mud pixmap onto the surface pixmap on each stamp, and onto the body
 * and head pixmaps on every 6th and 20th stamp. loadAssets must run before stamping, and
 * subclasses build the bodies and supply the controls.
 */
package com.gw.studioz.racing.mountain.climb.vehicle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.render.PbeSkeleton;
import com.gw.studioz.racing.mountain.climb.render.ShaderState;
import com.gw.studioz.racing.mountain.climb.tree.Track;
import com.gw.studioz.racing.mountain.climb.tree.scene.ShapeScene;
import com.gw.studioz.racing.mountain.climb.terrain.Buoyancy;

import java.io.IOException;
import java.util.Collections;

public abstract class Vehicle implements ContactListener, MudStamper.Listener
{

	/**
	 * Bits for collision filtering; a pair of fixtures collides only when each one's mask includes
	 * the other's category.
	 */
	public static short CATEGORY_CAR  				= 0x0001; 
	public static short CATEGORY_BOX 			 	= 0x0002;
	public static short CATEGORY_WHEEL  			= 0x0004;
	public static short CATEGORY_SCENERY 			= 0x0010;
	
	public static short CATEGORY_TERRAIN = 0x0008;
	public static short CATEGORY_RIDER = 0x0020;
	public static short CATEGORY_DEBRIS = 0x0040; 
	public static short CATEGORY_COLLECTIBLE = 0x0080;
	
	public Body chassisBody;
	public Body driverBody;
	public Body driverHeadBody;
	
	public boolean finished;
	public boolean started;
	
	public ShapeScene callback;
	
	public Buoyancy controller;
	
	public GameAssets assets = GameAssets.instance;
	public GameSettings settings = GameSettings.getInstance();
	
	public int counter, secondaryCounter;
	
	/**
	 * Sized for two wheels; the three smoke positions match the three effects SmokeEffect.draw
	 * reads.
	 */
	public Vector2[] wheelPositions = new Vector2[2]; 
	public boolean[] wheelGrounded = new boolean[2]; 
	public Rectangle[] wheelBounds = new Rectangle[2];
	public float[] wheelRadii = new float[2];
	public Vector2[] smokePositions = new Vector2[3];
	
	public abstract void step();
	public void draw(SpriteBatch batch) {}	
	public void drawOverlay(SpriteBatch batch) {}	
	
	/**
	 * Adds a body to the track's body list at most once; postSolve is the caller here.
	 */
	private void registerBodyForRemoval(Body body)
	{
		final Track track = this.track;
		if(!track.bodies.contains(body))
		{
			track.bodies.add(body);
		}
	}
	
	public final void registerBody(Body body)
	{
		final Track track = this.track;
		if(!track.coinBodies.contains(body))
		{
			track.coinBodies.add(body);
		}
	}	
	
	/**
	 * postSolve ignores a contact when this returns 0, tests fixture A's body when it returns 1,
	 * and tests fixture B's body for any other value.
	 */
	abstract int contactSide(Body body1, Body body2);
	
	public void onRideChanged(boolean rideChanged) {
		
	}
	
	/**
	 * False when no buoyancy controller is set.
	 */
	public final boolean hasController() {
		return controller != null ? controller.active : false;
	}
	
	@Override
	public void beginContact(Contact contact) {
		
	}

	@Override
	public void endContact(Contact contact) 
	{
		
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) 
	{
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) 
	{
		final Body bodyC = contact.getFixtureA().getBody();
		final Body bodyD = contact.getFixtureB().getBody();
	
		int contactSide = contactSide(bodyC, bodyD);				
		
		if(contactSide == 0) { return; }
		
		if(contactSide == 1) 
		{
			final float[] impulses = impulse.getNormalImpulses();
			// The tested body's user data must be a string with a number from its ninth character
			// on, or parseInt throws.
			final boolean firstLoop = isFirstLoop(bodyC.getUserData().toString());
			
			if(isHardImpact(impulses, firstLoop))
			{
				registerBodyForRemoval(bodyC);
			}
		
		} 
		else
		{
			final float[] impulses = impulse.getNormalImpulses();
			final boolean firstLoop = isFirstLoop(bodyD.getUserData().toString());
			
			if(isHardImpact(impulses, firstLoop))
			{
				registerBodyForRemoval(bodyD);
			}
		}		
	}
	
	/**
	 * Everything after the first eight characters is parsed as an integer, and the result is true
	 * only when that number is 0.
	 */
	private static boolean isFirstLoop(String data) {
		final String number = data.substring(8);
		return Integer.parseInt(number) == 0;
	}

	/**
	 * Only the first normal impulse is checked: it must be above 5 when the number is 0 and above
	 * 4 otherwise, so an impulse of 4.5 counts only in the second case.
	 */
	private static boolean isHardImpact(float[] impulses, boolean firstloop) {
		if(firstloop) {
			return impulses[0] > 5f; 
		} else {
			return impulses[0] > 4f;
		}
	}
	
	/**
	 * Must run before any stamp, since onStamp and drawMarks use the pixmaps, textures and stamper
	 * created here; the surface pixmap, surface texture and the sprites are not created here.
	 */
	public void loadAssets() 
	{
		mudPixmaps = new Pixmap[10];
		
		for (int i = 0; i < mudPixmaps.length; i++)
		{
			// Loads mud_0 through mud_9; onStamp later picks one at random from all ten.
			mudPixmaps[i] = new Pixmap(Gdx.files.internal("data/effects/mud/mud_"+i+".png"));
		}
		
		
		bodyPixmap = new Pixmap(Gdx.files.internal("data/screen/gmWorld/body1.png"));
		bodyTexture = new Texture(bodyPixmap);
		
		headPixmap = new Pixmap(Gdx.files.internal("data/screen/gmWorld/head1.png"));
		headTexture = new Texture(headPixmap);
		
		mudStamper = new MudStamper();
		mudStamper.listener = this; 
		
		mudStamper.setStamp(mudPixmaps[0]);
	}
	
	public void reloadResources() throws IOException 
	{
		
	}
	
    abstract void createBodies(float x, float y);
    abstract void applyCarProfile(int carType);
    
	public static RevoluteJoint createMotorJoint(
			World world,
			Body body1,
			Body body2, float mMaxMotorTorque) 
	{
		final RevoluteJointDef rjd = new RevoluteJointDef();
		// Anchored at body1's world center; motor speed 0 holds the relative rotation still, with
		// torque up to mMaxMotorTorque, until a speed is set.
		rjd.initialize(body1, body2, body1.getWorldCenter());
		rjd.enableMotor = true;
		rjd.motorSpeed = 0;

		final float torque = mMaxMotorTorque;
    	rjd.maxMotorTorque = torque;
		
		rjd.collideConnected = false;
		
		final RevoluteJoint resultJoint = (RevoluteJoint) world.createJoint(rjd);
        return resultJoint;
	}
	
	public static PrismaticJoint createPrismaticJoint(
			World world,
			Body body1,
			Body body2,
			Vector2 pivotPoint, Vector2 axis, 
			float minTransition, float maxTransition) 
	{
		final PrismaticJointDef def =
		new PrismaticJointDef();
		// The limit and motor are enabled, but motor speed and force keep their defaults, so any
		// drive must be set on the returned joint.
		def.initialize(body1, body2, pivotPoint, axis);
        def.enableLimit = true;
        def.enableMotor = true;

		def.lowerTranslation = minTransition;
		def.upperTranslation = maxTransition;
        
		def.collideConnected = false;
		
		final PrismaticJoint joint =
		(PrismaticJoint) world.createJoint(def);
		return joint; 
	}
	
	public static Body createBox(
			World world,
			Rectangle r,
			float density,
			boolean sensor) 
	{
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		// Position is the body's center in world units: the rectangle's x and y divided by 40.
		bodyDef.position.set(new Vector2(r.getX()  / 40f, r.getY()  / 40f));
		
		final Body result = world.createBody(bodyDef);
		final FixtureDef fixtureDef = new FixtureDef();
		
		final PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so a rectangle 80 wide gives a box 4 units wide.
		shape.setAsBox(r.getWidth() / 40f, r.getHeight() / 40f);
		
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = 0.2f;
		
		fixtureDef.friction = 0.5f;       
		// No filter is set, so the default category and mask apply.
		fixtureDef.isSensor = sensor;
		result.createFixture(fixtureDef);
		// The fixture keeps its own copy of the shape.
		shape.dispose();
		
		return result;
	}
	
	public static Body createBlock(
			World world,
			Rectangle r) 
	{
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(new Vector2(r.getX() / 40f, r.getY() / 40f));
		
		final Body body = world.createBody(bodyDef);
		final FixtureDef fixtureDef = new FixtureDef();
		
		final PolygonShape shape = new PolygonShape();
		shape.setAsBox(r.getWidth() / 40f, r.getHeight() / 40f);
		
		fixtureDef.shape = shape;
		fixtureDef.density = 1f;
		fixtureDef.restitution = 0.2f;
		
		fixtureDef.friction = 0f;
		fixtureDef.isSensor = false;
		
		fixtureDef.filter.categoryBits = CATEGORY_BOX;
		// Boxes skip wheels, other boxes and debris; because car fixtures also list boxes, boxes
		// and car bodies collide.
		fixtureDef.filter.maskBits     = (short) (
				   CATEGORY_TERRAIN | 
				   CATEGORY_SCENERY |
				   CATEGORY_CAR | 
				   CATEGORY_RIDER |
				   CATEGORY_COLLECTIBLE
				  );
		
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}	
	
	public static Body createWheel(World world,
			float radius,
			float density,
			float restitution,
			float xPos, float yPos)
	{
		BodyDef rdBd = new BodyDef();
		rdBd.type = BodyType.DynamicBody;
		rdBd.position.set(new Vector2(xPos / 40f, yPos / 40f));
		
		final Body result = world.createBody(rdBd);
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		// Box2D mixes friction as the square root of both values, so this large value keeps grip
		// high against any surface with nonzero friction.
		fixtureDef.friction = 100000f;
		fixtureDef.restitution = restitution;
		fixtureDef.isSensor = false;
		
		final CircleShape shape = new CircleShape();
		shape.setRadius(radius / 40f);
		fixtureDef.shape = shape;
		
		fixtureDef.filter.categoryBits = CATEGORY_WHEEL;
		// Wheels skip the car, boxes and other wheels, so they never collide with their own
		// chassis.
		fixtureDef.filter.maskBits     = (short) 
				(
				   CATEGORY_TERRAIN | 
				   CATEGORY_SCENERY | 
				   CATEGORY_RIDER   |
				   CATEGORY_DEBRIS  |
				   CATEGORY_COLLECTIBLE
				);
		
		result.createFixture(fixtureDef);
		shape.dispose();
		return result;
	}	
	
	public static Body createCar(
								World world,
								float density,
								int carIndex,
								Sprite wheelSprite) 
	{
		final BodyDef bd = new BodyDef();
		bd.type = BodyType.DynamicBody;
		final Body result = world.createBody(bd);
		
		final FixtureDef fd = new FixtureDef();
		fd.density = density;
		fd.restitution = 0f;
        fd.friction = 1f;
		fd.filter.categoryBits = CATEGORY_CAR;	
		fd.filter.maskBits     = (short) 
				(
				  CATEGORY_TERRAIN | 
				  CATEGORY_SCENERY | 
				  CATEGORY_RIDER |
				  CATEGORY_BOX |
				  CATEGORY_DEBRIS |
				  CATEGORY_COLLECTIBLE
				);
		
		// The skeleton file is loaded again on every call.
		final PbeSkeleton s = 
		new PbeSkeleton(Gdx.files.internal("data/pbe/mc.pbe"));
		
		final String jkey = "car" + carIndex;		
		
		final float w = wheelSprite.getWidth()/2;
		final float h = wheelSprite.getHeight()/2;
		// w and h are half the sprite size, so the y origin is the height over twice the width: a
		// 100 by 60 sprite gives 15 / 50 = 0.3.
		s.model.rigidBodies.get(jkey).origin.set(0.50f, (h/2)/w);		
		s.attachFixture(result, "car" + carIndex, fd, wheelSprite.getWidth());		
		
		return result;
	}	
	
	public static float directionSpeed(float direction) 
	{
		float directionSpeed = 0;
		
		// Only exactly 1 and -1 map to a speed; 0.5 or any other value gives 0.
		if(direction==1) { directionSpeed = 50f; }
		else if(direction==-1) { directionSpeed = -50f; }
		
		return directionSpeed;
	}
	
	public void onTilt(float shift) {
		
	}

	public abstract float getThrottle();
	public abstract float getBrake();

	public abstract float getSteering();
	public abstract float getBoost();
	public abstract float getLean();

	public void onCommand(ShaderState command) {
		
	}

	public final void setActive(boolean elastic)
	{
		// Disabling zeroes emission and stops continuous emission at once. Enabling only sets the
		// flags, and emitters resume through setContinuous.
		if(this.wheelSpray!=null)
		{
			this.wheelSpray.enabled = elastic;
			
			if(!this.wheelSpray.enabled)
			{
				this.wheelSpray.updateEmission(0);
				for (int i = 0; i < this.wheelSpray.effects.length; i++)
				{ 
					this.wheelSpray.emitters[i].setContinuous(this.wheelSpray.enabled);
				}
			}			
		}
		
		if(this.mudStamper!=null)
		{
			this.mudStamper.active = elastic;
		}
	}
	
	
	public abstract boolean isAirborne();
	
	public abstract float getSpeed();	
	
	public abstract boolean isCrashed();
	public abstract boolean isFlipped();	
	public abstract boolean isFinished();	
	public abstract void onDeath();
	public abstract void onWin();
	
	public void afterDraw() {}
	
	
	/**
	 * The first call while track.crashed is false ends the stage, sorts the loops and takes the
	 * bonus count from userData.
	 */
	public void updateFlipState(float upsideDownAngle, String userData) 
	{
		if(!this.track.crashed)
		{
			this.track.stage.finished = true;
			this.track.stage.vehicle.finished = true;
			Collections.sort(this.track.loops, this.track.loopComparator);
			this.track.crashed = true;
			final String temp = userData;
			// The second underscore-separated part must be an integer: loop_3 gives 3, and a
			// string with no underscore makes tempx[1] throw.
			final String[] tempx = temp.split("\\_");
			this.track.bonusCount = Integer.parseInt(tempx[1]);
			this.track.loopIndex = 0;
			this.track.started = false;
		}
		// Past 135 degrees, the matching loop is flagged once: upright is false under 110
		// degrees of loop angle and true otherwise. Only the block above clears started.
		if(upsideDownAngle * MathUtils.radiansToDegrees > 135 && !this.track.started)
		{
			for (int i = 0; i < this.track.loops.size(); i++) 
			{
				// Only the loop whose user data reads loop_ followed by bonusCount is flagged;
				// bonusCount 3 matches loop_3.
				if(this.track.loops.get(i).body.getUserData().equals("loop_"+this.track.bonusCount))
				{
					final float angleTest = this.track.loops.get(i).body.getAngle() * MathUtils.radiansToDegrees;
					
					if(angleTest < 110) 
					{
						this.track.loops.get(i).upright = false;
					}
					else
					{
						this.track.loops.get(i).upright = true;
					}
				}
			}
			this.track.started = true;
		}
	}    

	public Track track;
	public SprayEffect wheelSpray;
	
	/**
	 * Multiplied by 80 in onStamp and drawMarks to get the stamp area and sprite region in pixels.
	 */
	public float surfaceHeight;
	public float surfaceWidth;
	public float bodyWidth;
	public float bodyHeight;
	public float headWidth;
	public float headHeight;
	
	public MudStamper mudStamper;
	
	public Pixmap[] mudPixmaps;
	public Pixmap bodyPixmap;
	public Pixmap headPixmap;
	
	public Texture bodyTexture;
	public Texture headTexture;
	
	public Sprite bodySprite;
	public Sprite headSprite;
	
	public Texture surfaceTexture;
	public Sprite surfaceSprite;
	public Pixmap surfacePixmap;
	
	public SmokeEffect exhaustSmoke;
	
	@Override
	public void onStamp() 
	{
		// random(9) is inclusive, so any of the ten mud pixmaps can be picked.
		mudStamper.setStamp(mudPixmaps[MathUtils.random(mudPixmaps.length-1)]);		
		// The stamp corner lands between (2, 2) and the surface size in pixels minus one;
		// surfaceWidth 1.5 gives x from 2 to 119.
		mudStamper.setArea(surfaceWidth*80-1, surfaceHeight*80-1);
		
		// The changed pixmap is uploaded into the texture at the origin, and the sprite region
		// then starts at (2, 2), matching the stamp area's origin.
		surfaceTexture.draw(mudStamper.applyStamp(surfacePixmap), 0, 0);
		surfaceSprite.setRegion(surfaceTexture);	
		surfaceSprite.setRegion(2, 2,  (int)(surfaceWidth*80), 
				(int)(surfaceHeight*80));			
		
		// Body and head marks reuse the stamp chosen above.
		drawMarks();
		
		afterDraw();
	}	

	public void drawMarks() 
	{
		// count is at least 1 here, so the body first gets a mark on the 6th stamp and the head on
		// the 20th; both are marked on multiples of 60.
		if(mudStamper.count % 6 == 0)
		{
			// The area is narrowed to the body pixmap here; onStamp sets it back to the surface
			// before the next stamp.
			mudStamper.setArea(bodyWidth*80-1, bodyHeight*80-1);					
			
			bodyTexture.draw(mudStamper.applyStamp(bodyPixmap), 0, 0);
			bodySprite.setRegion(bodyTexture);	
			bodySprite.setRegion(2, 2,  (int)(bodyWidth*80), 
					(int)(bodyHeight*80));	
		}
		
		if(mudStamper.count % 20 == 0)
		{
			mudStamper.setArea(headWidth*80-1, headHeight*80-1);						
			headTexture.draw(mudStamper.applyStamp(headPixmap), 0, 0);
			
			headSprite.setRegion(headTexture);			
			headSprite.setRegion(2, 2,  (int)(headWidth*80), 
					(int)(headHeight*80));			
		}
	}
	
	public void onReset() 
	{
		
	}	
}
