/*
 * Builds and drives a two-wheeled Box2D vehicle tuned for types 3, 4 and 5. The vehicle has a
 * chassis, two sprung wheel assemblies on vertical prismatic joints with motored wheels, and a
 * driver body and head hung from the chassis by revolute joints. The constructor makes the
 * instance the world's contact listener, then applyCarProfile fills the tuning fields that
 * createBodies reads. Each frame, step sets the spring motors and tracks air time, onTilt turns
 * input into wheel motor speed and air torque, and draw renders the sprites. beginContact and
 * endContact keep the ground counters that isAirborne, air control and wheel spray read, and the
 * wheel images are stamped, saved and restored through GameSettings.
 */
package com.gw.studioz.racing.mountain.climb.vehicle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.studioz.racing.mountain.climb.GameSettings;

import java.io.IOException;

public final class Bike extends Vehicle
{
	/**
	 * Negative gain that step multiplies by the suspension translation, giving a prismatic motor
	 * speed back toward zero travel.
	 */
	private float motorGain;
	/**
	 * Base suspension motor force; step adds the stiffness term to it.
	 */
	private float motorTorque;
	/**
	 * Cap checked before each throttle increment in onTilt, so the ramp can pass it by up to one
	 * throttleStep.
	 */
	private float maxSpeed;

	/**
	 * Joint from the driver body to the head; its limits start at about plus or minus one degree
	 * and widen once the head touches ground.
	 */
	private RevoluteJoint driverJoint;

	/**
	 * Set in beginContact on the first contact that begins while a ground contact is already open;
	 * step tracks air time only after it is set, and isFlipped returns it.
	 */
	private boolean hasLeftGround;
	/**
	 * Set true when the head first touches Ground or bridge; nothing in this class clears it, and
	 * isFinished returns it.
	 */
	private boolean headLimited;

	/**
	 * Ramped wheel motor speed: onTilt raises it by throttleStep and, when input is zero, lowers
	 * it by a third of a step.
	 */
	private float currentMotorSpeed;
	/**
	 * True while a counted airborne stretch is in progress; isCrashed returns it.
	 */
	private boolean wheelieActive;
	/**
	 * Airborne counter that step advances by 0.03 each call.
	 */
	private float wheelieTimer;
	/**
	 * Counter value beyond 0.5, zeroed on landing; getSpeed returns it.
	 */
	private float wheelieBonus;
	/**
	 * Sign of the chassis angular velocity as -1, 0 or 1, computed by the air control in onTilt.
	 */
	private int spinDirection;
	private float inputDirection;
	/**
	 * Wheel images, index 0 front and 1 rear. loadAssets creates them, afterDraw stamps them and
	 * onReset replaces them.
	 */
	private Pixmap[] wheelPixmaps;
	private Texture[] wheelTextures;
	/**
	 * Multiplies the squared suspension translation in step, so the spring force grows with
	 * travel.
	 */
	private float suspensionStiffness;
	/**
	 * Pixel distances from the spawn point to each suspension box: X is subtracted from px for the
	 * rear and added for the front, and Y is subtracted from py for both.
	 */
	private float spawnOffsetX;
	private float spawnOffsetY;
	private Body rearSuspensionBody;
	private PrismaticJoint rearSuspensionJoint;
	private RevoluteJoint rearAxleJoint;
	/**
	 * Pixel values; they are divided by 40 before being passed to createPrismaticJoint.
	 */
	private float rearSuspensionOffset;
	private float rearSuspensionRange;
	private Body rearWheel;
	private float rearWheelDensity;
	private float rearWheelRadius;
	private Body frontSuspensionBody;
	private PrismaticJoint frontSuspensionJoint;
	private RevoluteJoint frontAxleJoint;
	private float frontSuspensionOffset;
	private float frontSuspensionRange;
	private Body frontWheel;
	private float frontWheelDensity;
	private float frontWheelRadius;
	private float frameMass;
	private float frameDamping;
	/**
	 * Passed to createWheel for both wheels; every profile sets it to zero.
	 */
	private float axleAngle;
	/**
	 * Passed to createMotorJoint for both wheels; it grows with upgrade index 0.
	 */
	private float jointOffset;
	/**
	 * Amount the throttle ramp rises on each onTilt call with non-zero input.
	 */
	private float throttleStep;
	/**
	 * Open contacts between Ground or bridge and the rear wheel, chassis or head. Chassis and head
	 * contacts also count toward frontGroundContacts.
	 */
	private int rearGroundContacts = 0;
	/**
	 * Index 0 is the front wheel and 1 the rear, matching wheelRadii, wheelBounds and
	 * wheelPixmaps.
	 */
	private Sprite[] wheelSprites = new Sprite[2];
	private int frontGroundContacts = 0;
	/**
	 * When true, draw renders the wheels before the frame, so the frame covers them.
	 */
	private boolean drawFrameFirst = true;
	/**
	 * Local anchors for the driver joints as x,y pairs for anchor A then anchor B: entries 0 to 3
	 * link the driver body to the head, and 4 to 7 link the chassis to the driver body.
	 */
	private float[] axleAnchors = new float[8];
	private World world;
	private int bikeType;
	/**
	 * Used only for type 5, to place the two deco sprites relative to the chassis and the rear
	 * suspension box.
	 */
	private float decoOffsetX;
	private float decoOffsetY;
	private float decoWheelOffsetX;
	private float decoWheelOffsetY;
	/**
	 * Meters subtracted from the chassis spawn y; type 5 uses 0.2, which is 8 pixels at the
	 * 40-per-meter scale.
	 */
	private float spawnHeightOffset;

