/*
 * Builds a loading widget by stacking copies of one texture as scene2d images. Each image is
 * scaled, faded and animated with its own endless rotation and blink actions. The outer group
 * derives each layer's scale, alpha and timing from its index, and the inner image applies them.
 */
package com.pelmenex.utils.packing;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class LoadingIndicator extends Group {
    private final class SingleLoadingIndicator extends Image {
        public SingleLoadingIndicator(Drawable drawable, final float scale, final float alpha,
                                      final float blinkSpeed, final float rotationSpeed,
                                      final boolean rotateToLeft) {
            super(drawable);

            pack();

            setScale(scale);
            // The origin is set after pack() so that width and height are known, which makes
            // rotation and scaling pivot on the image center.
            setOrigin(getWidth() / 2, getHeight() / 2);

            getColor().a = alpha;

            // The durations are in seconds, so a larger speed value gives slower motion, and one
            // blink cycle lasts twice blinkSpeed.
            addAction(Actions.forever(Actions.rotateBy(rotateToLeft ? -360 : 360, rotationSpeed)));
            addAction(Actions.forever(Actions.sequence(Actions.alpha(0, blinkSpeed, Interpolation.circleIn),
                                       Actions.alpha(alpha, blinkSpeed, Interpolation.circleOut))));
        }
    }

    public LoadingIndicator(Texture texture, int count, float scaling,
                            float alphaScaling, float speedScaling) {
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(texture));

        for (int i = 0; i < count; ++i) {
            // For example, with scaling 0.5, speedScaling 1 and alphaScaling 0.3, layer 2 gets
            // scale 2, duration 3 and alpha 0.4.
            float cScale      = 1 + scaling * i;
            float cSpeedScale = 1 + speedScaling * i;
            float alpha       = 1 - alphaScaling * i;

            SingleLoadingIndicator indicator = new SingleLoadingIndicator(
                    drawable,   // drawable
                    cScale,     // scale
                    alpha,      // alpha
                    cSpeedScale * 1,    // blink speed
                    cSpeedScale * 1,    // rotation speed
                    (i % 2) == 0);      // rotate to left

            addActor(indicator);
        }

        // The group takes the texture's unscaled size, not the size of the enlarged layers.
        setSize(drawable.getMinWidth(),
                drawable.getMinHeight());

    }
}
