/*
 * Builds and drives a physics vehicle whose underside is a row of fourteen small circular bodies,
 * each hung below a chassis body on a prismatic joint, with a driver body and a head hinged on
 * top. The constructor applies upgrade counts and then calls createBodies, which makes every body
 * and joint and seeds the ribbon outline arrays. After that, draw, drawOverlay and onCommand read
 * body positions each frame, and onCommand rebuilds the ribbon mesh from the wheel outline and a
 * line of points along the chassis. The contact callbacks keep ground-contact counters that
 * isAirborne, onTilt, step and the spray effects read. Several overrides expose raw state:
 * getThrottle and getBrake return the chassis x and y, and isFlipped, isCrashed, getSpeed and
 * isFinished return landing, wheelie and head-contact flags.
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
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.studioz.racing.mountain.climb.terrain.Buoyancy;
import com.gw.studioz.racing.mountain.climb.render.RibbonMesh;
import com.gw.studioz.racing.mountain.climb.render.ShaderState;

/**
 * Vehicle made of a chain of small wheels hanging on prismatic joints below the frame,
 * drawn as a textured ribbon mesh.
 */
public final class MotorBike extends Vehicle {

    /**
     * Chassis-local start of the 15-point frame line used for the ribbon's upper edge. With the 80
     * by 20 frame, createBodies sets these to -(82)/40 = -2.05 and -20/40 = -0.5. wheelSize is the
     * wheel diameter in pixels, divided by 80 for the radius in world units.
     */
    private float startX, startY, wheelSize;
    /**
     * Outline buffer of 14 wheel points plus one closing point, 30 floats in all. collectVertices
     * allocates it and onCommand rewrites it every frame.
     */
    private float[] vertices;
    private RevoluteJoint headJoint;
    /**
     * landed becomes true on the first contact made while a ground contact exists and is never
     * cleared. headTouched becomes true when the head body hits Ground or bridge. wheelieActive
     * tracks an airborne spell in step.
     */
    private boolean landed, headTouched, wheelieActive;
    /**
     * Airborne time and the bonus derived from it in step; getSpeed returns wheelieBonus.
     */
    private float wheelieTime, wheelieBonus;
    /**
     * meshX/meshY hold the 15 lower outline points handed to the ribbon mesh. frameX/frameY hold
     * the 15 chassis-line points for its upper edge.
     */
    private float[] meshX, meshY, frameX, frameY;
    float angle;
    /**
     * Sizes both wheels and suspension, so the two arrays stay index-aligned: suspension[i] joins
     * wheels[i] to the chassis.
     */
    private final int wheelCount = 14;
    public Body[] wheels = new Body[wheelCount];
    public PrismaticJoint[] suspension = new PrismaticJoint[wheelCount];
    /**
     * Joint limits are in pixels and are divided by 40 when the joints are made, giving a travel
     * range of 0 to 0.25. maxSpeed caps the chassis speed at which onTilt still pushes.
     */
    private float lowerLimit = 0, upperLimit = 10, maxSpeed = 10;
    /**
     * Suspension tuning read by step: motor speed is springGain times translation, and max force
     * is baseForce plus forceGain times translation squared.
     */
    public float springGain = -20, baseForce = 40, forceGain = 50;
    /**
     * Wheels are placed rideHeight/40 = 1.05 world units below the spawn y. wheelGap is extra
     * pixel spacing between neighbouring wheels.
     */
    private float rideHeight = 42, wheelGap = 0;
    private Vector2 tmpForce = new Vector2();
    private Vector2 tmpPoint = new Vector2();
    /**
     * maxTorque bounds torqueAccum in applyTorque, and maxForce bounds the ramp of throttleForce
     * in onTilt. Both are shifted by applyCarProfile, and throttleForce is the current forward
     * push.
     */
    private float maxTorque = 600, maxForce = 250, throttleForce = 0;
    private int groundContacts = 0;
    /**
     * Scratch vectors reused each frame to avoid allocation; tmpLocal is a chassis-local point and
     * tmpAxle is its world position.
     */
    private Vector2 tmpAxle = new Vector2(), tmpLocal = new Vector2();
    /**
     * Local offsets on a wheel body that pick the outline point. With wheelSize 12 they are A
     * (-0.1,-0.1), B (-0.15,-0.15), C (0,-0.1) and D (-0.15,-0.225).
     */
    private Vector2 wheelPointA = new Vector2(), wheelPointB = new Vector2(),
            wheelPointC = new Vector2(), wheelPointD = new Vector2();
    /**
     * Local points on the front and rear wheel bodies where exhaust smoke is drawn.
     */
    private Vector2 frontPeg = new Vector2(0.3f, 0.7f), rearPeg = new Vector2(-0.4f, 0.7f);
    private RibbonMesh bikeMesh;
    /**
     * Signs compared in onTilt; integer casts of 0/0 give 0.
     */
    private int throttleSign;
    private float inputSign;
    private World world;
    private int levelIndex;
    private Texture bikeTexture;
    /**
     * Named wheels taken from the chain: rearWheel is wheels[11], rearBody is wheels[12],
     * frontWheel is wheels[2] and frontBody is wheels[1].
     */
    private Body rearWheel;
    private Body rearBody;
    private Body frontWheel;
    private Body frontBody;

