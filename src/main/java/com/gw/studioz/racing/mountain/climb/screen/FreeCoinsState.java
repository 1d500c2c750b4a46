/*
 * Shows a full-screen free coins reward with a tinted background, scattered coin sprites, two
 * labels and an OK button. open(true, coins) sets the label, scatters at most 25 coins and starts
 * a fade-in. update moves fadeProgress toward 1 by delta. Once a fade-out, started by OK or back,
 * brings it down to 0, update deactivates the state. Coin alpha follows fadeProgress, and touches
 * are ignored while fading out. setActive goes through open with zero coins.
 */
package com.gw.studioz.racing.mountain.climb.screen;

import static com.app.layout.Layout.Align.BOTTOM;
import static com.app.layout.Layout.Align.CENTER;
import static com.app.layout.Layout.Align.TOP;

import com.app.core.Display;
import com.app.core.State;
import com.app.layout.Layout;
import com.app.scroll.BitmapLabel;
import com.app.scroll.Button;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.gw.studioz.racing.mountain.climb.GameAssets;

import java.util.ArrayList;

public final class FreeCoinsState extends State {
    float width, height;
    /**
     * Holds the requested amount, which the label shows, but it is capped at 25 before the coin
     * sprites are made.
     */
    private int coinCount = 10;
    private Sprite background;
    private Button okButton;
    private BitmapLabel coinsLabel;
    public BitmapLabel freeCoinsLabel;
    CoinRain coinRain;
    boolean fadingIn, fadingOut;
    private float fadeProgress;

    public FreeCoinsState() {
        background = new Sprite(GameAssets.instance.driverHeadTorchSprite);
        // The background sprite is tinted to RGB 34, 130, 120 out of 255, and layout stretches it
        // to twice width and height.
        background.setColor(34f / 255f, 130f / 255f, 120f / 255f, 1f);

        okButton = new Button(GameAssets.instance.boosterOkDisabledSprite, "");
        okButton.setPressedSprite(GameAssets.instance.boosterOkPressedSprite);
        okButton.setPosition(0, 150);

        coinsLabel = new BitmapLabel(GameAssets.instance.garageFont, coinCount + " free Coins");
        freeCoinsLabel = new BitmapLabel(GameAssets.instance.garageFont, "Free Coins");
        
        layout();
    }

    @Override
    public final void layout() {
        layout(Display.size.width / 2f, Display.size.height / 2f);
    }

    /**
     * When called from layout(), these are half the display size, so 2 * width and 2 * height
     * cover the whole screen.
     */
    public final void layout(float pWidth, float pHeight) {
        this.width = pWidth;
        this.height = pHeight;

        background.setSize(2 * width, 2 * height);
        Layout.place(okButton, CENTER, BOTTOM, width, height);
        // The coins label shares the OK button's bottom alignment with an extra (0, 70) offset,
        // and the title is top-aligned with (0, -30).
        Layout.place(coinsLabel, CENTER, BOTTOM, width, height, 0, 70);
        Layout.place(freeCoinsLabel, CENTER, TOP, width, height, 0, -30);
    }

    @Override
    public final void update(float delta) {
        if (active) {
            if (fadingIn) {
                // fadeProgress grows by delta each frame. At 0.016 per frame it reaches 1 after 63
                // frames, about one second.
                fadeProgress += delta;
                if (fadeProgress >= 1) {
                    fadeProgress = 1;
                    fadingIn = false;
                }
            }

            if (fadingOut) {
                fadeProgress -= delta;
                 if (fadeProgress <= 0) {
                    fadeProgress = 0;
                    fadingOut = false;
                    // Reaching zero closes the state through open(false, 0), which tells the game
                    // the dialog closed.
                    open(false, 0); // close and kill
                }
            }
        }
    }

    @Override
    public final void render(float pDelta) {
        if (active) {
            background.draw(batch);
            // Both fades clamp fadeProgress to 0..1, and the max keeps the alpha from going
            // negative.
            float alpha = Math.max(0, fadeProgress);
            for (Sprite coin : coinRain.coins)
                coin.draw(batch, alpha);
            coinsLabel.draw();
            freeCoinsLabel.draw();

            // The OK button is hidden once the fade-out starts, in step with the touch handlers,
            // which ignore input then.
            if (!fadingOut)
                okButton.draw();
        }
    }


    @Override
    public final boolean onBackPressed() {
        if (active) {
            // Back starts the same fade-out as OK instead of closing at once, and reports the
            // press as handled.
            fadingOut = true;
            fadingIn = false;
            return true;
        }
        return false;
    }

    @Override
    public final boolean touchDown(int pPointer) {
        if (active && !fadingOut) {
            if(okButton.touchDown())
                GameAssets.instance.clickSound.play();
            return true;
        }
        return false;
    }

    @Override
    public final boolean touchDragged(int pPointer) {
        if (active && !fadingOut) {
            if(okButton.touchDragged()) {}
            return true;
        }
        return false;
    }

    @Override
    public final boolean touchUp(int pPointer) {
        if (active && !fadingOut) {
            if (okButton.touchUp()) {
                fadingOut = true;
                fadingIn = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void setActive(boolean pValue) {
        // Activation through the base method passes zero coins, so the label reads "0 free Coins"
        // and no coin sprites are made.
        open(pValue, 0);
    }

    // open with parameters
    public final void open(boolean pValue,int coins) {
        super.setActive(pValue);
        if (active) {
            coinCount = coins;
            // The label is set before the cap, so a request of 40 shows "40 free Coins" but spawns
            // only 25 sprites.
            this.coinsLabel.setText(coinCount + " free Coins");

            if (coinCount > 25)
                coinCount = 25;

            // Coins land between x 100 and 2 * width - 100 and between y 170 and 2 * height - 90.
            // With width 400 and height 240, that is x 100..700 and y 170..390.
            coinRain = new CoinRain(coinCount, width * 2 - 100, height * 2 - 90);
            fadingIn = true;
            fadingOut = false;
            fadeProgress = 0;
            game.onDialogOpened();
        } else
            game.onDialogClosed();
    }

    /**
     * Animation effect
     */
    private final class CoinRain {
        ArrayList<Sprite> coins;

        /**
         * Each coin is a new sprite made from the coin icon sprite, and MathUtils.random picks a
         * float position inside the given range.
         */
        public CoinRain(int amount, float maxX, float maxY) {
            coins = new ArrayList<Sprite>();
            for (int i=0; i<amount; i++) {
                Sprite spawn = new Sprite(GameAssets.instance.gameCoinIconSprite);
                spawn.setPosition(MathUtils.random(100f, maxX), MathUtils.random(170f, maxY));
                coins.add(spawn);
            }
        }
    }
}
