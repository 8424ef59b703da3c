package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

/**
 * literal action class
 */
public class LiteralAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param value
	 */
	public LiteralAction(Template template, String value) {
		super(template);
		this.value = value;
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		resultBuffer.append(this.value);
	}

	/** value string */
	private String value;
}
