package com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction.BuiltInFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag dictionary
 * 
 */
public class TagDictionary {
    private String dictionaryName;
    private TagDictionary parent;

    /**
     * @return the parent
     */
    public TagDictionary getParent() {
        return parent;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(TagDictionary parent) {
        this.parent = parent;
    }

    /**
     * map of tags
     */
    private Map<String, Object> tags = new HashMap<String, Object>();

    /**
     * Constructor
     * 
     * @param name
     *            The name of dictionary
     */
    public TagDictionary(String name) {
        dictionaryName = name;
    }

    /**
     * Add a tag
     * 
     * @param key
     *            the tag name
     * @param value
     *            the tag value
     */
    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    /**
     * Add a tag dictionary
     * 
     * @param key
     *            the tag name
     * @param value
     *            the tag dictionary value
     */
    public void addTagDic(String key, TagDictionary value) {
        tags.put(key, value);
    }

    /**
     * Add a built-in function
     * 
     * @param key
     *            the tag name
     * @param value
     *            the function
     */
    public void addTagFunction(String key, BuiltInFunction value) {
        tags.put(key, value);
    }

    /**
     * Add tag list
     * 
     * @param key
     *            The tag name
     * @param value
     *            The list of value
     */
    public void addTagList(String key, List<String> value) {
        tags.put(key, value);
    }

    /**
     * Get tag object, looking in the parent if not found here
     * 
     * @param key
     *            The tag name
     * @return Return corresponding object
     */
    private Object getTagObject(String key) {
        // containsKey is used so that a key stored here with a null value still hides the parent's
        // entry instead of falling through to it.
        if (tags.containsKey(key)) {
            return tags.get(key);
        }
        // Lookup climbs the parent chain until a dictionary holds the key; the nearest one wins.
        if (parent != null) {
            return parent.getTagObject(key);
        }
        return null;
    }

    /**
     * Get tag value
     * 
     * @param key
     *            The tag name
     * @return If contain this tag, return the value; Or return null
     */
    public String getTagValue(String key) {
        Object o = getTagObject(key);
    	if (o == null) {
            return null;
    	}
        // A key bound to another kind of value counts as missing, and the parent is not searched
        // for a string in that case.
        if (o instanceof String) {
            return (String) o;
        } else {
            return null;
        }
    }

    /**
     * Get tag dictionary
     * 
     * @param key
     *            The tag name
     * @return If contain this tag, return the dictionary; Or return null
     */
    public TagDictionary getTagDic(String key) {
        Object o = getTagObject(key);
    	if (o == null) {
            return null;
    	}
        if (o instanceof TagDictionary) {
            return (TagDictionary) o;
        } else {
            return null;
        }
    }

    /**
     * Get tag function
     * 
     * @param key
     *            The tag name
     * @return If contain this tag, return the function; Or return null
     */
    public BuiltInFunction getTagFunction(String key) {
        Object o = getTagObject(key);
    	if (o == null) {
            return null;
    	}
        if (o instanceof BuiltInFunction) {
            return (BuiltInFunction) o;
        } else {
            return null;
        }
    }

    /**
     * Get tag list
     * 
     * @param key
     *            The tag name
     * @return Return corresponding value, or an empty list
     */
    public List<String> getTagList(String key) {
        Object o = getTagObject(key);
    	if (o == null) {
            return new ArrayList<String>();
    	}
        // The unchecked cast assumes lists were stored through addTagList; the stored list itself
        // is returned, so changes by the caller alter this dictionary.
        if (o instanceof List<?>) {
            return ((List<String>) o);
        } else {
            // Callers never get null, only an empty new list, so they cannot tell a missing tag
            // from an empty one.
            return new ArrayList<String>();
        }
    }

    /**
     * Is it contains a corresponding tag value
     * 
     * @param key
     *            The tag name
     * @return If contained return true; Or return false
     */
    public boolean containsTagValue(String key) {
        // True also when the value is inherited from a parent dictionary.
        if (getTagValue(key) != null) {
            return true;
        }
        return false;
    }

    /**
     * Is it contains a corresponding sub-tag dictionary
     * 
     * @param key
     *            The tag name
     * @return If contained, return true; Or return false;
     */
    public boolean containsTagDic(String key) {
        if (getTagDic(key) != null) {
            return true;
        }
        return false;
    }

    /**
     * @return the dictionary name
     */
    public String getName() {
        return dictionaryName;
    }

    /**
     * Nested dictionaries are emptied as well before this map is cleared, so anything else that
     * still refers to them sees them empty; the parent link is kept.
     */
    public void clear() {
        for (Map.Entry<String, Object> pair : tags.entrySet()) {
            if (pair.getValue() instanceof TagDictionary) {
                ((TagDictionary)pair.getValue()).clear();
            }
        }
        tags.clear();
    }
}
