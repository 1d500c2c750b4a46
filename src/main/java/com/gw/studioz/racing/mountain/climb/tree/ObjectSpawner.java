/*
 * Turns a level's item list into physics bodies and sprites on the Track, a batch at a time.
 * spawnBatch walks the list forward through spawnIndex, choosing what to build from each item's
 * type string. It then makes one pass for the next bridge or water item, tracked by a separate
 * scanIndex. Pixel coordinates are divided by 40 to get world units. Each kind of object has a
 * cap; once it is reached, the leftmost object in its x-sorted list (or, for loops, the one at
 * loopIndex) is moved to the new item's place instead of building another, and results go straight
 * into the Track's shared fields and lists.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.render.SpriteBody;
import com.gw.studioz.racing.mountain.climb.terrain.Buoyancy;
import com.gw.studioz.racing.mountain.climb.terrain.TerrainSurface;
import com.gw.studioz.racing.mountain.climb.tree.scene.ShapeScene;
import com.gw.studioz.racing.mountain.climb.tree.scene.shape.ArcShape;
import com.gw.studioz.racing.mountain.climb.tree.scene.shape.Shape;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;
import com.level.data.Level;

import java.util.Collections;

public final class ObjectSpawner {
		
	/**
	 * Names must match the item type strings exactly, since valueOf throws
	 * IllegalArgumentException for any other string.
	 */
	enum ItemType {
		coin5, coin25, coin100, coin500, fuel, bridge, water, tree, loop, lampPost
	};
	
	private Track track;
	private Level level;
	private GameAssets assets;
	/**
	 * Next position in level.items for spawnNext; it only grows.
	 */
	private int spawnIndex;
	/**
	 * Position where updateBridgesAndWater resumes its search; it moves just past each bridge or
	 * water item handled.
	 */
	private int scanIndex;
	/**
	 * Scratch field shared by both passes, holding the item being processed.
	 */
	private Level.LevelItem currentItem;
	private int itemCount;
	/**
	 * Number of spawnNext calls made per spawnBatch.
	 */
	private final int batchSize = 20;

	public ObjectSpawner (Track track, Level level) {
		this.track = track;
		this.level = level;
		this.itemCount = level.items.size();
		assets = GameAssets.instance;
	}

	/**
	 * An empty level does nothing. Otherwise it tries 20 items, then places at most one bridge or
	 * water item, so the two passes advance on their own; spawnNext returns at once when
	 * spawnIndex is past the end.
	 */
	public final void spawnBatch() {
		if(itemCount == 0) return;
		// Spawn new objects.
		for(int i = 0; i < batchSize; i++)
			spawnNext();
		updateBridgesAndWater();
	}
	
	/**
	 * Builds the item at spawnIndex, then advances spawnIndex by one whether or not anything was
	 * built. Bridge and water fall to default and are left for updateBridgesAndWater. Coin types
	 * pass an index from 0 to 3 so a reused Pickup can reload the matching coin sprite, and -1
	 * marks a non-coin.
	 */
	public final void spawnNext() {
		if(spawnIndex > itemCount - 1) return;
		currentItem = level.items.get(spawnIndex);
		switch(ItemType.valueOf(currentItem.type)) {
			case coin5:
				createObstacle(assets.coinSprites[0], currentItem, 0);
				break;
			case coin25:
				createObstacle(assets.coinSprites[1], currentItem, 1);
				break;
			case coin100:
				createObstacle(assets.coinSprites[2], currentItem, 2);
				break;
			case coin500:
				createObstacle(assets.coinSprites[3], currentItem, 3);
				break;
			case fuel:
				createObstacle(assets.fuelSprite, currentItem, -1);
				break;
			case tree:
				createObstacle(assets.treeSprites[0], currentItem, -1);
				break;
			case loop:
				createObstacle(assets.loopSprite, currentItem, -1);
				break;
			case lampPost:
				createObstacle(assets.loopSprite, currentItem, -1);
				break;
			default:
				break;
		}
		spawnIndex++;
	}
	
	/**
	 * Scans forward from scanIndex for the first bridge or water item, places it, sets scanIndex
	 * just past it and stops. Other types are skipped. At most two bridges and two water areas
	 * exist at once.
	 */
	public final void updateBridgesAndWater() {
		for(int i = scanIndex; i < itemCount; i++) {
			currentItem = level.items.get(i);
			if(ItemType.valueOf(currentItem.type)   == ItemType.bridge ||
			   ItemType.valueOf(currentItem.type)   == ItemType.water) {
				Level.LevelItem item = currentItem;
				if(item.type.equals("bridge")) {
					// Bridges on the first level sit slightly lower.
					if(track.stage.levelId == 0)
						track.bridgeOffsetY = -5.0f;
					// With fewer than two bridges a new one is built; otherwise the leftmost,
					// index 0 after sorting, is moved. Example: an item at x 800, y 200 with
					// offset 0 gives x 20 and y 5, so the anchor goes to (20, 1).
					if(track.bridges.size() < 2) {
						track.bridges.add(new Bridge(track.world, item.x / 40.0f,
								(item.y + track.bridgeOffsetY) / 40.0f, item.width / 40.0f, track.stage.levelId));
					} else {
						Bridge bridge = track.bridges.get(0);
						float x = item.x / 40.0f;
						float y = (item.y + track.bridgeOffsetY) / 40.0f;
						bridge.anchor.setTransform(x, y - 4.0f, 0.0f);
						// Plank bodies are laid plankWidth apart starting at x, all at anchor
						// height, with their angle reset to 0.
						for(int j = 0; j < bridge.bodies.length; j++)
							bridge.bodies[j].setTransform(bridge.plankWidth * j + x, y - 4.0f, 0.0f);
					}
					// Keeping the bridges sorted by anchor x leaves the next one to reuse at index
					// 0.
					Collections.sort(track.bridges, track.bridgeComparator);
				} else if(item.type.equals("water")) {
					if(track.waters.size() < 2) {
						// The liquid's physics depend on the map and the level.
						if(track.waterBody == null) {
							// A single Buoyancy, built on the first water item, is shared by every
							// later water area. Game mode 6 picks settings by level, and levels 4
							// and 5 use stronger downward gravity vectors. Every other mode uses
							// one default setup.
							if(track.stage.gameMode != 6) {
								track.waterBody = new Buoyancy(Buoyancy.DEFAULT_FLUID, new Vector2(0.0f, 0.0f),
										Buoyancy.DEFAULT_GRAVITY, 2.0f, 20.0f, 2.0f);
							} else {
								switch(track.stage.levelId) {
									case 3:
										track.waterBody = new Buoyancy(Buoyancy.DEFAULT_FLUID, new Vector2(0.0f, 0.0f),
												Buoyancy.DEFAULT_GRAVITY, 13.0f, 10.0f, 300.0f);
										break;
									case 4:
										track.waterBody = new Buoyancy(Buoyancy.DEFAULT_FLUID, new Vector2(0.0f, 0.0f),
												new Vector2(0.0f, -15.0f), 13.0f, 20.0f, 300.0f);
										break;
									case 5:
										track.waterBody = new Buoyancy(Buoyancy.DEFAULT_FLUID, new Vector2(0.0f, 0.0f),
												new Vector2(0.0f, -17.0f), 13.0f, 20.0f, 300.0f);
										break;
									default:
										track.waterBody = new Buoyancy(Buoyancy.DEFAULT_FLUID, new Vector2(0.0f, 0.0f),
												Buoyancy.DEFAULT_GRAVITY, 13.0f, 20.0f, 2.0f);
										break;
								}
							}
						}
						// Level 3 draws the area as mud, level 4 as lava and every other level as
						// water.
						int surfaceType = TerrainSurface.TerrainType.WATER;
						switch(track.stage.levelId) {
							case 3:
								surfaceType = TerrainSurface.TerrainType.MUD;
								break;
							case 4:
								surfaceType = TerrainSurface.TerrainType.LAVA;
								break;
							default:
								break;
						}
						// The texture index is levelId minus 3, so level 3 selects the first
						// buoyancy texture. The rectangle stays in pixels, unlike the divided body
						// coordinates.
						TerrainSurface water = new TerrainSurface(surfaceType,
								track.assets.buoyancyTextures[track.stage.levelId - 3],
								new Rectangle(item.x / 1.0f, item.y / 1.0f, item.width / 1.0f, item.height / 1.0f),
								track.waterBody);
						track.waters.add(water);
						Vehicle vehicle = track.stage.vehicle;
						// The vehicle's controller is set to the newest area's level before
						// onDeath is called.
						vehicle.controller = track.waters.get(track.waters.size() - 1).level;
						vehicle.onDeath();
					} else {
						// With two areas already present, the leftmost gets the new bounds
						// instead.
						track.waters.get(0).updateBounds(item.x, item.y, item.width, item.height);
					}
					Collections.sort(track.waters, track.waterComparator);
				}
				// Resuming after this item makes the next call find the following bridge or water
				// item.
				scanIndex = i + 1;
				break;
			}
		}
	}
	
	/**
	 * Shared builder for coins, fuel, lamp posts, trees and loops. It converts the item's pixel
	 * box to world units and stores it in Track's item fields, which the branches then read. It
	 * picks a branch by type string. index is used only when a coin or fuel Pickup is reused.
	 */
	private void createObstacle(TextureAtlas.AtlasSprite sprite,
			Level.LevelItem item, int index) {
		BodyDef.BodyType type;
		String itemName;
		float width;
		float height;
		float x;
		float y;		
		type = BodyDef.BodyType.StaticBody;
		itemName = item.type;
		// Example: a 32 by 32 pixel coin at (400, 120) becomes 0.8 by 0.8 at (10, 3).
		width = item.width / 40.0f;
		height = item.height / 40.0f;
		x = item.x / 40.0f;
		y = item.y / 40.0f;

		track.itemWidth = width;
		track.itemHeight = height;
		track.itemX = x;
		track.itemY = y;
		
		if(item.type.startsWith("coin")) {
			// Up to 30 coins get their own sensor circle whose diameter is the item width. After
			// that, the leftmost coin is reused through respawn.
			if(track.coins.size() < 30) {
				World world = track.world;
				float radius = track.itemWidth / 2.0f;
				BodyDef bodyDef = new BodyDef();
				bodyDef.type = type;
				Body body = world.createBody(bodyDef);
				CircleShape shape = new CircleShape();
				shape.setRadius(radius);
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.density = 1.0f;
				fixtureDef.shape = shape;
				// A sensor reports contacts but does not push the vehicle.
				fixtureDef.isSensor = true;
				fixtureDef.filter.categoryBits = Vehicle.CATEGORY_COLLECTIBLE;
				fixtureDef.filter.maskBits = (short)(Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_WHEEL | Vehicle.CATEGORY_BOX);
				body.createFixture(fixtureDef);
				shape.dispose();
				track.pickupBody = body;
				
				track.pickupBody.setTransform(track.itemX, track.itemY, 0.0f);
				track.pickupBody.setUserData(itemName);
				// Level 10 dims the sprite to grey, and other levels restore white if it is
				// tinted. The same atlas sprite is passed for every item of a type, so its colour
				// persists between calls.
				if(track.stage.levelId == 10) {
					sprite.setColor(0.5f, 0.5f, 0.5f, 1.0f);
				} else
					if(sprite.getColor().r != 1.0f)
						sprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				SpriteBody spriteBody = new SpriteBody(track.pickupBody, sprite,
						track.pickupBody.getPosition().x, track.pickupBody.getPosition().y, 
						track.itemWidth, track.itemHeight);
				track.coins.add(new Pickup(spriteBody, track.pickupBody));
			} else {
				Pickup coin = track.coins.get(0);
				track.stage.vehicle.getThrottle();
				coin.respawn(itemName, index, track.itemX, track.itemY);
			}
			// Sorting by body x leaves the leftmost pickup at index 0 for the next reuse.
			Collections.sort(track.coins, track.spawner);
					
		} else if(item.type.equals("fuel")) {
			// Fuel follows the coin path, but with a box sensor and a cap of three. Its mask
			// leaves out the box category.
			if(track.fuels.size() < 3) {
				World world = track.world;
				float boxWidth = track.itemWidth;
				float boxHeight = track.itemHeight;
				BodyDef bodyDef = new BodyDef();
				bodyDef.type = type;
				Body body = world.createBody(bodyDef);
				PolygonShape shape = new PolygonShape();
				shape.setAsBox(boxWidth / 2.0f, boxHeight / 2.0f);
				FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.friction = 10000.0f;
				fixtureDef.restitution = 0.0f;
				fixtureDef.density = 1.0f;
				fixtureDef.shape = shape;
				fixtureDef.isSensor = true;
				fixtureDef.filter.categoryBits = Vehicle.CATEGORY_COLLECTIBLE;
				fixtureDef.filter.maskBits = (short)(Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_WHEEL);
				body.createFixture(fixtureDef);
				shape.dispose();
				track.pickupBody = body;
				
				track.pickupBody.setTransform(track.itemX, track.itemY, 0.0f);
				track.pickupBody.setUserData(itemName);
				if(track.stage.levelId == 10) {
					sprite.setColor(0.5f, 0.5f, 0.5f, 1.0f);
				} else
					if(sprite.getColor().r != 1.0f)
						sprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				SpriteBody spriteBody = new SpriteBody(track.pickupBody, sprite,
						track.pickupBody.getPosition().x, track.pickupBody.getPosition().y, 
						track.itemWidth, track.itemHeight);
				track.fuels.add(new Pickup(spriteBody, track.pickupBody));
			} else {
				Pickup fuel = track.fuels.get(0);
				track.stage.vehicle.getThrottle();
				fuel.respawn(itemName, index, track.itemX, track.itemY);
			}
			Collections.sort(track.fuels, track.spawner);	
			
		} else if(item.type.equals("lampPost")) {
			// Lamp posts are plain sprites without bodies, capped at three and placed 3 units
			// below the item y.
			if(track.lampPosts.size() < 3) {
				Sprite lampPostSprite = new Sprite(track.assets.lampPostSprite);
				lampPostSprite.setPosition(track.itemX, track.itemY - 3.0f);
				track.lampPosts.add(lampPostSprite);
			} else {
				Sprite lampPost = track.lampPosts.get(0);
				lampPost.setPosition(track.itemX, track.itemY - 3.0f);
			}
			Vehicle vehicle = track.stage.vehicle;
			float lightX = track.itemX + 1.3f;
			float lightY = track.itemY + 2.8f;
			// If the vehicle has a ShapeScene, a light arc is added 1.3 to the right of and 2.8
			// above the item. Once three shapes exist, the first one gets the new coordinates
			// through setSize instead.
			if(vehicle.callback != null) {
				ShapeScene scene = vehicle.callback;
				if(scene.shapes.size() < 3) {
					Shape light = new ArcShape(scene.canvas, lightX, lightY, -90.0f);
					light.setColor(1.0f, 1.0f, 1.0f);
					light.forceRebuild();
					scene.shapes.add(light);
				} else {
					scene.shapes.get(0).setSize(lightX, lightY);
				}
				Collections.sort(scene.shapes, scene.sorter);
			}
			Collections.sort(track.lampPosts, track.spriteComparator); 			
			
		} else if(item.type.equals("tree")) {
			// Up to 30 trees are built; after that, the leftmost by tip x is rebuilt in place.
			if(track.trees.size() < 30) {
				track.trees.add(new TreeChain(track.world, track.itemX, track.itemY));
			} else {
				TreeChain tree = track.trees.get(0);
				float treeX = track.itemX;
				float treeY = track.itemY;
				tree.world.clearForces();
				// Reset the four trunk parts to their initial state.
				for(int part = 0; part < 4; part++) {
					Filter filter = tree.fixtures[part].getFilterData();
					// Each trunk part gets its mask set back to car and wheel and its velocities
					// zeroed. It is moved to the item point, and its sprite is centred there with
					// no rotation.
					filter.maskBits = (short)(Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_WHEEL);
					tree.fixtures[part].setFilterData(filter);
					tree.flags[part] = false;
					tree.bodies[part].setUserData("TreePart" + part);
					tree.bodies[part].setLinearVelocity(0.0f, 0.0f);
					tree.bodies[part].setAngularVelocity(0.0f);
					tree.bodies[part].setTransform(treeX, treeY, 0.0f);
					tree.bodies[part].setActive(true);
					SpriteBody partSprite = tree.parts[part];
					partSprite.sprite.setPosition(treeX / 1.0f - partSprite.width / 2.0f,
							treeY / 1.0f - partSprite.height / 2.0f);
					partSprite.sprite.setRotation(0.0f);
				}
				// Body 4 is the base, placed 2.2 units below the item point.
				tree.bodies[4].setActive(true);
				tree.bodies[4].setUserData("TreePart4");
				tree.bodies[4].setTransform(treeX, treeY - 2.2f, 0.0f);
				// Re-create the joints between the parts.
				for(int part = 0; part < 4; part++) {
					if(part > 0) {
						tree.joints[part] = tree.createJoint(part, tree.bodies[part - 1], tree.bodies[part]);
						// Neighbouring parts may bend only one degree either way (0.017453292
						// rad).
						tree.joints[part].setLimits(-0.017453292f, 0.017453292f);
						tree.joints[part].enableLimit(true);
					}
				}
				// Joint 0 ties part 0 to the base with a zero range, so that part cannot turn.
				tree.joints[0] = tree.createJoint(0, tree.bodies[4], tree.bodies[0]);
				tree.joints[0].setLimits(0.0f, 0.0f);
				tree.joints[0].enableLimit(true);
			}
			Collections.sort(track.trees, track.treeComparator);
					
		} else if(item.type.equals("loop")) {
			// New loops are built until 100 exist. After that, the entry at loopIndex is reused
			// and loopIndex advances.
			if(track.loops.size() != 100) {
				track.loops.add(new LoopObstacle(track.world, track.itemX, track.itemY - 0.2f, item.angle, track.loopCounter));
			} else {
				LoopObstacle loop = track.loops.get(track.loopIndex);
				float loopX = track.itemX;
				// Both paths lower the item by 0.2 and shift it right by loopWidth, matching the
				// constructor.
				float loopY = track.itemY - 0.2f;
				float angle = item.angle;
				int counter = track.loopCounter;
				// 0.017453292 converts degrees to radians, as in the constructor.
				loop.body.setTransform(loopX + loop.loopWidth, loopY, 0.017453292f * angle);
				if(angle > 180.0f) {
					loop.upright = false;
					loop.body.setActive(false);
				} else {
					loop.upright = true;
					loop.body.setActive(true);
				}
				loop.body.setUserData("loop_" + counter);
				track.loopIndex++;
			}
			// loopCounter advances after an item whose angle is exactly 90 or lies strictly
			// between 86 and 87, so later segments get a new user-data suffix.
			if((item.angle > 86.0f && item.angle < 87.0f) || (item.angle == 90.0f))
				track.loopCounter++;
		}	
	}

}
