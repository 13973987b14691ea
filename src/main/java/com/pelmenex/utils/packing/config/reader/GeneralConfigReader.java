/*
 * Reads the general element of a configuration XML into a GeneralConfig. It prefixes each folder
 * name with the project path from the linker configuration and reads the size definitions nested
 * inside the element.
 */
package com.pelmenex.utils.packing.config.reader;

import com.badlogic.gdx.utils.XmlReader;
import com.pelmenex.utils.packing.config.GeneralConfig;
import com.pelmenex.utils.packing.config.LinkerConfig;

public final class GeneralConfigReader {
    private final LinkerConfig linkerConfig;
    private final SizeDefReader sizeReader;

    public GeneralConfigReader(LinkerConfig linkerConfig) {
        this.sizeReader = new SizeDefReader();
        this.linkerConfig = linkerConfig;
    }

    public GeneralConfig read(XmlReader.Element element) {
        // Searches the whole subtree and takes the first general element found; without one the
        // method returns null rather than defaults.
        XmlReader.Element elem = element.getChildByNameRecursive("general");
        if (elem == null) return null;

        // With projectsFolder "Projects" and project "Game" the prefix is "Projects/Game/", so the
        // default output folder becomes "Projects/Game/Output". Without a linker config, names
        // stay unprefixed.
        String path = (linkerConfig == null ? "" : linkerConfig.path);
        // The input file name is not prefixed. externalPath stays null when the attribute is
        // absent, instead of becoming a bare prefix.
        return new GeneralConfig(
                elem.getAttribute("inputFileName", "config.xml"),
                path + elem.getAttribute("inputFolderName", "Input"),
                path + elem.getAttribute("outputFolderName", "Output"),
                path + elem.getAttribute("scaledFolderName", "Scaled"),
                path + elem.getAttribute("injectionFolderName", "Inject"),
                elem.hasAttribute("externalPath") ? path + elem.getAttribute("externalPath") : null,
                elem.getBooleanAttribute("openOutputFolder", true),
                elem.getBooleanAttribute("leaveScaledOutput", false),
                elem.getBooleanAttribute("cleanStart", true),
                sizeReader.read(elem),
                elem.getIntAttribute("retryCountOnError", 10)
        );
    }


}
