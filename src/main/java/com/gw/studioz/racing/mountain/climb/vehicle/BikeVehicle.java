/*
 * Builds and runs a two-wheeled Box2D vehicle. It has a chassis, two arms held to it by vertical
 * prismatic joints, a motor-driven wheel on each arm, a three-link chain of light bodies, and a
 * driver body with a hinged head. The constructor applies the profile for bikeType, then creates
 * the bodies, then derives the wheel bounds. The object is also the world's contact listener: its
 * ground and wheel counters feed isAirborne, step and onTilt. Each frame, step drives the
 * suspension, onTilt applies input and air torque, and draw renders sprites from body transforms.
 * afterDraw stamps mud into the wheel pixmaps, reloadResources saves them, and onReset reloads
 * them.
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

/**
 * Besides its own fields it uses the chassis, driver and head bodies, sprites, counters, spray,
 * smoke and mud-stamping helpers from Vehicle, and fills them during construction.
 */
public final class BikeVehicle extends Vehicle {

    /**
     * Every body and joint is created in this world, and the constructor makes this object its
     * contact listener.
     */
    private World world;

    // ── Contact tracking ──────────────────────────────────────────────────────
    private int frontGroundContacts = 0;
    /**
     * Each counter tracks live contacts with bodies tagged "Ground" or "bridge" that touch the
     * chassis, the driver head or that side's wheel. A chassis or head contact raises both
     * counters at once. isAirborne is true only while both are zero or less.
     */
    private int rearGroundContacts = 0;

    // ── Textures / sprites ────────────────────────────────────────────────────
    private Sprite[] wheelSprites = new Sprite[2];
    /**
     * This wheel is turned by rearWheelHinge and rides on rearArmBody.
     */
    private Body rearWheelBody;
    private Body frontWheelBody;
    /**
     * This joint starts limited to ±1°. It is widened to -45°..+5° the first time the head touches
     * ground or a bridge.
     */
    private RevoluteJoint headNeckJoint;
    // ── Driver ────────────────────────────────────────────────────────────────
    private boolean driverHeadDown;
    // ── State ─────────────────────────────────────────────────────────────────
    private boolean landed;
    // ── Wheel physics ─────────────────────────────────────────────────────────
    private Body frontArmBody;
    /**
     * Both arm joints slide along a vertical axis, and step runs their motors as a spring toward
     * zero translation.
     */
    private PrismaticJoint frontArmSuspension;
    private PrismaticJoint rearArmSuspension;
    /**
     * This value is divided by 40 and passed to createPrismaticJoint beside frontArmLimit. Every
     * profile sets it to 0.
     */
    private float frontArmAngle;
    private Body rearArmBody;
    /**
     * This limit is passed divided by 40, so profile 0 with no upgrades gives 50/40 = 1.25.
     */
    private float rearArmLimit;
    /**
     * This offset is subtracted from the chassis spawn y in world units. Only profile 2 sets it,
     * to 0.5, which lowers that chassis by half a unit.
     */
    private float startHeightOffset;
    private float startAngle;
    /**
     * This density is handed to createCar when the chassis is built.
     */
    private float frameDensity;
    private float frameAngularDamping;
    /**
     * This value is passed to createMotorJoint for both wheel hinges. It grows with upgrade slot
     * 0.
     */
    private float driverJointOffset;
    /**
     * While input is held, each onTilt call adds this step to driveSpeed. With no input, each call
     * removes a third of it.
     */
    private float driveStep;
    /**
     * The cap is checked before the step is added, so driveSpeed can pass it by up to one step.
     * For example, with a cap of 15 and a step of 10, the speed goes 0, then 10, then 20.
     */
    private float maxDriveSpeed;
    /**
     * This speed ramps up under input and decays without it. Multiplied by π, by accelY and by
     * 0.5, it gives the wheel motor speed.
     */
    private float driveSpeed;
    /**
     * This holds the sign of the chassis angular velocity from the last airborne onTilt call: -1,
     * 0 or 1.
     */
    private int lastSpinSign;
    /**
     * This holds the sign of the last airborne input, compared with lastSpinSign to decide on a
     * second torque push.
     */
    private float inputSign;
    /**
     * The radius value goes to createWheel. Profiles grow it with upgrade slot 2, while the drawn
     * size stays fixed.
     */
    private float frontWheelRadius;
    /**
     * Divided by 40, this size gives wheelRadii[1], which positions the sprite, the bounds and the
     * spray.
     */
    private float frontWheelSize;
    private float rearWheelRadius;
    private float rearWheelSize;
    // ── Suspension ────────────────────────────────────────────────────────────
    private float frontArmLimit;
    /**
     * This is the lower value passed, divided by 40, to the rear prismatic joint. Every profile
     * sets it to 0.
     */
    private float rearArmAngle;
    /**
     * This is a negative gain: motor speed is -4 times the current translation, so the motor
     * always pushes the arm back toward zero.
     */
    private float suspensionMotorDamp;
    /**
     * The constant part of the suspension motor's force limit.
     */
    private float suspensionBaseForce;
    /**
     * This factor grows the suspension force limit with the square of the arm's translation.
     */
    private float suspensionForce;
    /**
     * The type picks a profile in applyCarProfile (0–2) and indexes the sprite arrays. Type 2 also
     * adds a decoration sprite and its own pixmap.
     */
    private int bikeType;
    /**
     * This flag sets the layering: true draws the wheels under the body, false draws them on top.
     */
    private boolean drawWheelsFirst = true;
    /**
     * The arms spawn at posX - 40 and posX + 40 and at posY - 35, in the same units as the spawn
     * point before the /40 scaling.
     */
    private float spawnOffsetX;
    private float spawnOffsetY;
    /**
     * This is the front wheel's motor hinge. onTilt and onRideChanged enable it or cut it.
     */
    private RevoluteJoint frontWheelHinge;
    /**
     * The three links form a chain: 0 hangs from the chassis, and 1 and 2 each hang from the one
     * before. Only link 2 can pick up coins or fuel.
     */
    private Body[] antennaBodies = new Body[3];
    private RevoluteJoint[] antennaJoints = new RevoluteJoint[3];
    /**
     * This is the rear wheel's motor hinge, always switched on and off together with
     * frontWheelHinge.
     */
    private RevoluteJoint rearWheelHinge;
    /**
     * For bikeType 2 these use carDecoSprites 2, 1 and 0 in that reversed order. Every other type
     * uses the shared antenna sprite.
     */
    private Sprite[] antennaSprites = new Sprite[3];
    /**
     * The eight values are anchor pairs. Indices 0–3 are for hinges whose body A is not tagged
     * "Frame" (driver body to head). Indices 4–7 are for hinges whose body A is the "Frame"
     * chassis (chassis to driver body).
     */
    private float[] jointAnchors = new float[8];
    /**
     * Half sizes let draw centre each sprite on its body's position.
     */
    private float[] antennaHalfWidths = new float[3];
    private float[] antennaHalfHeights = new float[3];
    /**
     * These half sizes are set only for bikeType 2, from carDecoSprites[3]. They centre that
     * sprite and size its mud area.
     */
    private float extraHalfWidth;
    private float extraHalfHeight;
    /**
     * Airtime past half a timer unit, divided by 1.4. getSpeed returns it.
     */
    private float wheelieAmount;
    /**
     * The timer grows by 0.03 on each step call while airborne and is reset when a new airtime
     * starts.
     */
    private float wheelieTimer;
    /**
     * This flag is true while an airtime is being tracked. isCrashed returns it.
     */
    private boolean wheelieActive;
    /**
     * Each wheel has its own pixmap, even though both load the same file, so mud stamps can differ
     * per wheel.
     */
    private Pixmap[] wheelPixmaps;
    private Pixmap extraPixmap;
    /**
     * These GPU textures are redrawn from the stamped pixmaps and back the wheel sprites.
     */
    private Texture[] wheelTextures;
    private Texture extraTexture;

