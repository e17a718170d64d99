/*
 * Data holder for one chair type: an int id and a display name, set and read through plain
 * accessors.
 */
package com.norromex.bean;

/**
 * One chair type of the server's GetChairTypeList answer.
 */
public class Chair {

	int TypeId;
	String TypeName;

	public int getTypeId() {
		return TypeId;
	}

	public void setTypeId(int typeId) {
		TypeId = typeId;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

}
