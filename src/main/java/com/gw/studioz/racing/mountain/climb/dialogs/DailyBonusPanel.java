/*
 * Builds the daily booster reward panel from the day value that BoosterManager holds, clamped to
 * 0..5. For days 1 to 4, a "today" mask goes right above the background at that day's column.
 * After that come a row of box and coin sprites, a day label, an enlarged box and coin for the
 * current day, and the OK button. The group and the offsets are public so the owning state can
 * place the panel, draw its message and read OK taps.
 */
package com.gw.studioz.racing.mountain.climb.dialogs;

import com.app.booster.BoosterManager;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.math.MathUtils;
import com.gw.studioz.racing.mountain.climb.GameAssets;

public final class DailyBonusPanel {
	public ButtonList group;
	public float offsetX, offsetY;
	public GameAssets assets;

	private Button selectedBooster;
	private Button dayText;
	private Button coinImage;
	private Button boxImage;
	public Button okButton;
	private int selectedIndex;
	private float selectedX;
	private final int maxBoosters = 5;
	private float boosterY = -118f;

	public DailyBonusPanel() {
		assets = GameAssets.instance;
		group = new ButtonList(0, 0);
		
		Button popUp = new Button(assets.boosterBonusBgSprite, "popUp");
		popUp.setPosition(0, 0);
		group.add(popUp);
		
		selectedIndex = BoosterManager.getInstance().state.getValue();
		
		selectedIndex = MathUtils.clamp(selectedIndex, 0, maxBoosters);
		if (selectedIndex<maxBoosters && selectedIndex>0){
			// Mask columns start at x = -239 and step 107, so day 1 gives -239 and day 4 gives
			// -239 + 3 * 107 = 82.
			selectedX = -239f + (selectedIndex-1)*107;
			
			if (selectedBooster == null) {
			selectedBooster = new Button(assets.boosterTodayMaskSprite, "selectedBooster");
			selectedBooster.setPosition(selectedX+1, boosterY+8);
			// insert right above the background
			selectedBooster.setAnchor(group.position);
			// The mask is inserted straight into buttons at index 1, between the background and
			// everything added later, so count is reset from the list size because add() is
			// bypassed.
			group.buttons.add(1, selectedBooster);
			group.count = group.buttons.size();
			} else {
				selectedBooster.setPosition(selectedX, boosterY);
				selectedBooster.setAnchor(group.position);
			}
	
			if (selectedIndex>=maxBoosters) {
			dayText.setSprite(assets.boosterTodaySprite);
			} else {
				if (dayText != null) {
					dayText.setVisible(false);
					dayText.setSprite(assets.boosterDay5Sprite);
			}
			}
		}
	
		for (int i=0; i< assets.boosterBoxSprites.length-1; i++) {
			Button animImage = new Button(assets.boosterBoxSprites[i], "booster_"+i);
			// Box i sits at x = i * 108 - 240 (box 0 at -240, box 2 at -24), and its coin sits 50
			// units lower on the same column.
			animImage.setPosition(i*108 - 240, boosterY);
			group.add(animImage);
			
			Button coinImage = new Button(assets.boosterCoinSprites[i], "coin_"+i);
			coinImage.setPosition(i*108 - 240, boosterY - 50);
			group.add(coinImage);
		}
		
		// A clamped value of 5 gets the "today" label, and any lower value gets the day-5 label.
		if (selectedIndex>=maxBoosters) {
			dayText = new Button(assets.boosterTodaySprite, "today");
		} else {
			dayText = new Button(assets.boosterDay5Sprite, "day5Text");
		}
		dayText.setPosition(215, 110);
		group.add(dayText);
		
		
		
		// Day 5 shows the fifth box and coin; below that day d (1 = first) shows box d - 1.
		if (selectedIndex >= 5) {
			boxImage = new Button(assets.boosterBoxSprites[4], "boxD");
			coinImage = new Button(assets.boosterCoinSprites[4], "coin");
		} else {
			boxImage = new Button(assets.boosterBoxSprites[selectedIndex - 1], "boxD");
			coinImage = new Button(assets.boosterCoinSprites[selectedIndex - 1], "coin");	
		}
		// The featured box is scaled to 1.3 and placed right of centre at (60, 80), with its coin
		// just below at (58, 15).
		boxImage.setScale(1.3f);
		boxImage.setPosition(60, 80);
		group.add(boxImage);
		
		
		coinImage.setPosition(58, 15);
		group.add(coinImage);
		
		// The OK button starts with the disabled sprite and uses the pressed sprite while held.
		okButton = new Button(assets.boosterOkDisabledSprite, "okButton");
		okButton.setPosition(215, -164);
		okButton.setPressedSprite(assets.boosterOkPressedSprite);
		group.add(okButton);
	}
}
