/*
 * Builds a Box2D rope bridge: a chain of dynamic planks joined end to end by revolute joints, with
 * both ends pinned to one static anchor body, plus one SpriteBody per plank for drawing. Planks
 * and anchor collide only with car, wheel and box categories, so never with each other.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.render.SpriteBody;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;

import java.util.ArrayList;

public final class Bridge {
    float plankWidth = 1f;
    float plankHeight = 0.25f;
    Body[] bodies;
    public ArrayList<SpriteBody> sections;
    public Body anchor;
    public boolean broken;
    private World world;
    public Bridge(World world, float x, float y, float length, int type){

        this.world = world;
        sections = new ArrayList<SpriteBody>();

        BodyDef.BodyType bodyType = BodyDef.BodyType.StaticBody;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = bodyType;
        Body body = this.world.createBody(bodyDef);
        EdgeShape edgeShape = new EdgeShape();
        Vector2 p1 = new Vector2(-1, 0);
        Vector2 p2 = new Vector2(1, 0);
        edgeShape.set(p1, p2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = 100f;
        fixtureDef.restitution = 0.0f;
        fixtureDef.density = 1f;
        fixtureDef.filter.categoryBits = Vehicle.CATEGORY_SCENERY;
        fixtureDef.filter.maskBits = (short) (Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_WHEEL | Vehicle.CATEGORY_BOX);
        fixtureDef.shape = edgeShape;
        body.createFixture(fixtureDef);
        edgeShape.dispose();
        anchor =  body;
        // The anchor sits 4 units below the deck; revolute joints take world points, so the chain
        // ends still hang at deck height.
        anchor.setTransform(x,y-4,0);

        // Centres the planks on x: with x 10 and length 5, startX is 8, giving five plank centres
        // from 8 to 12.
        float startX = x - (length/2 - plankWidth/2);
        // Truncated, so a length that is not a whole number of plank widths gives a shorter
        // bridge.
        int numPlanks = (int) (length/plankWidth);

        bodies  = new Body[numPlanks];

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(plankWidth/2,plankHeight/2);

        FixtureDef fixDef = new FixtureDef();
        fixDef.shape = shape;
        fixDef.density = 20f;
        fixDef.friction = 0.2f;
        fixDef.filter.categoryBits = Vehicle.CATEGORY_SCENERY;
        fixDef.filter.maskBits = (short) (Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_WHEEL | Vehicle.CATEGORY_BOX);
        RevoluteJointDef jointDef = new RevoluteJointDef();
        Body prevBody = anchor;
        for (int i = 0; i < numPlanks; i++) {
            BodyDef bd = new BodyDef();
            bd.type = BodyDef.BodyType.DynamicBody;
            bd.position.set(startX + i * plankWidth, y);
            bodies[i] = world.createBody(bd);
            bodies[i].createFixture(fixDef);
            // Left edge of plank i, shared with the previous plank's right edge; for plank 0 it
            // pins to the anchor, at 7.5 in the example.
            Vector2 anchor = new Vector2(startX - plankWidth / 2 + i*plankWidth, y);
            jointDef.initialize(prevBody, bodies[i], anchor);
            world.createJoint(jointDef);
            prevBody = bodies[i];
            bodies[i].setUserData("bridge");
            // Types 0 to 2 pick their own sprite; higher types fall back to sprite 0.
            if(type<=2) {
                sections.add(new SpriteBody(bodies[i],
                        GameAssets.instance.bridgeSprites[type], bodies[i].getPosition().x, bodies[i].getPosition().y, plankWidth, plankHeight));
            } else
            {
                sections.add(new SpriteBody(bodies[i],
                        GameAssets.instance.bridgeSprites[0], bodies[i].getPosition().x, bodies[i].getPosition().y, plankWidth, plankHeight));
            }
        }
        // Right edge of the last plank, 12.5 in the example, closes the chain back on the anchor
        // body.
        Vector2 anchor = new Vector2(startX - plankWidth/2 + numPlanks*plankWidth, y);
        jointDef.initialize(prevBody, this.anchor, anchor);
        world.createJoint( jointDef );
        // Fixtures keep their own copy of the shape, so it is freed once all planks exist.
        shape.dispose();
    }
}
