package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

/**
 * Action class
 */
public abstract class Action {

	/** template */
	protected Template template;

	/**
	 * constructor
	 * @param template
	 */
	protected Action(Template template) {
		// Subclasses use the template to reach the shared symbol table while generating code.
		this.template = template;
	}

	/**
	 * generate code
	 * @param resultBuffer result buffer
	 */
	public abstract void generateCode(StringBuilder resultBuffer);
}
