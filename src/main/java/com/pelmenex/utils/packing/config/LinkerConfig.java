/*
 * Holds the project folder and name, and derives from them the path prefix that readers put before
 * folder names.
 */
package com.pelmenex.utils.packing.config;

public class LinkerConfig {
    public final String projectsFolder;

    public final String projectName;

    public final String path;

    public LinkerConfig(String projectsFolder, String projectName) {
        this.projectsFolder = projectsFolder;
        this.projectName = projectName;
        // Each non-null part gets a trailing slash: "Projects" and "Game" give "Projects/Game/", a
        // null name gives "Projects/", and both null give an empty prefix.
        String cprojectsFolder = (projectsFolder == null ? "" : projectsFolder + "/");
        String cprojectName = (projectName == null ? "" : projectName + "/");

        this.path = cprojectsFolder + cprojectName;
    }
}
