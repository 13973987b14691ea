/*
 * Reads a group element into a GroupConfig. Each attribute left out is taken from the parent
 * group's config, or from fixed defaults when there is no parent or the element sets ignoreParent.
 */
package com.pelmenex.utils.packing.config.reader;

import com.badlogic.gdx.utils.XmlReader;
import com.mortennobel.imagescaling.AdvancedResizeOp.UnsharpenMask;
import com.pelmenex.utils.packing.config.GroupConfig;

public final class GroupConfigReader {
    public GroupConfig read(XmlReader.Element element, GroupConfig parentGroupConfig) {
        // Looks only at direct children of the given element, so a group element nested deeper is
        // not found and null is returned.
        XmlReader.Element elem = element.getChildByName("group");
        if (elem == null) return null;

        if (parentGroupConfig == null || elem.getBooleanAttribute("ignoreParent", false)) {
            return new GroupConfig(
                    elem.getBooleanAttribute("stripWhitespaceX", false),
                    elem.getBooleanAttribute("stripWhitespaceY", false),
                    elem.getFloatAttribute("alphaThreshold", 0.0f),
                    elem.getAttribute("inputSize", null),
                    getUnsharpenMask(elem.getAttribute("scalingUnsharpenMask", null), UnsharpenMask.Soft)
            );
        } else {
            // The unsharpen mask is read with a null default so that getUnsharpenMask can fall
            // back to the parent's mask.
            return new GroupConfig(
                    elem.getBooleanAttribute("stripWhitespaceX", parentGroupConfig.stripWhitespaceX),
                    elem.getBooleanAttribute("stripWhitespaceY", parentGroupConfig.stripWhitespaceY),
                    elem.getFloatAttribute("alphaThreshold", parentGroupConfig.alphaThreshold),
                    elem.getAttribute("inputSize", parentGroupConfig.inputSize),
                    getUnsharpenMask(elem.getAttribute("scalingUnsharpenMask", null), parentGroupConfig.scalingUnsharpenMask)
            );
        }
    }

    /**
     * Compares the lower-cased name, so "VerySharp" and "verysharp" both give VerySharp. A null or
     * unrecognised name such as "blurry" returns defaultValue instead of failing.
     */
    private UnsharpenMask getUnsharpenMask(String name, UnsharpenMask defaultValue) {
        if (name == null) return defaultValue;

        name = name.toLowerCase();
        if (name.contentEquals("soft")) return UnsharpenMask.Soft;
        if (name.contentEquals("none")) return UnsharpenMask.None;
        if (name.contentEquals("oversharpened")) return UnsharpenMask.Oversharpened;
        if (name.contentEquals("verysharp")) return UnsharpenMask.VerySharp;
        if (name.contentEquals("normal")) return UnsharpenMask.Normal;

        return defaultValue;
    }
}
