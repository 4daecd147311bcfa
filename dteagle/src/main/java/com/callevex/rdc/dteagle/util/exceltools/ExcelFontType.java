/*
 * Lists fonts for Excel output, each pairing a key with a display value, a Chinese name for the
 * Chinese fonts and the key itself otherwise; queryValueByKey turns a key into that value.
 */
package com.callevex.rdc.dteagle.util.exceltools;

public enum ExcelFontType {
	
	SimSuncss("SimSuncss", "宋体"),
	SimHei("SimHei", "黑体"),
	NSimSun("NSimSun", "新宋体"),
	FangSong("FangSong", "仿宋"),
	KaiTi("KaiTi", "楷体"),
	LiSu("LiSu", "隶书"),
	YouYuan("YouYuan", "幼圆"),
	Arial("Arial", "Arial"),
	Comic_Sans_MS("Comic Sans MS", "Comic Sans MS"),
	Courier_New("Courier New", "Courier New"),
	Verdana("Verdana", "Verdana");
	
	private String key;
	private String value;
	
	private ExcelFontType(String key, String value) {
		this.key = key;
		this.value = value;
	}
    public String getKey() {
    	return key;
   	}
    /**
     * Enum constants are shared, so a setter changes the pair everywhere, later lookups included.
     */
    public void setKey(String key) {
    	this.key = key;
    }  
    public String getValue() { 
    	return value;
    }
    public void setValue(String value) {
    	this.value = value;
    }

	// Falls back to Arial when no font matches the key
	public static String queryValueByKey(String key){

		for(ExcelFontType type:ExcelFontType.values()){
			// The match is exact and case-sensitive, and a null key matches nothing.
			if(type.getKey().equals(key)){
				return type.getValue();
			}
		}
		return ExcelFontType.Arial.value;
	}
}