    public MotorBike(World world, float from_x, float from_y, int levelIndex) {
        this.world = world;
        // Registers this object as the world's single contact listener, so beginContact and
        // endContact receive every contact in the world.
        world.setContactListener(this);
        this.levelIndex = levelIndex;
        bodySprite = new Sprite(assets.driverBodySprite);
        headSprite = new Sprite(assets.driverHeadSprite);
        surfaceSprite = new Sprite(assets.carSprites[6]);
        bikeTexture = assets.hoverTexture;
        // Must run before createBodies so the upgrade-adjusted maxTorque and maxForce are in
        // place. Field initializers have already set their base values.
        applyCarProfile(levelIndex);
        createBodies(from_x, from_y);
        // These references can only be taken after createBodies, which fills the wheels array.
        rearWheel = wheels[11];
        rearBody = wheels[12];
        frontWheel = wheels[2];
        frontBody = wheels[1];
        // Both bounds are 0.5 by 0.5 squares centred on the rear and front wheel bodies. onTilt
        // moves their x and y each frame to test overlap with the controller's bounds.
        wheelRadii[0] = 0.25f;
        wheelRadii[1] = 0.25f;
        wheelBounds[0] = new Rectangle(rearBody.getPosition().x - wheelRadii[0], rearBody.getPosition().y - wheelRadii[0],
                wheelRadii[0] * 2, wheelRadii[0] * 2);
        wheelBounds[1] = new Rectangle(frontBody.getPosition().x - wheelRadii[1], frontBody.getPosition().y - wheelRadii[1],
                wheelRadii[1] * 2, wheelRadii[1] * 2);
        wheelPositions[0] = new Vector2();
        wheelPositions[1] = new Vector2();
        // Half sizes, so the sprite draw calls can centre each sprite on its body position.
        surfaceWidth = surfaceSprite.getWidth() / 2;
        surfaceHeight = surfaceSprite.getHeight() / 2;
        bodyWidth = bodySprite.getWidth() / 2;
        bodyHeight = bodySprite.getHeight() / 2;
        headWidth = headSprite.getWidth() / 2;
        headHeight = headSprite.getHeight() / 2;
    }

    /**
     * torqueAccum builds up across applyTorque calls and is reset to 0 whenever the throttle value
     * changes. lastThrottle is the value seen on the previous onTilt call.
     */
    private float torqueAccum = 0, lastThrottle = 0;

