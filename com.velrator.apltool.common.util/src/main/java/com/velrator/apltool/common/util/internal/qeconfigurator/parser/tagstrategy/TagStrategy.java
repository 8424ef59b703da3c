/*
 * Keeps several tag dictionaries as scopes and resolves a tag name by checking them in a fixed
 * priority order. getTagValue tries reserved, local, global, in-use and then project. getTagDic
 * tries local, global, in-use and project, so reserved tags are never returned as dictionaries.
 * The local and in-use slots start as aliases of the global and top dictionaries, and their
 * setters repoint them, which changes what later lookups see. Each dictionary lookup also climbs
 * that dictionary's parent chain.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tag management
 * 
 */
public class TagStrategy {
    /**
     * tag-dictionary for project setting
     */
    private TagDictionary projectSettingTag = new TagDictionary("Project");

    /**
     * top-level tag dictionary
     */
	private TagDictionary topTag = new TagDictionary("Top");

	/**
	 * Starts as the same object as topTag, so tags added to either are visible through both until
	 * setInuseTag replaces it.
	 */
	private TagDictionary inuseTag = topTag;

    /**
     * global tag list
     */
	private TagDictionary globalTag = new TagDictionary("Global");

    /**
     * local tag list
     */
	private TagDictionary localTag = globalTag;

    /**
     * reserved tag list
     */
	private TagDictionary reservedTag = new TagDictionary("Reserved");

    /**
     * Build-in Function tag dictionary
     */
    private TagDictionary buildInFunctionTag;

    /**
     * sub tag dictionary
     */
    private Map<String, TagDictionary> subTag = new LinkedHashMap<String, TagDictionary>();

    /**
     * Constructor
     */
    public TagStrategy() {
        // Remains null until setBuildInFunctionTag is called, so callers of getBuildInFunctionTag
        // must expect null.
        this.buildInFunctionTag = null;
        // The value is computed on each lookup by getReservedTag; this entry only reserves the name.
        reservedTag.addTag("today", "today");
    }

    public TagDictionary getTopTag() {
    	return topTag;
    }

    public TagDictionary getInuseTag() {
    	return inuseTag;
    }

    public void setInuseTag(TagDictionary dic) {
    	inuseTag = dic;
    }

    public TagDictionary getLocalTag() {
    	return localTag;
    }

    public void setLocalTag(TagDictionary tags) {
    	localTag = tags;
    }

	public TagDictionary getGlobalTag() {
		return globalTag;
	}

    public TagDictionary getProjectTag() {
    	return projectSettingTag;
    }

    /**
     * Returns the live map rather than a copy. Entries keep insertion order because the map is a
     * LinkedHashMap.
     */
    public Map<String, TagDictionary> getSubTag() {
        return subTag;
    }

    public TagDictionary getBuildInFunctionTag() {
        return this.buildInFunctionTag;
    }

    public void setBuildInFunctionTag(TagDictionary tags) {
        this.buildInFunctionTag = tags;
    }
    
    /**
     * @return true if <code>tag</code> is managed by this object.
     */
    public boolean containsTag(String tag) {
    	if (reservedTag.containsTagValue(tag) || localTag.containsTagValue(tag)) {
    		return true;
    	}
    	if (projectSettingTag.containsTagValue(tag) || inuseTag.containsTagValue(tag) || globalTag.containsTagValue(tag)) {
    		return true;
    	}
        return false;
    }

    public String getTagValue(String tag) {
		String retValue = null;

		// The first match wins. If local holds x=1 and global holds x=2, this returns 1, and a tag
		// found in no scope yields null.
		if (reservedTag.containsTagValue(tag)) {
			retValue = getReservedTag(tag);
		} else if (localTag.containsTagValue(tag)) {
			retValue = localTag.getTagValue(tag);
		} else if (globalTag.containsTagValue(tag)) {
			retValue = globalTag.getTagValue(tag);
		} else if (inuseTag.containsTagValue(tag)) {
			retValue = inuseTag.getTagValue(tag);
		} else if (projectSettingTag.containsTagValue(tag)) {
			retValue = projectSettingTag.getTagValue(tag);
		}
		// TODO error handling
		return retValue;
    }

    public boolean containsTagDic(String tag) {
    	if (localTag.containsTagDic(tag) || globalTag.containsTagDic(tag)) {
    		return true;
    	}
    	if (inuseTag.containsTagDic(tag) || projectSettingTag.containsTagDic(tag)) {
    		return true;
    	}
    	return false;
    }

    public TagDictionary getTagDic(String tag) {
		TagDictionary ret = null;

		if (localTag.containsTagDic(tag)) {
			ret = localTag.getTagDic(tag);
		} else if (globalTag.containsTagDic(tag)) {
			ret = globalTag.getTagDic(tag);
		} else if (inuseTag.containsTagDic(tag)) {
			ret = inuseTag.getTagDic(tag);
		} else if (projectSettingTag.containsTagDic(tag)) {
			ret = projectSettingTag.getTagDic(tag);
		}
		// TODO error handling
		return ret;
    }

	/**
	 * Computes the value at each call by formatting the current time in the default time zone as a
	 * four-digit year, month and day joined by hyphens. A fresh formatter per call keeps formatter
	 * state out of shared fields. Any other reserved name returns null.
	 */
	private String getReservedTag(String tag) {
		if ("today".equals(tag)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			return format.format(cal.getTime());
		} else {
			// TODO error handling
			return null;
		}
	}
}
