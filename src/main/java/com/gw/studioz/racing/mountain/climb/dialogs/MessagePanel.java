/*
 * Builds and at once shows a popup laid out like the alert panel but without a close button: a
 * background, a title sprite, an upgrade-notice text sprite and an OK button. Only okButton and
 * popup are public, so the caller dismisses the dialog through the OK tap.
 */
package com.gw.studioz.racing.mountain.climb.dialogs;

import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.Popup;
import com.gw.studioz.racing.mountain.climb.GameAssets;

public final class MessagePanel {
    public Popup popup;
    public Button okButton;
    public GameAssets assets;

    public MessagePanel() {
        assets = GameAssets.instance;

        // Unlike the alert panel, this group has no vertical offset.
        ButtonList group = new ButtonList(0, 0);

        Button popUp = new Button(assets.homeSettingPopUpSprite, "popUp");
        popUp.setPosition(0, 0);
        group.add(popUp);

        Button popUpText = new Button(assets.alertTextSprite, "popUpText");
        popUpText.setPosition(0, 85);
        group.add(popUpText);

        Button alertText = new Button(assets.upgradeNotifyTextSprite, "alertText");
        alertText.setPosition(0, 20);
        group.add(alertText);
        
        okButton = new Button(assets.homeOkButtonDefaultSprite, "okButton");
        okButton.setPosition(0, -60);
        okButton.setPressedSprite(assets.homeOkButtonPressedSprite);
        group.add(okButton);


        popup = new Popup(group);
        popup.speed = 5;
        popup.show();
    }
}