    @Override
    final void createBodies(float from_x, float from_y) {
        // Only the 80 by 20 size is used, to derive startX and startY; positions are divided by 40
        // to go from pixels to world units.
        Rectangle frame = new Rectangle(from_x, from_y, 80, 20);
        chassisBody = createCar(world, 8.0f, levelIndex, surfaceSprite);
        chassisBody.setTransform(from_x / 40f, from_y / 40f, 0);
        chassisBody.setUserData("Frame");
        chassisBody.setBullet(true);
        startX = -(frame.width + 2) / 40f;
        startY = -frame.height / 40f;
        Vector2 wheelAxis = new Vector2(0, 1);
        // Already unit length; the prismatic axis is straight up in chassis space, so each wheel
        // slides only vertically relative to the chassis.
        wheelAxis.nor(); // normalize the axis (length of 1)
        wheelSize = 12;
        wheelPointA.set(-wheelSize / 120f, -wheelSize / 120f);
        wheelPointB.set(-wheelSize / 80f, -wheelSize / 80f);
        wheelPointC.set((wheelSize - 12) / 80f, -wheelSize / 120f);
        wheelPointD.set(-wheelSize / 80f, -(wheelSize - 3) / 40f);
        // Left edge of the wheel row, centred on the spawn x. With 14 wheels of 12 pixels and gap
        // 0 this is -84 + 6 = -78.
        float venture = (-(wheelSize * (float) suspension.length / 2)
                - (wheelGap * (float) suspension.length / 2)) + wheelSize / 2;
        // For each of the 14 slots, makes a circle body, places it along the row and joins it to
        // the chassis with a prismatic joint.
        for (int i = 0; i < suspension.length; i++) {
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            Body wheel = world.createBody(bodyDef);
            CircleShape circle = new CircleShape();
            circle.setRadius(wheelSize / 80f);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.density = 10;
            fixtureDef.shape = circle;
            fixtureDef.filter.categoryBits = CATEGORY_WHEEL;
            // Wheels collide with terrain, debris, collectibles and scenery only, so they never
            // touch each other or the chassis.
            fixtureDef.filter.maskBits = (short) (CATEGORY_TERRAIN | CATEGORY_DEBRIS | CATEGORY_COLLECTIBLE | CATEGORY_SCENERY);
            wheel.createFixture(fixtureDef);
            circle.dispose();
            wheels[i] = wheel;
            wheels[i].setUserData("wheel");
            // The first wheel is nudged 0.05 right and 0.2 up, and the last wheel 0.2 up, so both
            // ends sit higher than the middle.
            float z = 0, hit = 0;
            if (i == 0) {
                z = 0.05f;
                hit = 0.2f;
            } else if (i == suspension.length - 1) {
                hit = 0.2f;
            }
            // x = (from_x + venture + 2)/40, so wheel 0 sits at (from_x - 76)/40 + 0.05 and wheel
            // 13 at (from_x + 80)/40. Each step adds 12 pixels, or 0.3 world units.
            wheels[i].setTransform(z + (from_x + venture +
                    wheelSize / 2 - 4) / 40f, hit + (from_y - rideHeight) / 40f, 0);
            wheels[i].setBullet(true);
            suspension[i] = createPrismaticJoint(world, chassisBody, wheels[i],
                    wheels[i].getWorldCenter(), wheelAxis, lowerLimit / 40f, upperLimit / 40f);
            // Advances to the next slot by one diameter plus the gap.
            venture = venture + wheelGap + wheelSize;
        }
        // Seeds the outline arrays from the just-placed wheels and chassis. The mesh is then built
        // with 30/2 = 15 points and shares meshX/meshY as its xs/ys arrays.
        float[] collection = collectVertices();
        bikeMesh = new RibbonMesh(bikeTexture, collection.length / 2);
        bikeMesh.xs = meshX;
        bikeMesh.ys = meshY;
        bikeMesh.buildZigzag();
        // Head and driver body start at the spawn point. The hinges below anchor them at fixed
        // local offsets from the chassis and from each other.
        driverHeadBody = createBlock(world, new Rectangle(from_x, from_y, 3, 8));
        driverHeadBody.setUserData("DriverHead");
        driverHeadBody.setBullet(true);
        driverBody = createBox(world, new Rectangle(from_x, from_y, 3, 8), 1, false);
        driverBody.setUserData("DriverBody");
        // The chassis-to-driver hinge is made first with a motor of zero speed and torque. Its
        // returned joint is not kept.
        createHingeJoint(world, chassisBody, driverBody, true);
        headJoint = createHingeJoint(world, driverBody, driverHeadBody, false);
        // The head can swing only ±1 degree until it hits the ground, when beginContact widens
        // this to -45..5 degrees.
        headJoint.setLimits(-1 * (float) Math.PI / 180, 1 * (float) Math.PI / 180);
        headJoint.enableLimit(true);
    }

    /**
     * Reads point B of each wheel in world space into vertices and meshX/meshY, then adds a
     * closing point at (+r, -r) on the last wheel. It also fills the frame line: 15 chassis-local
     * points starting at startX and spaced 12/40 = 0.3 apart, from -2.05 to 2.15.
     */
    private float[] collectVertices() {
        vertices = new float[wheelCount * 2 + 2];
        meshX = new float[wheelCount + 1];
        meshY = new float[wheelCount + 1];
        frameX = new float[15];
        frameY = new float[15];
        int index = 0, fill = 0;
        for (int i = 0; i < wheelCount; i++) {
            tmpPoint.set(wheels[i].getWorldPoint(wheelPointB));
            vertices[index++] = tmpPoint.x;
            vertices[index++] = tmpPoint.y;
            meshX[fill] = tmpPoint.x;
            meshY[fill] = tmpPoint.y;
            fill++;
        }
        tmpPoint.set(wheels[wheelCount - 1].getWorldPoint(
                new Vector2(wheelSize / 80f, -wheelSize / 80f)));
        vertices[index] = tmpPoint.x;
        vertices[index + 1] = tmpPoint.y;
        meshX[fill] = tmpPoint.x;
        meshY[fill] = tmpPoint.y;
        for (int i = 0; i < 15; i++) {
            tmpLocal.set(startX + (i * wheelSize / 40), startY);
            tmpAxle.set(chassisBody.getWorldPoint(tmpLocal));
            frameX[i] = tmpAxle.x;
            frameY[i] = tmpAxle.y;
        }
        return vertices;
    }