	public Bike(World world, float px, float py, int bikeType)
	{
		// Box2D keeps one contact listener per world, so from here on contacts between all bodies
		// in the world reach this instance.
		this.world = world;
		world.setContactListener(this);
		this.bikeType = bikeType;

		surfaceSprite = new Sprite(assets.carSprites[this.bikeType]);
		bodySprite = new Sprite(assets.driverBodySprite);
		headSprite = new Sprite(assets.driverHeadSprite);

		// Type 3 uses two different wheel images, the front from index type+1 and the rear from
		// index type; other types use type+1 for both. loadAssets picks the matching files.
		if (this.bikeType == 3) {
			wheelSprites[0] = new Sprite(assets.wheelSprites[this.bikeType + 1]);
			wheelSprites[1] = new Sprite(assets.wheelSprites[this.bikeType]);
		} else {
			wheelSprites[0] = new Sprite(assets.wheelSprites[this.bikeType + 1]);
			wheelSprites[1] = new Sprite(assets.wheelSprites[this.bikeType + 1]);

			if (this.bikeType == 5) {
				// For type 5 the origins of the shared deco sprites 4 and 5 are set here, so
				// drawWheels rotates them about these points.
				assets.carDecoSprites[4].setOrigin(-0.125f, assets.carDecoSprites[4].getHeight() / 2f + 0.275f);
				assets.carDecoSprites[5].setOrigin(assets.carDecoSprites[5].getWidth() / 2f - 0.1f, assets.carDecoSprites[5].getHeight() / 2f - 0.085F);
				decoOffsetX = assets.carDecoSprites[4].getWidth() / 4f;
				decoOffsetY = assets.carDecoSprites[4].getHeight() / 2f;
				decoWheelOffsetX = assets.carDecoSprites[5].getWidth() / 2f;
				decoWheelOffsetY = assets.carDecoSprites[5].getHeight() / 2f;
			}
		}
		// applyCarProfile must run before createBodies, which reads the mass, offsets, radii and
		// axleAnchors it sets. The wheel bounds below need the wheel bodies that createBodies creates.
		applyCarProfile(this.bikeType);
		createBodies(px, py);

		// World units are pixels divided by 40. The type 3 front radius of 11 gives 0.275, so its
		// bounds are a 0.55 square centred on the wheel.
		wheelRadii[0] = frontWheelRadius / 40f;
		wheelRadii[1] = rearWheelRadius / 40f;
		wheelBounds[0] = new Rectangle(frontWheel.getPosition().x - wheelRadii[0], frontWheel.getPosition().y - wheelRadii[0], wheelRadii[0] * 2, wheelRadii[0] * 2);
		wheelBounds[1] = new Rectangle(rearWheel.getPosition().x - wheelRadii[1], rearWheel.getPosition().y - wheelRadii[1], wheelRadii[1] * 2, wheelRadii[1] * 2);
		wheelPositions[0] = new Vector2();
		wheelPositions[1] = new Vector2();

		// Half sizes let drawFrame centre each sprite on its body position.
		surfaceWidth = surfaceSprite.getWidth() / 2;
		surfaceHeight = surfaceSprite.getHeight() / 2;
		bodyWidth = bodySprite.getWidth() / 2;
		bodyHeight = bodySprite.getHeight() / 2;
		headWidth = headSprite.getWidth() / 2;
		headHeight = headSprite.getHeight() / 2;
	}

