/*
 * Builds the linker configuration from the root's projectsFolder attribute, which defaults to
 * "Projects", and the given project name.
 */
package com.pelmenex.utils.packing.config.reader;

import com.badlogic.gdx.utils.XmlReader;
import com.pelmenex.utils.packing.config.LinkerConfig;

public class LinkerConfigReader {
    public LinkerConfig read(XmlReader.Element root, String projectName) {
        return new LinkerConfig(root.getAttribute("projectsFolder", "Projects"), projectName);
    }
}