    /**
     * Joins bodyB to bodyA at bodyB's centre. The local anchors set below then replace the ones
     * initialize computed. Limits are enabled with the def's default angles, and the head limits
     * are set afterwards by the caller.
     */
    private static RevoluteJoint createHingeJoint(World world,
            Body bodyA, Body bodyB, boolean bodyOne) {
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.initialize(bodyA, bodyB, bodyB.getWorldCenter());
        revoluteJointDef.enableMotor = bodyOne;
        revoluteJointDef.motorSpeed = 0;
        revoluteJointDef.maxMotorTorque = 0;
        revoluteJointDef.collideConnected = false;
        revoluteJointDef.enableLimit = true;
        // getUserData() is dereferenced, so bodyA must already carry user data. "Frame" and
        // "DriverBody" are set before the two calls in createBodies.
        if (!bodyA.getUserData().equals("Frame")) {
            // Anchors used for the driver-to-head hinge.
            revoluteJointDef.localAnchorA.set(0, 0.2f);
            revoluteJointDef.localAnchorB.set(-0.05f, -0.3f);
        } else {
            // Anchors used when bodyA is the chassis, for the chassis-to-driver hinge.
            revoluteJointDef.localAnchorA.set(-0.5f, -0.1f);// it extends joint to left
            revoluteJointDef.localAnchorB.set(0.2f, -0.3f);
        }
        RevoluteJoint joint = (RevoluteJoint) world.createJoint(revoluteJointDef);
        return joint;
    }

    @Override
    public final void beginContact(Contact contact) {
        Body fixtureA = contact.getFixtureA().getBody();
        Body fixtureB = contact.getFixtureB().getBody();
        Object userA = fixtureA.getUserData();
        Object userB = fixtureB.getUserData();
        // Counts Ground, bridge or loop contacts on the chassis or head. endContact decrements
        // with the same test, so the counter stays balanced.
        if (fixtureA == chassisBody || fixtureB == chassisBody ||
                fixtureA == driverHeadBody || fixtureB == driverHeadBody) {
            if ((userA instanceof String) && ((userA.equals("Ground") ||
                    userA.equals("bridge") || userA.toString().startsWith("loop"))) ||
                    (userB instanceof String) && ((userB.equals("Ground") ||
                    userB.equals("bridge") || userB.toString().startsWith("loop")))) {
                groundContacts++;
            }
        }
        // Same test for each wheel. Because a contact involves two bodies, at most one wheel
        // matches it.
        for (int i = 0; i < wheels.length; i++) {
            if (fixtureA == wheels[i] || fixtureB == wheels[i]) {
                if ((userA instanceof String) && ((userA.equals("Ground") ||
                        userA.equals("bridge") || userA.toString().startsWith("loop"))) ||
                        (userB instanceof String) && ((userB.equals("Ground") ||
                        userB.equals("bridge") || userB.toString().startsWith("loop")))) {
                    groundContacts++;
                }
            }
        }
        if (controller != null) {
            Buoyancy.beginContact(contact);
        }
        // landed is set by the first contact after any ground contact exists and is never
        // cleared here. isFlipped returns it, and step uses it.
        if (!isAirborne() && !landed) {
            landed = true;
        }
        // Front and rear counters count only Ground, not bridge or loop. The spray for that side
        // switches on or off with whether its counter is above zero.
        if ((fixtureA == frontWheel || fixtureB == frontWheel) &&
                ((userA instanceof String) && userA.equals("Ground") ||
                (userB instanceof String) && userB.equals("Ground"))) {
            counter++;
            if (started) {
                wheelSpray.setContinuous(1, isFrontGrounded());
            }
        }
        if ((fixtureA == rearWheel || fixtureB == rearWheel) &&
                ((userA instanceof String) && userA.equals("Ground") ||
                (userB instanceof String) && userB.equals("Ground"))) {
            secondaryCounter++;
            if (started) {
                wheelSpray.setContinuous(0, isRearGrounded());
            }
        }
        // Head hitting Ground or bridge frees the neck joint and sets headTouched, which
        // isFinished reports. The flag is never reset here.
        if (fixtureA == driverHeadBody &&
                ((userB instanceof String) && (userB.equals("Ground") ||
                userB.equals("bridge")))) {
            headJoint.setLimits(-45 * (float) Math.PI / 180, 5 * (float) Math.PI / 180);
            headTouched = true;
        } else if ((userA instanceof String) && (userA.equals("Ground") ||
                userA.equals("bridge")) && fixtureB == driverHeadBody) {
            headJoint.setLimits(-45 * (float) Math.PI / 180, 5 * (float) Math.PI / 180);
            headTouched = true;
        }
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();
        Object objA = bodyA.getUserData();
        Object objB = bodyB.getUserData();
        // A coin or fuel body touching the chassis, driver, head or any wheel is passed to
        // registerBody, whichever side of the contact it is on.
        if ((objA instanceof String) && (objA.toString().startsWith("coin") ||
                objA.toString().startsWith("fuel"))) {
            if (bodyB == chassisBody || bodyB == driverHeadBody ||
                    bodyB == driverBody) {
                registerBody(bodyA);
            } else {
                for (int i = 0; i < wheels.length; i++) {
                    if (bodyB == wheels[i]) {
                        registerBody(bodyA);
                        break;
                    }
                }
            }
        } else if ((bodyA == chassisBody || bodyA == driverHeadBody ||
                bodyA == driverBody) && ((objB instanceof String) &&
                (objB.toString().startsWith("coin") || objB.toString().startsWith("fuel")))) {
            registerBody(bodyB);
        } else {
            for (int i = 0; i < wheels.length; i++) {
                if (bodyA == wheels[i] && ((objB instanceof String) &&
                        (objB.toString().startsWith("coin") || objB.toString().startsWith("fuel")))) {
                    registerBody(bodyB);
                    break;
                }
            }
        }
        Body bodyIsA = contact.getFixtureA().getBody();
        Body bodyIsB = contact.getFixtureB().getBody();
        Object flipA = bodyIsA.getUserData();
        Object flipB = bodyIsB.getUserData();
        // A loop body touching the chassis, head or any wheel passes its own angle and name to
        // updateFlipState. rearBody and frontBody are also wheels, so the wheel loop covers them
        // as well.
        if ((flipA instanceof String) && flipA.toString().startsWith("loop")) {
            if (bodyIsB == rearBody || bodyIsB == frontBody ||
                    bodyIsB == chassisBody || bodyIsB == driverHeadBody) {
                updateFlipState(bodyIsA.getAngle(), flipA.toString());
            } else {
                for (int i = 0; i < wheels.length; i++) {
                    if (bodyIsB == wheels[i]) {
                        updateFlipState(bodyIsA.getAngle(), flipA.toString());
                        break;
                    }
                }
            }
        } else if ((bodyIsA == rearBody || bodyIsA == frontBody ||
                bodyIsA == chassisBody || bodyIsA == driverHeadBody) &&
                ((flipB instanceof String) && flipB.toString().startsWith("loop"))) {
            updateFlipState(bodyIsB.getAngle(), flipB.toString());
        } else {
            for (int i = 0; i < wheels.length; i++) {
                if (bodyIsA == wheels[i] && ((flipB instanceof String)
                        && flipB.toString().startsWith("loop"))) {
                    updateFlipState(bodyIsB.getAngle(), flipB.toString());
                    break;
                }
            }
        }
    }