    // ─────────────────────────────────────────────────────────────────────────
    // Constructor
    // ─────────────────────────────────────────────────────────────────────────
    public BikeVehicle(World world, float startX, float startY, int bikeType) {
        this.world = world;
        // A Box2D World holds a single contact listener, so this replaces any listener set
        // earlier.
        this.world.setContactListener(this);
        this.bikeType = bikeType;

        // bikeType must be a valid index into carSprites and wheelSprites, or construction fails
        // here.
        this.surfaceSprite = new Sprite(assets.carSprites[this.bikeType]);
        this.bodySprite = new Sprite(assets.driverBodySprite);
        this.headSprite = new Sprite(assets.driverHeadSprite);
        for (int i = 0; i < antennaSprites.length; i++) {
            if (this.bikeType == 2) {
                // Index 2 - i gives link 0 deco 2, link 1 deco 1 and link 2 deco 0.
                this.antennaSprites[i] = new Sprite(assets.carDecoSprites[2 - i]);
            } else {
                this.antennaSprites[i] = new Sprite(assets.antennaSprite);
            }
            // The halves are taken in double and cast back, then subtracted from body positions in
            // drawBody.
            this.antennaHalfWidths[i] = (float) ((double) this.antennaSprites[i].getWidth() / 2.0d);
            this.antennaHalfHeights[i] = (float) ((double) this.antennaSprites[i].getHeight() / 2.0d);
        }
        Sprite wheelSprite = assets.wheelSprites[this.bikeType];
        // Each wheel gets its own copy of the shared wheel sprite, so rotation and region can be
        // set per wheel.
        this.wheelSprites[0] = new Sprite(wheelSprite);
        this.wheelSprites[1] = new Sprite(wheelSprite);

        if (this.bikeType == 2) {
            this.extraHalfWidth = (float) ((double) assets.carDecoSprites[3].getWidth() / 2.0d);
            this.extraHalfHeight = (float) ((double) assets.carDecoSprites[3].getHeight() / 2.0d);
            // The pivot is raised 0.3625 above the sprite centre. drawWheels then rotates the
            // sprite with the chassis angle around that point.
            assets.carDecoSprites[3].setOrigin(this.extraHalfWidth, this.extraHalfHeight + 0.3625f);
        }

        // applyCarProfile must run before createBodies, which reads the profile it fills. The wheel
        // bodies must exist before the bounds below are built.
        applyCarProfile(this.bikeType);
        createBodies(startX, startY);
        // The radius is size / 40. For example, 16 gives 0.4, 19 gives 0.475 and 20 gives 0.5.
        this.wheelRadii[0] = this.rearWheelSize / 40.0f;
        this.wheelRadii[1] = this.frontWheelSize / 40.0f;
        // Each bound is a square of side 2r centred on the wheel. onTilt moves it each frame in
        // mode 5 to test overlap with the controller bounds.
        this.wheelBounds[0] = new Rectangle(this.rearWheelBody.getPosition().x - this.wheelRadii[0], this.rearWheelBody.getPosition().y - this.wheelRadii[0], this.wheelRadii[0] * 2.0f, this.wheelRadii[0] * 2.0f);
        this.wheelBounds[1] = new Rectangle(this.frontWheelBody.getPosition().x - this.wheelRadii[1], this.frontWheelBody.getPosition().y - this.wheelRadii[1], this.wheelRadii[1] * 2.0f, this.wheelRadii[1] * 2.0f);
        // These vectors are created once and refilled in draw for the spray.
        this.wheelPositions[0] = new Vector2();
        this.wheelPositions[1] = new Vector2();
        // These half sprite sizes are used to centre each sprite on its body, and the surface half
        // size also sets the mud area.
        this.surfaceWidth = this.surfaceSprite.getWidth() / 2;
        this.surfaceHeight = this.surfaceSprite.getHeight() / 2;
        this.bodyWidth = this.bodySprite.getWidth() / 2;
        this.bodyHeight = this.bodySprite.getHeight() / 2;
        this.headWidth = this.headSprite.getWidth() / 2;
        this.headHeight = this.headSprite.getHeight() / 2;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // applyCarProfile — bike physics profiles
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    final void applyCarProfile(int side) {
        // The switch takes the bike type. Upgrade slot 0 raises maxDriveSpeed and
        // driverJointOffset, slot 1 changes the arm limits, and slot 2 the wheel radius. Any other
        // type returns without setting a field, leaving them at their current values.
        switch (side) {
            case 0:
                // For example, three slot-0 upgrades give a cap of 13. The division by 1.0 changes
                // nothing.
                this.maxDriveSpeed = (10.0f + settings.getUpgradeCount(side, 0)) / 1.0f;
                this.startAngle = 0.0f;
                this.frameDensity = 6.0f;
                this.frameAngularDamping = 0.0f;
                // Each slot-0 upgrade adds 2 here, so three upgrades give 21.
                this.driverJointOffset = 15.0f + (settings.getUpgradeCount(side, 0) * 2.0f);
                this.driveStep = 10.0f;
                this.suspensionMotorDamp = -4.0f;
                this.suspensionBaseForce = 90.0f;
                this.suspensionForce = 800.0f;
                this.spawnOffsetX = 40.0f;
                this.spawnOffsetY = 35.0f;
                // Upgrades grow the radius passed to createWheel, while the drawn size stays 16.
                this.frontWheelRadius = 4.0f + settings.getUpgradeCount(side, 2);
                this.frontWheelSize = 16.0f;
                this.rearWheelRadius = 4.0f + settings.getUpgradeCount(side, 2);
                this.rearWheelSize = 16.0f;
                // In this profile, upgrades shorten the arm limit: 50 minus the count.
                this.frontArmLimit = 50.0f - settings.getUpgradeCount(side, 1);
                this.frontArmAngle = 0.0f;
                this.rearArmLimit = 50.0f - settings.getUpgradeCount(side, 1);
                this.rearArmAngle = 0.0f;
                this.drawWheelsFirst = true;
                this.startHeightOffset = 0.0f;
                this.jointAnchors[0] = 0.0f;
                this.jointAnchors[1] = 0.2f;
                this.jointAnchors[2] = -0.05f;
                this.jointAnchors[3] = -0.3f;
                this.jointAnchors[4] = 0.0f;
                this.jointAnchors[5] = -0.1f;
                this.jointAnchors[6] = 0.2f;
                this.jointAnchors[7] = -0.4f;
                return;
            case 1:
                // Profile 1 starts faster, with a cap of 15 plus upgrades. It grows
                // driverJointOffset by 2.5 per upgrade.
                this.maxDriveSpeed = (15.0f + settings.getUpgradeCount(side, 0)) / 1.0f;
                this.startAngle = 0.0f;
                this.frameDensity = 6.0f;
                this.frameAngularDamping = 0.0f;
                this.driverJointOffset = 30.0f + (settings.getUpgradeCount(side, 0) * 2.5f);
                this.driveStep = 10.0f;
                this.suspensionMotorDamp = -4.0f;
                this.suspensionBaseForce = 90.0f;
                this.suspensionForce = 800.0f;
                this.spawnOffsetX = 40.0f;
                this.spawnOffsetY = 35.0f;
                // The front and rear radii use different divisors, 10 and 2, on the same upgrade
                // count.
                this.frontWheelRadius = 5.0f + settings.getUpgradeCount(side, 2) / 10;
                this.frontWheelSize = 19.0f;
                this.rearWheelRadius = 5.0f + settings.getUpgradeCount(side, 2) / 2;
                this.rearWheelSize = 19.0f;
                // Here upgrades lengthen the arm limit, starting from 40.
                this.frontArmLimit = 40.0f + settings.getUpgradeCount(side, 1);
                this.frontArmAngle = 0.0f;
                this.rearArmLimit = 40.0f + settings.getUpgradeCount(side, 1);
                this.rearArmAngle = 0.0f;
                // Wheels draw on top of the body for this profile.
                this.drawWheelsFirst = false;
                this.startHeightOffset = 0.0f;
                this.jointAnchors[0] = 0.0f;
                this.jointAnchors[1] = 0.2f;
                this.jointAnchors[2] = -0.05f;
                this.jointAnchors[3] = -0.3f;
                this.jointAnchors[4] = 0.15f;
                this.jointAnchors[5] = 0.08f;
                this.jointAnchors[6] = 0.2f;
                this.jointAnchors[7] = -0.4f;
                return;
            case 2:
                // The cap starts at 5 and gains two thirds of a unit per slot-0 upgrade. For
                // example, three upgrades give 7.
                this.maxDriveSpeed = 5.0f + settings.getUpgradeCount(side, 0) / 1.5f;
                this.startAngle = 0.0f;
                this.frameDensity = 6.0f;
                this.frameAngularDamping = 0.0f;
                // This profile adds 5 per upgrade, so three upgrades give 50.
                this.driverJointOffset = 35.0f + (settings.getUpgradeCount(side, 0) * 5.0f);
                this.driveStep = 10.0f;
                this.suspensionMotorDamp = -4.0f;
                this.suspensionBaseForce = 90.0f;
                this.suspensionForce = 800.0f;
                this.spawnOffsetX = 40.0f;
                this.spawnOffsetY = 35.0f;
                this.frontWheelRadius = 4.0f + settings.getUpgradeCount(side, 2);
                this.frontWheelSize = 20.0f;
                this.rearWheelRadius = 4.0f + settings.getUpgradeCount(side, 2);
                this.rearWheelSize = 20.0f;
                // The limit is half the upgrade count, so with no upgrades both arms get 0/40 for
                // both bounds.
                this.frontArmLimit = settings.getUpgradeCount(side, 1) / 2.0f;
                this.frontArmAngle = 0.0f;
                this.rearArmLimit = settings.getUpgradeCount(side, 1) / 2.0f;
                this.rearArmAngle = 0.0f;
                this.drawWheelsFirst = false;
                // This is the only profile that spawns the chassis lower, by 0.5 world units.
                this.startHeightOffset = 0.5f;
                this.jointAnchors[0] = 0.0f;
                this.jointAnchors[1] = 0.2f;
                this.jointAnchors[2] = -0.05f;
                this.jointAnchors[3] = -0.3f;
                // Only anchors 4 and 5, the chassis-side anchor of the chassis-to-driver hinge,
                // differ between profiles.
                this.jointAnchors[4] = -0.05f;
                this.jointAnchors[5] = 0.0f;
                this.jointAnchors[6] = 0.2f;
                this.jointAnchors[7] = -0.4f;
                return;
            default:
                return;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // createBodies — build the Box2D bike
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    final void createBodies(float posX, float posY) {
        // createCar reads the density and the surface sprite. The body is then moved from
        // pixel-like spawn units into world units by dividing by 40.
        this.chassisBody = createCar(this.world, this.frameDensity, this.bikeType, this.surfaceSprite);
        this.chassisBody.setTransform(posX / 40.0f, (posY / 40.0f) - this.startHeightOffset, 0.0f);
        this.chassisBody.setUserData("Frame");
        this.chassisBody.setAngularDamping(this.frameAngularDamping);
        // Bullet mode makes Box2D use continuous collision for this body, so it does not tunnel
        // through thin ground at speed.
        this.chassisBody.setBullet(true);
        BodyDef motorDef = new BodyDef();
        motorDef.type = BodyDef.BodyType.DynamicBody;
        motorDef.position.set(new Vector2(posX / 40.0f, posY / 40.0f));
        this.world.createBody(motorDef);
        // The front arm spawns below and to the left of the spawn point, by spawnOffsetX and
        // spawnOffsetY.
        float armX = posX - this.spawnOffsetX;
        float armY = posY - this.spawnOffsetY;
        this.frontArmBody = createBox(this.world, new Rectangle(armX, armY, 8.0f, 3.35f), 10.0f, true);
        this.frontArmBody.setUserData("Bike");
        // A unit vertical axis: each arm slides only up and down relative to the chassis.
        Vector2 axis = new Vector2(0.0f, 1.0f);
        axis.nor();
        // The joint is anchored at the arm's centre. For profile 0 with no upgrades, the two
        // bounds passed are 0 and 1.25.
        this.frontArmSuspension = createPrismaticJoint(this.world, this.chassisBody, this.frontArmBody, this.frontArmBody.getWorldCenter(), axis, this.frontArmAngle / 40.0f, this.frontArmLimit / 40.0f);
        this.frontWheelBody = createWheel(this.world, this.frontWheelSize, this.frontWheelRadius, this.startAngle, armX, armY);
        this.frontWheelBody.setUserData("Bike");
        // Angular damping of 1 slows free spin once onTilt turns the motors off.
        this.frontWheelBody.setAngularDamping(1.0f);
        this.frontWheelHinge = createMotorJoint(this.world, this.frontWheelBody, this.frontArmBody, this.driverJointOffset);
        // The rear arm mirrors the front one to the right. Type 5 moves it another 20 units out.
        float armX2 = this.spawnOffsetX + posX;
        if (this.bikeType == 5) {
            armX2 += 20.0f;
        }
        float armY2 = posY - this.spawnOffsetY;
        this.rearArmBody = createBox(this.world, new Rectangle(armX2, armY2, 8.0f, 3.35f), 10.0f, true);
        this.rearArmBody.setUserData("Bike");
        Vector2 axis2 = new Vector2(0.0f, 1.0f);
        axis2.nor();
        this.rearArmSuspension = createPrismaticJoint(this.world, this.chassisBody, this.rearArmBody, this.rearArmBody.getWorldCenter(), axis2, this.rearArmAngle / 40.0f, this.rearArmLimit / 40.0f);
        this.rearWheelBody = createWheel(this.world, this.rearWheelSize, this.rearWheelRadius, this.startAngle, armX2, armY2);
        this.rearWheelBody.setUserData("Bike");
        this.rearWheelBody.setAngularDamping(1.0f);
        this.rearWheelHinge = createMotorJoint(this.world, this.rearWheelBody, this.rearArmBody, this.driverJointOffset);
        // Three 4×8 boxes with density 0.1 are stacked 8 units apart. Each hinge is limited to
        // ±10° (0.17453292 rad), and the limit is enabled here because createLinkJoint leaves it
        // off.
        for (int i = 0; i < this.antennaBodies.length; i++) {
            this.antennaBodies[i] = createBox(this.world,
                    new Rectangle(posX, posY + (i * 8), 4.0f, 8.0f), 0.1f, false);
            this.antennaBodies[i].setUserData("Antenna" + i);
            if (i == 0) {
                this.antennaJoints[i] = createLinkJoint(this.world, this.chassisBody, this.antennaBodies[i]);
                this.antennaJoints[i].setLimits(-0.17453292f, 0.17453292f);
                this.antennaJoints[i].enableLimit(true);
            } else {
                this.antennaJoints[i] = createLinkJoint(this.world, this.antennaBodies[i - 1], this.antennaBodies[i]);
                this.antennaJoints[i].setLimits(-0.17453292f, 0.17453292f);
                this.antennaJoints[i].enableLimit(true);
            }
        }
        // The head is a bullet body, so fast impacts with ground still register the contact that
        // drops the head.
        this.driverHeadBody = createBlock(this.world, new Rectangle(posX, posY, 3.0f, 8.0f));
        this.driverHeadBody.setUserData("DriverHead");
        this.driverHeadBody.setBullet(true);
        this.driverBody = createBox(this.world, new Rectangle(posX, posY, 3.0f, 8.0f), 1.0f, false);
        this.driverBody.setUserData("DriverBody");
        // This hinge's body A is the "Frame", so it uses anchors 4–7. It keeps the joint def's
        // default zero limits, so it cannot rotate.
        createHingeJoint(this.world, this.chassisBody, this.driverBody);
        // Here body A is the driver body, so anchors 0–3 apply. The ±1° limit set next stays until
        // the head hits ground.
        this.headNeckJoint = createHingeJoint(this.world, this.driverBody, this.driverHeadBody);
        this.headNeckJoint.setLimits(-0.017453292f, 0.017453292f);
        this.headNeckJoint.enableLimit(true);
    }

    /**
     * initialize sets the reference angle and an anchor at b's centre, then the anchors are
     * overwritten from jointAnchors. The motor is on with zero speed and zero torque, so it exerts
     * nothing. Body A must carry user data, since its tag picks the anchor set.
     */
    private RevoluteJoint createHingeJoint(World world, Body a, Body b) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.initialize(a, b, b.getWorldCenter());
        def.enableMotor = true;
        def.motorSpeed = 0.0f;
        def.maxMotorTorque = 0.0f;
        def.collideConnected = false;
        def.enableLimit = true;
        if (!a.getUserData().equals("Frame")) {
            def.localAnchorA.set(this.jointAnchors[0], this.jointAnchors[1]);
            def.localAnchorB.set(this.jointAnchors[2], this.jointAnchors[3]);
        } else {
            def.localAnchorA.set(this.jointAnchors[4], this.jointAnchors[5]);
            def.localAnchorB.set(this.jointAnchors[6], this.jointAnchors[7]);
        }
        return (RevoluteJoint) world.createJoint(def);
    }

    /**
     * Between two links, the anchors sit 0.18 above A's centre and 0.18 below B's, so the links
     * join end to end 0.36 apart. For the chassis, the anchors are (-1, 0.15) on the chassis and
     * (0, -0.2) on the first link. Limits are left to the caller.
     */
    private static RevoluteJoint createLinkJoint(World world, Body a, Body b) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.initialize(a, b, new Vector2());
        def.enableMotor = true;
        def.motorSpeed = 0.0f;
        def.maxMotorTorque = 0.0f;
        def.collideConnected = false;
        float spacing = 0.18f;
        if (!a.getUserData().equals("Frame")) {
            def.localAnchorA.set(0.0f, spacing);
            def.localAnchorB.set(0.0f, -spacing);
        } else {
            def.localAnchorA.set(-1.0f, 0.15f);
            def.localAnchorB.set(0.0f, -0.2f);
        }
        return (RevoluteJoint) world.createJoint(def);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Per-frame physics sync
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public final void step() {
        // The motor limit rises with the square of the translation. For example, at t = 0.2 the
        // limit is 90 + 800 × 0.04 = 122 and the speed is -0.8.
        this.rearArmSuspension.setMaxMotorForce((float) (this.suspensionBaseForce + (this.suspensionForce * Math.pow(this.rearArmSuspension.getJointTranslation(), 2.0d))));
        this.rearArmSuspension.setMotorSpeed(this.suspensionMotorDamp * this.rearArmSuspension.getJointTranslation());
        this.frontArmSuspension.setMaxMotorForce((float) (this.suspensionBaseForce + (this.suspensionForce * Math.pow(this.frontArmSuspension.getJointTranslation(), 2.0d))));
        this.frontArmSuspension.setMotorSpeed(this.suspensionMotorDamp * this.frontArmSuspension.getJointTranslation());

        // Airtime tracking
        if (this.landed && !this.finished) {
            if (isAirborne()) {
                this.wheelieTimer += 0.03f;
                if (!this.wheelieActive) {
                    this.wheelieTimer = 0.0f;
                    this.wheelieAmount = 0.0f;
                    this.wheelieActive = true;
                }
            }
            if (this.wheelieActive) {
                if (isAirborne()) {
                    // Timing starts from 0.5. For example, a timer of 1.2 gives (1.2 - 0.5) / 1.4
                    // = 0.5.
                    if (this.wheelieTimer > 0.5f) {
                        this.wheelieAmount = this.wheelieTimer - 0.5f;
                        this.wheelieAmount /= 1.4f;
                    }
                } else if (this.wheelieActive) {
                    this.wheelieActive = false;
                    this.wheelieAmount = 0.0f;
                }
            }
        } else {
            // Before landing, or once finished, only the flag clears. The amount and timer keep
            // their last values.
            this.wheelieActive = false;
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Contact / collision handling
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public final void beginContact(Contact contact) {
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();

        // This test runs before this contact is counted below, so landed becomes true on a contact
        // that arrives while the bike already has ground contact.
        if (!isAirborne() && !this.landed) {
            this.landed = true; // set once a contact happens while the bike is grounded
        }
        Object userA = bodyA.getUserData();
        Object userB = bodyB.getUserData();

        // The nested negations reduce to this: either body's user data is the string "Ground" or
        // "bridge". Chassis and head contacts pass both this test and the rear one, so they raise
        // both counters.
        if (bodyA == this.frontWheelBody || bodyB == this.frontWheelBody
                || bodyA == this.chassisBody  || bodyB == this.chassisBody
                || bodyA == this.driverHeadBody || bodyB == this.driverHeadBody) {
            if (!(!(userA instanceof String) || !userA.equals("Ground") && !userA.equals("bridge"))
                    || !(!(userB instanceof String) || !userB.equals("Ground") && !userB.equals("bridge"))) {
                this.frontGroundContacts++;
            }
        }

        if (bodyA == this.rearWheelBody || bodyB == this.rearWheelBody
                || bodyA == this.chassisBody  || bodyB == this.chassisBody
                || bodyA == this.driverHeadBody || bodyB == this.driverHeadBody) {
            if (!(!(userA instanceof String) || !userA.equals("Ground") && !userA.equals("bridge"))
                    || !(!(userB instanceof String) || !userB.equals("Ground") && !userB.equals("bridge"))) {
                this.rearGroundContacts++;
            }
        }

        // These per-wheel counters count only "Ground", not bridges. The front wheel drives spray
        // slot 1 and the rear wheel slot 0.
        if ((bodyA == this.frontWheelBody || bodyB == this.frontWheelBody)
                && ((userA instanceof String && userA.equals("Ground"))
                   || (userB instanceof String && userB.equals("Ground")))) {
            this.counter++;
            if (this.started) {
                this.wheelSpray.setContinuous(1, isFrontWheelGrounded());
            }
        }

        if ((bodyA == this.rearWheelBody || bodyB == this.rearWheelBody)
                && ((userA instanceof String && userA.equals("Ground"))
                   || (userB instanceof String && userB.equals("Ground")))) {
            this.secondaryCounter++;
            if (this.started) {
                this.wheelSpray.setContinuous(0, isRearWheelGrounded());
            }
        }

        // Whichever fixture the head is, touching ground or a bridge widens the neck limits and
        // sets driverHeadDown, which isFinished returns. Nothing in this class clears it.
        if (bodyA == this.driverHeadBody) {
            if (userB instanceof String) {
                if (userB.equals("Ground") || userB.equals("bridge")) {
                    this.headNeckJoint.setLimits(-0.7853982f, 0.08726646f);
                    this.driverHeadDown = true;
                }
            }
        } else if (userA instanceof String && (userA.equals("Ground") || userA.equals("bridge"))
                && bodyB == this.driverHeadBody) {
            this.headNeckJoint.setLimits(-0.7853982f, 0.08726646f);
            this.driverHeadDown = true;
        }

        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();
        Object dA = bA.getUserData();
        Object dB = bB.getUserData();

        // A body tagged with a "coin" or "fuel" prefix that touches a wheel, the chassis, the
        // head, the driver body or the top link is passed to registerBody. The else-if handles the
        // reversed fixture order.
        if (dA instanceof String
                && (dA.toString().startsWith("coin") || dA.toString().startsWith("fuel"))
                && (bB == this.rearWheelBody || bB == this.frontWheelBody
                   || bB == this.chassisBody  || bB == this.driverHeadBody
                   || bB == this.driverBody || bB == this.antennaBodies[2])) {
            registerBody(bA);
        } else if ((bA == this.rearWheelBody || bA == this.frontWheelBody
                || bA == this.chassisBody  || bA == this.driverHeadBody
                || bA == this.driverBody || bA == this.antennaBodies[2])
                && dB instanceof String
                && (dB.toString().startsWith("coin") || dB.toString().startsWith("fuel"))) {
            registerBody(bB);
        }

        Body lA = contact.getFixtureA().getBody();
        Body lB = contact.getFixtureB().getBody();
        Object lDA = lA.getUserData();
        Object lDB = lB.getUserData();

        // Both orders are checked independently. The loop body's own angle and full tag go to
        // updateFlipState.
        if (lDA instanceof String && lDA.toString().startsWith("loop")
                && (lB == this.rearWheelBody || lB == this.frontWheelBody
                   || lB == this.chassisBody  || lB == this.driverHeadBody)) {
            updateFlipState(lA.getAngle(), lDA.toString());
        }
        if ((lA == this.rearWheelBody || lA == this.frontWheelBody
                || lA == this.chassisBody || lA == this.driverHeadBody)
                && lDB instanceof String && lDB.toString().startsWith("loop")) {
            updateFlipState(lB.getAngle(), lDB.toString());
        }
    }

    @Override
    public final void endContact(Contact contact) {
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();
        Object userA = bodyA.getUserData();
        Object userB = bodyB.getUserData();
        // Each test mirrors beginContact exactly, so every increment has a matching decrement. If
        // the two sets of conditions diverge, the counters drift and airborne detection breaks.
        if (bodyA == this.frontWheelBody || bodyB == this.frontWheelBody
                || bodyA == this.chassisBody  || bodyB == this.chassisBody
                || bodyA == this.driverHeadBody || bodyB == this.driverHeadBody) {
            if (!(!(userA instanceof String) || !userA.equals("Ground") && !userA.equals("bridge"))
                    || !(!(userB instanceof String) || !userB.equals("Ground") && !userB.equals("bridge"))) {
                this.frontGroundContacts--;
            }
        }

        if (bodyA == this.rearWheelBody || bodyB == this.rearWheelBody
                || bodyA == this.chassisBody  || bodyB == this.chassisBody
                || bodyA == this.driverHeadBody || bodyB == this.driverHeadBody) {
            if (!(!(userA instanceof String) || !userA.equals("Ground") && !userA.equals("bridge"))
                    || !(!(userB instanceof String) || !userB.equals("Ground") && !userB.equals("bridge"))) {
                this.rearGroundContacts--;
            }
        }

        // Decrements mirror the wheel-only "Ground" counts, then refresh that wheel's spray with
        // the new grounded state.
        if ((bodyA == this.frontWheelBody || bodyB == this.frontWheelBody)
                && ((userA instanceof String && userA.equals("Ground"))
                   || (userB instanceof String && userB.equals("Ground")))) {
            this.counter--;
            if (this.started) {
                this.wheelSpray.setContinuous(1, isFrontWheelGrounded());
            }
        }

        if ((bodyA == this.rearWheelBody || bodyB == this.rearWheelBody)
                && ((userA instanceof String && userA.equals("Ground"))
                   || (userB instanceof String && userB.equals("Ground")))) {
            this.secondaryCounter--;
            if (this.started) {
                this.wheelSpray.setContinuous(0, isRearWheelGrounded());
            }
        }
    }

    @Override
    public final int contactSide(Body bodyA, Body bodyB) {
        Object userA = bodyA.getUserData();
        Object userB = bodyB.getUserData();
        if (userA instanceof String && userA.toString().startsWith("TreePart")) {
            if (bodyB == this.rearWheelBody || bodyB == this.frontWheelBody
                    || bodyB == this.chassisBody) {
                return 1;
            }
        }
        if ((bodyA == this.rearWheelBody || bodyA == this.frontWheelBody || bodyA == this.chassisBody)
                && (userB instanceof String) && userB.toString().startsWith("TreePart")) {
            return 2;
        }
        return 0;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // onTilt — throttle / brake input
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public final void onTilt(float accelY) {
        // Non-zero input turns both hinge motors on and ramps driveSpeed. The sign of accelY sets
        // the direction. For example, driveSpeed 10 with accelY 1 gives π × 10 × 0.5 ≈ 15.71.
        if (accelY != 0.0f) {
            this.frontWheelHinge.enableMotor(true);
            this.rearWheelHinge.enableMotor(true);
            if (this.driveSpeed < this.maxDriveSpeed) {
                this.driveSpeed += this.driveStep;
            }
            float motorSpeed = 3.1415927f * this.driveSpeed * accelY * 0.5f;
            this.frontWheelHinge.setMotorSpeed(motorSpeed);
            this.rearWheelHinge.setMotorSpeed(motorSpeed);
        } else if (this.driveSpeed > 0.0f) {
            this.driveSpeed -= this.driveStep / 3.0f;
        } else if (this.driveSpeed < 0.0f) {
            this.driveSpeed = 0.0f;
        }

        // With no input, the motors are switched off so the wheels roll freely under their
        // damping.
        if (accelY == 0.0f) {
            this.frontWheelHinge.enableMotor(false);
            this.rearWheelHinge.enableMotor(false);
        }

        // This test uses only the wheel "Ground" counters. Bridge, chassis and head contacts count
        // as air here, unlike isAirborne.
        boolean airborne = this.secondaryCounter <= 0 && this.counter <= 0;
        if (airborne) {
            // Air torque is applied only while the spin is under 1.5 rad/s. A second push follows
            // whenever the spin sign differs from the input sign, which helps reverse an opposing
            // rotation.
            if (Math.abs(this.chassisBody.getAngularVelocity()) < 1.5f) {
                this.chassisBody.applyTorque(directionSpeed(accelY), true);
            }
            // With zero spin or zero input, 0/0 gives NaN, and Java casts NaN to int 0, so the
            // sign becomes 0.
            this.lastSpinSign = (int) (this.chassisBody.getAngularVelocity() / Math.abs(this.chassisBody.getAngularVelocity()));
            this.inputSign = (int) (accelY / Math.abs(accelY));
            if (this.lastSpinSign != this.inputSign) {
                this.chassisBody.applyTorque(directionSpeed(accelY), true);
            }
        }

        // In spray mode 5, the wheel bounds follow the wheels. A wheel that newly overlaps the
        // controller bounds switches to the dirt sprite, and one that leaves them has its sprite
        // refreshed.
        if (this.started && this.wheelSpray.side == 5) {
            this.wheelBounds[0].x = this.rearWheelBody.getPosition().x - this.wheelRadii[0];
            this.wheelBounds[0].y = this.rearWheelBody.getPosition().y - this.wheelRadii[0];
            this.wheelBounds[1].x = this.frontWheelBody.getPosition().x - this.wheelRadii[1];
            this.wheelBounds[1].y = this.frontWheelBody.getPosition().y - this.wheelRadii[1];
            if (hasController()) {
                for (int i = 0; i < this.wheelGrounded.length; i++) {
                    if (!this.wheelGrounded[i] && this.wheelBounds[i].overlaps(this.controller.bounds)) {
                        this.wheelGrounded[i] = true;
                        this.wheelSpray.setSprite(i, assets.dirtSprite);
                    }
                }
            }
            for (int i2 = 0; i2 < this.wheelGrounded.length; i2++) {
                if (this.wheelGrounded[i2] && !this.wheelBounds[i2].overlaps(this.controller.bounds)) {
                    this.wheelGrounded[i2] = false;
                    this.wheelSpray.refreshSprite(i2);
                }
            }
        }

        if (this.started && this.wheelSpray.enabled) {
            // Spray speed follows the chassis's horizontal velocity.
            this.wheelSpray.updateVelocity(this.chassisBody.getLinearVelocity().x);
        }
        if (this.mudStamper != null) {
            this.mudStamper.update();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Getters / setters
    // ─────────────────────────────────────────────────────────────────────────
    @Override public final float getThrottle()  { return this.chassisBody != null ? this.chassisBody.getPosition().x        : 0.0f; }
    /**
     * In order, these return the chassis x, y, angle, x velocity and y velocity, or 0 while the
     * chassis is not built.
     */
    @Override public final float getBrake()      { return this.chassisBody != null ? this.chassisBody.getPosition().y        : 0.0f; }
    @Override public final float getSteering()   { return this.chassisBody != null ? this.chassisBody.getAngle()              : 0.0f; }
    @Override public final float getBoost()      { return this.chassisBody != null ? this.chassisBody.getLinearVelocity().x  : 0.0f; }
    @Override public final float getLean()       { return this.chassisBody != null ? this.chassisBody.getLinearVelocity().y  : 0.0f; }

    @Override
    public final void onRideChanged(boolean active) {
        // The hinges exist only after createBodies, so calls made before that are ignored.
        if (this.frontWheelHinge == null || this.rearWheelHinge == null) return;
        // The two motors change together. onTilt resets both on its next call according to whether
        // input is present.
        this.frontWheelHinge.enableMotor(active);
        this.rearWheelHinge.enableMotor(active);
    }

    @Override
    public final boolean isAirborne() {
        // Chassis and head contacts count here, so the bike is not airborne while the body rests
        // on ground even if both wheels are lifted.
        return this.rearGroundContacts <= 0 && this.frontGroundContacts <= 0;
    }
    private boolean isFrontWheelGrounded() {
        // This counts only wheel contacts with "Ground" bodies, used to switch spray slot 1.
        return counter > 0;
    }

    private boolean isRearWheelGrounded() {
        return secondaryCounter > 0;
    }
    // ─────────────────────────────────────────────────────────────────────────
    // draw
    // ─────────────────────────────────────────────────────────────────────────
    @Override
    public final void draw(SpriteBatch batch) {
        // Spray positions sit at each wheel's bottom edge: centre y minus radius.
        this.wheelPositions[0].set(this.rearWheelBody.getPosition().x,
                this.rearWheelBody.getPosition().y     - this.wheelRadii[0]);
        this.wheelPositions[1].set(this.frontWheelBody.getPosition().x,
                this.frontWheelBody.getPosition().y    - this.wheelRadii[1]);

        if (this.started) {
            this.wheelSpray.draw(this.wheelPositions, batch);
        }

        // Later draws appear on top, so this flag decides whether the wheels or the body cover
        // each other.
        if (this.drawWheelsFirst) {
            drawWheels(batch);
            drawBody(batch);
        } else {
            drawBody(batch);
            drawWheels(batch);
        }

    }

    private void drawWheels(SpriteBatch batch) {
        // Box2D angles are in radians and Sprite rotation in degrees, so the angle is multiplied
        // by 57.295776.
        this.wheelSprites[0].setRotation(this.rearWheelBody.getAngle() * 57.295776f);
        this.wheelSprites[0].setPosition(
                this.rearWheelBody.getPosition().x - this.wheelRadii[0],
                this.rearWheelBody.getPosition().y - this.wheelRadii[0]);
        this.wheelSprites[0].draw(batch);
        this.wheelSprites[1].setRotation(this.frontWheelBody.getAngle() * 57.295776f);
        this.wheelSprites[1].setPosition(
                this.frontWheelBody.getPosition().x - this.wheelRadii[1],
                this.frontWheelBody.getPosition().y - this.wheelRadii[1]);
        this.wheelSprites[1].draw(batch);
        // The type-2 decoration turns with the chassis angle and is placed 0.325 below the chassis
        // centre, beside its raised pivot.
        if (this.bikeType == 2) {
            assets.carDecoSprites[3].setRotation(getSteering() * 57.295776f);
            assets.carDecoSprites[3].setPosition(
                    this.chassisBody.getPosition().x - this.extraHalfWidth,
                    (this.chassisBody.getPosition().y - this.extraHalfHeight) - 0.325f);
            assets.carDecoSprites[3].draw(batch);
        }
    }

    private void drawBody(SpriteBatch batch) {
        // The head, body and links are drawn before the chassis, so the chassis sprite covers them
        // where they overlap.
        this.headSprite.setRotation(this.driverHeadBody.getAngle() * 57.295776f);
        this.headSprite.setPosition(
                this.driverHeadBody.getPosition().x - this.headWidth,
                this.driverHeadBody.getPosition().y - this.headHeight);
        this.headSprite.draw(batch);
        this.bodySprite.setRotation(this.driverBody.getAngle() * 57.295776f);
        this.bodySprite.setPosition(
                this.driverBody.getPosition().x - this.bodyWidth,
                this.driverBody.getPosition().y - this.bodyHeight);
        this.bodySprite.draw(batch);
        for (int i = 0; i < this.antennaSprites.length; i++) {
            this.antennaSprites[i].setRotation(this.antennaBodies[i].getAngle() * 57.295776f);
            this.antennaSprites[i].setPosition(
                    this.antennaBodies[i].getPosition().x - this.antennaHalfWidths[i],
                    this.antennaBodies[i].getPosition().y - this.antennaHalfHeights[i]);
            this.antennaSprites[i].draw(batch);
        }
        this.surfaceSprite.setRotation(this.chassisBody.getAngle() * 57.295776f);
        this.surfaceSprite.setPosition(
                this.chassisBody.getPosition().x - this.surfaceWidth,
                this.chassisBody.getPosition().y - this.surfaceHeight);
        this.surfaceSprite.draw(batch);
        // Smoke exists only after onWin creates it. Its three positions are the chassis, the rear
        // wheel and the front wheel, in that order.
        if (this.exhaustSmoke != null) {
            this.exhaustSmoke.update(hasController());
            this.smokePositions[0] = this.chassisBody.getPosition();
            this.smokePositions[1] = this.rearWheelBody.getPosition();
            this.smokePositions[2] = this.frontWheelBody.getPosition();
            this.exhaustSmoke.draw(this.smokePositions, batch);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Overrides
    // ─────────────────────────────────────────────────────────────────────────
    @Override public final float   getSpeed()     { return this.wheelieAmount; }
    /**
     * These report airtime state: getSpeed gives the scaled airtime, isCrashed the running-airtime
     * flag, isFlipped the landed flag, and isFinished the head-down flag.
     */
    @Override public final boolean isCrashed()    { return this.wheelieActive; }
    @Override public final boolean isFlipped()    { return this.landed; }
    @Override public final boolean isFinished()   { return this.driverHeadDown; }

    @Override
    public final void onDeath() {
        // With a controller present, the chassis and both wheels are handed to it. The driver,
        // head and links are not.
        if (this.controller != null) {
            this.controller.addBody(this.chassisBody);
            this.controller.addBody(this.rearWheelBody);
            this.controller.addBody(this.frontWheelBody);
        }
    }

    @Override
    public final void onWin() {
        // From now on, drawBody updates and draws this smoke every frame.
        this.exhaustSmoke = new SmokeEffect(1.0f);
    }

    @Override
    public final void loadAssets() {
        // The surface, both wheels and the type-2 decoration get their own pixmap and
        // linear-filtered texture so mud can be stamped into them.
        this.surfacePixmap = new Pixmap(Gdx.files.internal("data/screen/gmWorld/c" + this.bikeType + "1.png"));
        this.surfaceTexture = new Texture(this.surfacePixmap);
        this.surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.wheelPixmaps = new Pixmap[2];
        this.wheelTextures = new Texture[2];
        for (int i = 0; i < this.wheelPixmaps.length; i++) {
            this.wheelPixmaps[i] = new Pixmap(Gdx.files.internal("data/screen/gmWorld/w" + this.bikeType + "1.png"));
            this.wheelTextures[i] = new Texture(this.wheelPixmaps[i]);
            this.wheelTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        if (this.bikeType == 2) {
            this.extraPixmap = new Pixmap(Gdx.files.internal("data/screen/gmWorld/d31.png"));
            this.extraTexture = new Texture(this.extraPixmap);
            this.extraTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        super.loadAssets();
        // This runs after super.loadAssets and relies on mudStamper existing by then. The area is
        // the full surface size in pixels minus 1.
        this.mudStamper.setArea(this.surfaceWidth * 80.0f - 1.0f, this.surfaceHeight * 80.0f - 1.0f);
    }

    @Override
    public final void onStamp() {
        // Stamping happens only while the bike has ground contact.
        if (!isAirborne()) {
            super.onStamp();
        }
    }

    @Override
    public final void drawMarks() {
        // Marks are drawn only while the chassis moves right faster than 4 units per second.
        if (this.chassisBody.getLinearVelocity().x > 4.0f) {
            super.drawMarks();
        }
    }

    @Override
    public final void afterDraw() {
        // Restamping runs on every fourth stamper count (0, 4, 8 and so on) to limit texture
        // uploads. Each wheel's area is its radius × 80 - 1, so a size-16 wheel gives 0.4 × 80 - 1
        // = 31.
        if (this.mudStamper.count % 4 == 0) {
            for (int i = 0; i < this.wheelPixmaps.length; i++) {
                this.mudStamper.setArea(this.wheelRadii[i] * 80.0f - 1.0f,
                        this.wheelRadii[i] * 80.0f - 1.0f);
                this.wheelTextures[i].draw(this.mudStamper.applyStamp(this.wheelPixmaps[i]), 0, 0);
                // The first setRegion binds the new texture. The second selects the 2,2-offset
                // square of side radius × 80, for example 32 pixels for a radius of 0.4.
                this.wheelSprites[i].setRegion(this.wheelTextures[i]);
                this.wheelSprites[i].setRegion(2, 2,
                        (int) (this.wheelRadii[i] * 80.0f),
                        (int) (this.wheelRadii[i] * 80.0f));
            }
            if (this.bikeType == 2) {
                this.mudStamper.setArea(this.extraHalfWidth * 80.0f - 1.0f,
                        this.extraHalfHeight * 80.0f - 1.0f);
                // The decoration gets the same restamp, using its half sizes × 80 for the area and
                // region.
                this.extraTexture.draw(this.mudStamper.applyStamp(this.extraPixmap), 0, 0);
                assets.carDecoSprites[3].setRegion(this.extraTexture);
                assets.carDecoSprites[3].setRegion(2, 2,
                        (int) (this.extraHalfWidth  * 80.0f),
                        (int) (this.extraHalfHeight * 80.0f));
            }
        }
    }

    @Override
    public final void reloadResources() throws IOException {
        // Stamped pixmaps are saved as "wheel0", "wheel1" and, for type 2, "extra". onReset reads
        // these names back.
        for (int i = 0; i < this.wheelPixmaps.length; i++) {
            if (this.wheelPixmaps[i] != null) {
                GameSettings.saveImage(this.wheelPixmaps[i], "wheel" + i);
            }
        }
        if (this.bikeType == 2 && this.extraPixmap != null) {
            GameSettings.saveImage(this.extraPixmap, "extra");
        }
    }

    @Override
    public final void onReset() {
        for (int i = 0; i < this.wheelPixmaps.length; i++) {
            // A null result leaves that wheel's current image in place.
            byte[] data = GameSettings.loadImageBytes("wheel" + i);
            if (data != null) {
                // The replaced image is released first.
                this.wheelPixmaps[i].dispose();
                this.wheelTextures[i].dispose();
                // The saved bytes are decoded into a new pixmap, and a new texture and sprite
                // region are built exactly as afterDraw builds them.
                this.wheelPixmaps[i] = new Pixmap(data, 0, data.length);
                this.wheelTextures[i] = new Texture(this.wheelPixmaps[i]);
                this.wheelTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                this.wheelSprites[i].setRegion(this.wheelTextures[i]);
                this.wheelSprites[i].setRegion(2, 2,
                        (int) (this.wheelRadii[i] * 80.0f),
                        (int) (this.wheelRadii[i] * 80.0f));
            }
        }
        if (this.bikeType == 2) {
            // The decoration reload follows the same pattern, resetting assets.carDecoSprites[3]
            // to the restored texture.
            byte[] extraData = GameSettings.loadImageBytes("extra");
            if (extraData != null) {
                this.extraPixmap.dispose();
                this.extraTexture.dispose();
                this.extraPixmap = new Pixmap(extraData, 0, extraData.length);
                this.extraTexture = new Texture(this.extraPixmap);
                this.extraTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                assets.carDecoSprites[3].setRegion(this.extraTexture);
                assets.carDecoSprites[3].setRegion(2, 2,
                        (int) (this.extraHalfWidth  * 80.0f),
                        (int) (this.extraHalfHeight * 80.0f));
            }
        }
    }
}