	/**
	 * Fills the tuning fields for types 3, 4 and 5; any other value changes nothing. Upgrade index
	 * 0 raises maxSpeed and jointOffset, index 1 the suspension ranges, and index 2 the wheel
	 * density. For example, type 3 with two index-0 upgrades gets maxSpeed 18 and jointOffset 20.
	 */
	@Override
	final void applyCarProfile(int side)
	{
		switch (side) {
		case 3:
			maxSpeed = 15f + settings.getUpgradeCount(side, 0) * 1.5f;
			axleAngle = 0f;
			frameMass = 5f;
			frameDamping = 0f;
			jointOffset = 14f + settings.getUpgradeCount(side, 0) * 3f;
			throttleStep = 10f;
			motorGain = -4f;
			motorTorque = 90f;
			suspensionStiffness = 800f;
			spawnOffsetX = 37f;
			spawnOffsetY = 35f;
			rearWheelDensity = 8f + settings.getUpgradeCount(side, 2) / 2f;
			rearWheelRadius = 14f;
			frontWheelDensity = 25f + settings.getUpgradeCount(side, 2) / 2f;
			frontWheelRadius = 11f;
			rearSuspensionRange = 5f + settings.getUpgradeCount(side, 1) / 2f;
			rearSuspensionOffset = 0f;
			frontSuspensionRange = 5f + settings.getUpgradeCount(side, 1) / 4f;
			frontSuspensionOffset = 0f;
			drawFrameFirst = true;
			spawnHeightOffset = 0;
			axleAnchors[0] = 0;
			axleAnchors[1] = 0.2f;
			axleAnchors[2] = -0.05f;
			axleAnchors[3] = -0.3f;
			axleAnchors[4] = 0.4f;
			axleAnchors[5] = 0.2f;
			axleAnchors[6] = 0.2f;
			axleAnchors[7] = -0.4f;
			break;
		case 4:
			// With no upgrades, type 4 has a cap of 15 but a throttleStep of 50, so the first
			// throttle call jumps from 0 to 50.
			maxSpeed = 15f + settings.getUpgradeCount(side, 0);
			axleAngle = 0f;
			frameMass = 6f;
			frameDamping = 0f;
			jointOffset = 35f + settings.getUpgradeCount(side, 0) * 15f;
			throttleStep = 50f;
			motorGain = -4f;
			motorTorque = 90f;
			suspensionStiffness = 800f;
			spawnOffsetX = 40f;
			spawnOffsetY = 35f;
			rearWheelDensity = 5f + settings.getUpgradeCount(side, 2) / 4f;
			rearWheelRadius = 22.5f;
			frontWheelDensity = 25f;
			frontWheelRadius = 22.5f;
			rearSuspensionRange = 10f + settings.getUpgradeCount(side, 1) / 2f;
			rearSuspensionOffset = 0f;
			frontSuspensionRange = 10f + settings.getUpgradeCount(side, 1) / 2f;
			frontSuspensionOffset = 0f;
			drawFrameFirst = false;
			spawnHeightOffset = 0;
			axleAnchors[0] = 0;
			axleAnchors[1] = 0.2f;
			axleAnchors[2] = -0.05f;
			axleAnchors[3] = -0.3f;
			axleAnchors[4] = 0.1f;
			axleAnchors[5] = 0f;
			axleAnchors[6] = 0.2f;
			axleAnchors[7] = -0.4f;
			break;
		case 5:
			maxSpeed = 15f + settings.getUpgradeCount(side, 0) / 1.5f;
			axleAngle = 0f;
			frameMass = 6f;
			frameDamping = 0f;
			jointOffset = 50f + settings.getUpgradeCount(side, 0) * 10f;
			throttleStep = 10f;
			motorGain = -4f;
			motorTorque = 90f;
			suspensionStiffness = 800f;
			spawnOffsetX = 60f;
			spawnOffsetY = 35f;
			rearWheelDensity = 4f + settings.getUpgradeCount(side, 2);
			rearWheelRadius = 23.5f;
			frontWheelDensity = 4f + settings.getUpgradeCount(side, 2);
			frontWheelRadius = 23.5f;
			rearSuspensionRange = 10f + settings.getUpgradeCount(side, 1);
			rearSuspensionOffset = 0f;
			frontSuspensionRange = 10f + settings.getUpgradeCount(side, 1);
			frontSuspensionOffset = 0f;
			drawFrameFirst = true;
			spawnHeightOffset = 0.2f;
			axleAnchors[0] = 0;
			axleAnchors[1] = 0.2f;
			axleAnchors[2] = -0.05f;
			axleAnchors[3] = -0.3f;
			axleAnchors[4] = 0.1f;
			axleAnchors[5] = -0.1f;
			axleAnchors[6] = 0.2f;
			axleAnchors[7] = -0.4f;
			break;
		}
	}

	/**
	 * The chassis is placed at px/40, py/40 in meters, while the suspension boxes, wheels and
	 * driver rectangles are given pixel values through the helpers. The chassis and head are
	 * bullets, so their collisions use continuous detection.
	 */
	@Override
	final void createBodies(float px, float py)
	{
		//chassis
		chassisBody = createCar(world, frameMass, bikeType, surfaceSprite);
		chassisBody.setTransform(px / 40f, py / 40f - spawnHeightOffset, 0f);
		// createAxleJoint tests for "Frame" to choose anchors, so it must be set before the driver
		// joints are made.
		chassisBody.setUserData("Frame");
		chassisBody.setAngularDamping(frameDamping);
		chassisBody.setBullet(true);

		BodyDef propJDef = new BodyDef();
		propJDef.type = BodyDef.BodyType.DynamicBody;
		propJDef.position.set(new Vector2(px / 40f, py / 40f));
		world.createBody(propJDef);

		//rear
		float radiantAngle = px - spawnOffsetX;
		float angleDegree = py - spawnOffsetY;
		rearSuspensionBody = createBox(world, new Rectangle(radiantAngle, angleDegree, 8f, 3.35f), 10f, true);
		rearSuspensionBody.setUserData("Bike");
		Vector2 axis = new Vector2(0f, 1f);
		axis.nor();
		// The vertical axis lets each wheel assembly slide only up and down relative to the
		// chassis. Offset and range are converted from pixels, so a range of 5 becomes 0.125.
		rearSuspensionJoint = createPrismaticJoint(world, chassisBody, rearSuspensionBody, rearSuspensionBody.getWorldCenter(), axis, rearSuspensionOffset / 40f, rearSuspensionRange / 40);
		rearWheel = createWheel(world, rearWheelRadius, rearWheelDensity, axleAngle, radiantAngle, angleDegree);
		rearWheel.setUserData("Bike");
		// Angular damping of 1 slows free wheel spin while the motor is off.
		rearWheel.setAngularDamping(1f);
		rearAxleJoint = createMotorJoint(world, rearWheel, rearSuspensionBody, jointOffset);

		//front
		radiantAngle = spawnOffsetX + px;
		if (bikeType == 3)
			radiantAngle += 20;
		angleDegree = py - spawnOffsetY;
		frontSuspensionBody = createBox(world, new Rectangle(radiantAngle, angleDegree, 8f, 3.35f), 10f, true);
		frontSuspensionBody.setUserData("Bike");
		axis = new Vector2(0f, 1f);
		axis.nor();
		frontSuspensionJoint = createPrismaticJoint(world, chassisBody, frontSuspensionBody, frontSuspensionBody.getWorldCenter(), axis, frontSuspensionOffset / 40f, frontSuspensionRange / 40);
		frontWheel = createWheel(world, frontWheelRadius, frontWheelDensity, axleAngle, radiantAngle, angleDegree);
		frontWheel.setUserData("Bike");
		frontWheel.setAngularDamping(1f);
		frontAxleJoint = createMotorJoint(world, frontWheel, frontSuspensionBody, jointOffset);

		//driver bodies
		driverHeadBody = createBlock(world, new Rectangle(px, py, 3, 8));
		driverHeadBody.setUserData("DriverHead");
		driverHeadBody.setBullet(true);
		driverBody = createBox(world, new Rectangle(px, py, 3, 8), 1f, false);
		driverBody.setUserData("DriverBody");
		// This joint keeps the def's default limits of zero, which hold the driver at its initial
		// angle to the chassis.
		createAxleJoint(world, chassisBody, driverBody);
		driverJoint = createAxleJoint(world, driverBody, driverHeadBody);
		// About one degree in radians each way, so the head barely turns until beginContact widens
		// the range.
		driverJoint.setLimits(-0.0174532925f, 0.0174532925f);
		driverJoint.enableLimit(true);
	}

