/*
 * Action that repeats its sub-actions once for each entry in the symbol table's sub-tag map. For
 * each entry it binds that dictionary under the element name in the local tag dictionary and makes
 * it the in-use dictionary, then runs the sub-actions. After the loop it restores the in-use
 * dictionary saved beforehand.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * for each action class
 */
public class ForeachAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param element
	 * @param array array of expression
	 * @param subActions
	 */
	public ForeachAction(Template template, String element, ValueExpression array, List<Action> subActions) {
		super(template);
		this.element = element;
		this.array = array;
		if (subActions == null)
			this.subActions = null;
		else
			this.subActions = new ArrayList<Action>(subActions);
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		TagStrategy symTbl = template.getSymbolTable();
		TagDictionary oldInuse = symTbl.getInuseTag();
		// The local dictionary is fetched once, so each pass binds the element name again in that
		// same dictionary.
		TagDictionary localTag = symTbl.getLocalTag();

		for (Map.Entry<String, TagDictionary> pair : symTbl.getSubTag().entrySet()) {
			localTag.addTagDic(element, pair.getValue());
			symTbl.setInuseTag(pair.getValue());
			template.executeActions(subActions, resultBuffer);
		}
		// With an empty map, no sub-action runs and the in-use dictionary stays as it was.
		symTbl.setInuseTag(oldInuse);
	}

	/** action list */
	private List<Action> subActions;
	/** element id */
	private String element;
	/** array expression */
	private ValueExpression array;
}
