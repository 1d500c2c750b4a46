/*
 * Shop screen state for a libGDX game offering coin packs, a free-coins ad button, a no-ads
 * purchase and a restore-purchases button, plus an exit button. The constructor builds the labels
 * and buttons, and layout() positions them around the screen center; setActive reloads the coin
 * total and store prices each time the screen is shown. touchUp maps the tapped button's index to
 * an action, and PurchaseManager success callbacks add coins or disable ads. Button insertion
 * order, the touchUp cases and the priceLabels indices must stay aligned, because the index is the
 * only link between them.
 */
package com.gw.studioz.racing.mountain.climb.screen;

import com.app.core.Display;
import com.app.core.State;
import com.app.layout.Layout;
import com.app.scroll.BitmapLabel;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.utils.Timer;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.services.PurchaseManager;

public final class ShopScreen extends State {
    /**
     * Coin amounts, not money: entries 0 to 2 are the coin packs awarded by buyCoins, entry 3 is
     * the free-coins reward.
     */
    private int[] prices;
    private GameAssets assets = GameAssets.instance;
    private Button currentButton;
    private ButtonList buttons = new ButtonList(0, 0);
    private Button exitButton;
    private BitmapLabel coinsLabel;
    /**
     * Local copy of the displayed total, reloaded from gameState.totalCoins in setActive and kept
     * in step by addCoins.
     */
    private long coins;
    /**
     * One price label per purchase-type button, in button index order; index 2 is the free-ad
     * button.
     */
    private BitmapLabel[] priceLabels = new BitmapLabel[5];
    private BitmapLabel[] coinLabels;
    private Sprite backSprite;
    private GameSettings gameState = GameSettings.getInstance();
    private float centerX;
    private float centerY;

    public ShopScreen() {
        this.prices = new int[]{5000, 15000, 100000, 1000};
        // Sized from prices, so there are four coin labels showing 5000, 15000, 100000 and 1000.
        this.coinLabels = new BitmapLabel[this.prices.length];
        this.centerX = Display.size.width / 2.0F;
        this.centerY = Display.size.height / 2.0F;
        this.backSprite = new Sprite(this.assets.storeTotalCoinPopUpSprite);
        for (int i = 0; i < this.coinLabels.length; i++) {
            this.coinLabels[i] = new BitmapLabel(this.assets.garageFont, prices[i] + "");
        }
        for (int i = 0; i < this.priceLabels.length; i++) {
            if(i == 2){
                this.priceLabels[i] = new BitmapLabel(this.assets.garageFont, "   FREE");
            }else{
                this.priceLabels[i] = new BitmapLabel(this.assets.garageFont, "$...");
            }

        }

        coinsLabel = new BitmapLabel(this.assets.garageFont, "");

        for (int i = 0; i < this.assets.purchaseUbtnSprites.length; i++) {
            this.currentButton = new Button(this.assets.purchaseUbtnSprites[i], "");
            // Buttons sit 203 apart starting at -203, so i = 0, 1, 2 give x = -203, 0, 203; the
            // top row uses y 80 and the second row uses y -100.
            this.currentButton.setPosition((203 * i) - 203, 80);
            this.currentButton.setPressedSprite(this.assets.purchaseUbtnPressedSprites[i]);

            this.buttons.add(this.currentButton);
        }

        for (int i = 0; i < this.assets.purchaseUbtnDefSprites.length; i++) {
            this.currentButton = new Button(this.assets.purchaseUbtnDefSprites[i], "");
            this.currentButton.setPosition((203 * i) - 203, -100);
            this.currentButton.setPressedSprite(this.assets.purchaseUbtnPresSprites[i]);

            this.buttons.add(this.currentButton);
        }
        // The restore button is added last, so its index follows the two rows.
        this.currentButton = new Button(this.assets.purchaseRtsSprite, "");
        this.currentButton.setPosition(-60, -180);
        this.currentButton.setPressedSprite(this.assets.purchaseRstSprite);

        this.buttons.add(this.currentButton);


        // Exit is kept outside the list so tapping it never changes buttons.selectedIndex.
        exitButton = new Button(this.assets.storeBackButtonDefaultSprite, "hmExit");
        exitButton.setPosition(60, 60);
        exitButton.setPressedSprite(this.assets.storeBackButtonPressedSprite);

        layout();
    }

