/*
 * Builds and shows the settings popup. It holds labels for volume, notifications and effects, a
 * five-segment volume bar, two toggle buttons and a close button. The starting sprite of each
 * toggle is read from the current notification and effects settings when the panel is built. The
 * on and off sprites stay in public fields so the caller can swap a toggle's sprite when it is
 * tapped. volumeSprites and volumeButtons share the same index, one entry per bar segment.
 */
package com.gw.studioz.racing.mountain.climb.dialogs;

import com.app.core.Settings;
import com.app.booster.BoosterManager;
import com.app.booster.BoosterState;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.Popup;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;

public final class SettingsPanel {
    public Sprite[] volumeSprites ;

    public Sprite notifOnSprite;
    public Sprite notifOffSprite;
    public Sprite effectsOnSprite;
    public Sprite effectsOffSprite;

    public Button[] volumeButtons ;
    public Button effectsButton;
    public Button notifButton;
    public Button closeButton;

    public Popup popup;
    public GameAssets assets;
    private GameSettings settings;

    public float posX, posY;

    public SettingsPanel() {
        volumeButtons = new Button[5];
        settings = GameSettings.getInstance();
        volumeSprites = new Sprite[5];
        assets = GameAssets.instance;

        ButtonList group = new ButtonList(0, 25);

        Sprite popUpSprite = assets.homeSettingPopUpSprite;
        Button popUp = new Button(popUpSprite, "popUp");
        popUp.setPosition(0, 0);
        group.add(popUp);

        Sprite setTextSprite = assets.homeSettingTextSprite;
        Button setText = new Button(setTextSprite, "setText");
        setText.setPosition(0, 80);
        group.add(setText);

        Sprite volTextSprite = assets.homeVolumeTextSprite;
        Button volText = new Button(volTextSprite, "volText");
        volText.setPosition(-80, 25);
        group.add(volText);

        Sprite notifTextSprite = assets.homeNotifTextSprite;
        Button notifText = new Button(notifTextSprite, "NotifText");
        notifText.setPosition(-80, -20);
        group.add(notifText);

        Sprite effectsTextSprite = assets.homeEffectsTextSprite;
        Button effectsText = new Button(effectsTextSprite, "effectsText");
        effectsText.setPosition(-80, -70);
        group.add(effectsText);

        // Segment i is lit when i <= volume * 5 - 1. With a volume of 0.6 the limit is 2, so
        // segments 0 to 2 are on and 3 and 4 are off. A volume of 0 lights none, and 1 lights all
        // five.
        for(int i = 0;i<volumeSprites.length;i++) {
            if(i>Settings.volume*5f-1)
                volumeSprites[i] = assets.homeVolumeBarOffSprite;
            else
                volumeSprites[i] = assets.homeVolumeBarOnSprite;
        }

        for(int i = 0;i<volumeButtons.length;i++) {
            volumeButtons[i] = new Button(volumeSprites[i], "volume" + i);
            // Segments start at x = 25 and step 20, so the fifth is at 105, all on the volume
            // label's row at y = 25.
            volumeButtons[i].setPosition(25 + i*20, 25);
            group.add(volumeButtons[i]);
        }

        effectsOnSprite = assets.homeEffectsOnSprite;
        effectsOffSprite = assets.homeEffectsOffSprite;
        notifOnSprite = assets.homeNotifOnSprite;
        notifOffSprite = assets.homeNotifOffSprite;
        BoosterManager.getInstance();
        // The notification toggle shows the on sprite when notifications are enabled and the off
        // sprite otherwise. The effects toggle below follows Settings.effectsEnabled the same way.
        Sprite notifON = (BoosterState.isNotificationEnabled())?notifOnSprite:notifOffSprite;
        notifButton = new Button(notifON, "notifButton");
        notifButton.setPosition(65, -20);
        notifButton.enablePressEffect();
        group.add(notifButton);

        Sprite effectsON = (Settings.effectsEnabled)?effectsOnSprite:effectsOffSprite;
        effectsButton = new Button(effectsON, "effectsButton");
        effectsButton.setPosition(65, -70);
        effectsButton.enablePressEffect();
        group.add(effectsButton);

        Sprite closeSprite = assets.homeCloseButtonSprite;
        closeButton = new Button(closeSprite, "closeButton");
        // The close button sits at the top-right corner, (150, 110), the same spot the alert panel
        // uses.
        closeButton.setPosition(150, 110);
        closeButton.enablePressEffect();
        group.add(closeButton);


        popup = new Popup(group);
        popup.speed = 5;
        popup.show();

    }
}
