/*
 * Derives every setting from the project: output goes to the project location, trash to its
 * "trash" subfolder, and encoding is UTF-8.
 */
package com.velrator.apltool.common.util.qeconfigurator.content;

import org.eclipse.core.resources.IProject;

/**
 *
 * Basic generation setting, for most content shared.
 *
 */
public class GenerationSetting extends AbstractGenerationSetting {

    /**
     * Calls initialize at once, so a new instance is complete.
     */
    public GenerationSetting(IProject project) {
        initialize(project);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(IProject project) {
        setProject(project);

        setGeneratePath(project.getLocation());
        setTrashPath(project.getLocation().append("trash"));
        setEncode("UTF-8");
    }
}
