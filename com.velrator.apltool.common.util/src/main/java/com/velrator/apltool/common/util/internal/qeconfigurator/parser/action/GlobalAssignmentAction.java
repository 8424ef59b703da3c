package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

/**
 * Assigns into the symbol table's global dictionary, which every module sees.
 */
public class GlobalAssignmentAction extends AssignmentAction {

	/**
	 * constructor
	 * @param template
	 * @param id key string
	 */
	public GlobalAssignmentAction(Template template, String id) {
		super(template, id);
	}

	/**
	 * constructor
	 * @param template
	 * @param id key string
	 * @param v expression
	 */
	public GlobalAssignmentAction(Template template, String id, ValueExpression v) {
		super(template, id, v);
	}

	/**
	 * @see AssignmentAction#getTag()
	 */
	@Override
	protected TagDictionary getTag() {
		return template.getSymbolTable().getGlobalTag();
	}
}
