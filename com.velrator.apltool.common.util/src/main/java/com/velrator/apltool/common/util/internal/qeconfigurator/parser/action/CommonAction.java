/*
 * Action that writes C source lines from list tags in the project tag dictionary, chosen by its
 * parameter string. With "init", each entry becomes an indented call statement. With "include",
 * each entry becomes an #include directive. Any other parameter, or a missing list, writes
 * nothing.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.List;

public class CommonAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param param
	 */
	public CommonAction(Template template, String param) {
		super(template);
		this.param = param;
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		TagDictionary projectTag = template.getSymbolTable().getProjectTag();
		if ("init".equals(param)) {
			List<String> _inits = projectTag.getTagList("init");
			if (_inits != null) {
				for (String func : _inits) {
					resultBuffer.append("    ");
					resultBuffer.append(func);
					// For example, an init entry foo yields four spaces, foo();, and then a CRLF
					// line ending.
					resultBuffer.append("();\r\n");
				}
			}
		} else if ("include".equals(param)) {
			List<String> includeTag = projectTag.getTagList("include");
			if (includeTag != null) {
				for (String header : includeTag) {
					resultBuffer.append("#include \"");
					resultBuffer.append(header);
					resultBuffer.append("\"\r\n");
				}
			}
		}
	}

	/** parameter tag */
	private String param;
}