	/**
	 * Joins B to A with limits on and a motor enabled at zero speed and zero torque. Anchors come
	 * from axleAnchors 4 to 7 when A is the chassis ("Frame") and from 0 to 3 otherwise. A's user
	 * data must be non-null, since equals is called on it.
	 */
	private RevoluteJoint createAxleJoint(World world, Body A, Body B)
	{
		RevoluteJointDef jd = new RevoluteJointDef();
		// initialize also sets the reference angle; the anchors it derives from B's centre are
		// replaced below.
		jd.initialize(A, B, B.getWorldCenter());
		jd.enableMotor = true;
		jd.motorSpeed = 0f;
		jd.maxMotorTorque = 0f;
		jd.collideConnected = false;
		jd.enableLimit = true;

		if (!A.getUserData().equals("Frame")) {
			jd.localAnchorA.set(axleAnchors[0], axleAnchors[1]);
			jd.localAnchorB.set(axleAnchors[2], axleAnchors[3]);
		} else {
			jd.localAnchorA.set(axleAnchors[4], axleAnchors[5]);
			jd.localAnchorB.set(axleAnchors[6], axleAnchors[7]);
		}
		return (RevoluteJoint) world.createJoint(jd);
	}

	@Override
	public final void step()
	{
		// Each prismatic motor drives its assembly toward zero translation, with a force that
		// grows with the square of the travel. With motorTorque 90 and stiffness 800, a
		// translation of 0.1 gives a max force of 90 + 800 * 0.01 = 98 and a speed of -4 * 0.1 =
		// -0.4.
		frontSuspensionJoint.setMaxMotorForce((float) (motorTorque + suspensionStiffness * Math.pow(frontSuspensionJoint.getJointTranslation(), 2)));
		frontSuspensionJoint.setMotorSpeed(motorGain * frontSuspensionJoint.getJointTranslation());
		rearSuspensionJoint.setMaxMotorForce((float) (motorTorque + suspensionStiffness * Math.pow(rearSuspensionJoint.getJointTranslation(), 2)));
		rearSuspensionJoint.setMotorSpeed(motorGain * rearSuspensionJoint.getJointTranslation());

		// time spent in the air
		if (hasLeftGround && !finished) {
			if (isAirborne()) {
				wheelieTimer += 0.03f;
				if (!wheelieActive) {
					wheelieTimer = 0;
					wheelieBonus = 0;
					wheelieActive = true;
				}
			}
			if (wheelieActive) {
				if (isAirborne()) {
					if (wheelieTimer > 0.5f) {
						wheelieBonus = wheelieTimer - 0.5f;
					}
				} else {
					// Touching down ends the stretch and drops the bonus, so the bonus is non-zero
					// only while the vehicle is still in the air.
					if (wheelieActive) {
						wheelieActive = false;
						wheelieBonus = 0;
					}
				}
			}
		} else
			wheelieActive = false;
	}

