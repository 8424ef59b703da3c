package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

/**
 * Writes a value into a tag dictionary without appending any output; subclasses choose the
 * dictionary.
 */
public abstract class AssignmentAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param id
	 */
	protected AssignmentAction(Template template, String id) {
		super(template);
		this.id = id;
	}

	/**
	 * constructor
	 * @param template
	 * @param id
	 * @param v value expression
	 */
	protected AssignmentAction(Template template, String id, ValueExpression v) {
		super(template);
		this.id = id;
		valueExpression = v;
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		TagDictionary tags = getTag();
		// An assignment with no expression stores the empty string, so the tag still exists.
		if (valueExpression == null) {
			tags.addTag(id, "");
		} else {
			tags.addTag(id, valueExpression.value());
		}
	}

	/**
	 * @return tag dictionary the value is assigned to
	 */
	protected abstract TagDictionary getTag();

	/** id string */
	private String id;
	/** value expression*/
	private ValueExpression valueExpression;
}
