/*
 * Carries a function's name, formula and tip together with the naming of the class that implements
 * it, taken either from explicit values or from a Function instance.
 */
package com.callevex.rdc.dteagle.parameter.dto;

import com.callevex.rdc.dteagle.parameter.expression.function.Function;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FunctionDto {
    private String name;
    private String formula;
    private String className;
    private String packageName;
    private String classFullName;
    private String tip;

    public FunctionDto(String name, String formula, String tip, String className, String packageName, String classFullName) {
        this.name = name;
        this.formula = formula;
        this.tip = tip;
        this.className = className;
        this.packageName = packageName;
        this.classFullName = classFullName;
    }

    /**
     * Class naming comes from the runtime class of f, so a subclass reports its own names, and an
     * anonymous class has a null canonical name.
     */
    public FunctionDto(Function f) {
        this.name = f.name();
        this.formula = f.formula();
        this.tip = f.tip();
        this.className = f.getClass().getSimpleName();
        this.packageName = f.getClass().getPackage().getName();
        this.classFullName = f.getClass().getCanonicalName();
    }
}