    @Override
    public final void endContact(Contact contact) {
        Body fixtureA = contact.getFixtureA().getBody();
        Body fixtureB = contact.getFixtureB().getBody();
        Object userA = fixtureA.getUserData();
        Object userB = fixtureB.getUserData();
        if (fixtureA == chassisBody || fixtureB == chassisBody ||
                fixtureA == driverHeadBody || fixtureB == driverHeadBody) {
            if ((userA instanceof String) && ((userA.equals("Ground") ||
                    userA.equals("bridge") || userA.toString().startsWith("loop"))) ||
                    (userB instanceof String) && ((userB.equals("Ground") ||
                    userB.equals("bridge") || userB.toString().startsWith("loop")))) {
                groundContacts--;
            }
        }
        for (int i = 0; i < wheels.length; i++) {
            if (fixtureA == wheels[i] || fixtureB == wheels[i]) {
                if ((userA instanceof String) && ((userA.equals("Ground") ||
                        userA.equals("bridge") || userA.toString().startsWith("loop"))) ||
                        (userB instanceof String) && ((userB.equals("Ground") ||
                        userB.equals("bridge") || userB.toString().startsWith("loop")))) {
                    groundContacts--;
                }
            }
        }
        if ((fixtureA == frontWheel || fixtureB == frontWheel) &&
                ((userA instanceof String) && userA.equals("Ground") ||
                (userB instanceof String) && userB.equals("Ground"))) {
            counter--;
            if (started) {
                wheelSpray.setContinuous(1, isFrontGrounded());
            }
        }
        if ((fixtureA == rearWheel || fixtureB == rearWheel) &&
                ((userA instanceof String) && userA.equals("Ground") ||
                (userB instanceof String) && userB.equals("Ground"))) {
            secondaryCounter--;
            if (started) {
                wheelSpray.setContinuous(0, isRearGrounded());
            }
        }
        if (controller != null) {
            Buoyancy.endContact(contact);
        }
    }

