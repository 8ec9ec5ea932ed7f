package com.fenvaro.lib.cgallery.customize;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.TransitionSet;

/**
 * The shared-element move between a grid cell and the detail viewer: bounds, transform and image.
 */
public class MediaDetailsTransition extends TransitionSet {
    public MediaDetailsTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
    }
}
