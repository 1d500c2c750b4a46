package com.gw.studioz.racing.mountain.climb.garage;

import static org.junit.Assert.assertTrue;

import com.app.core.BaseScreen;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu's cars open their screens and Back comes home, through the real game's input (under Xvfb). */
public class MenuNavigationTest extends DesktopGame {
	@BeforeClass
	public static void closeBonus() throws Exception {
		// the daily bonus may open over the first menu; it is modal too
		onGame(() -> { GameAssets.instance.dailyBonusState.setActive(false); return null; });
	}

	/** A tap on a car of the menu. */
	private static void tapCar(int car) throws Exception {
		Rectangle r = GameAssets.instance.homeCarSprites[car].getBoundingRectangle();
		tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	@Test
	public void carsOpenTheirScreensAndBackReturns() throws Exception {
		Class<?>[] screens = {CarShopScreen.class, ModeSelectScreen.class, GarageScreen.class};
		for (int car = 0; car < 3; car++) {
			tapCar(car);
			waitFor(screens[car]);
			key(car == 1 ? Input.Keys.ESCAPE : Input.Keys.BACK);
			waitFor(MenuScreen.class);
		}
	}

	@Test
	public void anOpenShopTakesTouchesAndBackClosesIt() throws Exception {
		onGame(() -> { GameAssets.instance.shopScreen.setActive(true); return null; });
		tapCar(0);
		Thread.sleep(500);
		assertTrue(BaseScreen.current instanceof MenuScreen && GameAssets.instance.shopScreen.isActive());
		key(Input.Keys.BACK);
		Thread.sleep(500);
		assertTrue(BaseScreen.current instanceof MenuScreen && !GameAssets.instance.shopScreen.isActive());
	}
}
