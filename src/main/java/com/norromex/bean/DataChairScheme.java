/*
 * Wraps one scheme-list answer: a status code, a message that can only be set, and the list of
 * ChairScheme entries, which stays null until it is set.
 */
package com.norromex.bean;

import java.util.List;

/**
 * The server's GetSchemeList answer.
 */
public class DataChairScheme {

	String Message;
	int Status;
	List<ChairScheme> SchemeList;

	public void setMessage(String message) {
		Message = message;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public List<ChairScheme> getSchemeList() {
		return SchemeList;
	}

	public void setSchemeList(List<ChairScheme> schemeList) {
		SchemeList = schemeList;
	}

}