    @Override
    public void render(float dt) {
        // Every handler tests active, so a hidden shop draws nothing and ignores touches.
        if (active) {


            clear(0.5f, 0.5f, 0.5f, 1f);

            // Drawing is back to front: mask, shop background, coin pop-up, labels, buttons, then
            // price labels on top.
            batch.draw(this.assets.homeSettingsMaskSprite, 0, 0, 854, 642);

            this.assets.purchaseBgSprite.draw(batch);

            this.backSprite.draw(batch);
            this.coinsLabel.draw();

            for (int i = 0; i < this.coinLabels.length; i++) {
                this.coinLabels[i].draw();
            }
            this.buttons.draw();
            exitButton.draw();

            for (int i = 0; i < this.priceLabels.length; i++) {
                this.priceLabels[i].draw();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (active) {
            setActive(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int pointer) {
        if (active) {
            // The list gets the touch first; exit is tested only when no list button took it.
            if (buttons.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                this.assets.clickSound.play();

                return true;
            } else if (exitButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                this.assets.clickSound.play();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int pointer) {
        return active
                && (buttons.touchDragged(touchPoint.x, touchPoint.y, pointer) ||
                exitButton.touchDragged(touchPoint.x, touchPoint.y, pointer));
    }

    @Override
    public boolean touchUp(int pointer) {
        if (active) {
            if (buttons.touchUp(touchPoint.x, touchPoint.y, pointer)) {

                // Indices follow constructor insertion order: 0 and 1 are the first two coin
                // packs, 2 plays an ad, 3 buys no-ads, 4 buys the third pack and 5 restores
                // purchases.
                switch (buttons.selectedIndex) {
                    case 0: {
                        buyCoins(0);
                        return true;
                    }
                    case 1: {
                        buyCoins(1);
                        return true;
                    }
                    case 2: {
                        gameState.progressTracker.ads.showAd();
                        return true;
                    }
                    case 3:
                        // Without a purchase manager the tap does nothing but is still reported as
                        // handled.
                        if (PurchaseSystem.hasManager()) {
                            PurchaseManager.instance.purchaseNoAds(new PurchaseManager.PurchaseCallback() {
                                @Override
                                public void onSuccess() {
                                    gameState.disableAds();
                                }
                            });
                        }

                        return true;
                    case 4:
                        buyCoins(2);
                        return true;
                    case 5:
                        if (PurchaseSystem.hasManager()) {
                            PurchaseManager purchaseManager = PurchaseManager.instance;
                            PurchaseManager.PurchaseCallback callback = new PurchaseManager.PurchaseCallback() {
                                @Override
                                public void onSuccess() {
                                    gameState.disableAds();
                                }
                            };
                            if (PurchaseSystem.hasManager()) {
                                // The settings screen is shown while the restore is pending; the
                                // callback is stored on the manager first so a restored no-ads
                                // purchase disables ads when RestoreTask runs one second later.
                                GameAssets.instance.screenSettings.setVisible(true);
                                try {
                                    purchaseManager.restoreCallback = callback;
                                    // restore purchases after a short delay
                                    Timer.schedule(new PurchaseManager.RestoreTask(purchaseManager), 1.0F);
                                } catch (Exception e) {
                                    // Only exceptions thrown while scheduling land here; errors
                                    // inside the delayed task are not caught by this block.
                                    GameAssets.instance.screenSettings.setVisible(false);
                                    purchaseManager.showError("Error restoring");
                                }
                                return true;
                            }
                            GameAssets.instance.screenSettings.setVisible(false);
                        }
                        return true;
                    default:
                        return true;
                }
            } else if (exitButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    private void buyCoins(int index) {
        if (PurchaseSystem.hasManager()) {
            // index selects both the store product, PurchaseManager.instance.prices[index], and
            // the coins granted, prices[index]; for example, button 4 calls buyCoins(2), which
            // charges product 2 and adds 100000 coins on success.
            PurchaseManager.instance.purchase(
                    new PurchaseManager.PurchaseCallback() {
                        @Override
                        public void onSuccess() {
                            switch (index) {
                                case 0:
                                    ShopScreen.this.addCoins(ShopScreen.this.prices[0]); // money for product 1
                                    break;
                                case 1:
                                    ShopScreen.this.addCoins(ShopScreen.this.prices[1]); // money for product 2
                                    break;
                                case 2:
                                    ShopScreen.this.addCoins(ShopScreen.this.prices[2]); // money for product 3
                                    break;
                                default:
                                    break;
                            }
                        }
                    },
                    PurchaseManager.instance.prices[index]);
        }
    }

    /**
     * Updates the shown total and the stored total through gameState together, so the label and
     * the saved value stay equal.
     */
    private void addCoins(int i) {
        coins+= i;
        this.gameState.addCoins(i);
        this.coinsLabel.setText(""+coins);
    }

    @Override
    public void setActive(boolean showOverlays) {
        super.setActive(showOverlays);

        // Reloaded on every call, including when the screen is being hidden, which discards any
        // drift in the local copy.
        coins = this.gameState.totalCoins;
        this.coinsLabel.setText(""+coins);

        if (active) {
            if (PurchaseSystem.hasManager()) {
                // Labels 0, 1 and 4 show product prices 0, 1 and 2 and label 3 shows the no-ads
                // price; label 2 keeps "FREE", and without a manager the others keep "$...".
                this.priceLabels[0].setText(PurchaseManager.instance.getPrice(0));
                this.priceLabels[1].setText(PurchaseManager.instance.getPrice(1));
                this.priceLabels[3].setText(PurchaseManager.formatPrice(PurchaseManager.formatPrice(PurchaseManager.instance.noAdsPrice)));
                this.priceLabels[4].setText(PurchaseManager.instance.getPrice(2));
            }
        }
    }

    @Override
    public void layout() {
        // Recomputed here so that a layout call after a display resize uses the new center.
        this.centerX = Display.size.width / 2.0F;
        this.centerY = Display.size.height / 2.0F;
        float x = centerX, y = centerY;
        int counter = 0;
        // Labels 0 and 1 go on the top row at x -215 and -5; labels 2 to 4 use counter for the
        // bottom row at -215, -5 and 205, close to the button x positions.
        for (int i = 0; i < this.priceLabels.length; i++) {
            if (i < 2) {
                Layout.place(this.priceLabels[i], Layout.Align.CENTER, Layout.Align.CENTER, x, y, 210 * i - 215, 84);
            } else {
                Layout.place(this.priceLabels[i], Layout.Align.CENTER, Layout.Align.CENTER, x, y, 210 * counter - 215, -96);
                counter++;
            }
        }
        // Coin labels 0 and 1 sit at x -195 and 5, label 2 at 220*2-225 = 215, all at y 202; the
        // free-reward amount, label 3, sits alone at (-201, 24).
        for (int i = 0; i < this.coinLabels.length; i++) {
            if (i < 2) {
                Layout.place(this.coinLabels[i], Layout.Align.CENTER, Layout.Align.CENTER, x, y, 200 * i - 195, 202);
            } else if(i==2){
                Layout.place(this.coinLabels[i], Layout.Align.CENTER, Layout.Align.CENTER, x, y, 220 * i - 225, 202);
            }else {
                Layout.place(this.coinLabels[i], Layout.Align.CENTER, Layout.Align.CENTER, x, y, -201, 24);
            }
        }
        Layout.place(exitButton, Layout.Align.LEFT, Layout.Align.BOTTOM, x, y);
        // backSprite must be placed before the lines below read its position and size to set
        // coinsLabel.
        Layout.placeSprite(backSprite, Layout.Align.RIGHT, Layout.Align.BOTTOM, x, y, -90, 60);
        BitmapLabel label = coinsLabel;
        Layout.Align align = Layout.Align.CENTER;
        Layout.Align align2 = Layout.Align.CENTER;
        Sprite sprite = backSprite;
        // The coin total is positioned from the sprite's center and half-size, with offsets 20 and
        // -2 passed to Layout.position.
        float actorX = sprite.getX() + (sprite.getWidth() / 2);
        float actorY = sprite.getY() + (sprite.getHeight() / 2);
        float actorWidth = sprite.getWidth() / 2;
        float actorHeight = sprite.getHeight() / 2;
        label.setPosition(Layout.position(align, actorX, actorWidth, 20), Layout.position(align2, actorY, actorHeight, -2));

        Layout.placeSprite(assets.purchaseBgSprite, Layout.Align.CENTER, Layout.Align.CENTER, x, y, 0, 0);
        Layout.place(buttons, Layout.Align.CENTER, Layout.Align.CENTER, x, y);
    }

    public void claimFreeCoins() {
        // Awards prices[3], which is 1000 coins, through addCoins, so both the label and the
        // stored total change, then shows the reward pop-up.
        addCoins(prices[3]);
        GameSettings.getInstance().showFreeCoinsPopup(prices[3]);
    }
}
