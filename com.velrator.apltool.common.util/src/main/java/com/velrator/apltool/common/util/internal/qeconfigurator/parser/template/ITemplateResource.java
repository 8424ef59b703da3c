package com.velrator.apltool.common.util.internal.qeconfigurator.parser.template;

import java.io.InputStream;

import org.eclipse.core.resources.IProject;

/**
 * Source of template text for a project; TemplateService asks each contributed resource in turn.
 */
public interface ITemplateResource
{   
    /**
     * Check if this project is supported by template.
     * @param project project source
     * @return true if this resource can find template by name, see {@link #getResourceStream(String)}
     */
    public boolean isSupport(IProject project);
    /**
     * return an input stream of template by name
     * @param name template name
     * @return InputStream
     */
    public InputStream getResourceStream(String name);

}
