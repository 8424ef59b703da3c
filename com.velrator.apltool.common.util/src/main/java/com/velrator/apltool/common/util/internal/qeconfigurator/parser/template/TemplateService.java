package com.velrator.apltool.common.util.internal.qeconfigurator.parser.template;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import java.io.InputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * service to generate input stream of template. It, first, pass a template name
 * and a project and then will ask each extensions to get a template from each
 * extension. Until, a extension gives a valid input stream (not {@code null}),
 * this loop will be stop and return this input stream. If all extensions did
 * not give any input stream, it will return {@code null}
 * 
 */
public class TemplateService
{
	private static final String extensionPointName = "TemplateResource";
	private static final String attClass = "class";

	private TemplateService()
	{
		// this private constructor prohibits access to the constructor of this
		// class
	}

	/**
	 * return input stream of template by a string name
	 * @param templateName name of template file
	 * @param project scope project, see {@link ITemplateResource#isSupport(IProject)}
	 * @return InputStream
	 */
	public static InputStream getTemplateStream(String templateName, IProject project)
	{
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(QeCommonUtilPlugin.PLUGIN_ID,
				extensionPointName);
		IExtension[] extensions = point.getExtensions();

		InputStream stream = null;
		for (IExtension extension : extensions)
		{
			// Extensions are tried in registry order; the first non-null stream wins and later
			// extensions are never created.
			for (IConfigurationElement element : extension.getConfigurationElements())
			{
				try
				{
					ITemplateResource tplResource = (ITemplateResource) element
							.createExecutableExtension(attClass);
					stream = getElementStream(templateName, project, tplResource);
					if (stream != null)
					{
						return stream;
					}
				}
				catch (CoreException e)
				{
					QeCommonUtilPlugin.logException(e);
				}
			}
		}
		
		return stream;
	}

	/**
	 * A null resource or an unsupported project gives null, so the caller moves on to the next
	 * extension.
	 */
	private static InputStream getElementStream(String templateName, IProject project, ITemplateResource tplResource)
	{
		InputStream stream = null;
		if ((tplResource != null) && tplResource.isSupport(project))
		{
			stream = tplResource.getResourceStream(templateName);
		}

		return stream;
	}
}
