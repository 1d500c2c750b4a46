/*
 * Builds and at once shows a modal alert popup in one ButtonList created with an offset of (0,
 * 50). The popup holds a background, a title sprite, an alert message sprite, an OK button with a
 * separate pressed sprite, and a close button with a press effect. Callers keep the public
 * okButton and closeButton to test taps, and use popup to hide or animate the dialog.
 */
package com.gw.studioz.racing.mountain.climb.dialogs;

import com.app.core.Game;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.Popup;
import com.gw.studioz.racing.mountain.climb.GameAssets;

public final class AlertPanel {
    public Popup popup;
    public Game game;
    public Button okButton;
    public Button closeButton;
    public GameAssets assets;
    public int layer;

    public AlertPanel(Game pGame) {
        this.game = pGame;
        assets = GameAssets.instance;

        ButtonList group = new ButtonList(0, 50);

        Button popUp = new Button(assets.homeSettingPopUpSprite, "popUp");
        popUp.setPosition(0, 0);
        group.add(popUp);

        Button popUpText = new Button(assets.alertTextSprite, "popUpText");
        popUpText.setPosition(0, 85);
        group.add(popUpText);

        Button alertText = new Button(assets.gameScreenAlertTextSprite, "alertText");
        alertText.setPosition(0, 20);
        group.add(alertText);

        okButton = new Button(assets.homeOkButtonDefaultSprite, "okButton");
        okButton.setPosition(0, -60);
        okButton.setPressedSprite(assets.homeOkButtonPressedSprite);
        group.add(okButton);

        closeButton = new Button(assets.homeCloseButtonSprite, "closeButton");
        closeButton.setPosition(150, 110);
        closeButton.enablePressEffect();
        group.add(closeButton);

        popup = new Popup(group);
        // Every popup in these dialogs uses the same speed of 5.
        popup.speed = 5;
        // show() is called from the constructor, so creating an AlertPanel is enough to open it.
        popup.show();
    }
}
