/*
 * Hosts the daily bonus panel as a game state. setActive(true) builds a new DailyBonusPanel and
 * tells the game a dialog opened, and setActive(false) tells it the dialog closed. While active,
 * the state centres the panel and draws it with the booster message text. It sends touches only to
 * the OK button and deactivates itself when that button's touchUp returns true. Layout, render and
 * input all do nothing while inactive, since the panel exists only after activation.
 */
package com.gw.studioz.racing.mountain.climb.screen;

import static com.app.layout.Layout.Align.CENTER;

import com.app.core.Display;
import com.app.core.State;
import com.app.booster.BoosterManager;
import com.app.layout.Layout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.studioz.racing.mountain.climb.dialogs.DailyBonusPanel;

public final class DailyBonusState extends State {
    private DailyBonusPanel panel;

    public DailyBonusState() {
        layout();
    }

    @Override
    public final void layout() {
        layout(Display.size.width / 2f, Display.size.height / 2f);
    }

    public final void layout(float pX, float pY) {
        if (active) {
            DailyBonusPanel db = panel;
            Layout.place(db.group, CENTER, CENTER, pX, pY);
            // The message anchor is worked out from the same centre point, shifted by -170
            // horizontally and 70 vertically.
            db.offsetX = Layout.position(CENTER, pX, pX, -170);
            db.offsetY = Layout.position(CENTER, pY, pY, 70);
        }
    }

    @Override
    public final void render(float pDelta) {
        if (active) {
            DailyBonusPanel db = panel;
            SpriteBatch batch = Display.batch;
            db.group.draw();

            // get the details to show on the screen
            String boost = BoosterManager.instance.state.message;
            db.assets.garageFont.draw(batch, boost, db.offsetX, db.offsetY);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Back is reported as handled while active but does not close the panel; only the OK
        // button's touchUp does.
        return active;
    }

    @Override
    public final boolean touchDown(int pPointer) {
        if (active) {
            DailyBonusPanel db = panel;
            if (db.okButton.touchDown())
                db.assets.clickSound.play();

            // Returns true for any touch while active, even one that misses the OK button.
            return true;
        }
        return false;
    }

    @Override
    public final boolean touchDragged(int pPointer) {
        if (active) {
            DailyBonusPanel db = panel;
            db.okButton.touchDragged();
            return true;
        }
        return false;
    }

    @Override
    public final boolean touchUp(int pPointer) {
        if (active) {
            DailyBonusPanel db = panel;
            boolean needsClose;
            needsClose = db.okButton.touchUp();
            if (needsClose) {
                db.okButton.pressed = false;
            }

            if (needsClose) setActive(false);
            return true;
        }
        return false;
    }

    @Override
    public final void setActive(boolean pValue) {
        super.setActive(pValue);
        if (active) {
            // A fresh panel is built on each activation, so the booster day is read again every
            // time the dialog opens.
            panel = new DailyBonusPanel();
            game.onDialogOpened();
        } else
            game.onDialogClosed();
    }
}
