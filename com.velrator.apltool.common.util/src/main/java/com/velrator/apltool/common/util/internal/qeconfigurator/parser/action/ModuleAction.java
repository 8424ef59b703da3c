package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * module action class
 */
public class ModuleAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param name
	 * @param ids
	 * @param subActions
	 */
	public ModuleAction(Template template, String name, List<String> ids, List<Action> subActions) {
		// The id list and the sub-action list are copied; a module's tags live in a dictionary
		// named after the module.
		super(template);
		this.moduleName = name;
		if (ids == null)
			this.ids = null;
		else
			this.ids = new ArrayList<String>(ids);
		if (subActions == null)
			this.subActions = null;
		else
			this.subActions = new ArrayList<Action>(subActions);

		this.subModules = new HashMap<String, ModuleAction>();
		this.moduleTags = new TagDictionary(this.moduleName);
	}

	/**
	 * @return module tag dictionary
	 */
	public TagDictionary getTag() {
		return moduleTags;
	}

	/**
	 * @return module name
	 */
	public String getModuleName() {
		return this.moduleName;
	}

	/**
	 * setArguments
	 *
	 * @param arguments argument of list
	 */
	public void setArguments(List<String> arguments) {
		// Each id is bound to the argument in the same position; surplus ids or surplus arguments
		// are ignored, e.g. ids [a,b,c] with args [1,2] bind a=1 and b=2 only.
		if ((arguments == null) || (ids == null))
			return;

		Iterator<String> id = ids.iterator();
		Iterator<String> arg = arguments.iterator();
		while (id.hasNext() && arg.hasNext()) {
			moduleTags.addTag(id.next(), arg.next());
		}
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		TagStrategy symTbl = template.getSymbolTable();
		// Runs when a module tag holds the value "alwaysaction", or when the symbol table has a
		// tag with the module's name.
		if (moduleTags.containsTagValue(ALWAYS_ACTION)
				|| symTbl.containsTag(moduleName)) {
			generateCodeWithoutCheckName(resultBuffer);
		}
	}

	/**
	 * @param resultBuffer
	 */
	public void generateCodeWithoutCheckName(StringBuilder resultBuffer) {
		TagStrategy symTbl = template.getSymbolTable();
		TagDictionary oldTags = symTbl.getLocalTag();
		// The module's tags become the local scope while its body runs, then the caller's scope is
		// put back.
		symTbl.setLocalTag(moduleTags);
		template.executeActions(subActions, resultBuffer);
		symTbl.setLocalTag(oldTags);
		// Tags are cleared after each run, so arguments from one call do not carry over into the
		// next.
		moduleTags.clear();
	}

	/**
	 * @param moduleName
	 * @return sub module with the given name, or null if none
	 */
	public ModuleAction getSubModule(String moduleName) {
		// Results are cached by name; a name with no match is not cached and is searched again on
		// each call.
		if (subModules.containsKey(moduleName))
			return subModules.get(moduleName);
		else {
			ModuleAction module = null;
			// Only direct sub-actions are searched; modules nested deeper are not found.
			for (Action action : subActions) {
				if (action instanceof ModuleAction) {
					module = (ModuleAction) action;
					if (module.moduleName.equals(moduleName)) {
						subModules.put(moduleName, module);
						return module;
					}
				}
			}
			return null;
		}
	}

	/** module name */
	private String moduleName;
	/** id string */
	private List<String> ids;
	/** action list under module */
	private List<Action> subActions;
	/** sub modules found so far, by name */
	private Map<String, ModuleAction> subModules;
	/** symbol table */
	private TagDictionary moduleTags;

	/** constant string */
	private static final String ALWAYS_ACTION = "alwaysaction";

}