	@Override
	public final void beginContact(Contact contact)
	{
		Body contactABody = contact.getFixtureA().getBody();
		Body contactBBody = contact.getFixtureB().getBody();

		// Checked before this contact is counted, so hasLeftGround turns true only when some
		// ground contact was already open.
		if (!isAirborne() && !hasLeftGround) {
			hasLeftGround = true;
		}

		Object udA = contactABody.getUserData();
		Object udB = contactBBody.getUserData();

		//rear
		if ((contactABody == rearWheel || contactBBody == rearWheel || contactABody == chassisBody || contactBBody == chassisBody || contactABody == driverHeadBody || contactBBody == driverHeadBody) &&
			(udA instanceof String && (udA.equals("Ground") || udA.equals("bridge")) || udB instanceof String && (udB.equals("Ground") || udB.equals("bridge")))) {
			// endContact undoes each of these increments using the same test, so the counts return
			// to zero once all contacts end.
			rearGroundContacts++;
		}

		//front
		if ((contactABody == frontWheel || contactBBody == frontWheel || contactABody == chassisBody || contactBBody == chassisBody || contactABody == driverHeadBody || contactBBody == driverHeadBody) &&
			(udA instanceof String && (udA.equals("Ground") || udA.equals("bridge")) || udB instanceof String && (udB.equals("Ground") || udB.equals("bridge")))) {
			frontGroundContacts++;
		}

		// secondaryCounter and counter count only wheel contacts with "Ground", not bridges. They
		// gate the spray and the air control in onTilt.
		if (contactABody == rearWheel || contactBBody == rearWheel) {
			if (udA instanceof String && udA.equals("Ground") || udB instanceof String && udB.equals("Ground")) {
				secondaryCounter++;
				if (started) {
					// The spray for wheel 1 follows the rear count after it changes.
					wheelSpray.setContinuous(1, isRearTouchingGround());
				}
			}
		}

		if (contactABody == frontWheel || contactBBody == frontWheel) {
			if (udA instanceof String && udA.equals("Ground") || udB instanceof String && udB.equals("Ground")) {
				counter++;
				if (started) {
					wheelSpray.setContinuous(0, isFrontTouchingGround());
				}
			}
		}

		// When the head meets Ground or bridge, the head joint range widens to -45 to +5 degrees,
		// in either fixture order.
		if (contactABody == driverHeadBody && udB instanceof String && (udB.equals("Ground") || udB.equals("bridge"))) {
			driverJoint.setLimits(-0.7853982f, 0.08726646f);
			headLimited = true;
		} else if (udA instanceof String && (udA.equals("Ground") || udA.equals("bridge")) && contactBBody == driverHeadBody) {
			driverJoint.setLimits(-0.7853982f, 0.08726646f);
			headLimited = true;
		}

		//catch coins and fuel crates
		contactABody = contact.getFixtureA().getBody();
		contactBBody = contact.getFixtureB().getBody();
		udA = contactABody.getUserData();
		udB = contactBBody.getUserData();

		if (udA instanceof String && (udA.toString().startsWith("coin") || udA.toString().startsWith("fuel")) &&
			(contactBBody == frontWheel || contactBBody == rearWheel || contactBBody == chassisBody || contactBBody == driverHeadBody || contactBBody == driverBody)) {
			// Coins and fuel crates are recognised by their user data prefix and passed to
			// registerBody when touched by either wheel, the chassis, the head or the driver body.
			registerBody(contactABody);
		} else if ((contactABody == frontWheel || contactABody == rearWheel || contactABody == chassisBody || contactABody == driverHeadBody || contactABody == driverBody) && udB instanceof String && (udB.toString().startsWith("coin") || udB.toString().startsWith("fuel"))) {
			registerBody(contactBBody);
		}

		//flip
		if (udA instanceof String && ((String)udA).startsWith("loop") &&
			(contactBBody == frontWheel || contactBBody == rearWheel || contactBBody == chassisBody || contactBBody == driverHeadBody)) {
			// A loop body passes its own angle and user data to updateFlipState; unlike pickups,
			// contact with the driver body does not trigger this.
			updateFlipState(contactABody.getAngle(), udA.toString());
		}

		if ((contactABody == frontWheel || contactABody == rearWheel || contactABody == chassisBody || contactABody == driverHeadBody) && udB instanceof String &&
			((String)udB).startsWith("loop")) {
			updateFlipState(contactBBody.getAngle(), udB.toString());
		}
	}

	/**
	 * Repeats the counting tests of beginContact in reverse, so the counters and spray update
	 * symmetrically. Pickups, loops and head limits have no handling when a contact ends.
	 */
	@Override
	public final void endContact(Contact contact)
	{
		Body contactABody = contact.getFixtureA().getBody();
		Body contactBBody = contact.getFixtureB().getBody();

		Object udA = contactABody.getUserData();
		Object udB = contactBBody.getUserData();

		//rear
		if ((contactABody == rearWheel || contactBBody == rearWheel || contactABody == chassisBody || contactBBody == chassisBody || contactABody == driverHeadBody || contactBBody == driverHeadBody) &&
			(udA instanceof String && (udA.equals("Ground") || udA.equals("bridge")) || udB instanceof String && (udB.equals("Ground") || udB.equals("bridge")))) {
			rearGroundContacts--;
		}

		//front
		if ((contactABody == frontWheel || contactBBody == frontWheel || contactABody == chassisBody || contactBBody == chassisBody || contactABody == driverHeadBody || contactBBody == driverHeadBody) &&
			(udA instanceof String && (udA.equals("Ground") || udA.equals("bridge")) || udB instanceof String && (udB.equals("Ground") || udB.equals("bridge")))) {
			frontGroundContacts--;
		}

		if (contactABody == rearWheel || contactBBody == rearWheel) {
			if (udA instanceof String && udA.equals("Ground") || udB instanceof String && udB.equals("Ground")) {
				secondaryCounter--;
				if (started) {
					wheelSpray.setContinuous(1, isRearTouchingGround());
				}
			}
		}

		if (contactABody == frontWheel || contactBBody == frontWheel) {
			if (udA instanceof String && udA.equals("Ground") || udB instanceof String && udB.equals("Ground")) {
				counter--;
				if (started) {
					wheelSpray.setContinuous(0, isFrontTouchingGround());
				}
			}
		}
	}

