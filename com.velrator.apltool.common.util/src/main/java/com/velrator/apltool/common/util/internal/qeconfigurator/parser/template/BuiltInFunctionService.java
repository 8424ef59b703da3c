package com.velrator.apltool.common.util.internal.qeconfigurator.parser.template;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction.IBuiltInActionProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Wraps one configuration element of the builtinstatement extension point and reads its attributes
 * on demand; each statement registers a reserved token name and the statement kind it maps to.
 */
public class BuiltInFunctionService
{

	private static final String EXTENSION_POINT_NAME = "builtinstatement";
	private static final String ATT_ID = "id";
	private static final String ATT_TOKEN_NAME = "tokenname";
	private static final String ATT_TOKEN_TYPE = "tokentype";
	private static final String ATT_STMT_KIND = "stmtkind";
	private static final String ATT_CLASS = "class";

	private IConfigurationElement element;
	/**
	 * Shared across all instances and never cleared, so every call to parseExtensionPoint adds to
	 * the same map and returns that same object.
	 */
	private static Map<String, BuiltInFunctionService> statements = new HashMap<String, BuiltInFunctionService>();
	private IBuiltInActionProvider provider;

	public BuiltInFunctionService(IConfigurationElement element)
	{
		this.element = element;
	}

	/**
	 * Collects every contributed statement keyed by its id attribute; a later element with a
	 * duplicate id replaces the earlier one in the map.
	 */
	public static Map<String, BuiltInFunctionService> parseExtensionPoint()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(QeCommonUtilPlugin.PLUGIN_ID, EXTENSION_POINT_NAME);
		IExtension[] extensions = extensionPoint.getExtensions();

		for (IExtension extension : extensions)
		{
			for (IConfigurationElement element : extension.getConfigurationElements())
			{
				BuiltInFunctionService statement = new BuiltInFunctionService(element);
				// A missing id attribute gives a null key, which HashMap accepts as one more
				// entry.
				statements.put(statement.getId(), statement);
			}
		}

		return statements;
	}

	/**
	 * return unique identification of statement
	 */
	public String getId()
	{
		return element.getAttribute(ATT_ID);
	}

	/**
	 * return name of reserved token, which can only be found out in parse scan
	 * time
	 */
	public String getTokenName()
	{
		return element.getAttribute(ATT_TOKEN_NAME);
	}

	/**
	 * return type of reserved token
	 */
	public String getTokenType()
	{
		return element.getAttribute(ATT_TOKEN_TYPE);
	}

	/**
	 * return refer to StmtKind's name e.g. ModuleFunctionK, RegValueK
	 */
	public String getStmtKind()
	{
		return element.getAttribute(ATT_STMT_KIND);
	}

	/**
	 * return class name, implement {@link IBuiltInActionProvider} interface
	 */
	public String getActionClass()
	{
		return element.getAttribute(ATT_CLASS);
	}

	/**
	 * try to create an action provider from extension point, do this only once
	 * 
	 * @return {@code null} if fail to create
	 */
	public IBuiltInActionProvider getActionProvider()
	{
		// The provider is created lazily and cached; after a failure it stays null, so the next
		// call tries to create it again.
		if (provider == null)
		{
			try
			{
				provider = (IBuiltInActionProvider) element.createExecutableExtension(ATT_CLASS);
			}
			catch (Exception e)
			{
				QeCommonUtilPlugin.logException(e);
			}
		}

		return provider;
	}

}