    @Override
    public final int contactSide(Body fixtureA, Body fixtureB) {
        Object userA = fixtureA.getUserData();
        Object userB = fixtureB.getUserData();
        if ((userA instanceof String) && userA.toString().startsWith("TreePart")) {
            if (fixtureB == rearBody || fixtureB == frontBody ||
                    fixtureB == chassisBody) {
                return 1;
            } else {
                for (int i = 0; i < wheels.length; i++) {
                    if (fixtureB == wheels[i]) {
                        return 1;
                    }
                }
            }
        } else if ((fixtureA == rearBody || fixtureA == frontBody ||
                fixtureA == chassisBody) && ((userB instanceof String) &&
                userB.toString().startsWith("TreePart"))) {
            return 2;
        } else {
            for (int i = 0; i < wheels.length; i++) {
                if (fixtureA == wheels[i] && ((userB instanceof String) &&
                        userB.toString().startsWith("TreePart"))) {
                    return 2;
                }
            }
        }
        return 0;
    }

    @Override
    public final float getThrottle() {
        if (chassisBody != null) {
            return chassisBody.getPosition().x;
        }
        return 0;
    }

    @Override
    public final float getBrake() {
        if (chassisBody != null) {
            return chassisBody.getPosition().y;
        }
        return 0;
    }

