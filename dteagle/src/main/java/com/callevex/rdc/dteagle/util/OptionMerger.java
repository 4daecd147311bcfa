/*
 * Deep-merges a target JSON tree into a source tree in place, letting the caller pick per-path
 * rules with Ant-style patterns. merge walks object keys and mergeArray walks array indexes, and
 * each calls the other for nested values. Both push the current key or index onto the shared
 * pathList, ask getPathRule for the rule that matches the joined path, and pop it again. Rules are
 * registered first with registerMergeRule and are checked in registration order. Because pathList
 * is instance state, one merger tracks one merge at a time.
 */
package com.callevex.rdc.dteagle.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Console;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.AntPathMatcher;

public class OptionMerger {

    /**
     * Rules in registration order; the first whose pattern matches wins.
     */
    private List<MergeRule> ruleList = new ArrayList<>();
    /**
     * Stack of String keys and Integer indexes from the root to the node being visited. Each
     * switch branch pops exactly once, so the stack is empty again after a top-level call.
     */
    private List<Object> pathList = new ArrayList<>();

    private AntPathMatcher matcher = new AntPathMatcher();

    public OptionMerger registerMergeRule(String reg, Rule rule){
        this.ruleList.add(new MergeRule(reg, rule));
        return this;
    }

    /**
     * Writes target into source. An object inside an object recurses, an array inside an array
     * goes to mergeArray, and any other value, or a key missing from source, is overwritten with
     * target's value. Example: source {a:{b:1,c:2}} and target {a:{b:3}} give {a:{b:3,c:2}}.
     */
    public void merge(JSONObject source, JSONObject target) {
        if (target == null || target.size() < 1)
            return;

        for (String key : target.keySet()) {
            appendPath(key);
            // The key stays on the path while the rule is looked up, so a pattern such as
            // "*.label" sees the full dotted path.
            switch (getPathRule()){
                case REPLACE:
                    backPath();
                    source.put(key, target.get(key));
                    break;
                case NO:
                    backPath();
                    break;
                case DEFAULT:
                    if (source.containsKey(key)) {
                        Object o = source.get(key);
                        if (o instanceof JSONObject) {
                            Object to = target.get(key);
                            if (to instanceof JSONObject) {
                                // The pop comes after the recursion so that nested keys extend
                                // this key's path.
                                merge(source.getJSONObject(key), target.getJSONObject(key));
                                backPath();
                            } else {
                                backPath();
                                source.put(key, target.get(key));
                            }
                        } else if (o instanceof JSONArray) {
                            Object to = target.get(key);
                            if (!(to instanceof JSONArray)) {
                                backPath();
                                source.put(key, target.get(key));
                            } else {
                                mergeArray(source.getJSONArray(key), target.getJSONArray(key));
                                backPath();
                            }
                        } else {
                            backPath();
                            source.put(key, target.get(key));
                        }
                    } else {
                        backPath();
                        source.put(key, target.get(key));
                    }
                    break;
            }
        }
    }

    /**
     * Merges arrays position by position. Where both elements are objects they are merged, other
     * elements are overwritten, and extra target elements are appended. Example: source [{x:1}]
     * and target [{y:2}, 5] give [{x:1,y:2}, 5].
     */
    public void mergeArray(JSONArray source, JSONArray target){
        for (int index = 0; index < target.size(); index++) {
            appendPathIndex(index);
            switch (getPathRule()){
                case REPLACE:
                    backPath();
                    // REPLACE only overwrites positions that source already has, so target
                    // elements past source's end are dropped under this rule.
                    if (source.size() > index) {
                        source.set(index, target.get(index));
                    }
                    break;
                case NO:
                    backPath();
                    break;
                case DEFAULT:
                    if (source.size() > index) {
                        if (source.get(index) instanceof JSONObject && target.get(index) instanceof JSONObject){
                            merge(source.getJSONObject(index), target.getJSONObject(index));
                            backPath();
                        } else {
                            backPath();
                            source.set(index, target.get(index));
                        }
                    } else {
                        backPath();
                        source.add(target.get(index));
                    }
                    break;
            }
        }
    }

    private void appendPath(String str) {
        pathList.add(str);
    }

    private void appendPathIndex(int index){
        pathList.add(index);
    }

    private void backPath() {
        if (CollUtil.isNotEmpty(pathList)) {
            pathList.remove(pathList.size()-1);
        }
    }

    /**
     * Joins keys with '.' and writes indexes as "[n]", giving a path like "series[0].label". It
     * also logs each path it builds.
     */
    private String currentPath(){
        String path = "";

        for (Object o : pathList) {
            if (o instanceof String){
                if (StrUtil.isEmpty(path)){
                    path += o.toString();
                } else {
                    path += "." + o.toString();
                }
            } else if (o instanceof Integer){
                path += "[" + o.toString() + "]";
            }
        }
        Console.log(path);
        return path;
    }

    /**
     * If no rules are registered, it returns DEFAULT without building a path string.
     */
    private Rule getPathRule() {

        if (ruleList.isEmpty()){
            return Rule.DEFAULT;
        }

        String path = currentPath();
        for (MergeRule mergeRule : ruleList) {
            // The built paths contain no '/', so the matcher treats each one as a single segment
            // and '*' can span dots.
            if (matcher.match(mergeRule.reg, path))
                return mergeRule.rule;
        }

        return Rule.DEFAULT;
    }

    /**
     * REPLACE overwrites without recursing, NO keeps source untouched, and DEFAULT deep-merges.
     */
    public enum Rule {
        REPLACE, NO, DEFAULT;
    }

    public class MergeRule {
        private String reg;
        private Rule rule;

        public MergeRule(String reg, Rule rule){
            this.reg = reg;
            this.rule = rule;
        }

        public String getReg() {
            return reg;
        }

        public void setReg(String reg) {
            this.reg = reg;
        }

        public Rule getRule() {
            return rule;
        }

        public void setRule(Rule rule) {
            this.rule = rule;
        }
    }





    /**
     * Shows that "*.label" matches a multi-level dotted path; it prints true.
     */
    public static void main(String[] args) {
        AntPathMatcher matcher = new AntPathMatcher();
        Console.log(matcher.match("*.label", "abc.options.label"));
    }

}
