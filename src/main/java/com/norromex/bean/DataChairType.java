/*
 * Wraps one chair-type answer: a status code, a message that can only be set, and the list of
 * Chair entries, which stays null until it is set.
 */
package com.norromex.bean;

import java.util.List;

/**
 * The server's GetChairTypeList answer.
 */
public class DataChairType {

	String Message;
	int Status;
	List<Chair> ChairTypeList;

	public void setMessage(String message) {
		Message = message;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public List<Chair> getChairTypeList() {
		return ChairTypeList;
	}

	public void setChairTypeList(List<Chair> chairTypeList) {
		ChairTypeList = chairTypeList;
	}

}
