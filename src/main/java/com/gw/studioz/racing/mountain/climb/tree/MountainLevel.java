/*
 * Builds one playable level: a Box2D world with per-level gravity, a static ground body whose edge
 * fixtures follow a parsed path file, a vehicle picked by game mode, obstacles and objects spawned
 * from a level JSON file, and parallax background layers. The constructor does all setup in a
 * fixed order: it builds terrain before loading level items, and it creates the vehicle before
 * handing it the track and running the spawner. Path points are divided by 40 into xs and ys. The
 * first section of the path gets edges at once, and extendTerrain then adds one edge per step from
 * fixtureIndex while lastX stays behind the vehicle. The constructor also compares the coin total
 * held in startTime with mode and car prices to choose an unlock target.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.app.view.Marker;
import com.level.data.Level;
import com.app.scroll.layer.LayerGroup;
import com.app.scroll.layer.TiledTexture;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.path.PathListener;
import com.gw.studioz.racing.mountain.climb.path.PathParser;
import com.gw.studioz.racing.mountain.climb.render.RibbonMesh;
import com.gw.studioz.racing.mountain.climb.render.ShaderState;
import com.gw.studioz.racing.mountain.climb.tree.scene.ShapeScene;
import com.gw.studioz.racing.mountain.climb.vehicle.Bike;
import com.gw.studioz.racing.mountain.climb.vehicle.BikeVehicle;
import com.gw.studioz.racing.mountain.climb.vehicle.MotorBike;
import com.gw.studioz.racing.mountain.climb.vehicle.SprayEffect;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;

import java.util.ArrayList;

public final class MountainLevel {
	public PathParser pathData;
	public int startIndex;
	public int pathSize;
	public int rawPointCount;
	private int sectionSize;
	/**
	 * Upper bound on how many path points are sampled into xs and ys; set to 200 in the
	 * constructor.
	 */
	private final int SAMPLE;
	public int sampleCount;
	private float startX;
	private float startY;
	public GameAssets assets;
	public Vehicle vehicle;
	public LayerGroup animator;
	public Sprite sprites[];
	public SpriteBatch batch;
	public World world;
	private EdgeShape edgeShape;
	private FixtureDef fixtureDef;
	public int gridSize;
	/**
	 * offsets and speeds are indexed by background layer number in createLayers, while parallaxGap
	 * is indexed by levelId and has 11 entries, covering levels 0 to 10.
	 */
	private float[] offsets;
	private float[] speeds;
	private float[] parallaxGap;
	/**
	 * Starts at 0, so after buildTerrain it holds the lowest point height or 0, whichever is
	 * lower; the path strip is drawn down to 12 below it.
	 */
	public float minHeight;
	public boolean finished;

	public Body edgeBody;
	/**
	 * X of the right end of the most recently created ground edge; extendTerrain compares it with
	 * the vehicle to decide whether more edges are needed.
	 */
	private float lastX;
	/**
	 * Index of the point that ends the last ground edge, so the next edge runs from this point to
	 * the one after it.
	 */
	public int fixtureIndex;
	public Body groundBody;

	/**
	 * xs and ys are handed to groundRenderer, and the copies xsInitial and ysInitial to
	 * pathRenderer, so the two meshes hold separate arrays.
	 */
	public float[] xs;
	public float[] ys;
	public float[] xsInitial;
	public float[] ysInitial;
	public RibbonMesh groundRenderer;
	public RibbonMesh pathRenderer;
	public GameSettings config;
	public int gameMode;
	public int levelId;
	public boolean bonusMode;
	public int[] scoreThresholds;
	public int scoreTier;
	public long targetTime;
	public long startTime;
	public long nextTime;
	public int targetIndex;
	public int nextIndex;
	public boolean hasNextCheckpoint;
	public boolean needsRestart;
	public Track obstacles;
	public ObjectSpawner tracker;
	public WaveShader specialTrack;
	public ShaderState contacts;
	public String[] labels;
	public float offsetV;
	public float offsetW;
	public float offsetX;
	public float offsetY;
	public float offsetZ;
	public int hitCount;
	public int missCount;
	public boolean paused;
	public PathListener cameraHolder;

	public int rangeStart;
	public int rangeEnd;
	public PathParser.Point currentNode;
	public int lastPointIndex;
	public int frameCounter;
	public float velocityX;
	public float velocityY;
	public boolean allPointsCreated;
	private Level levelLoader;
	public long penaltyTime;

	public MountainLevel(SpriteBatch batch, int levelId, int gameMode) {
		// Stays -1 until buildTerrain stores the number of parsed paths.
		this.pathSize = -1;
		this.SAMPLE = 200;
		this.gridSize = 25;
		this.fixtureDef = new FixtureDef();
		this.minHeight = 0;
		this.config = GameSettings.getInstance();
		// The coin total is the balance that selectTarget and findNextCheckpoint compare against
		// mode and car prices.
		this.startTime = config.totalCoins;
		this.zoom = 1f;
		this.animator = new LayerGroup();
		this.offsets = new float[] { 0f, 35f, 20f, };
		this.speeds = new float[] { 0f, 0.3f, 0.7f, };
		this.parallaxGap = new float[] { 120f, 120f, 25f, 110f, 150f, 200f,
				150f, 120f, 150f, 200f, 0f };
		this.scoreThresholds = new int[] { 200, 550, 900, 1350, 1600, 2200,
				2500, 3000, 5000 };
		this.viewWidth = 60f;
		this.viewHeight = 60f;
		this.zoomFactor = 1.25f;
		this.leftMarker = new Marker(20f, 12f);
		this.rightMarker = new Marker(20f, 12f);

		this.levelId = levelId;
		this.gameMode = gameMode;
		if (gameMode == 6) {
			bonusMode = true;
		}
		this.scoreTier = getScoreTier();

		this.levelLoader = new Level();
		// Default gravity is -10; levels 2 and 9 replace it with -4 and -15.
		world = new World(new Vector2(0, -10f), true);
		if (levelId == 2) {
			world.setGravity(new Vector2(0, -4f));
		} else if (levelId == 9) {
			world.setGravity(new Vector2(0, -15f));
		}

		if (this.levelId == 8) {
			gridSize = 35;
		}

		BodyDef bodyDef = new BodyDef();
		groundBody = world.createBody(bodyDef);
		groundBody.setUserData("Ground");

		edgeShape = new EdgeShape();
		contacts = new ShaderState();

		// Terrain fixtures only collide with the car, box and wheel categories.
		this.fixtureDef.filter.categoryBits = Vehicle.CATEGORY_TERRAIN;
		this.fixtureDef.filter.maskBits = (short) (Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_BOX | Vehicle.CATEGORY_WHEEL);

		// A separate body carries one vertical edge at x 0, from y -100 to 100, acting as a wall
		// at the left end of the track.
		BodyDef edgeDef = new BodyDef();
		edgeBody = world.createBody(edgeDef);
		edgeBody.setUserData("Ground");

		EdgeShape edgeShape = new EdgeShape();
		edgeShape.set(0, -100, 0, 100);

		FixtureDef edgeFixtureDef = new FixtureDef();
		edgeFixtureDef.filter.categoryBits = Vehicle.CATEGORY_TERRAIN;
		edgeFixtureDef.filter.maskBits = (short) (Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_BOX | Vehicle.CATEGORY_WHEEL);
		edgeFixtureDef.shape = edgeShape;
		edgeBody.createFixture(edgeFixtureDef);
		// The local shape can be disposed here because Box2D copies the shape into the fixture
		// when it is created.
		edgeShape.dispose();

		this.batch = batch;
		assets = GameAssets.instance;

		pathData = new PathParser();
		// The path file is optional; without it paths stay empty, buildTerrain returns at once,
		// and xs and ys stay null.
		if (Gdx.files.internal(
				"data/editor/" + "terrain" + levelId + ".path").exists()) {
			FileHandle pathFile = Gdx.files.internal(
					"data/editor/" + "terrain" + levelId + ".path");
			if (pathFile == null) {
				throw new NullPointerException("path file is null");
			}
			pathData.parse2(pathFile.readString());
		}
		buildTerrain();

		// Clearing first means only items from this level's JSON file are present when the spawner
		// reads levelLoader.
		levelLoader.items.clear();

		if (Gdx.files.internal("data/editor/" + "level" + levelId + ".json")
				.exists()) {
			FileHandle levelFile = Gdx.files
					.internal("data/editor/" + "level" + levelId + ".json");
			if (levelFile == null) {
				throw new NullPointerException("level file is null");
			}
			levelLoader.load(levelFile.readString());
		}

		this.startX = 150f;
		this.startY = 480f;

		// gameMode must be 0 to 6. Any other value leaves vehicle null, and the next access to it
		// throws.
		switch (gameMode) {
		case 0:
		case 1:
		case 2:
			this.vehicle = new BikeVehicle(world, startX,
					startY, gameMode);
			break;
		case 3:
		case 4:
		case 5:
			this.vehicle = new Bike(world, startX, startY, gameMode);
			break;
		case 6:
			this.vehicle = new MotorBike(world, startX, startY, gameMode);
			break;
		}

		// On level 8 the vehicle gets no spray effect, and started is left at whatever value the
		// vehicle set.
		if (levelId != 8) 
		{
			vehicle.wheelSpray = new SprayEffect(gameMode, levelId);
			vehicle.started = true;
		}

		switch (levelId) {
		case 3:
			vehicle.loadAssets();
			break;
		case 4:
			vehicle.onWin();
			break;
		case 10:
			vehicle.callback = new ShapeScene();
			switch (gameMode) {
			case 2:
			case 6:
				vehicle.callback.addBodyShape(vehicle.driverHeadBody, 0.1f, 0.3f);
				vehicle.headSprite.set(vehicle.assets.driverHeadWithTorchSprite);
				break;
			default:
				vehicle.callback.addBodyShape(vehicle.chassisBody, 1.2f, 0.1f);
				break;
			}
			break;
			
		}

		// Levels 7 and 8 need extra collections on the track that the other levels do not create.
		this.obstacles = new Track(world);
		this.obstacles.stage = this;
		if (this.obstacles.stage.levelId == 7) {
			this.obstacles.trees = new ArrayList<>();
			this.obstacles.bodies = new ArrayList<>();
			this.obstacles.treeComparator = this.obstacles.new TreeComparator();
			this.obstacles.finished = true;
		}
		if (this.obstacles.stage.levelId == 8) {
			this.obstacles.loops = new ArrayList<>();
			this.obstacles.won = true;
		}
		
		// track is set before spawnBatch runs.
		vehicle.track=obstacles;
		this.tracker = new ObjectSpawner(this.obstacles, levelLoader);
		tracker.spawnBatch();
		createLayers();

		// The layer group starts at the right marker's position, and its viewport is that marker's
		// 20 by 12 size.
		this.animator.setInitial(rightMarker.position.x, rightMarker.position.y);
		this.animator.setViewport(rightMarker.width, rightMarker.height);

		if(levelId==9)
			specialTrack = new WaveShader();

		// A target mode is searched for only when no mode unlock notice is pending; otherwise the
		// next car is checked only when no car notice is pending either.
		if (!config.modeUnlockNotify) {
			selectTarget();
		}else {
			if(!config.carUnlockNotify)
				findNextCheckpoint();
		}
	}

	/**
	 * Walks locked modes in order. For each one it finds the first locked car and decides whether
	 * that car is the nearer goal. Example: with 100 coins, a mode price of 500 and a car price of
	 * 300, modeDiff is 400 and carDiff is 200, so the car wins. If carUnlockNotify is set in that
	 * case, the loop moves on to the next locked mode.
	 */
	private void selectTarget() {
		long modeDiff, carDiff;

		// Only modes that isModeUnlocked reports false for are considered. If no locked car exists,
		// carIdx ends at the car count and no car is found.
		for (int modeIdx = 0; modeIdx < GameSettings.getModeCount(); modeIdx++) {
			if (config.isModeUnlocked(modeIdx))
			{
				continue;
			}
			targetTime = config.modePrices[modeIdx];
			modeDiff = targetTime - startTime;
			carDiff = 0;
			int carIdx = 0;
			for (; carIdx < GameSettings.getCarCount(); carIdx++) {
				if (config.carLocked[carIdx]) {
					carDiff = config.carPrices[carIdx] - startTime;
					break;
				}
			}

			// a car that is cheaper to reach than this mode takes precedence
			boolean expensiveCarFound = carIdx < GameSettings.getCarCount()
					&& config.carPrices[carIdx] > startTime
					&& carDiff < modeDiff;

			// A mode becomes the target when no nearer car exists and the mode is still
			// unaffordable or is not the one already queued for notification.
			if (!expensiveCarFound && (startTime < targetTime || config.modeToNotify != modeIdx)) {
				targetIndex = modeIdx;
				needsRestart = true;
				return;
			}

			if (expensiveCarFound && !config.carUnlockNotify)
			{
				findNextCheckpoint();
				return;
			}
		}
	}

	/**
	 * Only the first locked car is examined. If the coins are below its price it becomes the next
	 * checkpoint; otherwise it is marked for an unlock notice and no checkpoint is set.
	 */
	private void findNextCheckpoint() {
		for (int i = 0; i < GameSettings.getCarCount(); i++) {
			if (!config.carLocked[i])
			{
				continue;
			}
			nextTime = config.carPrices[i];
			if (startTime < nextTime) {
				nextIndex = i;
				hasNextCheckpoint = true;
			} else {
				config.setCarToNotify(i);
			}
			break;
		}
	}

	/**
	 * Sprite 0, and on level 10 also sprite 1, is a fixed backdrop whose top sits at y 12. Every
	 * later sprite becomes a tiled parallax layer.
	 */
	private void createLayers() {
		sprites = new Sprite[assets.modeBgSprites[levelId].length];
		sprites[0] = new Sprite(assets.modeBgSprites[levelId][0]);
		sprites[0].setPosition(0,
				12f-sprites[0].getHeight());

		int startIdx=1;
		if(levelId==10)
		{
			sprites[1] = new Sprite(assets.modeBgSprites[levelId][1]);
			sprites[1].setPosition(0, 12f
					-sprites[1].getHeight()
					);
			startIdx=2;
		}
		for (int i = startIdx; i < sprites.length; i++) {
			sprites[i] = new Sprite(assets.modeBgSprites[levelId][i]);
			Vector2 offset = new Vector2();
			if ((levelId == 7||levelId == 8) && i == 1) {
				// Layer offsets step down by the level's gap per index. Example: level 0 has a gap
				// of 120, so layer 2 with a sprite height of 100 sits at 480 - 100 - 240 = 140.
				offset.set(
						0,
						480f
								- sprites[i].getHeight()
								- i
								* (parallaxGap[levelId] + 60));
			} else if (levelId == 9) {
				offset.set(0, 480f
						- sprites[i].getHeight() - i
						* (parallaxGap[levelId] - 50));
			} else if (levelId == 10) {
				offset.set(0, 480f
						- sprites[i].getHeight()
						+ (parallaxGap[levelId] - 200));
			} else if (this.levelId == 5 && i == 2) {
				offset.set(0, 480f
						- sprites[i].getHeight() - i
						* (parallaxGap[levelId] - 80));
			} else {
				offset.set(
						0,
						480f
								- sprites[i].getHeight()
								- i
								* parallaxGap[levelId]
						);				
			}
			// Levels 2 and 10 add 4 or 9 per layer index to the layer's first speed component.
			if (this.levelId == 2 || levelId==10) {
				if (i == 1) {
					animator.addLayer(new TiledTexture(sprites[i], offset,
							new Vector2(0, 20000), new Vector2(offsets[i]+i*4,
									speeds[i]), 40f));
				}else{
					animator.addLayer(new TiledTexture(sprites[i], offset,
							new Vector2(0, 20000), new Vector2(offsets[i] + i
					* 9, speeds[i]), 40f));
				}
			} else {
				animator.addLayer(new TiledTexture(sprites[i], offset,
						new Vector2(0, 20000), new Vector2(offsets[i],
								speeds[i]), 40f));				
			}
		}

	}

	public final int getScoreTier()
	{
		// This returns the index of the first threshold the best distance has not reached, or the
		// top tier once every one is reached. For example, a distance of 600 gives 2.
		for(int i=0;i<scoreThresholds.length;i++)
		{
			if(config.maxDistanceCovered[levelId]<scoreThresholds[i])
			{
				return i;
			}
		}		
		return scoreThresholds.length;
	}

	private final float scale = 40f;
	private final float scaleX = 20f;
	private final float groundWidth = 12f;
	private final float groundOffset = 10f;
	public float zoom;
	public float viewWidth;
	public float viewHeight;
	float zoomFactor;
	public Marker leftMarker;
	public Marker rightMarker;

	/**
	 * Used with an area query: it removes any fixture in the area that belongs to groundBody and
	 * returns true so the query visits every fixture.
	 */
	public QueryCallback destroyCallback = new QueryCallback() {

		@Override
		public final boolean reportFixture(Fixture fixture) {
			if (fixture.getBody() != groundBody) {
				return true;
			}
			groundBody.destroyFixture(fixture);
			return true;
		}
	};

	/**
	 * The penalty applies only while the vehicle is not airborne: it adds 500 to penaltyTime and
	 * resets both counters.
	 */
	public final void applyPenalty() {
		if (!vehicle.isAirborne()) {
			penaltyTime += 500;

			hitCount = 0;
			missCount = 0;
		}
	}

	// Adds ground edges until the terrain reaches a little past the vehicle.
	public final void extendTerrain() {
		while(lastX < vehicle.getThrottle() + 6f)
		{
			fixtureIndex++;
			// Reaching index sampleCount - 1 sets allPointsCreated and ends extension for good.
			if (fixtureIndex >= sampleCount - 1) {
				allPointsCreated=true;
				System.out.println("allPointsCreated");
				break;
			}
			// Extension also stops when the index runs past xs or the next point does not lie to
			// the right of lastX.
			if (fixtureIndex > xs.length - 1 || !(lastX < xs[fixtureIndex])) {
				break;
			}
			createSegmentFixture();
		}
	}
	/**
	 * Reuses the shared edgeShape and fixtureDef, so each call adds one terrain-filtered edge
	 * between point fixtureIndex - 1 and point fixtureIndex.
	 */
	private void createSegmentFixture() {
		this.edgeShape.set(xs[fixtureIndex - 1], ys[fixtureIndex - 1], xs[fixtureIndex], ys[fixtureIndex]);
		this.fixtureDef.shape = this.edgeShape;
		groundBody.createFixture(this.fixtureDef);
		this.lastX = xs[fixtureIndex];
	}
	private void buildTerrain() {
		pathSize = pathData.paths.size();
		if (pathSize == 0) {
			return;
		}

		// Only the path at startIndex is used, and startIndex is 0 unless it is changed elsewhere.
		PathParser.Path currPath = pathData.paths.get(startIndex);

		this.rawPointCount = currPath.points.size();
		this.sampleCount = (this.rawPointCount < SAMPLE) ? this.rawPointCount
				: SAMPLE;

		// only the first part of the path gets physics edges up front
		this.sectionSize = (70 > (sampleCount / 3)) ? (sampleCount / 3)
				: 70;

		this.xs = new float[sampleCount];
		this.ys = new float[sampleCount];
		xsInitial = new float[sampleCount];
		ysInitial = new float[sampleCount];
		groundRenderer = new RibbonMesh(assets.surfaceTextures[levelId],
				 sampleCount);
		// Levels 0, 7 and 8 shift the surface texture up by 8, 15 and 30 units; all other levels
		// shift it by 2.
		if (levelId == 0) {
			groundRenderer.setOffset(-assets.surfaceTextures[levelId]
					.getHeight() + 8);
		}else if (levelId == 7) {
			groundRenderer.setOffset(-assets.surfaceTextures[levelId]
					.getHeight() + 15);
		}else if (levelId == 8) {
			groundRenderer.setOffset(-assets.surfaceTextures[levelId]
					.getHeight() + 30);
		} else {
			groundRenderer.setOffset(-assets.surfaceTextures[levelId]
					.getHeight() + 2);
		}

		this.pathRenderer = new RibbonMesh(assets.groundTextures[levelId],
				sampleCount + 2);
		for (int i = 0; i < sampleCount; i++) {
			// Dividing by 40 turns path coordinates into world units; a point at x 800 becomes x
			// 20.
			xs[i] = (currPath.points.get(i).x / scale);
			xsInitial[i] = xs[i];
			ys[i] = currPath.points.get(i).y / scale;
			ysInitial[i] = ys[i];

			minHeight = Math.min(minHeight, ys[i]);
			this.lastPointIndex = i;
		}
		groundRenderer.xs = xs;
		groundRenderer.ys = ys;
		groundRenderer.buildBand(groundRenderer.texture.getHeight());

		pathRenderer.xs = this.xsInitial;
		pathRenderer.ys = this.ysInitial;
		pathRenderer.updateStrip(minHeight - 12,
				pathRenderer.texture.getHeight());

		// Example: 200 sampled points give sectionSize 66, so edges are built between points 0 and
		// 65, lastX becomes xs[65], and fixtureIndex is set to 65.
		for (int i = 0; i < sectionSize - 1; i++) {
			this.edgeShape.set(xs[i], ys[i], xs[i + 1], ys[i + 1]);
			this.fixtureDef.shape = this.edgeShape;
			groundBody.createFixture(this.fixtureDef);
			this.lastX = xs[i + 1];
		}
		// extendTerrain increments fixtureIndex before building, so its next edge runs from this
		// last built point to the following one.
		this.fixtureIndex = sectionSize - 1;
	}

}
