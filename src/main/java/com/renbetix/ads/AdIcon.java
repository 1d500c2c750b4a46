/*
 * Loads a square icon ad for a rotation controller, using the same cache-or-download path as the
 * fullscreen ad but with PNG files from a separate server folder. loadNextAd picks the next ad and
 * builds its texture on the render thread from a cached file, or downloads it. applyTexture then
 * sizes the sprite to iconSize and places it through setAlignment, anchored from the viewport
 * centre. Alignment is kept per instance here, while size and offsets are static and shared.
 */
package com.renbetix.ads;

import com.renbetix.ads.rotation.AdRotator;
import com.app.core.Display;
import com.app.layout.Layout;
import com.app.layout.Layout.Align;
import com.renbetix.net.AdLoadListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class AdIcon {

    public AdIcon(AdRotator controller) {
        this.controller = controller;
    }

    public final void loadNextAd() {
        // Clearing the sprite first makes containsPoint report no hit while the next image loads.
        // Its image is released, as nothing draws it again.
        if (sprite != null) sprite.getTexture().dispose();
        sprite = null;
        AdRotator rotator = controller;
        AdItem nextAd;
        if (rotator.adList.items.size() > 0 && rotator.index <= rotator.adList.items.size() - 1) {
            rotator.index = rotator.config.findNextIndex(rotator.adList, rotator.index);
            nextAd = rotator.adList.get(rotator.index);
        } else {
            nextAd = null;
        }
        currentAd = nextAd;
        String id = null;
        if (currentAd != null) id = currentAd.id;
        if (id != null) {
            // Icon names have no orientation part, so one file serves both orientations, e.g. id 7
            // revision 3 gives i_7_3.png.
            fileName = "i_" + id + "_" + currentAd.revision + ".png";
            FileHandle fileHandle = Gdx.files.external("gamewallet/" + fileName);
            // Files of 5120 bytes or less are downloaded again rather than decoded.
            if (fileHandle.exists() && fileHandle.length() > 5120L) {
                controller.config.statusReporter.report(AdTracker.AdSlotType.GBIcon, fileName);
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            Texture texture = new Texture(Gdx.files.external("gamewallet/" + fileName));
                            applyTexture(texture);
                        } catch (Exception exception) {
                            // A cached file that fails to decode falls back to a fresh download.
                            controller.config.statusReporter.reportError(AdTracker.AdSlotType.GBIcon, "ERROR_CREATING_TEXTURE");
                            downloadAd();
                        }
                    }

                });
            } else
            {
                downloadAd();
            }
        } else
        {
            sprite = null;
            controller.config.statusReporter.reportError(AdTracker.AdSlotType.GBIcon, "NO_MORE_ADS");
        }
    }

    private void downloadAd() {
        String url = AdConfig.baseUrl + "css/images/more/";
        controller.config.downloader.download(url, fileName, new AdLoadListener() {

            @Override
            public final void onTextureLoaded(Texture texture) {
                controller.config.statusReporter.report(AdTracker.AdSlotType.GBIcon, fileName);
                applyTexture(texture);
            }

            @Override
            public final void onBytesLoaded(String name, byte bytes[]) {
                // Keeping the bytes on external storage lets a later load of the same name skip
                // the download.
                if (Gdx.files.isExternalStorageAvailable())
                    Gdx.files.external("gamewallet/" + name).writeBytes(bytes, false);
                super.onBytesLoaded(name, bytes);
            }

            @Override
            public final void onError(String reason) {
                sprite = null;
                controller.config.statusReporter.reportError(AdTracker.AdSlotType.GBIcon, reason);
                // A failed download leaves no sprite and hands control to the controller's
                // showNext.
                controller.showNext();
            }
        });
    }

    private void applyTexture(Texture texture) {
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sprite = new Sprite(texture);
        // Icons are forced to iconSize on both sides whatever the image's own shape, 90x90 by
        // default.
        sprite.setSize(iconSize, iconSize);
        sprite.setOrigin(iconSize / 2.0F, iconSize / 2.0F);
        // The anchor is resolved from the viewport centre; with the default CENTER and BOTTOM
        // alignment the icon is centred horizontally on it with its bottom edge on it.
        setAlignment(horizontalAlign, verticalAlign, Display.size.width / 2.0F, Display.size.height / 2.0F);
        if (pendingShow)
            controller.show(true);
    }

    /**
     * Stores the alignment on this instance so later calls reuse it, then places the sprite;
     * called before a texture exists, it only records the anchor.
     */
    public final void setAlignment(Align horizontal, Align vertical, float anchorX, float anchorY) {
        horizontalAlign = horizontal;
        verticalAlign = vertical;
        float resolvedX = Layout.position(horizontal, anchorX, anchorX, 0.0F);
        position.set(resolvedX, Layout.position(vertical, anchorY, anchorY, 0.0F));
        // The switches shift the lower-left corner so the aligned edge or centre lands on the
        // anchor: RIGHT and TOP subtract the full size and CENTER half of it, e.g. 45 for a 90
        // icon.
        if (sprite != null) {
            float x = position.x;
            float y = position.y;
            switch (horizontalAlign) {
            case LEFT:
            default:
                break;

            case RIGHT:
                x -= sprite.getWidth();
                break;

            case CENTER:
                x -= sprite.getWidth() / 2.0F;
                break;
            }
            switch (verticalAlign) {
            case LEFT:
            case RIGHT:
            case BOTTOM:
            default:
                break;

            case TOP:
                y -= sprite.getHeight();
                break;

            case CENTER:
                y -= sprite.getHeight() / 2.0F;
                break;
            }
            sprite.setPosition(x + offsetX, y + offsetY);
        }
    }

    public final boolean containsPoint(float x, float y) {
        return sprite != null && sprite.getBoundingRectangle().contains(x, y);
    }

    public AdRotator controller;
    public AdItem currentAd;
    public static float iconSize = 90F;
    public static float offsetX = 0.0F;
    public static float offsetY = 0.0F;
    public Align horizontalAlign = Align.CENTER;
    public boolean pendingShow;
    public Align verticalAlign = Align.BOTTOM;
    public Sprite sprite;
    private String fileName;
    private Vector2 position = new Vector2();
    public static float spinSpeed = 0.015F;
    public int adSlot = 1;
    public float alpha;
}