    @Override
    public final void onTilt(float throttle) {
        // For reverse input, the angle is wrapped into (-2π, 2π). If the bike is on the ground and
        // tilted past 1.4 rad, the whole call returns early, so nothing below runs.
        if (throttle < 0) {
            angle = chassisBody.getAngle();
            if (angle < -2 * (float) Math.PI) {
                angle = angle + 2 * (float) Math.PI;
            }
            angle = angle % (2 * (float) Math.PI);
            if (!isAirborne() && angle > 1.4f) {
                return;
            }
        }
        // On any change of input, restarts the force ramp and resets torqueAccum. Moving from a
        // non-zero throttle starts at 150 times the new value, while moving from 0 starts at 0.
        if (lastThrottle != throttle) {
            if (lastThrottle != 0) {
                throttleForce = 150 * throttle;
            } else {
                throttleForce = 0;
            }
            lastThrottle = throttle;
            torqueAccum = 0;
        }
        // Pushes only when grounded or under a controller, and while speed is below maxSpeed. The
        // force ramps 30 per call, e.g. 0, 30, ... 240, 270, then stops, since 270 is not below
        // maxForce 250.
        if ((!isAirborne() || hasController()) && throttle != 0
                && chassisBody.getLinearVelocity().len() < maxSpeed) {
            if (throttle == 1) {
                if (throttleForce < maxForce * throttle) {
                    throttleForce += maxSpeed * 3;
                }
            } else if (throttle == -1) {
                if (throttleForce > maxForce * throttle) {
                    throttleForce -= maxSpeed * 3;
                }
            }
            chassisBody.applyForceToCenter(chassisBody.getWorldVector(
                    tmpForce.set(throttleForce, 0)), true);
        }
        // In the air, extra torque is added when the spin direction differs from the input
        // direction. With zero angular velocity, the cast of 0/0 gives 0, which differs from ±1
        // input.
        if (isAirborne() && !hasController()) {
            throttleSign = (int) (chassisBody.getAngularVelocity() /
                    Math.abs(chassisBody.getAngularVelocity()));
            inputSign = (int) (throttle / Math.abs(throttle));
            if (throttleSign != inputSign) {
                if (!hasController()) {
                    applyTorque(throttle / 20);
                } else {
                    applyTorque(throttle);
                }
            }
        }
        // Torque is also applied whenever spin is below 1.5 rad/s, so a slow spin can receive it
        // twice in one call.
        if (Math.abs(chassisBody.getAngularVelocity()) < 1.5f) {
            if (!hasController()) {
                applyTorque(throttle / 20);
            } else {
                applyTorque(throttle);
            }
        }
        // Only in spray mode 5 are wheel bounds moved to the wheel bodies and tested against the
        // controller's bounds. A wheel that enters them switches to the dirt sprite, and one that
        // leaves them gets its sprite refreshed.
        if (started && wheelSpray.side == 5) {
            wheelBounds[0].x = rearBody.getPosition().x - wheelRadii[0];
            wheelBounds[0].y = rearBody.getPosition().y - wheelRadii[0];
            wheelBounds[1].x = frontBody.getPosition().x - wheelRadii[1];
            wheelBounds[1].y = frontBody.getPosition().y - wheelRadii[1];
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
        if (started && wheelSpray.enabled) {
            wheelSpray.updateVelocity(chassisBody.getLinearVelocity().x);
        }
        if (mudStamper != null) {
            mudStamper.update();
        }
    }

    /**
     * Positive input grows torqueAccum by 10 per unit until it reaches maxTorque - 200 and applies
     * accum + 200. Negative input grows it by 5 per unit down to -maxTorque + 100 and applies
     * accum - 100. With throttle/20 = 0.05, each call adds 0.5.
     */
    private void applyTorque(float throttle) {
        if (throttle > 0) {
            if (torqueAccum < maxTorque - 200) {
                torqueAccum += (10 * throttle);
            }
            chassisBody.applyTorque(torqueAccum + 200, true);
        } else if (throttle < 0) {
            if (torqueAccum > -maxTorque + 100) {
                torqueAccum += (5 * throttle);
            }
            chassisBody.applyTorque(torqueAccum - 100, true);
        }
    }

    @Override
    public final void draw(SpriteBatch batch) {
        headSprite.setRotation(driverHeadBody.getAngle() * MathUtils.radiansToDegrees);
        headSprite.setPosition(driverHeadBody.getPosition().x - headWidth,
                driverHeadBody.getPosition().y - headHeight);
        headSprite.draw(batch);
        bodySprite.setRotation(driverBody.getAngle() * MathUtils.radiansToDegrees);
        bodySprite.setPosition(driverBody.getPosition().x - bodyWidth,
                driverBody.getPosition().y - bodyHeight);
        bodySprite.draw(batch);
        surfaceSprite.setRotation(chassisBody.getAngle() * MathUtils.radiansToDegrees);
        surfaceSprite.setPosition(chassisBody.getPosition().x - surfaceWidth,
                chassisBody.getPosition().y - surfaceHeight);
        surfaceSprite.draw(batch);
        if (exhaustSmoke != null) {
            exhaustSmoke.update(hasController());
            smokePositions[0] = chassisBody.getPosition();
            smokePositions[1] = rearBody.getWorldPoint(rearPeg);
            smokePositions[2] = frontBody.getWorldPoint(frontPeg);
            exhaustSmoke.draw(smokePositions, batch);
        }
    }

    @Override
    public final void drawOverlay(SpriteBatch batch) {
        wheelPositions[0].set(rearBody.getPosition());
        wheelPositions[1].set(frontBody.getPosition());
        if (started) {
            wheelSpray.draw(wheelPositions, batch);
        }
    }

    @Override
    public final void onCommand(ShaderState shaderState) {
        RibbonMesh mesh = bikeMesh;
        int index = 0;
        for (int i = 0; i < wheelCount; i++) {
            tmpPoint.set(wheels[i].getWorldPoint(wheelPointB));
            switch (i) {
                case 0:
                    tmpPoint.set(wheels[i].getWorldPoint(wheelPointA));
                    break;
                case 1:
                    tmpPoint.set(wheels[i].getWorldPoint(wheelPointA));
                    break;
                case wheelCount - 1:
                    tmpPoint.set(wheels[i].getWorldPoint(wheelPointD));
                    break;
                default:
            }
            vertices[index++] = tmpPoint.x;
            vertices[index++] = tmpPoint.y;
        }
        tmpPoint.set(wheels[wheelCount - 1].getWorldPoint(wheelPointC));
        vertices[index] = tmpPoint.x;
        vertices[index + 1] = tmpPoint.y;
        for (int i = 0; i < 15; i++) {
            tmpLocal.set(startX + (i * wheelSize / 40), startY);
            tmpAxle.set(chassisBody.getWorldPoint(tmpLocal));
            frameX[i] = tmpAxle.x;
            frameY[i] = tmpAxle.y;
        }
        float[] meshVertices = vertices;
        float[] meshUpperX = frameX;
        float[] meshUpperY = frameY;
        // Copies outline pairs into xs/ys while index is below the mesh's segment count. vertices
        // holds 15 pairs.
        mesh.offset = 0;// copy the outline points into the mesh's x/y arrays
        mesh.index = mesh.offset;
        while (mesh.index < mesh.segments) {
            mesh.xs[mesh.index] = meshVertices[mesh.offset++];
            mesh.ys[mesh.index] = meshVertices[mesh.offset++];
            mesh.index++;
        }
        // Each point index writes four vertices of five floats each, coordinates followed by three
        // untouched floats: lower i, upper i, upper i+1 and lower i+1. That makes 20 floats per
        // index.
        mesh.writePos = 0;
        mesh.index = mesh.writePos;
        while (mesh.index < mesh.xs.length) {
            mesh.vertices[mesh.writePos++] = mesh.xs[mesh.index];
            mesh.vertices[mesh.writePos++] = mesh.ys[mesh.index];
            mesh.writePos += 3;
            mesh.vertices[mesh.writePos++] = meshUpperX[mesh.index];
            mesh.vertices[mesh.writePos++] = meshUpperY[mesh.index];
            mesh.writePos += 3;
            if (mesh.index < mesh.ys.length - 1) {//this create effect of ends meeting
                mesh.vertices[mesh.writePos++] = meshUpperX[mesh.index + 1];
                mesh.vertices[mesh.writePos++] = meshUpperY[mesh.index + 1];
                mesh.writePos += 3;
                mesh.vertices[mesh.writePos++] = mesh.xs[mesh.index + 1];
                mesh.vertices[mesh.writePos++] = mesh.ys[mesh.index + 1];
                mesh.writePos += 3;
            } else {
                // The last index has no neighbour, so it repeats its own upper and lower points.
                mesh.vertices[mesh.writePos++] = meshUpperX[mesh.index];
                mesh.vertices[mesh.writePos++] = meshUpperY[mesh.index];
                mesh.writePos += 3;
                mesh.vertices[mesh.writePos++] = mesh.xs[mesh.index];
                mesh.vertices[mesh.writePos++] = mesh.ys[mesh.index];
                mesh.writePos += 3;
            }
            mesh.index++;
        }
        mesh.mesh.setVertices(mesh.vertices, 0, mesh.vertices.length);
        bikeMesh.render(shaderState);
    }

    @Override
    public final void step() {
        for (int i = 0; i < suspension.length; i++) {
            suspension[i].setMaxMotorForce((float) (baseForce + forceGain *
                    Math.pow(suspension[i].getJointTranslation(), 2)));
            suspension[i].setMotorSpeed(springGain * suspension[i].getJointTranslation());
        }
        // Times airborne spells once landed, only without a controller and before finish. The
        // first airborne step resets the timer to 0, and each later one adds 0.03.
        if (landed && !hasController() && !finished) {
            if (isAirborne()) {
                wheelieTime += 0.03f;
                if (!wheelieActive) {
                    wheelieTime = 0;
                    wheelieBonus = 0;
                    wheelieActive = true;
                }
            }
            if (wheelieActive) {
                if (isAirborne()) {//airborne
                    // The bonus is time above 0.5, e.g. 20 steps give 0.6 and a bonus of 0.1.
                    // Touching ground clears both the active flag and the bonus.
                    if (wheelieTime > 0.5f) {
                        wheelieBonus = wheelieTime - 0.5f;
                    }
                } else if (wheelieActive) {//land base
                    wheelieActive = false;
                    wheelieBonus = 0;
                }
            }
        } else {
            wheelieActive = false;
        }
    }

    @Override
    final void applyCarProfile(int carType) {
        maxTorque -= settings.getUpgradeCount(carType, 0) * 20;
        maxForce += settings.getUpgradeCount(carType, 0) * 50;
    }

    @Override
    public final void onDeath() {
        if (controller != null) {
            controller.addBody(chassisBody);
            for (int i = 0; i < wheels.length; i++) {
                controller.addBody(wheels[i]);
            }
        }
    }

    @Override
    public final boolean isAirborne() {
        return groundContacts > 0 ? false : true;
    }

    private boolean isFrontGrounded() {
        return counter > 0;
    }

    private boolean isRearGrounded() {
        return secondaryCounter > 0;
    }

    @Override
    public final boolean isFlipped() {
        return landed;
    }

    @Override
    public final boolean isCrashed() {
        return wheelieActive;
    }

    @Override
    public final float getSpeed() {
        return wheelieBonus;
    }

    @Override
    public final float getSteering() {
        if (chassisBody != null) {
            return chassisBody.getAngle();
        }
        return 0;
    }

    @Override
    public final float getBoost() {
        if (chassisBody != null) {
            return chassisBody.getLinearVelocity().x;
        }
        return 0;
    }

    @Override
    public final float getLean() {
        if (chassisBody != null) {
            return chassisBody.getLinearVelocity().y;
        }
        return 0;
    }

    @Override
    public final boolean isFinished() {
        return headTouched;
    }

    @Override
    public final void onWin() {
        exhaustSmoke = new SmokeEffect(0.7f);
    }

    @Override
    public final void loadAssets() {
        surfacePixmap = new Pixmap(Gdx.files.internal("data/screen/gmWorld/c" + levelIndex + "1.png"));
        surfaceTexture = new Texture(surfacePixmap);
        surfaceTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        super.loadAssets();
        mudStamper.setArea((surfaceWidth * 80) - 1, (surfaceHeight * 80) - 1);
    }

    @Override
    public final void onStamp() {
        if (!isAirborne()) {
            super.onStamp();
        }
    }

    @Override
    public final void drawMarks() {
        if (chassisBody.getLinearVelocity().x > 4) {
            super.drawMarks();
        }
    }
}