	/**
	 * Reports which side of the pair is a TreePart body touching a wheel or the chassis: 1 when it
	 * is A, 2 when it is B, and 0 for any other pair, including head and driver body contacts.
	 */
	@Override
	public final int contactSide(Body A, Body B)
	{
		Object udA = A.getUserData();
		Object udB = B.getUserData();

		if (udA instanceof String && ((String)udA).startsWith("TreePart") && (B == frontWheel || B == rearWheel || B == chassisBody))
			return 1;
		if ((A == frontWheel || A == rearWheel || A == chassisBody) && udB instanceof String && ((String)udB).startsWith("TreePart")) {
			return 2;
		}
		return 0;
	}

	/**
	 * Handles the throttle ramp, air control, wheel spray sprites and mud stamper for one input
	 * value, whose sign sets the wheel direction. For type 3 with no upgrades, input 1 ramps the
	 * speed from 0 to 10 to 20 and then stops, giving a wheel speed of pi * 20 * 0.5, about 31.4.
	 */
	@Override
	public final void onTilt(float input)
	{
		if (input != 0) {
			rearAxleJoint.enableMotor(true);
			frontAxleJoint.enableMotor(true);
			if (currentMotorSpeed < maxSpeed) {
				currentMotorSpeed += throttleStep;
			}
			float speed = 3.1415927f * currentMotorSpeed * input * 0.5f;
			rearAxleJoint.setMotorSpeed(speed);
			frontAxleJoint.setMotorSpeed(speed);
		} else {
			// With zero input both wheel motors are released and the ramp falls by a third of
			// throttleStep: 20 becomes 16.7, then 13.3, and so on. A value that drops below zero
			// is set to 0 on the next call.
			if (currentMotorSpeed > 0)
				currentMotorSpeed -= throttleStep / 3;
			else if (currentMotorSpeed < 0)
				currentMotorSpeed = 0;
			rearAxleJoint.enableMotor(false);
			frontAxleJoint.enableMotor(false);
		}

		// Air control applies only while neither wheel has a Ground contact; bridge contacts do
		// not count here.
		if (!(counter > 0 || secondaryCounter > 0)) {
			float angularVelocity = chassisBody.getAngularVelocity();
			if (Math.abs(angularVelocity) < 1.5f) {
				chassisBody.applyTorque(directionSpeed(input), true);
			}
			// Dividing by the magnitude gives -1 or 1, and zero velocity or zero input gives NaN,
			// which the int cast turns into 0. When the signs differ the torque is applied again
			// even above a spin of 1.5, so steering against a spin acts at any rate.
			spinDirection = (int) (chassisBody.getAngularVelocity() / Math.abs(chassisBody.getAngularVelocity()));
			inputDirection = (int) (input / Math.abs(input));
			if (spinDirection != inputDirection) {
				chassisBody.applyTorque(directionSpeed(input), true);
			}
		}

		// When wheelSpray.side is 5, the wheel bounds follow the wheels. A wheel switches to the
		// dirt sprite on entering the controller's bounds and back to its own sprite on leaving
		// them.
		if (started && wheelSpray.side == 5) {
			wheelBounds[0].x = frontWheel.getPosition().x - wheelRadii[0];
			wheelBounds[0].y = frontWheel.getPosition().y - wheelRadii[0];
			wheelBounds[1].x = rearWheel.getPosition().x - wheelRadii[1];
			wheelBounds[1].y = rearWheel.getPosition().y - wheelRadii[1];
			if (hasController()) {
				for (int i = 0; i < wheelGrounded.length; i++) {
					if (!wheelGrounded[i] && wheelBounds[i].overlaps(controller.bounds)) {
						wheelGrounded[i] = true;
						wheelSpray.setSprite(i, assets.dirtSprite);
					}
				}
			}
			for (int i = 0; i < wheelGrounded.length; i++) {
				if (wheelGrounded[i] && !wheelBounds[i].overlaps(controller.bounds)) {
					wheelGrounded[i] = false;
					wheelSpray.refreshSprite(i);
				}
			}
		}
		if (started && wheelSpray.enabled)
			wheelSpray.updateVelocity(chassisBody.getLinearVelocity().x);

		if (mudStamper != null)
			mudStamper.update();
	}

	/**
	 * This and the four getters below read chassis state and return 0 while chassisBody is null:
	 * the x position, the y position, the angle in radians, the horizontal velocity and the
	 * vertical velocity, in that order.
	 */
	@Override
	public final float getThrottle()
	{
		return chassisBody != null ? chassisBody.getPosition().x : 0;
	}

	@Override
	public final float getBrake()
	{
		return chassisBody != null ? chassisBody.getPosition().y : 0;
	}

