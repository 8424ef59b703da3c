/*
 * Evaluates a named call. It first looks for a template module with that name, then for a built-in
 * function in the symbol table's built-in tag dictionary. value() evaluates each argument and
 * drops null results and the keep-in-scope marker. When no arguments remain, it passes null rather
 * than an empty list. A built-in that returns null yields the marker instead, so a dereference
 * chain can tell a finished call from an unknown name.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction.BuiltInFunction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a call to a predefined module.
 */
public class CallExpression implements ValueExpression
{
	/** Function name */
	private String functionName;
	
	/** Argument expression list */
	private List<ValueExpression> arguments;
	
	/** Root template */
	private Template template;
	
	/** Return value means to keep to last state */
	private static final String CALL_RETURN = "__keepInTheScope__";

    /**
     * Generates an instance.
     *
     * @param template
     *            comprehensive template instance.
     * @param functionName
     *            function name.
     * @param arguments
     *            argument expression list.
     */
	public CallExpression(Template template, String functionName, List<ValueExpression> arguments)
	{
		this.template = template;
		this.functionName = functionName;
		if (arguments != null)
		{
			// Copies the list so later changes to the caller's list do not alter the arguments; a
			// null list leaves arguments null, meaning no argument list.
			this.arguments = new ArrayList<ValueExpression>(arguments);
		}
	}

	@Override
	public boolean exist()
	{
        // A module takes precedence over a built-in of the same name, the same order value() uses.
        if (this.template.getModule(functionName) != null)
        {
        	return true;
        }
        TagDictionary buildIn = this.template.getSymbolTable().getBuildInFunctionTag();
    	if (buildIn == null)
    	{
    		return false;
    	}
    	BuiltInFunction callback = buildIn.getTagFunction(functionName);
    	if (callback != null)
    	{
    		return true;
    	}
    	return false;
	}

	@Override
	public String value()
	{
		List<String> args = null;
		if (arguments != null)
		{
			args = new LinkedList<String>();
			String v;
			for (ValueExpression arg : arguments)
			{
				v = arg.value();
				// Built-in function return special return value 
				if(v!=null && !CALL_RETURN.equals(v))
				{
					args.add(v);
				}
			}
			// An empty or fully filtered list becomes null; for example, arguments evaluating to
			// null and to the marker give null args.
			if (args.isEmpty())
			{
				args = null;
			}
		}
		// Module code is tried first; a null buffer means no such module, so evaluation falls
		// through to the built-ins.
		StringBuilder builderBuffer = this.template.getModuleCode(functionName, args);
		if (builderBuffer != null)
		{
		    return builderBuffer.toString();
		}
		TagDictionary buildIn = this.template.getSymbolTable().getBuildInFunctionTag();
    	if (buildIn == null)
    	{
    		return null;
    	}
    	BuiltInFunction callback = buildIn.getTagFunction(functionName);
    	String ret = null;
    	if (callback != null)
    	{
    		ret = callback.callBack(args);
    		if (ret == null)
    		{
    			// Replaces null with the marker so a successful built-in call with no output
    			// differs from an unknown name, which returns null.
    			ret = CALL_RETURN;
    		}
    	}
		return ret;
	}

	public String getCallName()
	{
		return this.functionName;
	}
}
