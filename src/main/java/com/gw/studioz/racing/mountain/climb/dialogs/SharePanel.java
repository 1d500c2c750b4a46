/*
 * Builds and shows a share popup with a doubled-size background, a row of five social icons and a
 * close button. Only the close button is kept in a field. For the other children the caller reads
 * the popup list's selected index through getShareCount, so that value follows the order in which
 * the buttons are added here.
 */
package com.gw.studioz.racing.mountain.climb.dialogs;

import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.Popup;
import com.gw.studioz.racing.mountain.climb.GameAssets;

public final class SharePanel {
    public Popup popup;
    public Button closeButton;
    public GameAssets assets;


    public SharePanel() {
        assets = GameAssets.instance;

        ButtonList group = new ButtonList(0, 0);

        Button popUp = new Button(assets.picSharePopUpSprite, "popUp");
        popUp.setPosition(-2, -2);
        // The background is drawn at twice the sprite's width and height and is shifted by (-2,
        // -2).
        popUp.setSize(2f * assets.picSharePopUpSprite.getWidth(), 2f * assets.picSharePopUpSprite.getHeight());
        group.add(popUp);

        // social icons
        Button fbButton = new Button(assets.facebookIconSprite, "fbButt");
        // The icons are spaced 115 apart from x = -230 to 230 along y = 0, so the middle one sits
        // at the popup's centre.
        fbButton.setPosition(-230, 0);
        group.add(fbButton);

        Button gmButton = new Button(assets.gmailIconSprite, "gmailButt");
        gmButton.setPosition(-115, 0);
        group.add(gmButton);

        Button gpButton = new Button(assets.gplusIconSprite, "gplusButt");
        gpButton.setPosition(0, 0);
        group.add(gpButton);

        Button twitterButton = new Button(assets.twitterIconSprite, "twitterButt");
        twitterButton.setPosition(115, 0);
        group.add(twitterButton);

        Button whatsappButton = new Button(assets.whatsappIconSprite, "whatsappButt");
        whatsappButton.setPosition(230, 0);
        group.add(whatsappButton);

        closeButton = new Button(assets.homeCloseButtonSprite, "closeButton");
        // The close button is at (290, 70), past the right end of the icon row at 230 and above
        // it.
        closeButton.setPosition(290, 70);
        closeButton.enablePressEffect();
        group.add(closeButton);

        popup = new Popup(group);
        popup.speed = 5;
        popup.show();
    }

    /**
     * Returns the popup list's selectedIndex unchanged, so its meaning depends on the order the
     * buttons are added above.
     */
    public final int getShareCount() {
        return popup.list.selectedIndex;
    }
}