	@Override
	public final float getSteering()
	{
		return chassisBody != null ? chassisBody.getAngle() : 0;
	}

	@Override
	public final float getBoost()
	{
		return chassisBody != null ? chassisBody.getLinearVelocity().x : 0;
	}

	@Override
	public final float getLean()
	{
		return chassisBody != null ? chassisBody.getLinearVelocity().y : 0;
	}

	@Override
	public final void onRideChanged(boolean enabled)
	{
		// Does nothing until both axle joints exist.
		if (rearAxleJoint != null && frontAxleJoint != null) {
			rearAxleJoint.enableMotor(enabled);
			frontAxleJoint.enableMotor(enabled);
		}
	}

	/**
	 * True only when no Ground or bridge contact is open on either side, so a chassis or head
	 * resting on the ground counts as grounded.
	 */
	@Override
	public final boolean isAirborne()
	{
		return rearGroundContacts <= 0 && frontGroundContacts <= 0;
	}

	/**
	 * Counts only Ground contacts on the rear wheel itself, unlike rearGroundContacts.
	 */
	private boolean isRearTouchingGround()
	{
		return secondaryCounter > 0;
	}

	private boolean isFrontTouchingGround()
	{
		return counter > 0;
	}

	/**
	 * The spray is drawn first at the bottom of each wheel, the centre y minus the radius, so the
	 * sprites cover it; drawFrameFirst decides whether the wheels or the frame end up on top.
	 */
	@Override
	public final void draw(SpriteBatch batch)
	{
		wheelPositions[0].set(frontWheel.getPosition().x, frontWheel.getPosition().y - wheelRadii[0]);
		wheelPositions[1].set(rearWheel.getPosition().x, rearWheel.getPosition().y - wheelRadii[1]);
		if (started)
			wheelSpray.draw(wheelPositions, batch);

		if (drawFrameFirst) {
			drawWheels(batch);
			drawFrame(batch);
		} else {
			drawFrame(batch);
			drawWheels(batch);
		}
	}

	/**
	 * Box2D angles are in radians, so each rotation is multiplied by 57.295776 to get degrees. For
	 * type 5, deco sprite 4 is drawn under the wheels at the chassis and deco sprite 5 over them
	 * at the rear suspension box, and both turn with the chassis angle.
	 */
	private void drawWheels(SpriteBatch batch)
	{
		if (bikeType == 5) {
			assets.carDecoSprites[4].setRotation(getSteering() * 57.295776f);
			assets.carDecoSprites[4].setPosition(chassisBody.getPosition().x - decoOffsetX + 0.65f, chassisBody.getPosition().y - decoOffsetY - 0.275f);
			assets.carDecoSprites[4].draw(batch);
		}

		wheelSprites[0].setRotation(frontWheel.getAngle() * 57.295776f);
		wheelSprites[0].setPosition(frontWheel.getPosition().x - wheelRadii[0], frontWheel.getPosition().y - wheelRadii[0]);
		wheelSprites[0].draw(batch);

		wheelSprites[1].setRotation(rearWheel.getAngle() * 57.295776f);
		wheelSprites[1].setPosition(rearWheel.getPosition().x - wheelRadii[1], rearWheel.getPosition().y - wheelRadii[1]);
		wheelSprites[1].draw(batch);

		if (bikeType == 5) {
			assets.carDecoSprites[5].setRotation(getSteering() * 57.295776f);
			assets.carDecoSprites[5].setPosition(rearSuspensionBody.getPosition().x - decoWheelOffsetX + 0.1f, rearSuspensionBody.getPosition().y - decoWheelOffsetY + 0.1f);
			assets.carDecoSprites[5].draw(batch);
		}
	}

	/**
	 * Draws the head, then the driver body, then the chassis, so the chassis covers the driver.
	 * The smoke effect, which onWin creates, is updated and drawn from the chassis and wheel
	 * positions.
	 */
	private void drawFrame(SpriteBatch batch)
	{
		headSprite.setRotation(driverHeadBody.getAngle() * 57.295776f);
		headSprite.setPosition(driverHeadBody.getPosition().x - headWidth, driverHeadBody.getPosition().y - headHeight);
		headSprite.draw(batch);

		bodySprite.setRotation(driverBody.getAngle() * 57.295776f);
		bodySprite.setPosition(driverBody.getPosition().x - bodyWidth, driverBody.getPosition().y - bodyHeight);
		bodySprite.draw(batch);

		surfaceSprite.setRotation(chassisBody.getAngle() * 57.295776f);
		surfaceSprite.setPosition(chassisBody.getPosition().x - surfaceWidth, chassisBody.getPosition().y - surfaceHeight);
		surfaceSprite.draw(batch);

		if (exhaustSmoke != null) {
			exhaustSmoke.update(hasController());
			smokePositions[0] = chassisBody.getPosition();
			smokePositions[1] = frontWheel.getPosition();
			smokePositions[2] = rearWheel.getPosition();
			exhaustSmoke.draw(smokePositions, batch);
		}
	}

	/**
	 * Returns the air-time bonus that step keeps.
	 */
	@Override
	public final float getSpeed()
	{
		return wheelieBonus;
	}

	/**
	 * Returns whether an airborne stretch is in progress.
	 */
	@Override
	public final boolean isCrashed()
	{
		return wheelieActive;
	}

