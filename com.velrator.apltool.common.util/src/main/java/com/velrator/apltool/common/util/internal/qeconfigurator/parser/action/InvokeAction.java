/*
 * Action that expands a named template module into the result buffer. It first evaluates any
 * argument expressions into strings. It then renders any sub-actions into a separate buffer and
 * stores that text as the module's ModuleResult tag. Finally, it appends what
 * template.getModuleCode returns for the name and arguments.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * module invoke action class
 */
public class InvokeAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param moduleName
	 */
	public InvokeAction(Template template, String moduleName) {
		super(template);
		this.moduleName = moduleName;
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		// args stays null when no arguments were set, so getModuleCode receives null rather than
		// an empty list.
		List<String> args = null;
		if (arguments != null) {
			args = new LinkedList<String>();
			for (ValueExpression arg : arguments) {
				args.add(arg.value());
			}
		}
		if (subActions != null) {
			StringBuilder argBuffer = new StringBuilder();
			// Sub-actions are rendered first so that the ModuleResult tag is set before
			// getModuleCode is called below.
			template.executeActions(subActions, argBuffer);
			template.getModule(moduleName).getTag().addTag("ModuleResult", argBuffer.toString());
		}
		StringBuilder tmpstr = template.getModuleCode(moduleName, args);
		// When getModuleCode returns null, nothing is appended.
		if (tmpstr != null)
			resultBuffer.append(tmpstr);
	}

	/**
	 * SetSubActions
	 *
	 * @param subActions sub actions
	 */
	public void setSubActions(List<Action> subActions) {
		if (subActions == null)
			this.subActions = null;
		else
			this.subActions = new ArrayList<Action>(subActions);
	}

	/**
	 * SetArguments
	 *
	 * @param arguments arguments of expression
	 */
	public void setArguments(List<ValueExpression> arguments) {
		if (arguments == null)
			this.arguments = null;
		else
			this.arguments = new ArrayList<ValueExpression>(arguments);
	}

	/** module name */
	private String moduleName;
	/** subactions */
	private List<Action> subActions = null;
	/** argument expression */
	private List<ValueExpression> arguments = null;
}
