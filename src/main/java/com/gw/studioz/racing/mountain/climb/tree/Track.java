/*
 * Holds the shared state of a track's spawned objects: lists of bridges, water areas, loops,
 * trees, lamp posts, coins and fuel. It also holds scratch fields that ObjectSpawner writes while
 * placing an item. The comparators order bridges, water, trees, lamp posts and pickups by an x
 * position, and loops by body angle. After a sort, index 0 holds the leftmost object, which the
 * spawner reuses once a cap is reached. pickupLists groups the coin and fuel lists.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.terrain.Buoyancy;
import com.gw.studioz.racing.mountain.climb.terrain.TerrainSurface;

import java.util.ArrayList;
import java.util.Comparator;

public final class Track {
	
	public MountainLevel stage;
	public GameAssets assets;
	
	public final ArrayList<Bridge> bridges;
	public final ArrayList<TerrainSurface> waters;
	public ArrayList<LoopObstacle> loops;
	public ArrayList<TreeChain> trees;
	public ArrayList<Sprite> lampPosts;
	
	public final ArrayList<Body> coinBodies;
	public final ArrayList<Pickup> coins;
	final ArrayList<Pickup> fuels;
	/**
	 * Holds the coins and fuel list objects themselves, in that order, so additions to either show
	 * through here.
	 */
	public final ArrayList<ArrayList<Pickup>> pickupLists;
	
	public ArrayList<Body> bodies;
	
	public float cameraX;
	public float distance;
	public int bonusCount;
	public int maxCoins;
	public int coinsCollected;
	public boolean crashed;
	public boolean started;
	public boolean finished;
	public boolean won;
	public int loopIndex;
	/**
	 * Suffix for loop user data, advanced by ObjectSpawner.
	 */
	int loopCounter;
	/**
	 * Pixel offset added to bridge y before dividing by 40; ObjectSpawner sets it to -5 on level
	 * 0.
	 */
	float bridgeOffsetY;
	
	public Bridge bridgeTemplate;
	public TerrainSurface currentWater;
	
	private final float pixelsPerMeter = 40f;
	private final int maxPickups = 30;
	private final int maxTrees = 30;
	final World world;
	
	PickupComparator spawner = new PickupComparator();
	BridgeComparator bridgeComparator = new BridgeComparator();
	SpriteComparator spriteComparator = new SpriteComparator();
	public LoopComparator loopComparator = new LoopComparator();
	WaterComparator waterComparator = new WaterComparator();
	TreeComparator treeComparator;
	/**
	 * Position and size of the last item, in world units, written by createObstacle and read by
	 * its branches.
	 */
	float itemX;
	float itemY;
	float itemWidth;
	float itemHeight;
	/**
	 * Body most recently created for a coin or fuel pickup.
	 */
	Body pickupBody;
	/**
	 * Single fluid shared by all water areas, created on the first water item.
	 */
	Buoyancy waterBody;
	
	private final float bridgeBaseY = -5.0f;
	
	public Track (World world) {
		this.world = world;
		assets = GameAssets.instance;
		bridges = new ArrayList<Bridge>();
		waters = new ArrayList<TerrainSurface>();
		coinBodies = new ArrayList<Body>();
		coins = new ArrayList<Pickup>();
		fuels = new ArrayList<Pickup>();
		lampPosts = new ArrayList<Sprite>();
		pickupLists = new ArrayList<ArrayList<Pickup>>();
		pickupLists.add(coins);
		pickupLists.add(fuels);
	}
	
	// CLEANING.
	
	@Override
	protected final void finalize () throws Throwable {
		super.finalize();
	}
		
	// Comparators.
	
	final class PickupComparator implements Comparator {
		/**
		 * Compares by body x. Equal x returns 0, and since Collections.sort is stable, such
		 * pickups keep their order.
		 */
		@Override
		public final int compare (final Object po1, final Object po2) {
			Pickup p1 = (Pickup) po1;
			Pickup p2 = (Pickup) po2;
			if(p1.getX() < p2.getX()) return -1;
			if(p1.getX() > p2.getX()) return 1;
			return 0;
		}
	}
	
	final class BridgeComparator implements Comparator {
		@Override
		public final int compare (final Object po1, final Object po2) {
			Bridge b1 = (Bridge) po1;
			Bridge b2 = (Bridge) po2;
			// Bridges are ordered by anchor x, the body that ObjectSpawner moves when reusing a
			// bridge.
			if(b1.anchor.getPosition().x < b2.anchor.getPosition().x) return -1;
			if(b1.anchor.getPosition().x > b2.anchor.getPosition().x) return 1;
			return 0;
		}
	}
	
	final class SpriteComparator implements Comparator {
		@Override
		public final int compare (final Object po1, final Object po2) {
			Sprite b1 = (Sprite) po1;
			Sprite b2 = (Sprite) po2;
			if(b1.getX() < b2.getX()) return -1;
			if(b1.getX() > b2.getX()) return 1;
			return 0;
		}
	}
	
	public final class LoopComparator implements Comparator {
		LoopComparator() {}

		@Override
		public final int compare (final Object po1, final Object po2) {
			LoopObstacle l1 = (LoopObstacle) po1;
			LoopObstacle l2 = (LoopObstacle) po2;
			// Loops are ordered by rotation angle in radians, not by position.
			if(l1.body.getAngle() < l2.body.getAngle()) return -1;
			if(l1.body.getAngle() > l2.body.getAngle()) return 1;
			return 0;
		}
	}
	
	final class TreeComparator implements Comparator {
		@Override
		public final int compare (final Object po1, final Object po2) {
			TreeChain l1 = (TreeChain) po1;
			TreeChain l2 = (TreeChain) po2;
			// Trees are ordered by tip x.
			if(l1.getTipX() < l2.getTipX()) return -1;
			if(l1.getTipX() > l2.getTipX()) return 1;
			return 0;
		}
	}
	
	final class WaterComparator implements Comparator {
		@Override
		public final int compare (final Object po1, final Object po2) {
			TerrainSurface b1 = (TerrainSurface) po1;
			TerrainSurface b2 = (TerrainSurface) po2;
			// Water areas are ordered by the x of their bounds, which are in pixels.
			if(b1.bounds.getX() < b2.bounds.getX()) return -1;
			if(b1.bounds.getX() > b2.bounds.getX()) return 1;
			return 0;
		}
	}
}