	/**
	 * Returns whether beginContact has set hasLeftGround.
	 */
	@Override
	public final boolean isFlipped()
	{
		return hasLeftGround;
	}

	/**
	 * Returns whether the head has touched Ground or bridge.
	 */
	@Override
	public final boolean isFinished()
	{
		return headLimited;
	}

	@Override
	public final void onDeath()
	{
		// Only the chassis and wheels are passed to the controller; the driver bodies are not.
		if (controller != null) {
			controller.addBody(chassisBody);
			controller.addBody(frontWheel);
			controller.addBody(rearWheel);
		}
	}

	@Override
	public final void onWin()
	{
		float bikeScale;
		// The smoke scale is 0.8 for types 3 and 4, 0.6 for type 5 and 1 otherwise.
		switch (bikeType) {
		case 3:
		case 4:
			bikeScale = 0.8f;
			break;
		case 5:
			bikeScale = 0.6f;
			break;
		default:
			bikeScale = 1f;
			break;
		}
		exhaustSmoke = new SmokeEffect(bikeScale);
	}

	/**
	 * Loads the chassis image and both wheel images from internal files, choosing the wheel files
	 * by the same type rule as the constructor.
	 */
	@Override
	public final void loadAssets()
	{
		surfacePixmap = new Pixmap(Gdx.files.internal("data/screen/gmWorld/c" + bikeType + "1.png"));
		surfaceTexture = new Texture(surfacePixmap);
		surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		wheelPixmaps = new Pixmap[2];
		wheelTextures = new Texture[2];

		if (bikeType == 3) {
			wheelPixmaps[0] = new Pixmap(Gdx.files.internal("data/screen/gmWorld/w" + (bikeType + 1) + "1.png"));
			wheelPixmaps[1] = new Pixmap(Gdx.files.internal("data/screen/gmWorld/w" + (bikeType) + "1.png"));

		} else {
			wheelPixmaps[0] = new Pixmap(Gdx.files.internal("data/screen/gmWorld/w" + (bikeType + 1) + "1.png"));
			wheelPixmaps[1] = new Pixmap(Gdx.files.internal("data/screen/gmWorld/w" + (bikeType + 1) + "1.png"));
		}
		for (int i = 0; i < wheelPixmaps.length; i++) {
			wheelTextures[i] = new Texture(wheelPixmaps[i]);
			wheelTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		super.loadAssets();
		// surfaceWidth is half the sprite width in meters, so multiplying by 80 gives the full
		// width in pixels: a width of 2.5 gives an area width of 99.
		mudStamper.setArea(surfaceWidth * 80 - 1, surfaceHeight * 80 - 1);
	}

	@Override
	public final void onStamp()
	{
		// Stamps only while some ground contact is open.
		if (!isAirborne())
			super.onStamp();
	}

	@Override
	public final void drawMarks()
	{
		// Marks are drawn only while the chassis moves in positive x faster than 4 meters per
		// second.
		if (chassisBody.getLinearVelocity().x > 4)
			super.drawMarks();
	}

	@Override
	public final void afterDraw()
	{
		// On every fourth stamper count, each wheel image is stamped, drawn back into its texture
		// and set as the sprite region. The region starts 2 pixels in and spans the wheel diameter
		// in pixels, so a radius of 0.5625 gives 45 with a stamp area of 44.
		if (mudStamper.count % 4 == 0) {
			for (int i = 0; i < wheelPixmaps.length; i++) {
				mudStamper.setArea(wheelRadii[i] * 80 - 1, wheelRadii[i] * 80 - 1);
				wheelTextures[i].draw(mudStamper.applyStamp(wheelPixmaps[i]), 0, 0);
				wheelSprites[i].setRegion(wheelTextures[i]);
				wheelSprites[i].setRegion(2, 2, (int) (wheelRadii[i] * 80), (int) (wheelRadii[i] * 80));
			}
		}
	}

	@Override
	public final void reloadResources() throws IOException
	{
		// Saves each non-null wheel image through GameSettings under the keys wheel0 and wheel1,
		// which onReset reads back.
		for (int i = 0; i < wheelPixmaps.length; i++) {
			if (wheelPixmaps[i] != null)
				GameSettings.saveImage(wheelPixmaps[i], "wheel" + i);
		}
	}

	@Override
	public final void onReset()
	{
		// wheelPixmaps must already have been created by loadAssets. Keys with saved bytes rebuild
		// the pixmap, texture and sprite region the same way afterDraw sets them, and keys without
		// bytes keep the current image.
		for (int i = 0; i < wheelPixmaps.length; i++) {
			byte[] imageBytes = GameSettings.loadImageBytes("wheel" + i);
			if (imageBytes != null) {
				// The replaced image is released first.
				wheelPixmaps[i].dispose();
				wheelTextures[i].dispose();
				wheelPixmaps[i] = new Pixmap(imageBytes, 0, imageBytes.length);
				wheelTextures[i] = new Texture(wheelPixmaps[i]);
				wheelTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				wheelSprites[i].setRegion(wheelTextures[i]);
				wheelSprites[i].setRegion(2, 2, (int) (wheelRadii[i] * 80), (int) (wheelRadii[i] * 80));
			}
		}
	}
}
