/*
 * Data holder for one scheme: its int id, its name and its compiled update time, which is kept as
 * an unparsed string and reached through plain getters and setters.
 */
package com.norromex.bean;

/**
 * One scheme of the server's GetSchemeList answer.
 */
public class ChairScheme {

	int SchemeId;
	String SchemeName;
	String CompiledUpdateTime;

	public int getSchemeId() {
		return SchemeId;
	}

	public void setSchemeId(int schemeId) {
		SchemeId = schemeId;
	}

	public String getSchemeName() {
		return SchemeName;
	}

	public void setSchemeName(String schemeName) {
		SchemeName = schemeName;
	}

	public String getCompiledUpdateTime() {
		return CompiledUpdateTime;
	}

	public void setCompiledUpdateTime(String compiledUpdateTime) {
		CompiledUpdateTime = compiledUpdateTime;
	}

}
